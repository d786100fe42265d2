/*
 * Carries one touching story; the static parser fills it from JSON, with the title kept in the
 * inherited BaseInfo title.
 */
package com.zalviza.show.model;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.BaseInfo;

/**
 * One touching story in a group: its id (opens the detail page), title and source.
 */
public class MTouchInfo extends BaseInfo {

	private String Id;
	private String Source;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getSource() {
		return Source;
	}

	public void setSource(String source) {
		Source = source;
	}

	/**
	 * Copies stid into Id, title and source, each only when present; false on null input or a
	 * parse exception, true otherwise, even if no key was found.
	 */
	public static boolean parser(String json, MTouchInfo info) {
		boolean result = false;
		if (json != null && info != null) {
			try {
				JSONObject obj = JSONObject.parseObject(json);
				if (obj.has("stid")) {
					info.setId(obj.optString("stid"));
				}
				if (obj.has("title")) {
					info.setTitle(obj.optString("title"));
				}
				if (obj.has("source")) {
					info.setSource(obj.optString("source"));
				}
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
