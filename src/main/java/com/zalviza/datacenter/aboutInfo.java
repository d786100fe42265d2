package com.zalviza.datacenter;

/**
 * One contact line of the about page: its type ("phone", "qqgroup", "qq", "email"), label
 * (title) and value (description).
 */
public class aboutInfo extends BaseInfo {

	/**
	 * One of "phone", "qqgroup", "qq" or "email".
	 */
	private String Type;
	private String Description;

	public String getType() {
		return Type;
	}

	/**
	 * Not checked against the known types, so any string is kept.
	 */
	public void setType(String type) {
		Type = type;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}
}
