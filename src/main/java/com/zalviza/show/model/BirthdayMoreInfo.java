/*
 * Represents a baby in the expanded birthday list. The object itself holds the baby's user fields,
 * parent holds the user object from the same entry, and the parent's city is copied onto the baby.
 */
package com.zalviza.show.model;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.UserInfo;

public class BirthdayMoreInfo extends UserInfo {
	private UserInfo parent;

	public UserInfo getParent() {
		return parent;
	}

	public void setParent(UserInfo parent) {
		this.parent = parent;
	}

	/**
	 * baby is parsed straight into this object, then user into a separate parent. The city is
	 * copied after the parent is parsed, so the baby shows the parent's city. Always returns
	 * false.
	 */
	public static boolean parser(String json, BirthdayMoreInfo info) {
		if (json == null || info == null) {
			return false;
		}

		try {
			JSONObject obj = JSONObject.parseObject(json);

			if (obj.has("baby")) {
				UserInfo.parser(obj.getString("baby"), info);
			}

			if (obj.has("user")) {
				UserInfo parent = new UserInfo();
				UserInfo.parser(obj.getString("user"), parent);
				info.setParent(parent);
				info.setCityName(parent.getCityName());
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		return false;
	}
}
