package com.zalviza.mall.model;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.BaseInfo;

/**
 * A price with its label, e.g. the original (oprice) or current (cprice) price of a product.
 */
public class PriceInfo extends BaseInfo {

	/**
	 * Kept as the server's text, not a number, so its formatting is shown unchanged.
	 */
	private String Price;

	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}

	/** Reads {"title": label, "price": amount}. */
	public static boolean parser(String json, PriceInfo info) {
		boolean result = false;
		if (json != null && info != null) {
			try {
				JSONObject obj = JSONObject.parseObject(json);
				if (obj.has("title")) {
					info.setTitle(obj.optString("title"));
				}
				// A missing price leaves the field as it was, which is null on a new info.
				if (obj.has("price")) {
					info.setPrice(obj.optString("price"));
				}
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
