/*
 * Reads a search-suggestion reply: the common reply fields through BaseInfo.parser, then the
 * suggestion strings.
 */
package com.zalviza.common;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.BaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Search suggestions for a typed keyword.
 */
public class KeyWordInfo extends BaseInfo {

	private List<String> KeyWords;

	public List<String> getKeyWords() {
		return KeyWords;
	}

	public void setKeyWords(List<String> keyWords) {
		KeyWords = keyWords;
	}

	/** Reads the common reply keys and the suggestions, a string array under "list". */
	public static boolean parser(String json, KeyWordInfo info) {
		boolean result = false;
		if (json != null && info != null) {
			try {
				BaseInfo.parser(json, info);
				JSONObject obj = JSONObject.parseObject(json);
				// Without list, KeyWords keeps its old value, null on a new instance; with list it
				// is replaced by a new list in array order, empty for an empty array.
				if (obj.has("list")) {
					JSONArray array = obj.getJSONArray("list");
					List<String> keyWords = new ArrayList<String>();
					for (int i = 0; i < array.size(); i++) {
						keyWords.add(array.getString(i));
					}
					info.setKeyWords(keyWords);
				}
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
