/*
 * Parses a paged favourites response into FavoriteInfo entries. It records the error code, message
 * and page counters, and whether the last page has been reached.
 */
package com.zalviza.user.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ListPageAble;

import java.util.ArrayList;
import java.util.List;

public class FavoriteSheetInfo extends ListPageAble<FavoriteInfo> {
	
	public static boolean  parser(String str, FavoriteSheetInfo obj) {

		boolean flag = true;
		// Unlike the single-item parsers, this guard checks only for null and does not use
		// Validator.isEffective. A null input returns false.
		if (str != null && obj != null) {
			try {
				JSONObject jsonObject = JSONObject.parseObject(str);
				obj.setErrorType(jsonObject.optString("mberr"));
				obj.setMessage(jsonObject.optString("msg"));

				if (jsonObject.has("pages")) {
					obj.setRemoteTotalPageNum(jsonObject.optInt("pages"));
				}

				if (jsonObject.has("page")) {
					obj.setCurRemotePage(jsonObject.optInt("page"));
				}

				// A page equal to or past the total marks the end of the data. For example, page 2
				// of 5 leaves the flag as it was.
				if(obj.getCurRemotePage() >= obj.getRemoteTotalPageNum()){
					obj.setNoMoreDatas(true);
				}
				
				if(jsonObject.has("list")){
					JSONArray jsonArray = jsonObject.getJSONArray("list");
					List<FavoriteInfo> favlist = new ArrayList<FavoriteInfo>();
					for(int i = 0; i < jsonArray.size(); i ++){
						FavoriteInfo favInfo = new FavoriteInfo();
						// The entry is added whatever FavoriteInfo.parser returns.
						FavoriteInfo.parser(jsonArray.getString(i), favInfo);
						favlist.add(favInfo);
					}
					obj.setObjects(favlist);
					// Without a "list" key, the method falls through and returns the initial true.
					return true;
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
				flag = false;
			}
		} else {
			flag = false;
		}
		return flag;
	}
}
