/*
 * Records a single gift-giving event parsed from JSON: the time, the giver and the GiftInfo given.
 * The giver's avatar URL becomes this record's own image.
 */
package com.zalviza.show.model;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.UserInfo;

public class GivingInfo extends ImageAble {
	
	/**
	 * parser never reads or sets these constants.
	 */
	public interface GivType {
		int Gif = 1;
		int Face = 2;
	}
	/**
	 * 某个时间某个人对家宝宝送了什么礼物
	 */
	private String time;
	private UserInfo who;
	private GiftInfo gift;
	
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
	
	public UserInfo getWho() {
		return who;
	}

	public void setWho(UserInfo who) {
		this.who = who;
	}
	
	public GiftInfo getGift() {
		return gift;
	}
	
	public void setGift(GiftInfo gift) {
		this.gift = gift;
	}
	/**
	 * Returns true when parsing finishes. Null arguments or an exception return false, and fields
	 * set before the error stay set.
	 */
	public static boolean parser(String jsonStr, GivingInfo info) {
		if (jsonStr != null && info != null) {
			try {
				JSONObject object = JSONObject.parseObject(jsonStr);
				
				if (object.has("time")) {
					info.setTime(object.optString("time"));
				}
				
				if (object.has("who")) {
					UserInfo user = new UserInfo();
					UserInfo.parser(object.getString("who"), user);
					info.setImageUrl(user.getImageUrl(), 1, true);
					info.setWho(user);
				}
				
				if (object.has("gift")) {
					GiftInfo gift = new GiftInfo();
					GiftInfo.parser(object.getString("gift"), gift);
					info.setGift(gift);
				}

				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return false;
	}
}
