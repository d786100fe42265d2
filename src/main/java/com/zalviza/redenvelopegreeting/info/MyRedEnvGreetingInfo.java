/*
 * Represents the bundles the user has made, as a CategoryInfo whose sub-category list holds one
 * CategoryInfo per entry of list. parser reads the shared fields through BaseInfo.parser first,
 * then builds the list in array order.
 */
package com.zalviza.redenvelopegreeting.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.common.CategoryInfo;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

/***
 * 我制作过的礼包
 *  包含礼包信息
 * 
 */
public class MyRedEnvGreetingInfo  extends  CategoryInfo{

	public static boolean parser(String json,MyRedEnvGreetingInfo info) {
		boolean result = false ;
		if (!Validator.isEffective(json) || info == null) {
			return false;
		}
		
		try {
			
			BaseInfo.parser(json, info);
			
			JSONObject obj = JSONObject.parseObject(json);
			if (obj.has("list")) {
				JSONArray array = obj.getJSONArray("list");
				List<CategoryInfo>  list = new ArrayList<CategoryInfo>();
				for (int i = 0; i < array.size(); i++) {
					CategoryInfo myinfo = new CategoryInfo();
					CategoryInfo.parser(array.getString(i), myinfo);
					list.add(myinfo);
				}
				// Replaces any earlier sub-category list; if list is absent, the old list is kept.
				info.setSubCategoryList(list);
			}
			
			result = true ;
			
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		
		return result ;
	}
	
	@Override
	public void Release() {
		super.Release();

	}

}
