/*
 * Holds a title, an intro text and a list of CategoryInfo entries parsed from JSON. The title is
 * kept in this class's own field through overridden accessors. parser reads only these three keys;
 * unlike the order models, it does not run a base parser first.
 */
package com.zalviza.sell.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.common.CategoryInfo;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class SpreadInfo extends ImageAble {

	private String intro;
	private List<CategoryInfo> spreadlist;
	private String title;
	
	/**
	 * getTitle and setTitle both work on this class's title field.
	 */
	@Override
	public String getTitle() {
		return title;
	}
	
	@Override
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public List<CategoryInfo> getSpreadlist() {
		return spreadlist;
	}

	public void setSpreadlist(List<CategoryInfo> spreadlist) {
		this.spreadlist = spreadlist;
	}

	/**
	 * Rejected when Validator.isEffective reports false or the target is null. A present "list"
	 * replaces spreadlist with a new list holding one CategoryInfo per element. Any exception is
	 * printed and returns false.
	 */
	public static boolean parser(String jsonStr, SpreadInfo jsonObject) {
		
		boolean isSuccess = false;
		if (Validator.isEffective(jsonStr) == false || jsonObject == null) {
			isSuccess = false;
		} else {
			try {

				JSONObject obj = JSONObject.parseObject(jsonStr);
				if(obj.has("title")){
					jsonObject.setTitle(obj.optString("title"));
				}
				
				if(obj.has("intro")){
					jsonObject.setIntro(obj.optString("intro"));
				}
				
				if(obj.has("list")){
					JSONArray array = obj.getJSONArray("list");
					List<CategoryInfo> slist = new ArrayList<CategoryInfo>();
					int i = 0;
					for (i = 0; i < array.size(); i++) {
						CategoryInfo sinfo = new CategoryInfo();
						CategoryInfo.parser(array.getString(i), sinfo);
						slist.add(sinfo);
					}
					jsonObject.setSpreadlist(slist);
				}

				isSuccess = true;

			} catch (Exception e) {
				isSuccess = false;
				e.printStackTrace();

			}
		}

		return isSuccess;
		
	}
	
	
	
	

}
