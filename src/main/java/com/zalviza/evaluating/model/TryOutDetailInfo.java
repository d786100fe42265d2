/*
 * Detail view of a try-out product: the inherited product fields plus an order count, the users in
 * "order_list", the report entries and a detail text. The parser applies BaseInfo.parser and
 * TryOutProductInfo.parser to the whole string, then reads this class's keys. Each user and report
 * is built from its array element through that type's own parser.
 */
package com.zalviza.evaluating.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class TryOutDetailInfo extends TryOutProductInfo {

	private int orderCount;
	private List<UserInfo> orderList;
	private List<TryOutReportInfo> report;
	private String detail;

	public int getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}

	public List<UserInfo> getOrderList() {
		return orderList;
	}

	public void setOrderList(List<UserInfo> orderList) {
		this.orderList = orderList;
	}

	public List<TryOutReportInfo> getReport() {
		return report;
	}

	public void setReport(List<TryOutReportInfo> report) {
		this.report = report;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	/**
	 * Unlike the other parsers here, it swallows exceptions without printing them and just returns
	 * false. Fields set before the failure stay on info.
	 */
	public static boolean parser(String str, TryOutDetailInfo info) {
		if (!Validator.isEffective(str) || info == null) {
			return false;
		}
		boolean success = true;
		try {
			BaseInfo.parser(str, info);
			TryOutProductInfo.parser(str, info);
			JSONObject infos = JSONObject.parseObject(str);
			if(infos.has("order_count")){
				info.setOrderCount(infos.optInt("order_count"));			
			}
			if(infos.has("order_list")){
				JSONArray array=infos.getJSONArray("order_list");
				List<UserInfo> users=new ArrayList<UserInfo>();
				for(int i=0;i<array.size();i++){
					UserInfo obj=new UserInfo();
					UserInfo.parser(array.getString(i), obj);
					users.add(obj);
				}
				info.setOrderList(users);
			}
			// Stored through setImageUrl with 0 and true. This runs after the shared parsers, so
			// it follows anything they set.
			if(infos.has("order_imgurl")){
				String imgurl=infos.optString("order_imgurl");
				info.setImageUrl(imgurl, 0,true);
			}
			
			// Reports are built as TryOutReportInfo, not ReportInfo. Each is added whatever its
			// parse returns, and the list replaces any earlier one.
			if(infos.has("report_list")){
				JSONArray array=infos.getJSONArray("report_list");
				List<TryOutReportInfo> users=new ArrayList<TryOutReportInfo>();
				for(int i=0;i<array.size();i++){
					TryOutReportInfo obj=new TryOutReportInfo();
					TryOutReportInfo.parser(array.getString(i), obj);
					users.add(obj);
				}
				info.setReport(users);
			}
			if(infos.has("detail")){
				info.setDetail(infos.optString("detail"));
			}
		} catch (Exception e) {
			success = false;
		}
		return success;

	}

}
