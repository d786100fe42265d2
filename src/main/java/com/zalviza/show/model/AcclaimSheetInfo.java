/*
 * Parses one page of a paged user list into a ListPageAble of UserInfo, together with the error
 * code, message, paging numbers and a count kept as a string. The parser first installs an empty
 * list and reads the header fields. It then rebuilds the list from the user array, the list array
 * or both.
 */
package com.zalviza.show.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ListPageAble;
import com.zalviza.datacenter.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class AcclaimSheetInfo extends ListPageAble<UserInfo> {

	private String count;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	/**
	 * Returns false on null arguments or on any exception, and true otherwise.
	 */
	public static boolean parser(String json, AcclaimSheetInfo sheet) {
		if (json == null || sheet == null) {
			return false;
		}
		boolean result = true;
		try {
			JSONObject infos = JSONObject.parseObject(json);
			List<UserInfo> datas = new ArrayList<UserInfo>();
			// The empty list is installed up front, so the sheet never keeps an earlier page's
			// users when the JSON has neither user nor list.
			sheet.setObjects(datas);

			// 解析mberr
			String mberr = infos.optString("mberr");
			sheet.setErrorType(mberr);

			// 解析msg
			String msg = infos.optString("msg");
			sheet.setMessage(msg);

			// 解析pages
			if (infos.has("pages")) {
				int pages = infos.optInt("pages");
				sheet.setRemoteTotalPageNum(pages);
			}

			// 解析page
			if (infos.has("page")) {
				int page = infos.optInt("page");
				sheet.setCurRemotePage(page);
			}

			// This runs after both paging keys are read; for example, page 3 of pages 3 marks the
			// end. The flag is only ever set here and never cleared, and with neither key present
			// the outcome depends on what the sheet already held.
			if (sheet.getCurRemotePage() >= sheet.getRemoteTotalPageNum()) {
				sheet.setNoMoreDatas(true);
			}

			if (infos.has("count")) {
				String count = infos.optString("count");
				sheet.setCount(count);
			}

			// Each item wraps the user object under its own user key. An optional isfriend integer
			// beside it is copied onto the parsed user.
			if (infos.has("user")) {
				JSONArray columnArray = infos.getJSONArray("user");
				List<UserInfo> list = new ArrayList<UserInfo>();
				for (int i = 0; i < columnArray.size(); i++) {
					JSONObject item = columnArray.getJSONObject(i);
					UserInfo info = new UserInfo();
					UserInfo.parser(item.getString("user"), info);
					if (item.has("isfriend")) {
						info.setFriendType(item.optInt("isfriend"));
					}
					list.add(info);
				}
				sheet.setObjects(list);
			}

			// Items here have the same layout as the user array. If both arrays are present, this
			// one is installed last and replaces the user result.
			if (infos.has("list")) {
				JSONArray columnArray = infos.getJSONArray("list");
				List<UserInfo> list = new ArrayList<UserInfo>();
				for (int i = 0; i < columnArray.size(); i++) {
					JSONObject item = columnArray.getJSONObject(i);
					UserInfo info = new UserInfo();
					UserInfo.parser(item.getString("user"), info);
					if (item.has("isfriend")) {
						info.setFriendType(item.optInt("isfriend"));
					}
					list.add(info);
				}
				sheet.setObjects(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}
}
