package com.alibaba.fastjson;

import java.util.Collection;

/**
 * Stands for fastjson 1.x's com.alibaba.fastjson.JSONArray as the app uses it: a fastjson2
 * JSONArray plus the org.json-style members the code also calls (length, optString, put).
 * Child objects and arrays are handed out as this package's types.
 */
public class JSONArray extends com.alibaba.fastjson2.JSONArray {

	public JSONArray() {
	}

	public JSONArray(Collection<?> items) {
		super(items);
	}

	/** Returns null for null or empty text, like fastjson; throws JSONException on bad text. */
	public static JSONArray parseArray(String text) {
		com.alibaba.fastjson2.JSONArray array = com.alibaba.fastjson2.JSONArray.parseArray(text);
		return array == null ? null : new JSONArray(array);
	}

	public int length() {
		return size();
	}

	/** "" when the index is out of range or the element is null. */
	public String optString(int index) {
		String value = index >= 0 && index < size() ? getString(index) : null;
		return value == null ? "" : value;
	}

	public JSONArray put(Object value) {
		add(value);
		return this;
	}

	@Override
	public JSONObject getJSONObject(int index) {
		com.alibaba.fastjson2.JSONObject value = super.getJSONObject(index);
		if (value == null || value instanceof JSONObject) {
			return (JSONObject) value;
		}
		JSONObject child = new JSONObject(value);
		set(index, child);
		return child;
	}

	@Override
	public JSONArray getJSONArray(int index) {
		com.alibaba.fastjson2.JSONArray value = super.getJSONArray(index);
		if (value == null || value instanceof JSONArray) {
			return (JSONArray) value;
		}
		JSONArray child = new JSONArray(value);
		set(index, child);
		return child;
	}
}
