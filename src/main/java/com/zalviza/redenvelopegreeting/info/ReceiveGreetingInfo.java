/*
 * Holds one received-greeting row: the user who took the envelope, built by UserInfo.parser from
 * the nested user object, plus a gbid and a time kept as raw strings. parser does not call
 * BaseInfo.parser, so it reads only these three keys. ReceiveGreetingSheetInfo.parser builds one
 * of these per list entry.
 */
package com.zalviza.redenvelopegreeting.info;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.util.Validator;

public class ReceiveGreetingInfo extends ImageAble {
	
	//领红包的用户
	private UserInfo user;
	
	private String gbid;//我们发给某人的礼包ID号
	
	private String time; //我们发给某个人的时间
	
	public UserInfo getUser() {
		return user;
	}


	public void setUser(UserInfo user) {
		this.user = user;
	}


	public String getGbid() {
		return gbid;
	}


	public void setGbid(String gbid) {
		this.gbid = gbid;
	}


	public String getTime() {
		return time;
	}


	public void setTime(String time) {
		this.time = time;
	}


	/**
	 * Returns true only if parsing completes. The validation inside the try returns false
	 * directly.
	 */
	public static boolean parser(String json,ReceiveGreetingInfo info){
		boolean result = false ;
		
		try {
			if(!Validator.isEffective(json) || info == null ){
				return result ;
			}
			
			JSONObject obj = JSONObject.parseObject(json);

			if (obj.has("user")) {
				UserInfo user = new UserInfo();
				UserInfo.parser(obj.getString("user"), user);
				info.setUser(user);
			}
			
			if (obj.has("gbid")) {
				info.setGbid(obj.getString("gbid"));
			}
			
			if (obj.has("time")) {
				info.setTime(obj.getString("time"));
			}
			
			result = true ;;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result ;
	}
}
