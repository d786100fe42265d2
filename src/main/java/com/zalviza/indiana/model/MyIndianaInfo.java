/*
 * Model for one entry in the user's own participation list: product, period, user, status flag,
 * award number, texts and button descriptors. parser runs BaseInfo.parser, then fills each nested
 * object through its own parser. It also copies the product's first image URL into this object's
 * own image so the entry can show it directly. Release frees the product after the base release
 * and drops the reference. isFold starts true, and parser never changes it.
 */
package com.zalviza.indiana.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.common.CategoryInfo;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.sell.model.SellProductInfo;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * 我参与的夺宝信息
 */
public class MyIndianaInfo extends ImageAble {

	// 我的夺宝按钮类型
	public interface MyIndianaBtnDisplay {
		int InputAddress = 1;
		int Trace = 4;
		int ShareOrder = 2;
		int ShareTo = 3;
	}

	SellProductInfo product;// 商品信息
	PeriodInfo version;

	String join_title;// "", //已参与标题
	String join_detail;// "", //已参与描述

	String winner_count;
	String surprise;

	String flag;// "", //状态，需要根据该值来定义文字内容
	String awardnum;// "" //中奖号码 仅中奖后有值

	/**
	 * Once the btn_display key is present this is a list, possibly empty, never null.
	 */
	List<CategoryInfo> btn_display;
	/**
	 * parser leaves this alone, so each new instance starts folded and keeps any fold state set
	 * later.
	 */
	boolean isFold = true;// 默认折叠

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

	public String getAwardnum() {
		return awardnum;
	}

	public void setAwardnum(String awardnum) {
		this.awardnum = awardnum;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getJoin_title() {
		return join_title;
	}

	public void setJoin_title(String join_title) {
		this.join_title = join_title;
	}

	public String getJoin_detail() {
		return join_detail;
	}

	public void setJoin_detail(String join_detail) {
		this.join_detail = join_detail;
	}

	public List<CategoryInfo> getBtn_display() {
		return btn_display;
	}

	public void setBtn_display(List<CategoryInfo> btn_display) {
		this.btn_display = btn_display;
	}

	public String getSurprise() {
		return surprise;
	}

	public void setSurprise(String surprise) {
		this.surprise = surprise;
	}

	public boolean isFold() {
		return isFold;
	}

	public void setFold(boolean isFold) {
		this.isFold = isFold;
	}

	public String getWinner_count() {
		return winner_count;
	}

	public void setWinner_count(String winner_count) {
		this.winner_count = winner_count;
	}

	/**
	 * Filled from the "user" key in parser, like the other nested objects.
	 */
	UserInfo user;

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	/**
	 * The base release runs first, then the product is released and nulled, so a second call skips
	 * the product; version and user are not released here.
	 */
	@Override
	public void Release() {
		super.Release();

		if (product != null) {
			product.Release();
			product = null;
		}

	}

	/**
	 * Returns false on invalid input or null orderInfo, and true only when every step runs without
	 * an exception. Nested objects are read with getString, while plain values use optString.
	 */
	public static boolean parser(String posJson, MyIndianaInfo orderInfo) {
		boolean flag = false;
		if (!Validator.isEffective(posJson) || orderInfo == null) {
			return flag;
		}

		try {
			BaseInfo.parser(posJson, orderInfo);
			JSONObject object = JSONObject.parseObject(posJson);
			if (object.has("product")) {
				SellProductInfo sellinfo = new SellProductInfo();
				SellProductInfo.parser(object.getString("product"), sellinfo);
				orderInfo.setProduct(sellinfo);

				// Only the first product image is used, e.g. from images [a, b] only a; with no
				// images the entry's own image stays as it was.
				List<ImageAble> list = sellinfo.getImgurls();
				if (list != null && list.size() > 0) {
					String url = list.get(0).getImageUrl();
					orderInfo.setImageUrl(url, 1, true);
				}
			}

			if (object.has("version")) {
				PeriodInfo version = new PeriodInfo();
				PeriodInfo.parser(object.getString("version"), version);
				orderInfo.setVersion(version);
			}

			if (object.has("user")) {
				UserInfo user = new UserInfo();
				UserInfo.parser(object.getString("user"), user);
				orderInfo.setUser(user);
			}

			if (object.has("winner_count")) {
				orderInfo.setWinner_count(object.optString("winner_count"));
			}

			if (object.has("awardnum")) {
				orderInfo.setAwardnum(object.optString("awardnum"));
			}

			if (object.has("flag")) {
				orderInfo.setFlag(object.optString("flag"));
			}

			if (object.has("join_title")) {
				orderInfo.setJoin_title(object.optString("join_title"));
			}

			if (object.has("join_detail")) {
				orderInfo.setJoin_detail(object.optString("join_detail"));
			}

			// The inner catch handles only ClassCastException while reading the array. temp then
			// holds the entries added before the failure and is still stored. Other exceptions
			// reach the outer catch, and btn_display is not set.
			if (object.has("btn_display")) {
				List<CategoryInfo> temp = new ArrayList<CategoryInfo>();
				try {
					JSONArray array = object.getJSONArray("btn_display");
					for (int i = 0; i < array.size(); i++) {
						CategoryInfo statusInfo = new CategoryInfo();
						CategoryInfo
								.parser(array.getString(i), statusInfo);
						temp.add(statusInfo);
					}
				} catch (ClassCastException exception) {
				}
				orderInfo.setBtn_display(temp);
			}

			// Read last, so a failure in any earlier step leaves surprise unset.
			if (object.has("surprise")) {
				orderInfo.setSurprise(object.optString("surprise"));
			}
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

}
