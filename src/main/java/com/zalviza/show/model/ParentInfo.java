/*
 * A parent profile with a type, a name, an image and two social handles nested under "weibo".
 * parser fills it from a JSON string, copying each key only when its has check succeeds. GuessInfo
 * builds the same objects inline from its "parents" array.
 */
package com.zalviza.show.model;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ImageAble;

public class ParentInfo extends ImageAble {

	/**
	 * Integer constants, while type is stored as a String; no conversion happens here.
	 */
	public interface SexType {
		int Father = 1;
		int Mother = 2;
	}

	String type;
	String name;
	String sina;
	String tencent;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSina() {
		return sina;
	}

	public void setSina(String sina) {
		this.sina = sina;
	}

	public String getTencent() {
		return tencent;
	}

	public void setTencent(String tencent) {
		this.tencent = tencent;
	}

	public static boolean parser(String json, ParentInfo info) {
		boolean result = false;
		if (json == null || info == null) {
			result = false;
		} else {
			try {
				JSONObject object = JSONObject.parseObject(json);
				if (object.has("type")) {
					info.setType(object.optString("type"));
				}
				if (object.has("name")) {
					info.setName(object.optString("name"));
				}
				if (object.has("img")) {
					// Uses the one-argument setImageUrl, whereas GuessInfo passes 0 and false.
					info.setImageUrl(object.optString("img"));
				}
				if (object.has("weibo")) {
					// "weibo" is read as a string and parsed again. If that step throws, the
					// method returns false, but type, name and image stay set.
					JSONObject weibo = JSONObject.parseObject(object
							.optString("weibo"));
					if (weibo.has("sina")) {
						info.setSina(weibo.optString("sina"));
					}
					if (weibo.has("tencent")) {
						info.setTencent(weibo.optString("tencent"));
					}
				}

				result = true;
			} catch (Exception e) {

			}
		}
		return result;
	}
}
