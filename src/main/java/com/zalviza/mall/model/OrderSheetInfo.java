/*
 * Converts one page of the order list from JSON into a ListPageAble of OrderInfo. It reads the
 * error code, message and paging counters, and parses each "list" element through
 * OrderInfo.parser.
 */
package com.zalviza.mall.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ListPageAble;

import java.util.ArrayList;
import java.util.List;

public class OrderSheetInfo extends
		ListPageAble<OrderInfo> {

	/**
	 * 订单列表转换
	 * 
	 * @param jsonString
	 * @param data
	 * @return
	 */
	public static boolean parser(String jsonString, OrderSheetInfo data) {
		boolean result = true;
		if (jsonString == null || data == null)
			return false;

		try {
			JSONObject jb = JSONObject.parseObject(jsonString);
			data.setErrorType(jb.optString("mberr"));
			data.setMessage(jb.optString("msg"));
			if (jb.has("pages")) {
				data.setRemoteTotalPageNum(jb.optInt("pages"));
			}
			if (jb.has("page")) {
				data.setCurRemotePage(jb.optInt("page"));
			}

			// For example, page=5 with pages=5 marks the end; the flag is only ever set to true
			// here, never cleared.
			if (data.getCurRemotePage() >= data.getRemoteTotalPageNum()) {
				data.setNoMoreDatas(true);
			}
			if (jb.has("list")) {
				JSONArray list = jb.getJSONArray("list");
				List<OrderInfo> ret = new ArrayList<OrderInfo>();
				// Failed element parses are not checked, so every array entry produces a list
				// element.
				for (int i = 0; i < list.size(); i++) {
					OrderInfo one = new OrderInfo();
					OrderInfo.parser(list.getString(i), one);
					ret.add(one);
				}
				data.setObjects(ret);
			}

		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}

		return result;
	}
}
