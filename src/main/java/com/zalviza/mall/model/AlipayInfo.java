package com.zalviza.mall.model;

import com.zalviza.datacenter.BaseInfo;

/**
 * The Alipay part of a pay method: the order text the server signed for the pay SDK.
 */
public class AlipayInfo extends BaseInfo {

	private String PayInfo;

	public String getPayInfo() {
		return PayInfo;
	}

	public void setPayInfo(String payInfo) {
		PayInfo = payInfo;
	}

	/** Keeps the "alipay" value as it came. */
	public static boolean parser(String json, AlipayInfo info) {
		if (json == null || info == null) {
			return false;
		}
		// Stored unparsed, because the signed text has to reach the pay SDK unchanged.
		info.setPayInfo(json);
		return true;
	}
}
