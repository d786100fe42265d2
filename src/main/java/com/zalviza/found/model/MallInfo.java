/*
 * Carries one mall entry; the static parser fills it from JSON, and the getters and setters just
 * hold the values.
 */
package com.zalviza.found.model;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ImageAble;

/**
 * A mall (shop) shown on the found page: id, name, introduction, web address and logo.
 */
public class MallInfo extends ImageAble {

	private String Id;
	private String Name;
	private String Intro;
	private String Url;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getIntro() {
		return Intro;
	}

	public void setIntro(String intro) {
		Intro = intro;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	/** Reads id, name, intro, url and img. */
	public static boolean parser(String json, MallInfo info) {
		boolean result = false;
		// A null json or info returns false without parsing.
		if (json != null && info != null) {
			try {
				JSONObject obj = JSONObject.parseObject(json);
				// Keys are copied only when present; a missing key leaves that field as it was.
				if (obj.has("id")) {
					info.setId(obj.optString("id"));
				}
				if (obj.has("name")) {
					info.setName(obj.optString("name"));
				}
				if (obj.has("intro")) {
					info.setIntro(obj.optString("intro"));
				}
				if (obj.has("url")) {
					info.setUrl(obj.optString("url"));
				}
				if (obj.has("img")) {
					info.setImageUrl(obj.optString("img"), 0, true);
				}
				// True only means the text parsed, even with none of the keys; after an exception,
				// fields already set are kept and false returns.
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
