/*
 * Reads the common BaseInfo fields and a list array of CategoryInfo entries from one JSON object
 * into an instance the caller supplies.
 */
package com.zalviza.sell.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.common.CategoryInfo;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class ExpressListInfo extends BaseInfo {
	private List<CategoryInfo> expressList;

	public List<CategoryInfo> getExpressList() {
		return expressList;
	}

	public void setExpressList(List<CategoryInfo> expressList) {
		this.expressList = expressList;
	}

	/**
	 * Returns false when json fails Validator.isEffective, when info is null, or when any
	 * exception occurs. Without a list key the existing list is kept; an empty array yields an
	 * empty, non-null list. Entries keep their array order.
	 */
	public static boolean parser(String json, ExpressListInfo info) {
		boolean result = false;
		if (!Validator.isEffective(json) || info == null)
			return result;
		try {
			BaseInfo.parser(json, info);
			JSONObject jobject = JSONObject.parseObject(json);
			if (jobject.has("list")) {
				JSONArray array = jobject.getJSONArray("list");
				List<CategoryInfo> list = new ArrayList<CategoryInfo>();
				for (int i = 0; i < array.size(); i++) {
					CategoryInfo sInfo = new CategoryInfo();
					CategoryInfo.parser(array.getString(i), sInfo);
					list.add(sInfo);
				}
				info.setExpressList(list);
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
