package com.zalviza.show.model;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.ImageAble;

/**
 * What a share dialog sends: title, text, link and picture (a remote image or a local
 * screenshot), plus the shorter text used for SMS. Also the reply of a share commit.
 */
public class ShareInfo extends ImageAble {

	/** 1 shares the picture only (a screenshot or a photo). */
	private int Type;
	private String Link;
	private String Content;
	private String Smscontent;

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public String getLink() {
		return Link;
	}

	public void setLink(String link) {
		Link = link;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getSmscontent() {
		return Smscontent;
	}

	public void setSmscontent(String smscontent) {
		Smscontent = smscontent;
	}

	/**
	 * Reads a share commit reply or a nested "share" object: the common reply keys, then title,
	 * content, smscontent, link and img, from the "share" object when the reply has one.
	 */
	public static boolean parser(String json, ShareInfo info) {
		boolean result = false;
		if (json != null && info != null) {
			try {
				// Reads the common reply keys from the top level before obj may be swapped for the
				// nested "share" object.
				BaseInfo.parser(json, info);
				JSONObject obj = JSONObject.parseObject(json);
				// When a "share" object exists, the share fields next to it at the top level are
				// ignored. Without one, the top level itself is read as the share.
				if (obj.has("share")) {
					obj = obj.getJSONObject("share");
				}
				if (obj.has("title")) {
					info.setTitle(obj.optString("title"));
				}
				if (obj.has("content")) {
					info.setContent(obj.optString("content"));
				}
				if (obj.has("smscontent")) {
					info.setSmscontent(obj.optString("smscontent"));
				}
				if (obj.has("link")) {
					info.setLink(obj.optString("link"));
				}
				if (obj.has("img")) {
					info.setImageUrl(obj.optString("img"), 0, true);
				}
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
