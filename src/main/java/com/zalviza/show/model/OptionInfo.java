/*
 * One answer option in a guess, holding the "right" value and the option text as raw strings.
 * parser copies whichever keys pass their has check. It returns false on null input or on any
 * exception, which is swallowed without logging. GuessInfo fills the same fields inline without
 * calling parser.
 */
package com.zalviza.show.model;

import com.alibaba.fastjson.JSONObject;

public class OptionInfo {
	/**
	 * Integer constants; nothing in this class converts the string right into them.
	 */
	public interface State {
		int Wrong = 0;
		int Right = 1;
		int UnKnow = -1;
	}

	private String right;

	public String getRight() {
		return right;
	}

	public void setRight(String right) {
		this.right = right;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	private String content;

	public OptionInfo() {

	}

	public static boolean parser(String json, OptionInfo info) {
		boolean result = false;
		if (json == null || info == null) {
			result = false;
		} else {
			try {
				JSONObject object = JSONObject.parseObject(json);
				if (object.has("right")) {
					info.setRight(object.optString("right"));
				}
				if (object.has("content")) {
					info.setContent(object.optString("content"));
				}
				result = true;
			} catch (Exception e) {

			}
		}
		return result;
	}
}
