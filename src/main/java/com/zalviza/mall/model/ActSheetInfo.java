/*
 * Parses one page of a paginated list of ActsItemInfo entries into the ListPageAble base. It
 * records the error code, message and page position, and marks the end of the list once the
 * current page reaches the total page count.
 */
package com.zalviza.mall.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ListPageAble;

import java.util.ArrayList;
import java.util.List;

/**
 * 单品汇列表
 * 
 * 
 */
public class ActSheetInfo extends ListPageAble<ActsItemInfo> {

	public ActSheetInfo() {
	}

	public static boolean parser(String json, ActSheetInfo pageInfo) {
		try {
			if (json == null || pageInfo == null)
				return false;

			JSONObject obj = JSONObject.parseObject(json);
			pageInfo.setErrorType(obj.optString("mberr"));
			pageInfo.setMessage(obj.optString("msg"));
			if (obj.has("pages")) {
				pageInfo.setRemoteTotalPageNum(obj.optInt("pages"));
			}

			if (obj.has("page")) {
				pageInfo.setCurRemotePage(obj.optInt("page"));
			}

			// For example, page 3 with pages 3 sets no-more-data; when either key is missing, the
			// comparison uses the value the page object already held.
			if (pageInfo.getCurRemotePage() >= pageInfo
					.getRemoteTotalPageNum()) {
				pageInfo.setNoMoreDatas(true);
			}

			if (obj.has("list")) {
				JSONArray jays = obj.getJSONArray("list");
				ActsItemInfo actsItem;
				List<ActsItemInfo> list = new ArrayList<ActsItemInfo>();
				for (int j = 0; j < jays.size(); j++) {
					actsItem = new ActsItemInfo();
					// Each element is added whatever ActsItemInfo.parser returns.
					ActsItemInfo.parser(jays.getString(j), actsItem);
					list.add(actsItem);
				}
				pageInfo.setObjects(list);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}
}
