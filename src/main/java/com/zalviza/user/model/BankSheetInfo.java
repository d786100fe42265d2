/*
 * Turns a JSON response into a list of CategoryInfo entries taken from its "banklist" array,
 * together with the error code and message fields. The static parser fills an instance the caller
 * passes in rather than creating one.
 */
package com.zalviza.user.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.common.CategoryInfo;
import com.zalviza.datacenter.ListPageAble;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行信息 */
public class BankSheetInfo extends ListPageAble<CategoryInfo> {
	
	public static boolean  parser(String str, BankSheetInfo obj) {

		// A null target, or a string that Validator.isEffective rejects, returns false and leaves
		// obj untouched.
		if (Validator.isEffective(str) && obj != null) {
			try {
				JSONObject jsonObject = JSONObject.parseObject(str);
				obj.setErrorType(jsonObject.optString("mberr"));
				obj.setMessage(jsonObject.optString("msg"));
				
				if(jsonObject.has("banklist")){
					JSONArray jsonArray = jsonObject.getJSONArray("banklist");
					List<CategoryInfo> catgorList = new ArrayList<CategoryInfo>();
					for(int i = 0; i < jsonArray.size(); i ++){
						CategoryInfo cateInfo = new CategoryInfo();
						// The element parser's result is ignored, so an entry that fails to parse
						// is still added as an empty CategoryInfo.
						CategoryInfo.parser(jsonArray.getString(i), cateInfo);
						catgorList.add(cateInfo);
					}
					obj.setObjects(catgorList);
				}
				
				// Returns true even when "banklist" is absent; the list then stays as it was.
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
