/*
 * Carries one recommended-app entry; the static parser copies its JSON keys into the fields, and
 * the image goes through the inherited setImageUrl.
 */
package com.zalviza.found.model;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ImageAble;

/**
 * A recommended app: id, name, introduction, icon and the page it is downloaded from.
 */
public class SoftwareInfo extends ImageAble {

	private String Id;
	private String Name;
	private String Intro;
	private String Downurl;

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

	public String getDownurl() {
		return Downurl;
	}

	public void setDownurl(String downurl) {
		Downurl = downurl;
	}

	/** Reads id, name, intro, img and downurl. */
	public static boolean parser(String json, SoftwareInfo info) {
		boolean result = false;
		// Null json or null info gives false at once.
		if (json != null && info != null) {
			try {
				JSONObject obj = JSONObject.parseObject(json);
				// A key absent from the object leaves its field untouched, so reusing an instance
				// can keep old values.
				if (obj.has("id")) {
					info.setId(obj.optString("id"));
				}
				if (obj.has("name")) {
					info.setName(obj.optString("name"));
				}
				if (obj.has("intro")) {
					info.setIntro(obj.optString("intro"));
				}
				if (obj.has("img")) {
					info.setImageUrl(obj.optString("img"), 0, true);
				}
				if (obj.has("downurl")) {
					info.setDownurl(obj.optString("downurl"));
				}
				// Reached even when no key matched; an exception skips it, keeping whatever was
				// set before and returning false.
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
