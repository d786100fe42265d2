/*
 * Holds one received red envelope and fills it from a JSON string through the static parser, which
 * is called with a fresh instance. The sheet classes in this package call that parser once for
 * each element of their "list" array, so every list row passes through it. Parsing first runs the
 * shared BaseInfo.parser on the whole string and then copies only the keys that are present onto
 * the setters. A missing key leaves its field at the Java default of null or false.
 */
package com.zalviza.redenvelopegreeting.info;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.common.CategoryInfo;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.util.Validator;

public class ReceivedRedEnvelopeInfo extends ImageAble {
	UserInfo userInfo;
	/**
	 * Both flags come from integer JSON fields and are true only when the value is exactly 1; 0, 2
	 * or a missing key leaves them false.
	 */
	boolean isOpen, canOpen;
	String  rbid,tip, amount,time;
	boolean isLuckyType;
	
	String hint;
	CategoryInfo todayMsg,tomorrowMsg;
	String nextMsg;
	
	
	public UserInfo getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	public boolean isOpen() {
		return isOpen;
	}
	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}
	public boolean isCanOpen() {
		return canOpen;
	}
	public void setCanOpen(boolean canOpen) {
		this.canOpen = canOpen;
	}
	public String getTip() {
		return tip;
	}
	public void setTip(String tip) {
		this.tip = tip;
	}
	public boolean isLuckyType() {
		return isLuckyType;
	}
	public void setLuckyType(boolean isLuckyType) {
		this.isLuckyType = isLuckyType;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getRbid() {
		return rbid;
	}
	public void setRbid(String rbid) {
		this.rbid = rbid;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getHint() {
		return hint;
	}
	public void setHint(String hint) {
		this.hint = hint;
	}
	public CategoryInfo getTodayMsg() {
		return todayMsg;
	}
	public void setTodayMsg(CategoryInfo todayMsg) {
		this.todayMsg = todayMsg;
	}
	public CategoryInfo getTomorrowMsg() {
		return tomorrowMsg;
	}
	public void setTomorrowMsg(CategoryInfo tomorrowMsg) {
		this.tomorrowMsg = tomorrowMsg;
	}
	
	public String getNextMsg() {
		return nextMsg;
	}
	public void setNextMsg(String nextMsg) {
		this.nextMsg = nextMsg;
	}
	/**
	 * Returns false without touching info when jsonStr fails Validator.isEffective or info is
	 * null. It also returns false, after printing the stack trace, when any step throws. Setters
	 * that ran before the exception keep their values, so info can be partly filled.
	 */
	public static boolean parser(String jsonStr,ReceivedRedEnvelopeInfo info){
		if (Validator.isEffective(jsonStr) && info != null) {
			try {
				BaseInfo.parser(jsonStr, info);
				JSONObject jo = JSONObject.parseObject(jsonStr);
				// When a "redenv" key is present, every later lookup reads the nested object
				// instead of the top level, so {"redenv":{"tip":"x"},"tip":"y"} gives tip "x".
				// BaseInfo.parser above still saw the outer string.
				if(jo.has("redenv")){
					String jstr = jo.optString("redenv");
					jo = JSONObject.parseObject(jstr);
				}

				if(jo.has("hint")){
					info.setHint(jo.optString("hint"));
				}
				if(jo.has("next_msg")){
					info.setNextMsg(jo.optString("next_msg"));
				}
				
				if(jo.has("user")){
					UserInfo userinfo=new UserInfo();
					UserInfo.parser( jo.optString("user"), userinfo);
					info.setUserInfo(userinfo);
				}
				if(jo.has("is_open")){
					info.setOpen(jo.optInt("is_open")==1);
				}
				if(jo.has("can_open")){
					info.setCanOpen(jo.optInt("can_open")==1);
				}
				if(jo.has("rbid")){
					info.setRbid(jo.optString("rbid"));
				}
				if(jo.has("tip")){
					info.setTip(jo.optString("tip"));
				}
				// Only tid 2 sets the lucky type; any other value, for example 1, sets it to
				// false.
				if(jo.has("tid")){
					info.setLuckyType(jo.optInt("tid")==2);
				}
				if(jo.has("myamount")){
					info.setAmount(jo.optString("myamount"));
				}
				// Runs after the "myamount" check and writes the same field, so "amount" wins when
				// both keys exist: {"myamount":"1.00","amount":"5.00"} yields "5.00".
				if(jo.has("amount")){
					info.setAmount(jo.optString("amount"));
				}
				if(jo.has("time")){
					info.setTime(jo.optString("time"));
				}
				// Each message object is parsed into a new CategoryInfo, so a reused info has its
				// previous todayMsg replaced rather than merged.
				if(jo.has("today_msg")){
					CategoryInfo todaymsg = new CategoryInfo();
					CategoryInfo.parser(jo.optString("today_msg"), todaymsg);
					info.setTodayMsg(todaymsg);
				}
				if(jo.has("tomorrow_msg")){
					CategoryInfo tomorrowmsg = new CategoryInfo();
					CategoryInfo.parser(jo.optString("tomorrow_msg"), tomorrowmsg);
					info.setTomorrowMsg(tomorrowmsg);
				}
				return true;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		return false;
	}
	
	@Override
	public void Release() {
		super.Release();
	}
	
	@Override
	public String toString() {
		return "ReceivedRedEnvelopeInfo [userInfo=" + userInfo + ", isOpen="
				+ isOpen + ", canOpen=" + canOpen + ", rbid=" + rbid
				+ ", isLuckyType=" + isLuckyType + ", tip=" + tip + ", amount="
				+ amount + ", time=" + time + ", hint=" + hint + ", todayMsg="
				+ todayMsg + ", tomorrowMsg=" + tomorrowMsg + ", nextMsg="
				+ nextMsg + "]";
	}
	
	
}
