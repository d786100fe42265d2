package com.zalviza.user.model;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ImageAble;

/**
 * One entry of the bill: what it was (title), the amount, when, and whether money came in or
 * went out (type).
 */
public class BillInfo extends ImageAble {

	/** 1 income, 0 expense. */
	private int Type;
	/**
	 * The amount stays the reply's text and is not parsed into a number here.
	 */
	private String Money;
	private String Time;

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public String getMoney() {
		return Money;
	}

	public void setMoney(String money) {
		Money = money;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	/** Reads title, money, time and type. */
	public static boolean parser(String json, BillInfo info) {
		boolean result = false;
		if (json != null && info != null) {
			try {
				JSONObject obj = JSONObject.parseObject(json);
				// A key that is absent leaves its field as it was, so parsing into a used object
				// keeps the older values.
				if (obj.has("title")) {
					info.setTitle(obj.optString("title"));
				}
				if (obj.has("money")) {
					info.setMoney(obj.optString("money"));
				}
				if (obj.has("time")) {
					info.setTime(obj.optString("time"));
				}
				if (obj.has("type")) {
					info.setType(obj.optInt("type"));
				}
				// true means the text parsed, not that any key was present.
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
