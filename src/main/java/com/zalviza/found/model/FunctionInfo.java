package com.zalviza.found.model;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ImageAble;

/**
 * A function entry of the found page: name and icon, and where it leads, given like a banner's
 * jump (go type with its goid, or a web url).
 */
public class FunctionInfo extends ImageAble {

	private String Name;
	private int Go;
	private String Goid;
	private String Url;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public int getGo() {
		return Go;
	}

	public void setGo(int go) {
		Go = go;
	}

	public String getGoid() {
		return Goid;
	}

	public void setGoid(String goid) {
		Goid = goid;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	/** Reads name, img, go, goid and url. */
	public static boolean parser(String json, FunctionInfo info) {
		boolean result = false;
		if (json != null && info != null) {
			try {
				// Malformed json throws here, before any field is set, and the method returns
				// false.
				JSONObject obj = JSONObject.parseObject(json);
				// Only keys that are present are set, so on a reused info an absent key keeps its
				// old value. A missing go leaves 0.
				if (obj.has("name")) {
					info.setName(obj.optString("name"));
				}
				if (obj.has("img")) {
					info.setImageUrl(obj.optString("img"), 0, true);
				}
				if (obj.has("go")) {
					info.setGo(obj.optInt("go"));
				}
				if (obj.has("goid")) {
					info.setGoid(obj.optString("goid"));
				}
				if (obj.has("url")) {
					info.setUrl(obj.optString("url"));
				}
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
