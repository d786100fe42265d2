/*
 * Holds one resource entry with an id, a name and an image kept in the inherited ImageAble fields,
 * filled from a JSON object by the static parser.
 */
package com.zalviza.health.model;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.util.Validator;

public class ResInfo extends ImageAble {
	private String id;
	private String name;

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

	public static boolean parser(String json, ResInfo info) {
		boolean result = false;
		if (Validator.isEffective(json) && info != null) {
			try {
				JSONObject rootJsonObject = JSONObject.parseObject(json);
				{
					// Keys are read in this order, so when both haid and key appear, the key value
					// is the id kept; likewise value replaces name.
					if (rootJsonObject.has("haid")) {
						info.setId(rootJsonObject.optString("haid"));
					}
					if (rootJsonObject.has("key")) {
						info.setId(rootJsonObject.optString("key"));
					}
					if (rootJsonObject.has("name")) {
						info.setName(rootJsonObject.optString("name"));
					}
					if (rootJsonObject.has("value")) {
						info.setName(rootJsonObject.optString("value"));
					}
					// The img value goes to the inherited image setter with the fixed arguments 1
					// and false.
					if (rootJsonObject.has("img")) {
						info.setImageUrl(rootJsonObject.optString("img"), 1,
								false);
					}
				}
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

}
