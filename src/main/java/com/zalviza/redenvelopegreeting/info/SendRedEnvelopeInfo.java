/*
 * Holds one sent red envelope row and fills it from JSON with the static parser, which
 * SendRedEnvelopeSheetInfo calls for each list element. Keys are copied only when present, so
 * absent ones leave null or false. Returns false for an ineffective string, null info or an
 * exception, with earlier setters already applied.
 */
package com.zalviza.redenvelopegreeting.info;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.util.Validator;

public class SendRedEnvelopeInfo extends ImageAble {
	String rbid, name, amount;
	boolean isLuckyType;
	String status,receivetip;
	/**
	 * status, receivetip and time are stored as the raw strings from JSON, with no parsing or
	 * formatting.
	 */
	String time;
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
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
	public String getName() {
		return name;
	}
	public void setName(String username) {
		this.name = username;
	}
	
	public String getReceivetip() {
		return receivetip;
	}
	public void setReceivetip(String receivetip) {
		this.receivetip = receivetip;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public static boolean parser(String jsonStr, SendRedEnvelopeInfo info) {
		if (Validator.isEffective(jsonStr) && info != null) {
			try {
				BaseInfo.parser(jsonStr, info);
				JSONObject jo = JSONObject.parseObject(jsonStr);

				if (jo.has("rbid"))
				{
					info.setRbid(jo.optString("rbid"));
				}
				if (jo.has("name"))
					info.setName(jo.optString("name"));
				// The thumbnail URL goes to the image state inherited from ImageAble, not to a
				// field of this class. Without braces, the if guards only this setImageUrl call.
				if (jo.has("thumbnail"))
					// 1: default head image
					info.setImageUrl(jo.optString("thumbnail"),
							1, true);
				// Only tid 2 sets the lucky flag; any other number clears it.
				if (jo.has("tid")) {
					info.setLuckyType(jo.optInt("tid") == 2);
				}
				if (jo.has("amount"))
					info.setAmount(jo.optString("amount"));
				if(jo.has("status")){
					info.setStatus(jo.optString("status"));
				}
				if(jo.has("receivetip")){
					info.setReceivetip(jo.optString("receivetip"));
				}
				if(jo.has("time")){
					info.setTime(jo.optString("time"));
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
}
