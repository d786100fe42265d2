/*
 * Reads the common BaseInfo fields and a list of index sections from one JSON object. Each section
 * is decoded by SellIndexInfo.parser.
 */
package com.zalviza.sell.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class SellIndexListInfo extends BaseInfo {
	private List<SellIndexInfo> sellIndexList;

	public List<SellIndexInfo> getSellIndexList() {
		return sellIndexList;
	}

	public void setSellIndexList(List<SellIndexInfo> sellIndexList) {
		this.sellIndexList = sellIndexList;
	}

	/**
	 * Returns false when json fails Validator.isEffective, when info is null, or on any exception.
	 * Each list element becomes its own SellIndexInfo in order and is kept even when its parse
	 * returns false. Without a list key the previous list stays.
	 */
	public static boolean parser(String json, SellIndexListInfo info) {
		boolean result = false;
		if (!Validator.isEffective(json) || info == null)
			return result;
		try {
			BaseInfo.parser(json, info);
			JSONObject jobject = JSONObject.parseObject(json);
			if (jobject.has("list")) {
				JSONArray array = jobject.getJSONArray("list");
				List<SellIndexInfo> list = new ArrayList<SellIndexInfo>();
				for (int i = 0; i < array.size(); i++) {
					SellIndexInfo category = new SellIndexInfo();
					SellIndexInfo.parser(array.getString(i), category);
					list.add(category);
				}
				info.setSellIndexList(list);
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
