package com.alibaba.fastjson;

import java.util.Map;

/**
 * Stands for fastjson 1.x's com.alibaba.fastjson.JSONObject as the app uses it: a fastjson2
 * JSONObject (fastjson semantics for parseObject, getString, getJSONArray, put, ...) plus the
 * org.json-style members the code also calls (has, optString, optInt, optDouble, optBoolean,
 * getInt). Child objects and arrays are handed out as this package's types.
 */
public class JSONObject extends com.alibaba.fastjson2.JSONObject {

	public JSONObject() {
	}

	public JSONObject(Map map) {
		super(map);
	}

	/** Returns null for null or empty text, like fastjson; throws JSONException on bad text. */
	public static JSONObject parseObject(String text) {
		com.alibaba.fastjson2.JSONObject obj = com.alibaba.fastjson2.JSONObject.parseObject(text);
		return obj == null ? null : new JSONObject(obj);
	}

	public boolean has(String key) {
		return containsKey(key);
	}

	/** "" when the key is absent or null. */
	public String optString(String key) {
		String value = getString(key);
		return value == null ? "" : value;
	}

	/** 0 when the key is absent or its value is no number. */
	public int optInt(String key) {
		try {
			return getIntValue(key);
		} catch (RuntimeException e) {
			return (int) optDouble(key, 0);
		}
	}

	/** NaN when the key is absent or its value is no number. */
	public double optDouble(String key) {
		return optDouble(key, Double.NaN);
	}

	public double optDouble(String key, double fallback) {
		try {
			Double value = getDouble(key);
			return value == null ? fallback : value;
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	/** false when the key is absent or its value is no boolean. */
	public boolean optBoolean(String key) {
		try {
			return getBooleanValue(key);
		} catch (RuntimeException e) {
			return false;
		}
	}

	/** Throws JSONException when the key is absent or its value is no number. */
	public int getInt(String key) {
		Integer value = getInteger(key);
		if (value == null) {
			throw new com.alibaba.fastjson2.JSONException("no int value for " + key);
		}
		return value;
	}

	@Override
	public JSONObject getJSONObject(String key) {
		com.alibaba.fastjson2.JSONObject value = super.getJSONObject(key);
		if (value == null || value instanceof JSONObject) {
			return (JSONObject) value;
		}
		JSONObject child = new JSONObject(value);
		put(key, child);
		return child;
	}

	@Override
	public JSONArray getJSONArray(String key) {
		com.alibaba.fastjson2.JSONArray value = super.getJSONArray(key);
		if (value == null || value instanceof JSONArray) {
			return (JSONArray) value;
		}
		JSONArray child = new JSONArray(value);
		put(key, child);
		return child;
	}
}
