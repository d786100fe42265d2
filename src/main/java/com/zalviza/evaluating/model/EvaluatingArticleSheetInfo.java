/*
 * Holds one page of evaluation articles for paged lists, built on ListPageAble. The parser copies
 * the error type and message, then the page numbers, then the article entries into the inherited
 * object list.
 */
package com.zalviza.evaluating.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ListPageAble;

import java.util.ArrayList;
import java.util.List;

public class EvaluatingArticleSheetInfo extends
		ListPageAble<EvaluatingArticleInfo> {
	public static boolean parser(String str, EvaluatingArticleSheetInfo info) {
		if (str == null || info == null) {
			return false;
		}
		boolean success = true;
		try {
			JSONObject infos = JSONObject.parseObject(str);
			// "mberr" and "msg" are read without a has check, so they are set on every parse that
			// gets this far.
			info.setErrorType(infos.optString("mberr"));
			info.setMessage(infos.optString("msg"));
			if (infos.has("pages")) {
				info.setRemoteTotalPageNum(infos.optInt("pages"));
			}
			if (infos.has("page")) {
				info.setCurRemotePage(infos.optInt("page"));
			}
			// Marks the end of the data once the current page reaches the total. For example, page
			// 3 of 3 sets the flag, while page 2 of 3 leaves it alone; it is never reset to false
			// here. If a key is missing, the comparison uses the page values the object already
			// held.
			if (info.getCurRemotePage() >= info.getRemoteTotalPageNum()) {
				info.setNoMoreDatas(true);
			}
			if (infos.has("list")) {
				JSONArray array = infos.getJSONArray("list");
				List<EvaluatingArticleInfo> infoslist = new ArrayList<EvaluatingArticleInfo>();
				for (int i = 0; i < array.size(); i++) {
					EvaluatingArticleInfo forInfo = new EvaluatingArticleInfo();
					EvaluatingArticleInfo.parser(array.getString(i), forInfo);
					infoslist.add(forInfo);
				}
				info.setObjects(infoslist);
			}
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}
}
