/*
 * Holds a page of the user's try-out entries together with the report limits: an input hint, a
 * minimum character count and a minimum image count. The parser sets the inherited error, message
 * and paging fields, then these limits. It then fills the inherited object list with MyTryOutInfo
 * entries.
 */
package com.zalviza.evaluating.model;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ListPageAble;

import java.util.ArrayList;
import java.util.List;

public class MyTryOutSheetInfo extends ListPageAble<MyTryOutInfo> {
	String input_hint;
	/**
	 * Set from "min_char". When the key is absent it keeps its previous value, which is 0 on a new
	 * object.
	 */
	int min_char;
	int min_img;

	

	public String getInput_hint() {
		return input_hint;
	}

	public void setInput_hint(String input_hint) {
		this.input_hint = input_hint;
	}

	public int getMin_char() {
		return min_char;
	}

	public void setMin_char(int min_char) {
		this.min_char = min_char;
	}

	public int getMin_img() {
		return min_img;
	}

	public void setMin_img(int min_img) {
		this.min_img = min_img;
	}

	/**
	 * Only a null string or null info is rejected up front. An exception is printed and returns
	 * false, but fields set before it stay.
	 */
	public static boolean parser(Context context, String str,
			MyTryOutSheetInfo info) {
		if (str == null || info == null) {
			return false;
		}
		boolean success = false;
		try {
			JSONObject infos = JSONObject.parseObject(str);
			info.setErrorType(infos.optString("mberr"));
			info.setMessage(infos.optString("msg"));
			if (infos.has("pages")) {
				info.setRemoteTotalPageNum(infos.optInt("pages"));
			}
			if (infos.has("page")) {
				info.setCurRemotePage(infos.optInt("page"));
			}
			// For example, page 2 of 2 sets no-more-data to true, while page 1 of 2 leaves the
			// flag as it was, because it is never cleared here.
			if (info.getCurRemotePage() >= info.getRemoteTotalPageNum()) {
				info.setNoMoreDatas(true);
			}

			if (infos.has("input_hint")) {
				info.setInput_hint(infos.optString("input_hint"));
			}
			if (infos.has("min_char")) {
				info.setMin_char(infos.optInt("min_char"));
			}
			if (infos.has("min_img")) {
				info.setMin_img(infos.optInt("min_img"));
			}

			if (infos.has("list")) {
				JSONArray array = infos.getJSONArray("list");
				List<MyTryOutInfo> infoslist = new ArrayList<MyTryOutInfo>();
				// Each element becomes a new MyTryOutInfo, added whether or not its parse
				// succeeds. The list replaces any earlier one.
				for (int i = 0; i < array.size(); i++) {
					MyTryOutInfo forInfo = new MyTryOutInfo();
					MyTryOutInfo.parser(
							array.getString(i), forInfo);
					infoslist.add(forInfo);
				}
				info.setObjects(infoslist);

			}
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

}
