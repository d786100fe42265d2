/*
 * Parses a paged list of seller orders into SellOrderInfo items. The parser copies the error code
 * and message, then the page counts, and sets noMoreDatas when the current page reaches the total.
 * It stores one SellOrderInfo per "list" element via setObjects.
 */
package com.zalviza.sell.model;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ListPageAble;

import java.util.ArrayList;
import java.util.List;

public class SellOrderSheetInfo extends ListPageAble<SellOrderInfo> {

	/**
	 * Returns false on a null string or target, or on any exception, which is printed. Values set
	 * before the failure remain on the object.
	 */
	public static boolean parser(Context context, String jsonStr,
			SellOrderSheetInfo jsonObject) {

		boolean isSuccess = true;
		if (jsonStr == null || jsonObject == null) {
			isSuccess = false;
		} else {
			try {
				JSONObject obj = JSONObject.parseObject(jsonStr);
				
				jsonObject.setErrorType(obj.optString("mberr"));
				jsonObject.setMessage(obj.optString("msg"));
				
				if (obj.has("pages")) {
					jsonObject.setRemoteTotalPageNum(obj.optInt("pages"));
				}

				if (obj.has("page")) {
					jsonObject.setCurRemotePage(obj.optInt("page"));
				}
				int curpage =  jsonObject.getCurRemotePage();
				int pages = jsonObject.getRemoteTotalPageNum();
				if (curpage >= pages) {
					jsonObject.setNoMoreDatas(true);
				}
				
				if (obj.has("list")) {
					int i = 0;
					JSONArray arrays = obj.getJSONArray("list");
					List<SellOrderInfo> contentList = new ArrayList<SellOrderInfo>();
					for(i=0;i<arrays.size();i++){
						SellOrderInfo item = new SellOrderInfo();
						// Items are kept even when their own parser returns false.
						SellOrderInfo.parser(arrays.getString(i),item);
						contentList.add(item);
					}
					jsonObject.setObjects(contentList);
				}
				
			} catch (Exception e) {
				isSuccess = false;
				e.printStackTrace();
			}
		}
		
		return isSuccess;
	}
	
}
