/*
 * Parses an apply-address response into an object that extends the try-out product model with a
 * consignee, a hint text and an order count. The static parser fills an instance the caller
 * supplies. It first runs the shared BaseInfo and TryOutProductInfo parsers on the same string,
 * then reads the keys specific to this class.
 */
package com.zalviza.evaluating.model;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.util.Validator;

public class ApplyAddressInfo extends TryOutProductInfo {
	public interface BtnStatus{
		public static final int
		CanApply=1,
		CannotApply=2,
		hasApplyed=3;
	}
	private UserInfo consignee;
	private String hint;
	private int order_count;

	public UserInfo getConsignee() {
		return consignee;
	}

	public void setConsignee(UserInfo consignee) {
		this.consignee = consignee;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public int getOrder_count() {
		return order_count;
	}

	public void setOrder_count(int order_count) {
		this.order_count = order_count;
	}
	

	/**
	 * Returns false when the string fails Validator.isEffective or info is null. Any exception is
	 * printed and also gives false, but fields set before it stay set on info.
	 */
	public static boolean parser(String str, ApplyAddressInfo info) {
		if (!Validator.isEffective(str) || info == null) {
			return false;
		}
		boolean success = false;
		try {
			JSONObject infos = JSONObject.parseObject(str);
			BaseInfo.parser(str, info);
			TryOutProductInfo.parser(str, info);
			if(infos.has("order_count")){
				info.setOrder_count(infos.optInt("order_count"));			
			}
			if(infos.has("hint")){
				info.setHint(infos.optString("hint"));			
			}
			// The consignee value is taken in string form and parsed into a new UserInfo, which
			// replaces any earlier consignee.
			if(infos.has("consignee")){
				UserInfo cons=new UserInfo();
				UserInfo.parser(infos.optString("consignee"), cons);
				info.setConsignee(cons);
			}
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}
}
