/*
 * Holds one activity entry with an id, name, image and count, filled from JSON. parser maps "caid"
 * to the id, "img" to the image URL and "count" to the count; absent keys leave their fields
 * unchanged.
 */
package com.zalviza.found.model;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.util.Validator;

public class MbActivityInfo extends ImageAble {
	String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	int count;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public static boolean parser(String jsonString, MbActivityInfo info) {
		if (!Validator.isEffective(jsonString) || null == info) {
			return false;
		}
		try {
			JSONObject jsonObject = JSONObject.parseObject(jsonString);
			if (jsonObject.has("caid")) {
				info.setId(jsonObject.optString("caid"));
			}
			if (jsonObject.has("name")) {
				info.setName(jsonObject.optString("name"));
			}
			if (jsonObject.has("img")) {
				info.setImageUrl(jsonObject.optString("img"),
						1, true);
			}
			if (jsonObject.has("count")) {
				info.setCount(jsonObject.optInt("count"));
			}
			return true;
		} catch (Exception e) {
		}
		return false;
	}
}
