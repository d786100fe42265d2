package com.zalviza.mall.model;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.ImageAble;

import java.util.List;

/**
 * An after-sale request: the order code and item id it is for, the chosen cause (samiid with
 * its title and freight tip), the user's description and pictures; the count is in Number.
 * The server's cause list is parsed into the same class.
 */
public class AfterSaleInfo extends BaseInfo {

	/**
	 * Item id, set by the caller. parser never reads it.
	 */
	private String Id;
	/**
	 * Order code, set by the caller.
	 */
	private String Code;
	private String Samiid;
	private String MsgTitle;
	private String Tip;
	/**
	 * The user's own description, kept apart from the cause title in MsgTitle.
	 */
	private String Cause;
	/**
	 * Pictures the user adds. parser never fills them.
	 */
	private List<ImageAble> Imgs;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

	public String getSamiid() {
		return Samiid;
	}

	public void setSamiid(String samiid) {
		Samiid = samiid;
	}

	public String getMsgTitle() {
		return MsgTitle;
	}

	public void setMsgTitle(String msgTitle) {
		MsgTitle = msgTitle;
	}

	public String getTip() {
		return Tip;
	}

	public void setTip(String tip) {
		Tip = tip;
	}

	public String getCause() {
		return Cause;
	}

	public void setCause(String cause) {
		Cause = cause;
	}

	public List<ImageAble> getImgs() {
		return Imgs;
	}

	public void setImgs(List<ImageAble> imgs) {
		Imgs = imgs;
	}

	/** Reads one cause of the after-sale cause list: samiid, title and tip. */
	public static boolean parser(String json, AfterSaleInfo info) {
		boolean result = false;
		if (json != null && info != null) {
			try {
				JSONObject obj = JSONObject.parseObject(json);
				// Only the three cause keys are read. Id, Code, Cause and Imgs keep whatever they
				// held.
				if (obj.has("samiid")) {
					info.setSamiid(obj.optString("samiid"));
				}
				if (obj.has("title")) {
					info.setMsgTitle(obj.optString("title"));
				}
				if (obj.has("tip")) {
					info.setTip(obj.optString("tip"));
				}
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
