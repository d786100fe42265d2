/*
 * Holds two flags, parsed from a JSON object, that say whether the user has an item and whether it
 * has been used. GlorifyInfo.parser fills it from its "own" key.
 */
package com.zalviza.diary.model;

import com.alibaba.fastjson.JSONObject;

public class OwnInfo {
	/**
	 * userd is filled from the JSON key "used".
	 */
	boolean have, userd;

	public boolean isHave() {
		return have;
	}

	public void setHave(boolean have) {
		this.have = have;
	}

	public boolean isUserd() {
		return userd;
	}

	public void setUserd(boolean userd) {
		this.userd = userd;
	}

	public static boolean parser(String resp, OwnInfo own) {
		boolean flag = false;
		if ((resp != null) && (own != null)) {
			try {
				JSONObject datas = JSONObject.parseObject(resp);
				if (datas.has("have")) {
					// Only the number 1 gives true; 0, any other number or an unreadable value
					// gives false.
					own.setHave(datas.optInt("have") == 1);
				}
				if (datas.has("used")) {
					own.setUserd(datas.optInt("used") == 1);
				}
				flag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}
}
