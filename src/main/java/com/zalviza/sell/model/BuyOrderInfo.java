/*
 * Holds one purchase order decoded from a JSON object: nested seller, consignee, product and
 * payment objects plus text and status fields. The static parser fills an instance the caller
 * supplies. It first runs BaseInfo.parser for the shared fields, then reads this type's keys one
 * by one and hands each nested object to that type's own parser. The order also takes an image of
 * its own, copied from the first product image, so it can be shown wherever an ImageAble is
 * expected.
 */
package com.zalviza.sell.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.common.CategoryInfo;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.mall.model.PayMethodInfo;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class BuyOrderInfo extends ImageAble {
	private UserInfo sell_user;
	private SellProductInfo product;
	private UserInfo consignee;
	private String code;
	private String ordermsg;
	private String message;
	private int orderstatus;
	private List<CategoryInfo> btn_display;
	private String time;
	private String vouchermsg;
	private PayMethodInfo pay;

	public UserInfo getSell_user() {
		return sell_user;
	}

	public void setSell_user(UserInfo buy_user) {
		this.sell_user = buy_user;
	}

	public SellProductInfo getProduct() {
		return product;
	}

	public void setProduct(SellProductInfo product) {
		this.product = product;
	}

	public UserInfo getConsignee() {
		return consignee;
	}

	public void setConsignee(UserInfo consignee) {
		this.consignee = consignee;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getOrdermsg() {
		return ordermsg;
	}

	public void setOrdermsg(String ordermsg) {
		this.ordermsg = ordermsg;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getOrderstatus() {
		return orderstatus;
	}

	public void setOrderstatus(int orderstatus) {
		this.orderstatus = orderstatus;
	}

	public List<CategoryInfo> getBtn_display() {
		return btn_display;
	}

	public void setBtn_display(List<CategoryInfo> btn_display) {
		this.btn_display = btn_display;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getVouchermsg() {
		return vouchermsg;
	}

	public void setVouchermsg(String vouchermsg) {
		this.vouchermsg = vouchermsg;
	}

	public PayMethodInfo getPay() {
		return pay;
	}

	public void setPay(PayMethodInfo pay) {
		this.pay = pay;
	}

	/**
	 * Five distinct int constants numbered 1 to 5; interface fields are implicitly public static
	 * final whether or not the modifiers are written.
	 */
	public interface BuyBtnDisplay {
		public static final int PayNow = 1;
		public static final int CloseTrade = 2;
		public static final int OrderTrace = 3;
		public static final int Accept = 4;
		public static final int ApplyReturnMoney = 5;
	}

	@Override
	public void Release() {
		super.Release();
		if (product != null) {
			product.Release();
			product = null;
		}
	}

	/**
	 * Returns false without touching info when json fails Validator.isEffective or info is null,
	 * and false when any step throws; fields set before the exception stay set. Keys absent from
	 * the JSON leave the matching fields unchanged, so a reused instance can mix old and new
	 * values.
	 */
	public static boolean parser(String json, BuyOrderInfo info) {
		boolean result = false;
		if (!Validator.isEffective(json) || info == null)
			return result;
		try {
			// Fills the common fields first; the key-by-key reads below add this type's own fields
			// to the same instance.
			BaseInfo.parser(json, info);
			JSONObject jobject = JSONObject.parseObject(json);
			if (jobject.has("sell_user")) {
				UserInfo uinfo = new UserInfo();
				UserInfo.parser(jobject.getString("sell_user"), uinfo);
				info.setSell_user(uinfo);
			}
			if (jobject.has("product")) {
				SellProductInfo pinfo = new SellProductInfo();
				// The nested parser's boolean is not checked, so a product is attached even if its
				// parse returned false.
				SellProductInfo.parser(jobject.getString("product"), pinfo);
				info.setProduct(pinfo);
				// Only the first product image is copied. For example, a product with three image
				// URLs gives the order the URL at index 0. With no images, the order's own image
				// is left unchanged.
				List<ImageAble> imgurls = pinfo.getImgurls();
				if (imgurls != null && imgurls.size() > 0) {
					info.setImageUrl(imgurls.get(0).getImageUrl(), 1, true);
				}
			}
			if (jobject.has("vouchermsg")) {
				info.setVouchermsg(jobject.optString("vouchermsg"));
			}
			if (jobject.has("consignee")) {
				UserInfo uinfo = new UserInfo();
				UserInfo.parser(jobject.getString("consignee"), uinfo);
				info.setConsignee(uinfo);
			}
			if (jobject.has("code")) {
				info.setCode(jobject.optString("code"));
			}
			if (jobject.has("ordermsg")) {
				info.setOrdermsg(jobject.optString("ordermsg"));
			}
			if (jobject.has("message")) {
				info.setMessage(jobject.optString("message"));
			}
			if (jobject.has("orderstatus")) {
				info.setOrderstatus(jobject.optInt("orderstatus"));
			}
			if (jobject.has("btn_display")) {
				List<CategoryInfo> list = new ArrayList<CategoryInfo>();
				try {
					JSONArray array = jobject.getJSONArray("btn_display");
					for (int i = 0; i < array.size(); i++) {
						CategoryInfo sInfo = new CategoryInfo();
						CategoryInfo.parser(array.getString(i), sInfo);
						list.add(sInfo);
					}
				} catch (ClassCastException e) {
					// btn_display is not an array: keep what was parsed so far
				}

				// Set even when reading the array failed, so a present btn_display key always
				// yields a non-null list.
				info.setBtn_display(list);
			}
			if (jobject.has("time")) {
				info.setTime(jobject.optString("time"));
			}
			if (jobject.has("pay")) {
				PayMethodInfo pinfo = new PayMethodInfo();
				PayMethodInfo.parser(jobject.getString("pay"), pinfo);
				info.setPay(pinfo);
			}
			// Reached only when every present key was read without an exception.
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
