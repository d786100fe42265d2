/*
 * Assembles a product detail page from one JSON response: the product itself, an OtherInfo block,
 * review articles, and recommended activities and products. BaseInfo.parser reads the shared
 * fields first, and each nested part is then delegated to its own type's parser. Release frees the
 * product, the other-info block and both recommendation lists.
 */
package com.zalviza.mall.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.evaluating.model.EvaluatingArticleInfo;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class ProductDetaiInfo extends BaseInfo {
	/**
	 * These fields are package-private, so classes in the same package can also read or replace
	 * them without the accessors.
	 */
	ProductInfo product;
	OtherInfo otherinfo;
	List<ProductInfo> rcmdprodlist;// 商品推荐
	List<ActInfo> rcmdactlist;// 活动推荐
	List<EvaluatingArticleInfo> evaluate_list;  // 评价

	public ProductInfo getProduct() {
		return product;
	}

	public void setProduct(ProductInfo product) {
		this.product = product;
	}

	public OtherInfo getOtherinfo() {
		return otherinfo;
	}

	public void setOtherinfo(OtherInfo otherinfo) {
		this.otherinfo = otherinfo;
	}

	public List<ActInfo> getRcmdactlist() {
		return rcmdactlist;
	}

	public void setRcmdactlist(List<ActInfo> rcmdactlist) {
		this.rcmdactlist = rcmdactlist;
	}

	public List<ProductInfo> getRcmdprodlist() {
		return rcmdprodlist;
	}

	public void setRcmdprodlist(List<ProductInfo> rcmdprodlist) {
		this.rcmdprodlist = rcmdprodlist;
	}	
	
	public List<EvaluatingArticleInfo> getEvaluate_list() {
		return evaluate_list;
	}
	
	public void setEvaluate_list(List<EvaluatingArticleInfo> evaluate_list) {
		this.evaluate_list = evaluate_list;
	}

	/**
	 * Each recommendation element is released before its list is cleared and nulled, so no element
	 * keeps resources after the parent is freed.
	 */
	@Override
	public void Release() {
		if (product != null) {
			product.Release();
			product = null;
		}
		if (otherinfo != null) {
			otherinfo.Release();
			otherinfo = null;
		}
		if (rcmdprodlist != null) {
			for (ProductInfo one : rcmdprodlist) {
				one.Release();
			}
			rcmdprodlist.clear();
			rcmdprodlist = null;
		}
		if (rcmdactlist != null) {
			for (ActInfo one : rcmdactlist) {
				one.Release();
			}
			rcmdactlist.clear();
			rcmdactlist = null;
		}
	}

	public static boolean parser(String jsonString, ProductDetaiInfo data) {
		if (Validator.isEffective(jsonString) && data != null) {
			try {
				// Base fields are parsed before the page-specific keys are read.
				BaseInfo.parser(jsonString, data);
				JSONObject jb = JSONObject.parseObject(jsonString);

				// The item and otherinfo objects are created only when their keys exist; otherwise
				// the current references stay as they were.
				if (jb.has("item")) {
					ProductInfo info = new ProductInfo();
					ProductInfo.parser(jb.optString("item"), info);
					data.setProduct(info);
				}

				if (jb.has("otherinfo")) {
					OtherInfo other = new OtherInfo();
					OtherInfo.parser(jb.optString("otherinfo"), other);
					data.setOtherinfo(other);
				}
				
				// Each review element is re-serialised and parsed into a new
				// EvaluatingArticleInfo, and the list replaces any earlier one.
				if (jb.has("evaluate_list")) {
					JSONArray evaluateList = jb.getJSONArray("evaluate_list");
					List<EvaluatingArticleInfo> list = new ArrayList<EvaluatingArticleInfo>();
					for (int i = 0; i < evaluateList.size(); i++) {
						EvaluatingArticleInfo one = new EvaluatingArticleInfo();
						EvaluatingArticleInfo.parser(evaluateList.getString(i), one);
						list.add(one);
					}
					data.setEvaluate_list(list);
				}

				// Activity elements are parsed one by one, and their individual results are
				// ignored.
				if (jb.has("rcmdactlist")) {
					JSONArray rcmdactlist = jb.getJSONArray("rcmdactlist");
					List<ActInfo> list = new ArrayList<ActInfo>();
					for (int i = 0; i < rcmdactlist.size(); i++) {
						ActInfo one = new ActInfo();
						ActInfo.parser(rcmdactlist.getString(i), one);
						list.add(one);
					}
					data.setRcmdactlist(list);
				}

				// Product recommendations use the same ProductInfo.parser as the main item.
				if (jb.has("rcmdprodlist")) {
					JSONArray rcmdprodlist = jb.getJSONArray("rcmdprodlist");
					List<ProductInfo> list = new ArrayList<ProductInfo>();
					for (int i = 0; i < rcmdprodlist.size(); i++) {
						ProductInfo one = new ProductInfo();
						ProductInfo.parser(rcmdprodlist.getString(i), one);
						list.add(one);
					}
					data.setRcmdprodlist(list);
				}

				// True means every present key was processed without an exception.
				return true;
			} catch (Exception e) {
			}
		}
		// Exceptions are swallowed without a stack trace, so a malformed response shows up only as
		// this false result.
		return false;
	}
}
