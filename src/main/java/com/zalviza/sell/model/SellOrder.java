/*
 * Holds one sell order: a redenv amount, vouchers, consignee, seller, product and a hint. parser
 * first lets BaseInfo.parser fill the shared base fields from the same string. It then reads each
 * order key only when present, so absent keys leave earlier values in place. Release frees the
 * parent's data and the two UserInfo objects.
 */
package com.zalviza.sell.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.mall.model.VoucherInfo;

import java.util.ArrayList;
import java.util.List;

public class SellOrder extends ImageAble {
	
	/**
	 * 红包
	 */
	private double redenv;
	private List<VoucherInfo> voucherList;
	private UserInfo consignee;
	private UserInfo sellUser;
	private SellProductInfo product;
	private String hint;
	
	/**
	 * Only consignee and sellUser are released and cleared here; the product and voucher list keep
	 * their references.
	 */
	@Override
	public void Release() {
		super.Release();
		if(consignee != null){
			consignee.Release();
			consignee = null;
		}
		if(sellUser != null){
			sellUser.Release();
			sellUser = null;
		}
		
	}

	public double getRedenv() {
		return redenv;
	}

	public void setRedenv(double redenv) {
		this.redenv = redenv;
	}

	public List<VoucherInfo> getVoucherList() {
		return voucherList;
	}

	public void setVoucherList(List<VoucherInfo> voucherList) {
		this.voucherList = voucherList;
	}

	public UserInfo getConsignee() {
		return consignee;
	}

	public void setConsignee(UserInfo consignee) {
		this.consignee = consignee;
	}

	public UserInfo getSellUser() {
		return sellUser;
	}

	public void setSellUser(UserInfo sellUser) {
		this.sellUser = sellUser;
	}

	public SellProductInfo getProduct() {
		return product;
	}

	public void setProduct(SellProductInfo product) {
		this.product = product;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}
	

	

	/**
	 * Rejects a null or empty string and a null target. Returns true only when every step
	 * finishes. An exception is swallowed silently and yields false, and whatever was already set
	 * stays on the object.
	 */
	public static boolean parser(String jsonStr,
			SellOrder jsonObject) {

		boolean isSuccess = false;
		if (jsonStr == null || "".equals(jsonStr) || jsonObject == null) {
			isSuccess = false;
		} else {
			try {

				BaseInfo.parser(jsonStr, jsonObject);
				JSONObject obj = JSONObject.parseObject(jsonStr);
				
				if(obj.has("voucher_list")){
					int i=0;
					List<VoucherInfo> voucherlist = new ArrayList<VoucherInfo>();
					JSONArray arrays = obj.getJSONArray("voucher_list");
					int size = arrays.length();
					// Each voucher element is parsed from its own string form, and one VoucherInfo
					// is added per element whatever its parser returns.
					for(i=0;i<size;i++){
						VoucherInfo voucher = new VoucherInfo();
						VoucherInfo.parser(arrays.getString(i), voucher);
						voucherlist.add(voucher);
					}
					jsonObject.setVoucherList(voucherlist);
				}
				
				if(obj.has("consignee")){
					UserInfo user = new UserInfo();
					// The nested object is passed on as a string and parsed into a fresh UserInfo,
					// so an earlier consignee is replaced rather than merged.
					UserInfo.parser(obj.getString("consignee"), user);
					jsonObject.setConsignee(user);
				}
				if(obj.has("sell_user")){
					UserInfo user = new UserInfo();
					UserInfo.parser(obj.getString("sell_user"), user);
					jsonObject.setSellUser(user);
				}
				if(obj.has("product")){
					SellProductInfo product = new SellProductInfo();
					SellProductInfo.parser(obj.getString("product"), product);
					jsonObject.setProduct(product);
				}
				
				if(obj.has("hint")){
					jsonObject.setHint(obj.optString("hint"));
				}
				
				if(obj.has("redenv")){
					jsonObject.setRedenv(obj.optDouble("redenv"));
				}
				isSuccess = true;
			} catch (Exception e) {
				isSuccess = false;
			}
		}

		return isSuccess;
	}
	
	

}
