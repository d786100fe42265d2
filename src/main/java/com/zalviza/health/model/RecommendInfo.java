/*
 * Holds one period recommendation, a title plus a list of ResInfo entries, filled from JSON by the
 * static parser, which hands each element of the res array to ResInfo.parser.
 */
package com.zalviza.health.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

//时段建议
public class RecommendInfo {
	private List<ResInfo> resList;
	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<ResInfo> getResList() {
		return resList;
	}

	public void setResList(List<ResInfo> resList) {
		this.resList = resList;
	}

	/**
	 * Fills info in place and returns true only when parsing finishes without an exception; an
	 * exception after the title is set leaves that title on info while returning false.
	 */
	public static boolean parser(String json, RecommendInfo info) {
		boolean result = false;
		if (Validator.isEffective(json) && info != null) {
			try {
				JSONObject rootJsonObject = JSONObject.parseObject(json);
				{
					if (rootJsonObject.has("title")) {
						info.setTitle(rootJsonObject.optString("title"));
					}
					if (rootJsonObject.has("res")) {
						JSONArray resajo = rootJsonObject.getJSONArray("res");
						List<ResInfo> resList = new ArrayList<ResInfo>();
						for (int i = 0; i < resajo.size(); i++) {
							ResInfo resInfo = new ResInfo();
							ResInfo.parser(resajo.getString(i), resInfo);
							resList.add(resInfo);
						}
						info.setResList(resList);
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
