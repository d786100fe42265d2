/*
 * Represents one list item made of a nested ActInfo, a display type, a cover image from ImageAble
 * and a list of ProductInfo. parser builds the nested objects by passing each sub-JSON string to
 * that type's own parser. Release releases the products and then drops the list.
 */
package com.zalviza.mall.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 特卖汇列表项
 * 
 * 
 */
public class ActsItemInfo extends ImageAble {

	private ActInfo actinfo;
	/**
	 * parser stores whatever integer the "showtype" key holds; ActShowType names the values 1 and
	 * 2.
	 */
	private int showType; // 显示类型
	private List<ProductInfo> productList;

	public ActInfo getActinfo() {
		return actinfo;
	}

	public void setActinfo(ActInfo actinfo) {
		this.actinfo = actinfo;
	}

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public List<ProductInfo> getProductList() {
		return productList;
	}

	public void setProductList(List<ProductInfo> productList) {
		this.productList = productList;
	}

	@Override
	public void Release() {
		super.Release();

		if (productList != null) {
			Iterator<ProductInfo> iterator = productList.iterator();
			while (iterator.hasNext()) {
				ProductInfo info = iterator.next();
				info.Release();
			}

			productList.clear();
			// Unlike ActInfo, the list reference is nulled after clearing, so getProductList
			// returns null after Release.
			productList = null;
		}
	}

	/**
	 * Named values for showType as read from the "showtype" key.
	 */
	public interface ActShowType {
		public final static int oneImage = 1;
		public final static int oneTwoImage = 2;
	}

	public static boolean parser(String strJson, ActsItemInfo actItem) {
		try {
			if (!Validator.isEffective(strJson) || actItem == null)
				return false;

			JSONObject object = JSONObject.parseObject(strJson);
			// A new ActInfo is attached whenever "act" exists, even if ActInfo.parser returns
			// false on its text.
			if (object.has("act")) {
				ActInfo info = new ActInfo();
				ActInfo.parser(object.optString("act"), info);
				actItem.setActinfo(info);
			}

			if (object.has("showtype")) {
				actItem.setShowType(object.optInt("showtype"));
			}

			if (object.has("coverurl")) {
				actItem.setImageUrl(object.optString("coverurl"),0,true);
			}

			if (object.has("prodlist")) {
				JSONArray jays = object.getJSONArray("prodlist");
				ProductInfo productInfo;
				List<ProductInfo> list = new ArrayList<ProductInfo>();
				for (int j = 0; j < jays.size(); j++) {
					productInfo = new ProductInfo();
					// Each product is added whatever ProductInfo.parser returns.
					ProductInfo.parser(jays.getString(j), productInfo);
					list.add(productInfo);
				}
				actItem.setProductList(list);
			}

		} catch (Exception e) {
			// Any exception returns false, and fields set before it remain on actItem.
			e.printStackTrace();
			return false;
		}

		return true;
	}
}
