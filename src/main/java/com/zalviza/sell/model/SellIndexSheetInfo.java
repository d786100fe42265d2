/*
 * Turns a paged JSON response into a list of SellIndexInfo items kept in the inherited
 * ListPageAble fields. parser copies the error code and message and updates the page counters. It
 * then marks the end of paging, builds one SellIndexInfo per "list" element and hands the finished
 * list to setObjects.
 */
package com.zalviza.sell.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ListPageAble;

import java.util.ArrayList;
import java.util.List;

public class SellIndexSheetInfo extends ListPageAble<SellIndexInfo> {

	private List<SellIndexInfo> sellIndexList;

	public List<SellIndexInfo> getSellIndexList() {
		return sellIndexList;
	}

	public void setSellIndexList(List<SellIndexInfo> sellIndexList) {
		this.sellIndexList = sellIndexList;
	}

	/**
	 * Returns false for a null string or target, or when parsing throws. The exception is printed,
	 * and fields written before it stay set on the object.
	 */
	public static boolean parser(int datatType, String jsonStr,SellIndexSheetInfo jsonObject) {

		boolean isSuccess = true;
		if (jsonStr == null || jsonObject == null) {
			isSuccess = false;
		} else {
			try {
				JSONObject obj = JSONObject.parseObject(jsonStr);
				
				jsonObject.setErrorType(obj.optString("mberr"));
				jsonObject.setMessage(obj.optString("msg"));
				
				if (obj.has("pages")) {
					jsonObject.setRemoteTotalPageNum(1);
				}

				if (obj.has("page")) {
					jsonObject.setCurRemotePage(1);
				}

				// This check can only set the flag to true; it never clears it.
				if (jsonObject.getCurRemotePage() >= jsonObject.getRemoteTotalPageNum()) {
					jsonObject.setNoMoreDatas(true);
				}
				
				if (obj.has("list")) {
					int i = 0;
					JSONArray arrays = obj.getJSONArray("list");
					List<SellIndexInfo> contentList = new ArrayList<SellIndexInfo>();
					for(i=0;i<arrays.size();i++){
						SellIndexInfo item = new SellIndexInfo();
						// The item is added whatever its own parser returns.
						SellIndexInfo.parser(arrays.getString(i),item);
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
