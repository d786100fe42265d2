/*
 * Holds one weather element with a key, a value, content text, a colour and a numeric type, and
 * fills it from a JSON object through the static parser.
 */
package com.zalviza.health.model;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.util.Validator;

//天气要素信息
public class WeatherElementInfo {
	/**
	 * Codes for the type field; Unknow is 0, which is also the int default when type is absent
	 * from the JSON.
	 */
	public interface WeatherElementType {
		static int Unknow = 0;
		static int PM = 1;
		static int Wetness = 2;
		static int WindPower = 3;
		static int UVRad = 4;
		static int SunRise = 5;
		static int SunSet = 6;
	}

	private int type;// 1-pm2.5；2-湿度;3-风力;4-紫外线;5-日出;6日落
	private String key;
	private String value;
	private String content;
	private String color;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String colot) {
		this.color = colot;
	}

	/**
	 * Returns true when parsing completes; each field is set only if its key is present, and a
	 * partly parsed object keeps the fields set before any exception.
	 */
	public static boolean parser(String json, WeatherElementInfo info) {
		boolean result = false;
		if (Validator.isEffective(json) && info != null) {
			try {
				JSONObject rootJsonObject = JSONObject.parseObject(json);
				{
					if (rootJsonObject.has("key")) {
						info.setKey(rootJsonObject.optString("key"));
					}
					if (rootJsonObject.has("value")) {
						info.setValue(rootJsonObject.optString("value"));
					}
					if (rootJsonObject.has("content")) {
						info.setContent(rootJsonObject.optString("content"));
					}
					// type is read with optInt, so it is taken as an integer, while every other
					// field here is read as a string.
					if (rootJsonObject.has("type")) {
						info.setType(rootJsonObject.optInt("type"));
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
