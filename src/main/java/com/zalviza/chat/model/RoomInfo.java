package com.zalviza.chat.model;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.BaseInfo;

/**
 * A group chat room: its name and server suffix (addressed as name@suffix) and the name shown.
 */
public class RoomInfo extends BaseInfo {

	private String Name;
	private String Suffix;
	private String ShowName;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getSuffix() {
		return Suffix;
	}

	public void setSuffix(String suffix) {
		Suffix = suffix;
	}

	public String getShowName() {
		return ShowName;
	}

	public void setShowName(String showName) {
		ShowName = showName;
	}

	/** Reads the common reply keys and name, suffix and showname. */
	public static boolean parser(String json, RoomInfo info) {
		// The result of BaseInfo.parser is not checked. Success rests only on the parseObject call
		// below.
		boolean result = false;
		if (json != null && info != null) {
			try {
				BaseInfo.parser(json, info);
				JSONObject obj = JSONObject.parseObject(json);
				// Each key is set only when present, so parsing into a reused room keeps its other
				// fields.
				if (obj.has("name")) {
					info.setName(obj.optString("name"));
				}
				if (obj.has("suffix")) {
					info.setSuffix(obj.optString("suffix"));
				}
				if (obj.has("showname")) {
					info.setShowName(obj.optString("showname"));
				}
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
