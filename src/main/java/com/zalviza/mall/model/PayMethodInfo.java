/*
 * Describes a payment method: a numeric type matching the PayType codes, a display name, a paid
 * flag and optional Alipay details. The parser first applies BaseInfo.parser to the full string,
 * then reads payment keys either from a nested "pay" object or from the top level.
 */
package com.zalviza.mall.model;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.util.Validator;

public class PayMethodInfo extends BaseInfo {
	private int type;
	private String name;
	private AlipayInfo alipayInfo;
	private boolean hasPay;
	
	public interface PayType {
		int Unknow = 0;
		int Cash = 1;
		int Union = 2;
		int Zhifubao = 3;
		int Weixin = 4;
		int Redenv = 5;
		int Alipay = 6;
	}
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public AlipayInfo getAlipayInfo() {
		return alipayInfo;
	}
	public void setAlipayInfo(AlipayInfo alipayInfo) {
		this.alipayInfo = alipayInfo;
	}
	
	public boolean isHasPay() {
		return hasPay;
	}
	public void setHasPay(boolean hasPay) {
		this.hasPay = hasPay;
	}

	public static boolean parser(String jsonString, PayMethodInfo data) {
		boolean result = true;
		if(!Validator.isEffective(jsonString) || data==null)
			return false;

		try{
			// Base fields come from the outer object before jb may be replaced by the nested "pay"
			// object below.
			BaseInfo.parser(jsonString, data);
			JSONObject jb = JSONObject.parseObject(jsonString);
			if (jb.has("pay"))
				jb = jb.getJSONObject("pay");
			
			// Key order decides which value wins: "type" overwrites "paytype", so
			// {"paytype":3,"type":4} gives 4.
			if (jb.has("paytype"))
				data.setType(jb.optInt("paytype"));
			
			// The name is likewise overwritten in order, first by "payinfo", then "wechat", then
			// "name", so the last present key wins.
			if(jb.has("payinfo"))
				data.setName(jb.getString("payinfo")); // 订单支付方式_名称
			
			if(jb.has("wechat"))
				data.setName(jb.optString("wechat")); // 微信支付_名称
			
			if(jb.has("type"))
				data.setType(jb.optInt("type")); // 支付_类型
			
			if(jb.has("name"))
				data.setName(jb.optString("name")); // 支付方式_名称
	
			// Any nonzero paystatus counts as paid, for example 1 or 2 gives true and 0 gives
			// false.
			if(jb.has("paystatus"))
				data.setHasPay(jb.optInt("paystatus") == 0 ? false : true); // 支付状态
		
			if(jb.has("alipay")) {
				AlipayInfo alipayInfo = new AlipayInfo();
				AlipayInfo.parser(jb.getString("alipay"), alipayInfo);
				data.setAlipayInfo(alipayInfo);
			}
			
		}catch(Exception e){
			result = false;
			e.printStackTrace();
		}

		return result;
	}

}
