/*
 * Reads the common BaseInfo fields and an optional award string from a JSON response into an
 * AwardResultInfo.
 */
package com.zalviza.show.model;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.BaseInfo;

public class AwardResultInfo extends BaseInfo {
	private String award;

	public String getAward() {
		return award;
	}

	public void setAward(String award) {
		this.award = award;
	}

	// Always returns false; the parsed values are stored in info.
	public static boolean parser(String json, AwardResultInfo info) {
		if (json == null || info == null) {
			return false;
		}
		// BaseInfo.parser runs first on the same string, and award is set only when its key
		// exists. Exceptions are printed and swallowed, which leaves any fields parsed before the
		// failure.
		try {
			BaseInfo.parser(json, info);
			JSONObject obj = JSONObject.parseObject(json);

			if (obj.has("award")) {
				String award = obj.optString("award");
				info.setAward(award);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
