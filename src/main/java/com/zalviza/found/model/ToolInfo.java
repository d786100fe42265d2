/*
 * Holds one tool entry with an id, a name and a selection flag, filled from one JSON object by
 * parser.
 */
package com.zalviza.found.model;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.util.Validator;

public class ToolInfo extends ImageAble {

	String id;
	String name;
	/* 控件处理 */
	boolean isSelect;

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * "list": [
	 * {
	 * "chid": 1,
	 * "name": "胎教音乐",
	 * "minscid": 6,
	 * "maxscid": 13
	 * },
	 */
	public static boolean parser(String json, ToolInfo info) {
		// Reads only chid, name and scid, so the minscid and maxscid keys in the sample above are
		// ignored. scid is checked last, so with both keys present the id holds the scid value.
		// Returns false for input failing Validator.isEffective, a null info or an exception.
		try {
			if (!Validator.isEffective(json) || info == null)
				return false;

			JSONObject jsonObject = JSONObject.parseObject(json);
			if (jsonObject.has("chid")) {
				info.setId(jsonObject.optString("chid"));
			}
			if (jsonObject.has("name")) {
				info.setName(jsonObject.optString("name"));
			}
			if (jsonObject.has("scid")) {
				info.setId(jsonObject.optString("scid"));
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
