package com.zalviza.mall.model;

import com.zalviza.datacenter.BaseInfo;

/**
 * A delivery method of an order: its type code and name.
 */
public class DeliveryInfo extends BaseInfo {

	/**
	 * A code kept as text. This class has no parser, so callers set both fields.
	 */
	private String Type;
	private String Name;

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}
}
