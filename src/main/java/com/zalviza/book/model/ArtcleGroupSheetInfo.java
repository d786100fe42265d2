/*
 * Parses one page of article groups from a JSON response into a paged sheet, each "list" entry
 * becoming an ArticleGroupInfo with its own articles.
 */
package com.zalviza.book.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ListPageAble;

import java.util.ArrayList;
import java.util.List;

public class ArtcleGroupSheetInfo extends ListPageAble<ArticleGroupInfo> {
	public static boolean parser(String aResult, ArtcleGroupSheetInfo sheet) {
		// Returns false for null input or when parsing throws; fields set before the throw stay on
		// the sheet.
		boolean result = true;
		if (aResult == null || sheet == null) {
			result = false;
		} else {
			try {
				JSONObject infos = JSONObject.parseObject(aResult);
				sheet.setErrorType(infos.optString("mberr"));
				sheet.setMessage(infos.optString("msg"));
				if (infos.has("pages")) {
					sheet.setRemoteTotalPageNum(infos.optInt("pages"));
				}
				if (infos.has("page")) {
					sheet.setCurRemotePage(infos.optInt("page"));
				}
				// With page 3 of pages 3 the sheet is marked as having no more data; this only
				// ever sets the flag, never clears it.
				if (sheet.getCurRemotePage() >= sheet.getRemoteTotalPageNum()) {
					sheet.setNoMoreDatas(true);
				}
				if (infos.has("list")) {
					JSONArray columnArray = infos
							.getJSONArray("list");
					List<ArticleGroupInfo> list = new ArrayList<ArticleGroupInfo>();
					for (int i = 0; i < columnArray.size(); i++) {
						ArticleGroupInfo group = new ArticleGroupInfo();
						// The entry's parse result is ignored, so a group that fails to parse is
						// still added with whatever fields it got.
						ArticleGroupInfo.paser(columnArray.getString(i), group);
						list.add(group);
					}
					sheet.setObjects(list);
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		}
		return result;

	}
}
