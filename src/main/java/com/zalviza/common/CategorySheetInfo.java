/*
 * Parses a category-sheet response into the sheet's object list of CategoryInfo, taken from one of
 * three array keys, and serialises it back. Entries of the "category" array are parsed and split
 * by role: special entries go to a separate list and the rest become the objects. Entries of
 * "baby" are read as users and reduced to id and name, and entries of "list" are parsed as plain
 * categories. toJsonString writes the error code, the message and the data under "category" only,
 * without the special list.
 */
package com.zalviza.common;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ListPageAble;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.util.MbConstant;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class CategorySheetInfo extends ListPageAble<CategoryInfo> {
	
	public static final String TAG = "CategorySheetInfo";
	
	private List<CategoryInfo> specialCategoryList;

	public List<CategoryInfo> getSpecialCategoryList() {
		return specialCategoryList;
	}

	public void setSpecialCategoryList(List<CategoryInfo> specialCategoryList) {
		this.specialCategoryList = specialCategoryList;
	}

	/**
	 * Returns false without touching sheet when the string fails Validator.isEffective or sheet is
	 * null. On a parse exception the trace is printed and false is returned, with sheet left
	 * partly filled.
	 */
	public static boolean parser(String articleStr, CategorySheetInfo sheet){
		boolean isSuccess = false;
		if(Validator.isEffective(articleStr) && null != sheet) {
			try {
				JSONObject dataObj = JSONObject.parseObject(articleStr);
				List<CategoryInfo> categoryList = new ArrayList<CategoryInfo>();
				// An empty list is set first so the objects are reset even when none of the three
				// array keys is present.
				sheet.setObjects(categoryList);
				sheet.setErrorType(dataObj.optString("mberr"));
				sheet.setMessage(dataObj.optString("msg"));

				if (dataObj.has("category")) {
					JSONArray mainCategoryArray = dataObj.getJSONArray("category");
					List<CategoryInfo> tempList = new ArrayList<CategoryInfo>();
					for (int j = 0; j < mainCategoryArray.size(); j++) {
						CategoryInfo mainCategory = new CategoryInfo();
						CategoryInfo.parser(mainCategoryArray.getString(j), mainCategory);
						tempList.add(mainCategory);
					}
					// split by role: special categories are kept apart from the normal ones
					List<CategoryInfo> normalCategoyList = new ArrayList<CategoryInfo>();
					List<CategoryInfo> special = new ArrayList<CategoryInfo>();
					for (int i = 0; i < tempList.size(); i++) {
						CategoryInfo category = tempList.get(i);
						if (CategoryInfo.CategoryRole.Special == category.getRole()) {
							special.add(category);
						} else {
							normalCategoyList.add(category);
						}
					}

					// Keys are checked in the order category, baby, list, and each present key
					// replaces the objects. With both "category" and "list" present, the objects
					// hold the list entries while the special list still comes from "category".
					sheet.setObjects(normalCategoyList);
					sheet.setSpecialCategoryList(special);
					
					// The debug dump walks tempList, so it logs both special and normal entries
					// plus one level of subcategories.
					if (MbConstant.DEBUG) {
						for (int i = 0; i < tempList.size(); i++) {
							CategoryInfo cate = tempList.get(i);
							Log.d(TAG, "name : " + cate.getName());

							List<CategoryInfo> subCategoryList = cate.getSubCategoryList();
							if (null != subCategoryList) {
								for (int j = 0; j < subCategoryList.size(); j++) {
									CategoryInfo subCate = subCategoryList.get(j);
									Log.d(TAG, "   sub name : " + subCate.getName());
								}
							}
						}
					}
				}
				if (dataObj.has("baby")) {
					JSONArray babyArray = dataObj.getJSONArray("baby");
					List<CategoryInfo> tempList = new ArrayList<CategoryInfo>();
					for(int i = 0; i < babyArray.size(); i++) {
						CategoryInfo categoryInfo = new CategoryInfo();
						// Only the user's id and name are kept; a baby entry becomes a category
						// whose id is the user id.
						UserInfo userInfo = new UserInfo();
						UserInfo.parser(babyArray.getString(i), userInfo);
						categoryInfo.setId(userInfo.getUserId());
						categoryInfo.setName(userInfo.getName());
						tempList.add(categoryInfo);
					}
					sheet.setObjects(tempList);
				}
				if (dataObj.has("list")) {
					JSONArray listArray = dataObj.getJSONArray("list");
					List<CategoryInfo> tempList = new ArrayList<CategoryInfo>();
					for (int i = 0; i < listArray.size(); i++) {
						CategoryInfo item = new CategoryInfo();
						CategoryInfo.parser(listArray.getString(i), item);
						tempList.add(item);
					}
					sheet.setObjects(tempList);
				}
				
				isSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isSuccess;
	}
	
	/**
	 * Returns an empty string for a null infos.
	 */
	public static String toJsonString(CategorySheetInfo infos){
		String articleStr = "";
		if(null != infos) {
			JSONObject dataObj = new JSONObject();
			dataObj.put("mberr", infos.getErrcode());
			dataObj.put("msg", infos.getMessage());
			
			List<CategoryInfo> categoryInfoList = infos.getDatas();
			if(null != categoryInfoList) {
				JSONArray categoryInfoArray = new JSONArray();
				for(int i = 0; i < categoryInfoList.size(); i++) {
					categoryInfoArray.add(CategoryInfo.toJsonObj(categoryInfoList.get(i)));
				}
				dataObj.put("category", categoryInfoArray);
			}

			articleStr = dataObj.toJSONString();
		}
		return articleStr;
	}
}
