/*
 * Fills a TryOutProductInfo from a JSON string. The "product" object goes to the base-class
 * parser, and tryout-specific fields (tpvid, limited count, start and end times, status) are read
 * from the nested "version" object. Each field is set only when its key is present, so values
 * already in the target survive when a key is absent.
 */
package com.zalviza.evaluating.model;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.BaseProductInfo;
import com.zalviza.util.Validator;

public class TryOutProductInfo extends BaseProductInfo {

	/**
	 * Groups three distinct int codes, 1, 2 and 3, as named constants so they are not compared as
	 * bare numbers.
	 */
	public static interface BtnStatus {
		public static final int CanApply = 1;
		public static final int CannotApply = 2;
		public static final int hasApplyed = 3;
	}

	private String tpvid;

	public String getTpvid() {
		return tpvid;
	}

	public void setTpvid(String tpvid) {
		this.tpvid = tpvid;
	}

	private String limitedNum;

	public String getLimitedNum() {
		return limitedNum;
	}

	public void setLimitedNum(String limitedNum) {
		this.limitedNum = limitedNum;
	}

	private String stime;

	public String getStime() {
		return stime;
	}

	public void setStime(String stime) {
		this.stime = stime;
	}

	private String etime;

	public String getEtime() {
		return etime;
	}

	public void setEtime(String etime) {
		this.etime = etime;
	}

	private int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Returns true once both subtrees have been read. Returns false if Validator.isEffective
	 * rejects data, if to is null, or if any parse step throws; after a throw, fields set before
	 * it stay set on the target.
	 */
	public static boolean parser(String data, TryOutProductInfo to) {

		if (Validator.isEffective(data) && null != to) {

			try {
				JSONObject jsonObj = JSONObject.parseObject(data);

				if (jsonObj.has("product")) {
					BaseProductInfo.parser(jsonObj.optString("product"), to);
				}

				if (jsonObj.has("version")) {
					JSONObject jsonVersion = JSONObject.parseObject(jsonObj
							.optString("version"));
					if (jsonVersion.has("tpvid")) {
						to.setTpvid(jsonVersion.optString("tpvid"));
					}
					if (jsonVersion.has("limited")) {
						to.setLimitedNum(jsonVersion.optString("limited"));
					}
					
					if(jsonVersion.has("stime")){
						to.setStime(jsonVersion.optString("stime"));
					}
					
					if(jsonVersion.has("etime")){
						to.setEtime(jsonVersion.optString("etime"));
					}
					
					if(jsonVersion.has("status")){
						to.setStatus(jsonVersion.optInt("status"));
					}

				}

				return true;

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return false;
	}
}
