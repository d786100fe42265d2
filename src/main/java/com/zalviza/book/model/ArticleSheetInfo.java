/*
 * Parses one page of articles, plus optional banners, from a JSON response into a paged sheet of
 * ArticleInfo items.
 */
package com.zalviza.book.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.banner.BannerSheetInfo;
import com.zalviza.datacenter.ListPageAble;

import java.util.ArrayList;
import java.util.List;

public class ArticleSheetInfo extends ListPageAble<ArticleInfo> {
	public static boolean parser(String aResult, ArticleSheetInfo sheet) {
		boolean result = true;
		if (aResult == null || sheet == null) {
			result = false;
		} else {
			try {
				JSONObject infos = JSONObject.parseObject(aResult);
				// When "banner" exists, the whole response string goes to BannerSheetInfo's parser
				// and the result is tagged with type 14; a throw here skips all later fields and
				// returns false.
				if (infos.has("banner")) {
					BannerSheetInfo list = new BannerSheetInfo();
					BannerSheetInfo.parser(aResult, list,
							51);
					list.setType(14);
					sheet.setBanners(list);
				}
				sheet.setErrorType(infos.optString("mberr"));
				sheet.setMessage(infos.optString("msg"));
				if (infos.has("pages")) {
					sheet.setRemoteTotalPageNum(infos.optInt("pages"));
				}
				if (infos.has("page")) {
					sheet.setCurRemotePage(infos.optInt("page"));
				}
				// Page 2 of pages 2 marks the end of data; the flag is only ever set here, never
				// cleared.
				if (sheet.getCurRemotePage() >= sheet.getRemoteTotalPageNum()) {
					sheet.setNoMoreDatas(true);
				}
				if (infos.has("list")) {
					JSONArray columnArray = infos
							.getJSONArray("list");
					List<ArticleInfo> list = new ArrayList<ArticleInfo>();
					for (int i = 0; i < columnArray.size(); i++) {
						ArticleInfo art = new ArticleInfo();
						// Each entry is added even if its own parse fails.
						ArticleInfo.paser(columnArray.getString(i), art);
						list.add(art);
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
