/*
 * Decodes one page of published sell products with paging counters, passing each element of list
 * through SellProductInfo.parser.
 */
package com.zalviza.sell.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ListPageAble;

import java.util.ArrayList;
import java.util.List;

public class PublishSheetInfo extends ListPageAble<SellProductInfo> {
	public static boolean parser(String json, PublishSheetInfo sheetInfo) {
		boolean result = false;
		if (json == null || sheetInfo == null)
			return result;
		try {
			JSONObject infos = JSONObject.parseObject(json);
			// An empty list is installed before any other step. After a parse with no list key, or
			// an exception from here on, getObjects therefore returns an empty list rather than
			// its previous value.
			List<SellProductInfo> datas = new ArrayList<SellProductInfo>();
			sheetInfo.setObjects(datas);
			sheetInfo.setErrorType(infos.optString("mberr"));
			sheetInfo.setMessage(infos.optString("msg"));

			if (infos.has("pages")) {
				sheetInfo.setRemoteTotalPageNum(infos.optInt("pages"));
			}
			if (infos.has("page")) {
				sheetInfo.setCurRemotePage(infos.optInt("page"));
			}
			// Marks the end when the current page has reached the total, for example page 4 of
			// pages 4; absent keys leave earlier counters in use.
			if (sheetInfo.getCurRemotePage() >= sheetInfo
					.getRemoteTotalPageNum()) {
				sheetInfo.setNoMoreDatas(true);
			}
			if (infos.has("list")) {
				JSONArray columnArray = infos.getJSONArray("list");
				List<SellProductInfo> list = new ArrayList<SellProductInfo>();
				for (int i = 0; i < columnArray.size(); i++) {
					// Each element is fetched as an object and turned back into a string for the
					// item parser.
					JSONObject item = columnArray.getJSONObject(i);
					SellProductInfo info = new SellProductInfo();
					SellProductInfo.parser(item.toJSONString(), info);
					list.add(info);
				}
				sheetInfo.setObjects(list);
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
