/*
 * Parses one page of a diary list response into a ListPageAble of DiaryInfo items, together with
 * the page numbers, an error code and message, an id and a list of babies. The two-argument parser
 * reads the page header and hands each element of the "diary" array to DiaryInfo.parser. The
 * overload that takes a baby runs that parser first and then stamps every item of the page with
 * the baby's ids.
 */
package com.zalviza.diary.model;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ListPageAble;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.util.MbConstant;

import java.util.ArrayList;
import java.util.List;

//日志知识库 信息列表
public class DiarySheetInfo extends ListPageAble<DiaryInfo> {
	public DiarySheetInfo() {
		super();
	}
	
	private String id;

	/**
	 * Filled from the "baby" array, one UserInfo per element.
	 */
	private List<UserInfo> babys;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<UserInfo> getBabys() {
		return babys;
	}

	public void setBabys(List<UserInfo> babys) {
		this.babys = babys;
	}
	
	/**
	 * Needs resp, baby and pageDiarys all non-null, otherwise false is returned and nothing is
	 * parsed. The return value of the inner parser is not checked; the result depends only on
	 * whether this method throws.
	 */
	public static boolean parser(String resp, UserInfo baby,
			DiarySheetInfo pageDiarys) {
		boolean flag = false;
		if ((resp != null) && (pageDiarys != null) && baby != null) {
			try {
				String lubid= baby.getLubid();
				String ubid= baby.getUserId() ;
				if (MbConstant.DEBUG) {
					Log.d("diarySheetInfo", "lubid : " + lubid + " ubid : " + ubid);
				}
				parser(resp, pageDiarys);
				 // Runs after parsing, so the baby's ids overwrite any "ubid" each diary read from
				 // its own JSON.
				 for (int i = 0; i < pageDiarys.size(); i++) {
					 DiaryInfo diary=pageDiarys.getItem(i);
					 diary.setUbid(ubid);
					 diary.setLubid(lubid);
				}
				flag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	/**
	 * Returns true if nothing threw; the error type and message are set on every call, from
	 * "mberr" and "msg". Other values are only written when their key is present, so stale page
	 * numbers stay if a key is missing.
	 */
	public static boolean parser(String resp, DiarySheetInfo pageDiarys) {
		boolean flag = false;
		if ((resp != null) && (pageDiarys != null)) {
			try {
				JSONObject datas = JSONObject.parseObject(resp);
				pageDiarys.setErrorType(datas.optString("mberr"));
				pageDiarys.setMessage(datas.optString("msg"));
				if (datas.has("pages")) {
					pageDiarys.setRemoteTotalPageNum(datas.optInt("pages"));
				}
				if (datas.has("page")) {
					pageDiarys.setCurRemotePage(datas.optInt("page"));
				}
				// Example: page 3 of pages 3 sets noMoreDatas; page 2 of 3 leaves it untouched.
				// The flag is only ever set to true here, never cleared.
				if (pageDiarys.getCurRemotePage() >= pageDiarys
						.getRemoteTotalPageNum()) {
					pageDiarys.setNoMoreDatas(true);
				}
				if (datas.has("ubid")) {
					pageDiarys.setId(datas.optString("ubid"));
				}
				if (datas.has("baby")) {
					JSONArray array = datas.getJSONArray("baby");
					List<UserInfo> babyList = new ArrayList<UserInfo>();
					for (int i = 0; i < array.size(); i++) {
						UserInfo ub = new UserInfo();
						UserInfo.parser(array.getString(i), ub);
						babyList.add(ub);
					}
					pageDiarys.setBabys(babyList);
				}
				if (datas.has("diary")) {
					JSONArray array = datas.getJSONArray("diary");
					List<DiaryInfo> diaryList = new ArrayList<DiaryInfo>();
					for (int i = 0; i < array.size(); i++) {
						DiaryInfo diary = new DiaryInfo();
						// Each element is passed to DiaryInfo.parser as a string. A diary whose
						// parse fails is still added, with whatever fields it got before the
						// failure.
						DiaryInfo.parser(array.getString(i), diary);
						diaryList.add(diary);
					}
					pageDiarys.setObjects(diaryList);
				}
				flag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}
}
