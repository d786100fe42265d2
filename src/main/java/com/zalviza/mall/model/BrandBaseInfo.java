package com.zalviza.mall.model;

import com.zalviza.datacenter.ImageAble;

/**
 * A brand of the brand list: id, name, logo and the capital letter it is grouped under.
 */
public class BrandBaseInfo extends ImageAble {

	private String Id;
	private String BrandName;
	/**
	 * This class has no parser, so callers set every field themselves.
	 */
	private String Capital;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getBrandName() {
		return BrandName;
	}

	public void setBrandName(String brandName) {
		BrandName = brandName;
	}

	public String getCapital() {
		return Capital;
	}

	public void setCapital(String capital) {
		Capital = capital;
	}
}
