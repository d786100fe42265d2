/*
 * Detail model for one item, combining a product, a period ("version"), a user, other info and a
 * winner count. parser first runs BaseInfo.parser on the same string for the shared base fields.
 * It then parses the JSON again and hands each nested object to its own type's parser. A missing
 * key leaves its field unchanged.
 */
package com.zalviza.indiana.model;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.mall.model.OtherInfo;
import com.zalviza.sell.model.SellProductInfo;
import com.zalviza.util.Validator;

/**
 * 夺宝详情
 */
public class IndianaDetailInfo extends BaseInfo {

	SellProductInfo product;
	PeriodInfo version;//期活动信息
	UserInfo user;
	OtherInfo other;
	
	/**
	 * Stays 0 unless the response carries winner_count.
	 */
	int winnerCount;

	public SellProductInfo getProduct() {
		return product;
	}

	public void setProduct(SellProductInfo product) {
		this.product = product;
	}

	public PeriodInfo getVersion() {
		return version;
	}

	public void setVersion(PeriodInfo version) {
		this.version = version;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public OtherInfo getOther() {
		return other;
	}

	public void setOther(OtherInfo other) {
		this.other = other;
	}

	public int getWinnerCount() {
		return winnerCount;
	}

	public void setWinnerCount(int winnerCount) {
		this.winnerCount = winnerCount;
	}

	/**
	 * Returns false on invalid json or null info. Exceptions are swallowed without logging, so the
	 * false result is the only sign of failure, and fields set before it are kept.
	 */
	public static boolean parser(String json, IndianaDetailInfo info) {
		boolean flag = false;
		if (!Validator.isEffective(json) || info == null) {
			return flag;
		}
		try {
			// Its result is not checked; the nested fields are still parsed even if the base
			// fields fail.
			BaseInfo.parser(json, info);
			JSONObject obj = JSONObject.parseObject(json);
			if (obj.has("product")) {
				SellProductInfo product = new SellProductInfo();
				SellProductInfo.parser(obj.optString("product"),
						product);
				info.setProduct(product);
			}

			if (obj.has("version")) {
				PeriodInfo period = new PeriodInfo();
				PeriodInfo.parser(obj.optString("version"), period);
				info.setVersion(period);
			}
			if (obj.has("user")) {
				UserInfo user = new UserInfo();
				UserInfo.parser(obj.optString("user"), user);
				info.setUser(user);
			}

			if (obj.has("otherinfo")) {
				OtherInfo other = new OtherInfo();
				OtherInfo.parser(obj.optString("otherinfo"), other);
				info.setOther(other);
			}
			
			if(obj.has("winner_count")){
				info.setWinnerCount(obj.optInt("winner_count"));
			}

			flag = true;
		} catch (Exception e) {
		}
		return flag;
	}
}
