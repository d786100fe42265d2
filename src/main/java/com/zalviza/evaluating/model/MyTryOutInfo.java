/*
 * One entry in the user's own try-out list. It adds to the TryOutProductInfo fields an order id,
 * consignee, application and end times, a status tip, a hint, a win state and an order status. The
 * parser runs BaseInfo.parser and TryOutProductInfo.parser on the same string, then reads the keys
 * below. MyTryOutSheetInfo calls it for each list element.
 */
package com.zalviza.evaluating.model;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.util.Validator;

public class MyTryOutInfo extends TryOutProductInfo {
	/**
	 * Codes stored in order_status; each later stage is ten higher than the one before.
	 */
	public interface MyTryOutOrderStatus {
		public static final int WinNotDelivery = 10, // 中奖，未发货
				WinDeliveryNotReport = 20, // 中奖，已发货，未提交报告
				WinDeliveryReport = 30, // 中奖，已发货，已提交报告
				WinDeliveryReportRecommend = 40; // 中奖，已发货，已提交报告，已推荐
	}
	/**
	 * Codes stored in win.
	 */
	public interface WinType{
		public static final int
		Going=1,
		Win=2,
		NotWin=3;
	}

	/**
	 * These fields have package access, so other classes in this package can read them directly as
	 * well as through the accessors.
	 */
	String toid;
	UserInfo consignee;
	String apply_time;
	String end_time;
	String status_tips;
	String hint;
	int win;
	int order_status;

	public String getToid() {
		return toid;
	}

	public void setToid(String toid) {
		this.toid = toid;
	}

	public UserInfo getConsignee() {
		return consignee;
	}

	public void setConsignee(UserInfo consignee) {
		this.consignee = consignee;
	}

	public String getApply_time() {
		return apply_time;
	}

	public void setApply_time(String apply_time) {
		this.apply_time = apply_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getStatus_tips() {
		return status_tips;
	}

	public void setStatus_tips(String status_tips) {
		this.status_tips = status_tips;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public int getWin() {
		return win;
	}

	public void setWin(int win) {
		this.win = win;
	}

	public int getOrder_status() {
		return order_status;
	}

	public void setOrder_status(int order_status) {
		this.order_status = order_status;
	}
	
	/**
	 * Only delegates to the parent release, so the consignee and strings set in this class are not
	 * cleared by this call.
	 */
	@Override
	public void Release() {
		super.Release();
	}

	/**
	 * Returns false for a string failing Validator.isEffective or a null info. An exception is
	 * printed and also gives false, and any fields set before it stay.
	 */
	public static boolean parser(String str, MyTryOutInfo info) {
		if (!Validator.isEffective(str) || info == null) {
			return false;
		}
		boolean success = false;
		try {
			BaseInfo.parser(str, info);
			TryOutProductInfo.parser(str, info);
			JSONObject infos = JSONObject.parseObject(str);
			if (infos.has("toid")) {
				info.setToid(infos.optString("toid"));
			}
			// The consignee is read with getString, not optString, and parsed into a new UserInfo
			// that replaces the old one.
			if (infos.has("consignee")) {
				UserInfo obj=new UserInfo();
				UserInfo.parser(infos.getString("consignee"), obj);
				info.setConsignee(obj);
			}
			if (infos.has("apply_time")) {
				info.setApply_time(infos.optString("apply_time"));
			}
			if (infos.has("end_time")) {
				info.setEnd_time(infos.optString("end_time"));
			}
			if (infos.has("status_tips")) {
				info.setStatus_tips(infos.optString("status_tips"));
			}

			if (infos.has("hint")) {
				info.setHint(infos.optString("hint"));
			}
			if (infos.has("win")) {
				info.setWin(infos.optInt("win"));
			}
			if (infos.has("order_status")) {
				info.setOrder_status(infos.optInt("order_status"));
			}
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}
}
