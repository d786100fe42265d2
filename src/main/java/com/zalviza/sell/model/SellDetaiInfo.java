/*
 * Gathers the detail view of a sell product from one JSON object: the seller, the product, an
 * acclaim record and a region. Each part is parsed by its own type's parser after the shared
 * BaseInfo fields. Fields are set only for keys that are present, and Release frees only the
 * product.
 */
package com.zalviza.sell.model;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.common.CategoryInfo;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.show.model.AcclaimInfo;
import com.zalviza.util.Validator;

public class SellDetaiInfo extends BaseInfo {
	/**
	 * Package-private fields, reachable from this package without the accessors.
	 */
	SellProductInfo product;
	AcclaimInfo acclaim;
	UserInfo sell_user;
	CategoryInfo region;
	public SellProductInfo getProduct() {
		return product;
	}
	public void setProduct(SellProductInfo product) {
		this.product = product;
	}
	public AcclaimInfo getAcclaim() {
		return acclaim;
	}
	public void setAcclaim(AcclaimInfo acclaim) {
		this.acclaim = acclaim;
	}
	public UserInfo getSell_user() {
		return sell_user;
	}
	public void setSell_user(UserInfo pub_user) {
		this.sell_user = pub_user;
	}
	public CategoryInfo getRegion() {
		return region;
	}
	public void setRegion(CategoryInfo region) {
		this.region = region;
	}
	
	@Override
	public void Release() {
		if(product!=null){
			product.Release();
			product=null;
		}
	}
	
	/**
	 * Returns false when json fails Validator.isEffective, when info is null, or on any exception,
	 * which is swallowed without logging. Fields set before the exception remain on info.
	 */
	public static boolean parser(String json,SellDetaiInfo info){
		boolean result=false;
		if(!Validator.isEffective(json)||info==null)return result;
		try {
			BaseInfo.parser(json, info);
			JSONObject jobject=JSONObject.parseObject(json);
			if(jobject.has("sell_user")){
				UserInfo uinfo=new UserInfo();
				UserInfo.parser(jobject.optString("sell_user"), uinfo);
				info.setSell_user(uinfo);
			}
			if(jobject.has("product")){
				SellProductInfo pinfo=new SellProductInfo();
				// Passes 0 as the third argument, while the list parsers here use the two-argument
				// form.
				SellProductInfo.parser(jobject.optString("product"), pinfo,0);
				info.setProduct(pinfo);
			}
			if(jobject.has("acclaim")){
				AcclaimInfo ainfo=new AcclaimInfo();
				AcclaimInfo.parser(jobject.optString("acclaim"), ainfo);
				info.setAcclaim(ainfo);
			}
			if(jobject.has("region")){
				CategoryInfo rinfo = new CategoryInfo();
				CategoryInfo.parser(jobject.optString("region"), rinfo);
				info.setRegion(rinfo);
			}
			
			result=true;
		} catch (Exception e) {
			// parse failure: result stays false
		}
		return result;
	}
	
}
