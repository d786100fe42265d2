/*
 * Parses a JSON reply into a paged list of UserInfo entries, along with its error code, message,
 * page position, count and date. The static parser first empties the list, then fills the paging
 * fields, and then builds entries from the "list" and "baby" arrays by calling UserInfo.parser on
 * each element.
 */
package com.zalviza.show.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ListPageAble;
import com.zalviza.datacenter.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserSheetInfo extends ListPageAble<UserInfo> {
	
	/**
	 * Both fields are copied as strings from the reply and are set only when their keys are
	 * present, so old values remain on a reused object.
	 */
	private String count,date;
	
	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public static boolean parser(String strMsg, UserSheetInfo pInfo) {
		boolean blResult = true;
		if (strMsg == null || pInfo == null) {
			blResult = false;
		} else {
			try {
				JSONObject root = JSONObject.parseObject(strMsg);
				ArrayList<UserInfo> shows = new ArrayList<UserInfo>();
				/* 初始化数据列表 */
				pInfo.setObjects(shows);
				pInfo.setErrorType(root.optString("mberr"));
				pInfo.setMessage(root.optString("msg"));
				if (root.has("pages")) {
					pInfo.setRemoteTotalPageNum(root.optInt("pages"));
				}
				if (root.has("page")) {
					pInfo.setCurRemotePage(root.optInt("page"));
				}
				// If "page" or "pages" is missing, the comparison uses whatever value pInfo
				// already held; for example, page 3 of 3 sets the flag, and this method only ever
				// sets it to true.
				if(pInfo.getCurRemotePage()>=pInfo.getRemoteTotalPageNum()){
					pInfo.setNoMoreDatas(true);
				}
				if(root.has("count")){
					pInfo.setCount(root.optString("count"));
				}
				if(root.has("date")){
					pInfo.setDate(root.optString("date"));
				}
				JSONArray postArray = null;
				UserInfo show = null;
				if (root.has("list")) {
					postArray = root.getJSONArray("list");
					shows = new ArrayList<UserInfo>();
					for(int i=0;i<postArray.size();i++){
						/* 数据信息 */
						show = new UserInfo();
						UserInfo.parser(postArray.getString(i), show);
						shows.add(show);
					}	
					pInfo.setObjects(shows);
				}
				// If both arrays are present, the "baby" entries replace the "list" entries; each
				// one also gets the sheet's error code through setErrno.
				if (root.has("baby")) {
					postArray = root.getJSONArray("baby");
					shows = new ArrayList<UserInfo>();
					for(int i=0;i<postArray.size();i++){
						/* 数据信息 */
						show = new UserInfo();
						UserInfo.parser(postArray.getString(i), show);
						show.setErrno(pInfo.getErrcode());
						shows.add(show);
					}	
					pInfo.setObjects(shows);
				}
			} catch (Exception e) {
				// Fields set before the failing step keep their new values; only the return value
				// reports the failure.
				blResult = false;
			}
		}
		return blResult;
	}
}
