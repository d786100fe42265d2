/*
 * Reads the common BaseInfo fields and a list array of CategoryBaseInfo entries from one JSON
 * object into an instance the caller supplies.
 */
package com.zalviza.sell.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.mall.model.CategoryBaseInfo;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class SellCategoryInfo extends BaseInfo {
	private List<CategoryBaseInfo> categorys;

	public List<CategoryBaseInfo> getCategorys() {
		return categorys;
	}

	public void setCategorys(List<CategoryBaseInfo> categorys) {
		this.categorys = categorys;
	}

	/**
	 * Returns false when json fails Validator.isEffective, when info is null, or on any exception.
	 * Without a list key the categories stay as they were; otherwise a new list replaces them,
	 * with one entry per array element in order.
	 */
	public static boolean parser(String json, SellCategoryInfo info) {
		boolean result = false;
		if (!Validator.isEffective(json) || info == null)
			return result;
		try {
			BaseInfo.parser(json, info);
			JSONObject jobject = JSONObject.parseObject(json);
			if (jobject.has("list")) {
				JSONArray array = jobject.getJSONArray("list");
				List<CategoryBaseInfo> list = new ArrayList<CategoryBaseInfo>();
				for (int i = 0; i < array.size(); i++) {
					CategoryBaseInfo sInfo = new CategoryBaseInfo();
					CategoryBaseInfo.parser(array.getString(i), sInfo);
					list.add(sInfo);
				}
				info.setCategorys(list);
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
