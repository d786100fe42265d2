package com.zalviza.user.model;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.BaseInfo;

/**
 * Binding a phone to the account: the phone, password and captcha sent, and from the reply
 * whether the phone is new to the server and (through BaseInfo) the account's urid.
 */
public class BindInfo extends BaseInfo {

	private String Phone;
	private String Pwd;
	private String Captcha;
	private boolean New;

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getPwd() {
		return Pwd;
	}

	public void setPwd(String pwd) {
		Pwd = pwd;
	}

	public String getCaptcha() {
		return Captcha;
	}

	public void setCaptcha(String captcha) {
		Captcha = captcha;
	}

	/** true when no account uses the phone yet, so a password is to be set. */
	public boolean isNew() {
		return New;
	}

	public void setNew(boolean isNew) {
		New = isNew;
	}

	/** Reads the common reply keys (urid among them), phone and isnew (1 new, 0 known). */
	public static boolean parser(String json, BindInfo info) {
		boolean result = false;
		if (json != null && info != null) {
			try {
				// Reads the common keys first. Its return value is not used, so only the parse
				// below decides the result.
				BaseInfo.parser(json, info);
				JSONObject obj = JSONObject.parseObject(json);
				// A key that is absent leaves its field unchanged.
				if (obj.has("phone")) {
					info.setPhone(obj.optString("phone"));
				}
				if (obj.has("isnew")) {
					// Any non-zero isnew counts as new, not only 1.
					info.setNew(obj.optInt("isnew") != 0);
				}
				// true means the text parsed, even when neither phone nor isnew was present.
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
