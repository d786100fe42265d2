/*
 * Column model for the birthday block: a title and a list of babies parsed from JSON, with the
 * column type fixed to BirthDay.
 */
package com.zalviza.show.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.UserInfo;

import java.util.ArrayList;

public class BirthdayInfo extends ColumnInfo {
	// list
	private ArrayList<UserInfo> babys;

	public ArrayList<UserInfo> getBabys() {
		return babys;
	}

	public void setBabys(ArrayList<UserInfo> babys) {
		this.babys = babys;
	}

	/**
	 * The type is set before any key is read, so it holds even if parsing later fails. The result
	 * becomes true only after every key is processed; exceptions are swallowed without logging and
	 * yield false. Each list element is re-serialised and parsed as a UserInfo.
	 */
	public static boolean parser(String json, BirthdayInfo info) {
		if (json == null || info == null) {
			return false;
		}
		boolean result = false;
		try {
			JSONObject obj = JSONObject.parseObject(json);
			info.setType(ColumnInfo.ColumnType.BirthDay);

			if (obj.has("title")) {
				info.setTitle(obj.optString("title"));
			}

			if (obj.has("list")) {
				JSONArray array = obj.getJSONArray("list");
				ArrayList<UserInfo> babys = new ArrayList<UserInfo>();
				for (int i = 0; i < array.size(); i++) {
					UserInfo baby = new UserInfo();
					JSONObject object = array.getJSONObject(i);
					UserInfo.parser(object.toString(), baby);
					babys.add(baby);
				}
				info.setBabys(babys);
			}
			result = true;
		} catch (Exception e) {
		}
		return result;
	}
}
