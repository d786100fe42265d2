package com.zalviza.user.model;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.BaseInfo;

/**
 * The unit M-coins are bought in: Number coins for Price yuan.
 */
public class PointGroupInfo extends BaseInfo {

	private int Price;

	public int getPrice() {
		return Price;
	}

	public void setPrice(int price) {
		Price = price;
	}

	/** Reads number (through BaseInfo) and price. */
	public static boolean parser(String json, PointGroupInfo info) {
		boolean result = false;
		if (json != null && info != null) {
			try {
				// Number comes from the common keys. Only price is read here.
				BaseInfo.parser(json, info);
				JSONObject obj = JSONObject.parseObject(json);
				if (obj.has("price")) {
					// When price is absent, the earlier value stays, which is 0 on a new object.
					info.setPrice(obj.optInt("price"));
				}
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
