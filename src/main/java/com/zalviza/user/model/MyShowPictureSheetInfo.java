/*
 * Builds the user's picture list from a paged JSON response and can put locally saved drafts in
 * front of it. The three-argument parser first runs the plain parser on the response. It then
 * turns each draft EditInfo into a PictureInfo marked as a draft and inserts those ahead of the
 * server pictures.
 */
package com.zalviza.user.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.R;
import com.zalviza.datacenter.ListPageAble;
import com.zalviza.show.model.EditInfo;
import com.zalviza.show.model.PictureInfo;
import com.zalviza.show.model.ShowActivityInfo;
import com.zalviza.show.model.ShowEditSheetInfo;
import com.zalviza.util.VeDate;

import java.util.ArrayList;
import java.util.List;

public class MyShowPictureSheetInfo extends ListPageAble<PictureInfo> {

	public static boolean  parser(String str, MyShowPictureSheetInfo obj, ShowEditSheetInfo draft) {

		if (str != null && obj != null) {
			try {
				// The plain parser's result is ignored, so the drafts are merged even when that
				// parse fails. An exception from either step is caught here and gives false; for
				// example, a null draft fails on draft.size().
				parser(str, obj);
				showEditSheetInfo2MyShowPictureSheetInfo(obj, draft);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				
			}
		}
		return false;
	}
	
	public static boolean  parser(String str, MyShowPictureSheetInfo obj) {

		if (str != null && obj != null) {
			try {
				JSONObject jsonObject = JSONObject.parseObject(str);
				obj.setErrorType(jsonObject.optString("mberr"));
				obj.setMessage(jsonObject.optString("msg"));

				if (jsonObject.has("pages")) {
					obj.setRemoteTotalPageNum(jsonObject.optInt("pages"));
				}

				if (jsonObject.has("page")) {
					obj.setCurRemotePage(jsonObject.optInt("page"));
				}

				// Marks the end of the data once the current page reaches the total, for example
				// page 2 of 2.
				if(obj.getCurRemotePage() >= obj.getRemoteTotalPageNum()){
					obj.setNoMoreDatas(true);
				}
				
				if(jsonObject.has("list")){
				    List<PictureInfo> pictureList = new ArrayList<PictureInfo>();
				    JSONArray pictureJsonArray = jsonObject.getJSONArray("list");
				    // PictureInfo.parserPictures fills pictureList from the array. The list is
				    // stored even when it ends up empty.
				    PictureInfo.parserPictures(pictureJsonArray, pictureList);
					obj.setObjects(pictureList);
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				
			}
		}
		return false;
	}
	
	/**
	 * Each draft gets the draft background drawable, its activity name, timestamp and type, and
	 * fromDraft set to true.
	 */
	private static void showEditSheetInfo2MyShowPictureSheetInfo(MyShowPictureSheetInfo myShowPitureSheetInfo, ShowEditSheetInfo draft){
		List<PictureInfo> draftPictureList = new ArrayList<PictureInfo>();
		int pictureType;
		for(int i = 0; i < draft.size(); i ++){
			EditInfo editInfo = draft.getItem(i);
			ShowActivityInfo showactivity = editInfo.getActivity();
			PictureInfo pictureInfo = new PictureInfo();
			pictureInfo.setDrawableResid(R.drawable.bg_caogao);
			pictureInfo.setName(showactivity.getName());
			pictureInfo.setTimeStamp(editInfo.getTimeStamp());
			try {
				// The timestamp is parsed as a long to build a day string. A timestamp that is not
				// a number leaves time unset, and the draft is still added.
				pictureInfo.setTime(VeDate.getDay(Long.parseLong(editInfo.getTimeStamp())));
			} catch (Exception e) {
			}
			pictureType = editInfo.getType();
			
			pictureInfo.setType(pictureType);
			pictureInfo.setFromDraft(true);
			draftPictureList.add(pictureInfo);
		}
		
		// With no drafts, nothing changes, so the response's error code is kept.
		if(draftPictureList.size() > 0){
			List<PictureInfo> MypicutureList = myShowPitureSheetInfo.getDatas();
			if(MypicutureList == null){
				// When the sheet holds no data yet, a new list is created so the drafts can still
				// be inserted.
				MypicutureList = new ArrayList<PictureInfo>();
			}
			// Index 0 puts all drafts, in their draft order, before the server pictures.
			MypicutureList.addAll(0, draftPictureList);
			myShowPitureSheetInfo.setObjects(MypicutureList);
			// The error type is set to "0" once drafts exist, replacing the code from the
			// response.
			myShowPitureSheetInfo.setErrorType("0");
		}
	}
}
