/*
 * Holds one warning with its text and colour, filled from a JSON object by the static parser,
 * which sets only the keys present and returns true when no exception occurs.
 */
package com.zalviza.health.model;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.util.Validator;

//预警信息
public class WarnningInfo {
	private String content;
	private String color;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public static boolean parser(String json, WarnningInfo info) {
		boolean result = false;
		if (Validator.isEffective(json) && info != null) {
			try {
				JSONObject rootJsonObject = JSONObject.parseObject(json);
				{
					// Absent keys leave the current field values untouched, so a reused object
					// keeps its old values.
					if (rootJsonObject.has("content")) {
						info.setContent(rootJsonObject.optString("content"));
					}
					if (rootJsonObject.has("color")) {
						info.setColor(rootJsonObject.optString("color"));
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
