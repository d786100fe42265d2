/*
 * Parses one division filter from JSON, reading its id from "diid" and its name, and sets it to
 * type 1 before returning true.
 */
package com.zalviza.found.model;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.util.Validator;

public class DivisionFilterInfo extends FilterInfo {
	public static boolean parser(String jsonString, DivisionFilterInfo info) {
		if (!Validator.isEffective(jsonString) || null == info) {
			return false;
		}
		try {
			JSONObject jsonObject = JSONObject.parseObject(jsonString);
			if (jsonObject.has("diid")) {
				info.setId(jsonObject.optString("diid"));
			}
			if (jsonObject.has("name")) {
				info.setName(jsonObject.optString("name"));
			}
			info.setType(1);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
