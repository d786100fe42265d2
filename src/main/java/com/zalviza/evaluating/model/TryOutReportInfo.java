/*
 * Holds one tryout report entry, made of the author's user data and the report body.
 * BaseInfo.parser first reads the shared fields from the same string, then each part is parsed by
 * its own class from the matching JSON object.
 */
package com.zalviza.evaluating.model;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.util.Validator;

public class TryOutReportInfo extends ImageAble {

	UserInfo user;

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	ReportInfo report;

	public ReportInfo getReport() {
		return report;
	}

	public void setReport(ReportInfo report) {
		this.report = report;
	}

	@Override
	public void Release() {
		super.Release();
	}

	/**
	 * Returns true after both optional parts are read. Returns false for input rejected by
	 * Validator.isEffective, a null target or any thrown exception.
	 */
	public static boolean parser(String data, TryOutReportInfo reportInfo) {
		if (Validator.isEffective(data) && null != reportInfo) {

			try {

				BaseInfo.parser(data, reportInfo);

				JSONObject jsonObj = JSONObject.parseObject(data);
				if (jsonObj.has("user")) {
					UserInfo user = new UserInfo();
					UserInfo.parser(jsonObj.getString("user"), user);
					reportInfo.setUser(user);
				}

				if (jsonObj.has("report")) {
					ReportInfo report = new ReportInfo();
					ReportInfo.parser(jsonObj.getString("report"), report);
					reportInfo.setReport(report);
				}

				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return false;
	}

}
