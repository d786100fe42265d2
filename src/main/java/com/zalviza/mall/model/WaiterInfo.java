/*
 * Describes a customer-service assignment: the show mode from WaiterShowType, hotline, greeting
 * text, time, and the assigned agent's name, id and image. The static parser reads the first four
 * from the top level of the JSON. It reads the agent fields from a nested waiter object when one
 * is present, otherwise from the top level too.
 */
package com.zalviza.mall.model;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.util.Validator;

public class WaiterInfo extends ImageAble{
	/**
	 * Values expected in show; setShow does not check that the number is one of them.
	 */
	public interface WaiterShowType{
		/****show类型：0-隐藏客服入口*/
		int Dismiss=0;
		/****show类型：1-仅文字+xmpp*/
		int XMPPOnly=1;
		/****show类型：2-仅文字+电话*/
		int PhoneOnly=2;
		/****show类型：3-文字+【电话】+xmpp*/
		int All=3;
	}
	private String urid;
	

	private int show;
	private String phone;
	private String content;
	private String time;
	private String name;
	
	
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param urid the urid to set
	 */
	public void setUrid(String urid) {
		this.urid = urid;
	}
	/**
	 * @return the urid
	 */
	public String getUrid() {
		return urid;
	}
	public int getShow() {
		return show;
	}
	/**
	 * @param show show类型：0-隐藏客服入口，1-仅文字+xmpp，2-仅文字+电话，3-文字+【电话】+xmpp
	 */
	public void setShow(int show) {
		this.show = show;
	}
	public String getPhone() {
		return phone;
	}
	/**
	 * @param phone 客服热线
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getContent() {
		return content;
	}
	/**
	 * @param content 分配结果的具体描述、开场白
	 */
	public void setContent(String content) {
		this.content = content;
	}
	public static void parser(String string, WaiterInfo info){
		try{
			// Nothing happens when the string fails the Validator check or info is null; with no
			// return value, callers cannot tell a skipped or failed parse from a success.
			if(Validator.isEffective(string) && info != null){
				BaseInfo.parser(string, info);
				JSONObject jsonObject =JSONObject.parseObject(string);
				if(jsonObject.has("show")){
					info.setShow(jsonObject.optInt("show"));
				}
				if(jsonObject.has("phone")){
					info.setPhone(jsonObject.optString("phone"));
				}
				if(jsonObject.has("content")){
					info.setContent(jsonObject.optString("content"));
				}
				if(jsonObject.has("time")){
					info.setTime(jsonObject.optString("time"));
				}
				// the remaining fields may be nested in a "waiter" object
				if(jsonObject.has("waiter")){
					jsonObject = jsonObject.getJSONObject("waiter");
				}
				// Both keys go to the same image slot, so when both are present imgurl, applied
				// second, wins.
				if(jsonObject.has("avatar")){
					info.setImageUrl(jsonObject.optString("avatar"), 1,true);
				}
				if(jsonObject.has("imgurl")){
					info.setImageUrl(jsonObject.optString("imgurl"), 1,true);
				}
				if(jsonObject.has("name")){
					info.setName(jsonObject.optString("name"));
				}
				if(jsonObject.has("urid")){
					info.setUrid(jsonObject.optString("urid"));
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
