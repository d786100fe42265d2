/*
 * Extends the base product with a publish time, a polish flag string, a PeriodInfo version and a
 * redenv amount. The spid accessors are aliases for the inherited id. parser fills the base fields
 * through BaseProductInfo.parser, then its own keys, and finally handles a nested "product" key.
 */
package com.zalviza.sell.model;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.BaseProductInfo;
import com.zalviza.indiana.model.PeriodInfo;
import com.zalviza.util.Validator;

public class SellProductInfo extends BaseProductInfo {

	
	
	
	private String pub_time;
	private String canPolish;
	private PeriodInfo version;
	private double redenv;

	public double getRedenv() {
		return redenv;
	}

	public void setRedenv(double redenv) {
		this.redenv = redenv;
	}

	public String getPub_time() {
		return pub_time;
	}

	public void setPub_time(String pub_time) {
		this.pub_time = pub_time;
	}

	public String getCanPolish() {
		return canPolish;
	}

	public void setCanPolish(String canPolish) {
		this.canPolish = canPolish;
	}

	public PeriodInfo getVersion() {
		return version;
	}

	public void setVersion(PeriodInfo version) {
		this.version = version;
	}

	@Override
	public void setSpid(String id) {
		setId(id);
	}

	@Override
	public String getSpid() {
		return getId();
	}
	
	@Override
	public void Release() {
		super.Release();
	}

	/**
	 * Delegates with a scaleType of 1.
	 */
	public static boolean parser(String jsonStr, SellProductInfo jsonObject) {
		return parser(jsonStr,jsonObject,1);
	}
	
	/**
	 * scaleType is only forwarded to the nested call. Any exception is printed and returns false.
	 * A failing nested call returns false to this level, where the result is not checked, so the
	 * outer parse can still report true.
	 */
	public static boolean parser(String jsonStr, SellProductInfo jsonObject,int scaleType) {
		
		boolean isSuccess = false;
		if (Validator.isEffective(jsonStr) == false
				|| jsonObject == null) {
			isSuccess = false;
		} else {
			try {

				BaseProductInfo.parser(jsonStr, jsonObject);
				JSONObject obj = JSONObject.parseObject(jsonStr);

				if (obj.has("spid")) {
					jsonObject.setId(obj.optString("spid"));
				}
				// When both keys appear, ipid is set last and wins: {"spid":"a","ipid":"b"} leaves
				// id "b".
				if (obj.has("ipid")) {
					jsonObject.setId(obj.optString("ipid"));
				}
				if(obj.has("pub_time")){
					jsonObject.setPub_time(obj.optString("pub_time"));
				}
				if(obj.has("can_polish")){
					jsonObject.setCanPolish(obj.optString("can_polish"));
				}
				
				if(obj.has("version")){
					PeriodInfo version = new PeriodInfo();
					PeriodInfo.parser(obj.optString("version"), version);
					jsonObject.setVersion(version);
				}
				
				// a nested "product" object is merged into the same instance
				if (obj.has("product")) {
					parser(obj.getString("product"), jsonObject,scaleType);
				}
				// This runs after the nested merge, so an outer redenv overrides one from the
				// nested product.
				if(obj.has("redenv")){
					jsonObject.setRedenv(obj.optDouble("redenv"));
				}
				isSuccess = true;

			} catch (Exception e) {
				isSuccess = false;
				e.printStackTrace();

			}
		}

		return isSuccess;
	}

}
