/*
 * Holds the like state of one item and fills it from a JSON string through the static parser:
 * whether the current user has liked it, the like count and the users who liked it. The parser
 * only touches fields whose keys are present, so fields the JSON omits keep the values they
 * already had. addCount increments the count in place and returns the new value.
 */
package com.zalviza.show.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class AcclaimInfo extends ImageAble {

	private boolean isacclaim;// 是否已赞
	private int count;// 点赞人数
	private List<UserInfo> acclaimList;

	public boolean isIsacclaim() {
		return isacclaim;
	}

	public void setIsacclaim(boolean isacclaim) {
		this.isacclaim = isacclaim;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int addCount() {
		count++;
		return count;
	}

	public List<UserInfo> getAcclaimList() {
		return acclaimList;
	}

	public void setAcclaimList(List<UserInfo> acclaimList) {
		this.acclaimList = acclaimList;
	}

	/**
	 * Returns false for null input or for any exception during parsing, and true otherwise; fields
	 * set before an exception stay set. isacclaim is true only for the integer 1, so 0, 2 or -1
	 * all leave it false.
	 */
	public static boolean parser(String json, AcclaimInfo info) {
		if (json == null || info == null)
			return false;

		boolean result = true;
		try {
			JSONObject object = JSONObject.parseObject(json);

			if (object.has("isacclaim")) {
				int isacclaim = object.optInt("isacclaim");
				if (isacclaim == 1) {
					info.setIsacclaim(true);
				} else {
					info.setIsacclaim(false);
				}
			}

			if (object.has("count")) {
				int count = object.optInt("count");
				info.setCount(count);
			}

			// Each element of who is re-serialised and handed to UserInfo.parser. That call's
			// return value is ignored, so a user that fails to parse is still added to the list.
			if (object.has("who")) {
				JSONArray whos = object.getJSONArray("who");
				List<UserInfo> whoList = new ArrayList<UserInfo>();
				for (int i = 0; i < whos.size(); i++) {
					JSONObject jWho = whos.getJSONObject(i);
					String jsonUser = jWho.toJSONString();
					UserInfo user = new UserInfo();
					UserInfo.parser(jsonUser, user);
					whoList.add(user);
				}

				info.setAcclaimList(whoList);
			}

		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}
}
