/*
 * Holds product-page extras such as freight, hint, intro, phone, detail, a countdown time, two
 * count strings and a nested activity. The static parser copies each present key from a JSON
 * object string, and the activity is built through ActInfo.parser. Release frees only the nested
 * ActInfo.
 */
package com.zalviza.mall.model;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.util.Validator;

public class OtherInfo {
	private String hint;
	private String intro;
	private String phone;
	private String detail;
	private String freight;
	private ActInfo actInfo;
	private String time; 
	private String myrobnum;
	private String awardnum;

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public ActInfo getActInfo() {
		return actInfo;
	}

	public void setActInfo(ActInfo actInfo) {
		this.actInfo = actInfo;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
	
	public String getMyrobnum() {
		return myrobnum;
	}

	public void setMyrobnum(String myrobnum) {
		this.myrobnum = myrobnum;
	}

	public String getAwardnum() {
		return awardnum;
	}

	public void setAwardnum(String awardnum) {
		this.awardnum = awardnum;
	}

	/**
	 * The string fields need no cleanup, so only the activity is released and dropped.
	 */
	public void Release() {
		if (actInfo != null) {
			actInfo.Release();
			actInfo = null;
		}
	}

	/**
	 * The return value is true only when the whole object was read without an exception; otherwise
	 * it is false and data may be partly filled.
	 */
	public static boolean parser(String jsonString, OtherInfo data) {
		if (Validator.isEffective(jsonString) && data != null) {
			try {
				JSONObject jb = JSONObject.parseObject(jsonString);
				if (jb.has("freight"))
					data.setFreight(jb.optString("freight"));
				
				if (jb.has("hint"))
					data.setHint(jb.optString("hint"));
				
				if (jb.has("intro"))
					data.setIntro(jb.optString("intro"));
				
				if (jb.has("phone"))
					data.setPhone(jb.optString("phone"));
				
				if (jb.has("detail"))
					data.setDetail(jb.optString("detail"));
				
				// The activity's own parse result is ignored, so an ActInfo is attached whenever
				// the key exists.
				if (jb.has("act")) {
					ActInfo act = new ActInfo();
					ActInfo.parser(jb.optString("act"), act);
					data.setActInfo(act);
				}
				if(jb.has("time"))
					data.setTime(jb.optString("time")); // 倒计时
				
				if(jb.has("myrobnum"))
					data.setMyrobnum(jb.optString("myrobnum"));
				
				if(jb.has("awardnum"))
					data.setAwardnum(jb.optString("awardnum"));
				
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// This is reached when the string is not effective, when data is null, or after a caught
		// exception.
		return false;
	}

}
