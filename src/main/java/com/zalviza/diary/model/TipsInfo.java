package com.zalviza.diary.model;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ImageAble;

/**
 * A tip of the diary tips list: an article (type -1, opened by id) or a shortcut that opens the
 * diary editor (types 1 to 4) or the reminder screen (type 5). A row of MbListAdapter, so an
 * ImageAble.
 */
public class TipsInfo extends ImageAble {

	private String Id;
	private int Type;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	/** Reads taid, title and type. */
	public static boolean parser(String json, TipsInfo info) {
		boolean result = false;
		if (json != null && info != null) {
			try {
				JSONObject obj = JSONObject.parseObject(json);
				// Only keys that are present are set, so a reused info keeps its old values for
				// missing keys. A missing type leaves 0, which is none of the listed types.
				if (obj.has("taid")) {
					info.setId(obj.optString("taid"));
				}
				if (obj.has("title")) {
					info.setTitle(obj.optString("title"));
				}
				if (obj.has("type")) {
					info.setType(obj.optInt("type"));
				}
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
