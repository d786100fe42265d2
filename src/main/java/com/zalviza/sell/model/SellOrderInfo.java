/*
 * Models one order seen from the seller side: buyer, consignee, product, status, message texts and
 * a list of action buttons. parser runs BaseInfo.parser on the string first, then reads each known
 * key only if present. The product's first image also becomes this order's own image.
 * SellBtnDisplay names the integer codes for those buttons, and Release frees the inherited data
 * and the product.
 */
package com.zalviza.sell.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.common.CategoryInfo;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class SellOrderInfo extends ImageAble {
	
	public interface SellBtnDisplay {
		//1,修改价格. 2,关闭交易. 3订单跟踪. 4:标记发货. 5:同意退款 6:拒绝退款
		int ChangePrice = 1;
		int CloseTrade = 2;
		int OrderTrace = 3;
		int Deliver = 4;
		int AgreeReturnMoney = 5;
		int RefuseReturnMoney = 6;
	}
	private String time;
	private String code;
	private String ordermsg;
	private String message;
	private int orderstatus;
	private List<CategoryInfo> btn_display;
	private SellProductInfo product;
	private UserInfo consignee;
	private UserInfo buy_user;
	
	/**
	 * Only the product is released and set to null; buyer and consignee stay referenced.
	 */
	@Override
	public void Release() {
		super.Release();
		if(product != null){
			product.Release();
			product = null;
		}
		
	}

	public UserInfo getBuy_user() {
		return buy_user;
	}

	public void setBuy_user(UserInfo buy_user) {
		this.buy_user = buy_user;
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

	/**
	 * Input is rejected when Validator.isEffective reports false for the string or the target is
	 * null. The result is true only after every key is handled. Any other exception is printed and
	 * gives false, and fields already set are kept.
	 */
	public static boolean parser(String jsonStr,
			SellOrderInfo jsonObject) {

		boolean isSuccess = false;
		if (Validator.isEffective(jsonStr) == false || jsonObject == null) {
			isSuccess = false;
		} else {
			try {

				BaseInfo.parser(jsonStr, jsonObject);
				JSONObject obj = JSONObject.parseObject(jsonStr);
				
				// Each nested user is parsed from its string into a new UserInfo that replaces the
				// previous one.
				if(obj.has("buy_user")){
					UserInfo user = new UserInfo();
					UserInfo.parser(obj.getString("buy_user"), user);
					jsonObject.setBuy_user(user);
				}
				
				if(obj.has("product")){
					SellProductInfo sellinfo = new SellProductInfo();
					SellProductInfo.parser(obj.getString("product"), sellinfo);
					jsonObject.setProduct(sellinfo);
					// Example: a product with images [a, b] makes the order show a's URL. With no
					// images, the order image is left as it was.
					List<ImageAble> list = sellinfo.getImgurls();
					if(list != null && list.size()>0){
						jsonObject.setImageUrl(list.get(0).getImageUrl(), 1,true);
					}
				}
				if(obj.has("consignee")){
					UserInfo user = new UserInfo();
					UserInfo.parser(obj.getString("consignee"), user);
					jsonObject.setConsignee(user);
				}
				
				
				
				if(obj.has("code")){
					jsonObject.setCode(obj.optString("code"));
				}
				
				if(obj.has("ordermsg")){
					jsonObject.setOrdermsg(obj.optString("ordermsg"));
				}
				
				if(obj.has("message")){
					jsonObject.setMessage(obj.optString("message"));
				}
				
				if(obj.has("orderstatus")){
					jsonObject.setOrderstatus(obj.optInt("orderstatus"));
				}
				
				if(obj.has("btn_display")){
					int i = 0;
					List<CategoryInfo> btn = new ArrayList<CategoryInfo>();
					// A ClassCastException while reading the buttons is swallowed here, so the
					// outer parse still succeeds. The list stored below then holds the entries
					// read before it, possibly none.
					try{
						JSONArray arrays = obj.getJSONArray("btn_display");
						
						for (i = 0; i < arrays.size(); i++) {
							CategoryInfo info = new CategoryInfo();
							CategoryInfo.parser(arrays.getString(i), info);
							btn.add(info);
						}
					}catch (ClassCastException ce){
					}
					
					// The list is stored even when empty, replacing any earlier button list.
					jsonObject.setBtn_display(btn);
				}
				
				if(obj.has("time")){
					jsonObject.setTime(obj.optString("time"));
				}
				
				isSuccess = true;
			} catch (Exception e) {
				isSuccess = false;
				e.printStackTrace();
			}
		}

		return isSuccess;
	}
	
	

}
