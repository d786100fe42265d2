/*
 * Holds the about-us screen data: one image, the intro text, and a list of contact entries parsed
 * from a JSON object.
 */
package com.zalviza.datacenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class MbAboutusInfo extends ImageAble {
	List<String> details;
	List<aboutInfo> otherDetails;

	public List<String> getDetails() {
		return details;
	}
	public void setDetails(List<String> details) {
		this.details = details;
	}
	public List<aboutInfo> getOtherDetails() {
		return otherDetails;
	}
	public void setOtherDetails(List<aboutInfo> otherDetails) {
		this.otherDetails = otherDetails;
	}
	
	/**
	 * Releases each contact entry before clearing the list, then nulls both lists so later getters
	 * return null.
	 */
	@Override
	public void Release() {
		if (details != null) {
			details.clear();
			details = null;
		}
		if (otherDetails != null) {
			for (aboutInfo item : otherDetails) {
				item.Release();
			}
			otherDetails.clear();
			otherDetails = null;
		}
	}

	/**
	 * Returns false for null input or any parse exception, and true otherwise, even when the
	 * object has none of the known keys.
	 */
	public static boolean parser(String json, MbAboutusInfo info) {
		boolean result = false;
		if (json != null && info != null) {
			try {
				JSONObject jso = JSONObject.parseObject(json);
				// 设置图片url
				if (jso.has("imgs")) {
					JSONArray imgs = jso.getJSONArray("imgs");
					// Only the first element of imgs is used; an empty array throws and makes
					// parser return false.
					info.setImageUrl(imgs.getString(0), 23, false);
				}
				// 设置简介
				if (jso.has("intro")) {
					List<String> details = new ArrayList<String>();
					details.add(jso.optString("intro"));
					info.setDetails(details);
				}
				// 其他信息(电话，QQ群，QQ号，邮箱)
				List<aboutInfo> otherDetails = new ArrayList<aboutInfo>();
				// The list is attached before any entry is added, so info ends with an empty list
				// when no contact key exists.
				info.setOtherDetails(otherDetails);
				aboutInfo item = null;
				if (jso.has("phone")) {
					item = new aboutInfo();
					item.setType("phone");
					item.setTitle("合作电话:");
					item.setDescription(jso.getString("phone"));
					// An entry is kept only when Validator accepts its value, so a phone key whose
					// value fails that check adds nothing.
					if (Validator.isEffective(item.getDescription())) {
						otherDetails.add(item);
					}
				}
				if (jso.has("qqgroup")) {
					item = new aboutInfo();
					item.setType("qqgroup");
					item.setTitle("萌宝用户群:");
					item.setDescription(jso.getString("qqgroup"));
					if (Validator.isEffective(item.getDescription())) {
						otherDetails.add(item);
					}
				}
				if (jso.has("qq")) {
					item = new aboutInfo();
					item.setType("qq");
					item.setTitle("萌宝官方QQ:");
					item.setDescription(jso.getString("qq"));
					if (Validator.isEffective(item.getDescription())) {
						otherDetails.add(item);
					}
				}
				if (jso.has("email")) {
					item = new aboutInfo();
					item.setType("email");
					item.setTitle("萌宝邮箱:");
					item.setDescription(jso.getString("email"));
					if (Validator.isEffective(item.getDescription())) {
						otherDetails.add(item);
					}
				}
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
