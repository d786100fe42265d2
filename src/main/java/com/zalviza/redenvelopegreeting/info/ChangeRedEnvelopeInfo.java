/*
 * Holds the values for changing a red envelope: a double m2pratio plus redenv and three message
 * strings, all filled by parser from a JSON string. parser first lets BaseInfo.parser read the
 * shared fields into the same object, then parses the json again to pick up this type's own keys.
 * Only keys present in the JSON are set.
 */
package com.zalviza.redenvelopegreeting.info;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.util.Validator;

public class ChangeRedEnvelopeInfo extends BaseInfo {
	double m2pratio;
	String redenv;
	String rotmsg;

	String rocmsg;
	String robmsg;

	public double getM2pratio() {
		return m2pratio;
	}

	public void setM2pratio(double m2pratio) {
		this.m2pratio = m2pratio;
	}

	public String getRedenv() {
		return redenv;
	}

	public void setRedenv(String redenv) {
		this.redenv = redenv;
	}

	public String getRotmsg() {
		return rotmsg;
	}

	public void setRotmsg(String rotmsg) {
		this.rotmsg = rotmsg;
	}

	public String getRocmsg() {
		return rocmsg;
	}

	public void setRocmsg(String rocmsg) {
		this.rocmsg = rocmsg;
	}

	public String getRobmsg() {
		return robmsg;
	}

	public void setRobmsg(String robmsg) {
		this.robmsg = robmsg;
	}

	/**
	 * Returns true only when every step finishes without an exception. On failure the stack trace
	 * is printed, and fields set before the failure stay set.
	 */
	public static boolean parser(String json, ChangeRedEnvelopeInfo info) {
		boolean result = false;
		if (!Validator.isEffective(json) || info == null) {
			return false;
		}

		try {
			BaseInfo.parser(json, info);
			JSONObject obj = JSONObject.parseObject(json);
			if (obj.has("m2pratio")) {
				// The default of 1 is used only when the key exists; when m2pratio is absent the
				// field stays at 0 from field initialisation.
				info.setM2pratio(obj.optDouble("m2pratio", 1));
			}

			if (obj.has("redenv")) {
				info.setRedenv(obj.optString("redenv"));
			}

			if (obj.has("rotmsg")) {
				info.setRotmsg(obj.optString("rotmsg"));
			}

			if (obj.has("rocmsg")) {
				info.setRocmsg(obj.optString("rocmsg"));
			}

			if (obj.has("robmsg")) {
				info.setRobmsg(obj.optString("robmsg"));
			}

			result = true;
		} catch (Exception e) {
			e.printStackTrace();

		}

		return result;
	}
}
