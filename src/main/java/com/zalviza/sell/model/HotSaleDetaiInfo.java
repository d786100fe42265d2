/*
 * Combines a hot-sale product, an acclaim record and a spread record decoded from one JSON object
 * on top of the shared BaseInfo fields. Each part is decoded by its own type's parser.
 */
package com.zalviza.sell.model;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.show.model.AcclaimInfo;
import com.zalviza.util.Validator;

public class HotSaleDetaiInfo extends BaseInfo {
	/**
	 * The three fields are package-private, so other classes in this package can reach them
	 * without the accessors.
	 */
	HotSaleProductInfo product;
	AcclaimInfo acclaim;
	SpreadInfo spread;

	public HotSaleProductInfo getProduct() {
		return product;
	}

	public void setProduct(HotSaleProductInfo product) {
		this.product = product;
	}

	public AcclaimInfo getAcclaim() {
		return acclaim;
	}

	public void setAcclaim(AcclaimInfo acclaim) {
		this.acclaim = acclaim;
	}

	public SpreadInfo getSpread() {
		return spread;
	}

	public void setSpread(SpreadInfo spread) {
		this.spread = spread;
	}

	@Override
	public void Release() {
		if (product != null) {
			product.Release();
			product = null;
		}
	}

	/**
	 * Returns false when json fails Validator.isEffective, when info is null, or on any exception,
	 * which is swallowed without logging. Parts set before the exception stay on info.
	 */
	public static boolean parser(String json, HotSaleDetaiInfo info) {
		boolean result = false;
		if (!Validator.isEffective(json) || info == null)
			return result;
		try {
			BaseInfo.parser(json, info);
			JSONObject jobject = JSONObject.parseObject(json);
			if (jobject.has("product")) {
				HotSaleProductInfo sinfo = new HotSaleProductInfo();
				// Calls the three-argument parser with scale type 0, while the list parser uses
				// the overload that defaults to 1. This gives the detail product's images a
				// different scale type.
				HotSaleProductInfo.parser(jobject.optString("product"), sinfo,0);
				info.setProduct(sinfo);
			}
			if (jobject.has("acclaim")) {
				AcclaimInfo ainfo = new AcclaimInfo();
				AcclaimInfo.parser(jobject.optString("acclaim"), ainfo);
				info.setAcclaim(ainfo);
			}
			if (jobject.has("spread")) {
				SpreadInfo sinfo = new SpreadInfo();
				SpreadInfo.parser(jobject.optString("spread"), sinfo);
				info.setSpread(sinfo);
			}
			result = true;
		} catch (Exception e) {
			// parse failure: result stays false
		}
		return result;
	}
}
