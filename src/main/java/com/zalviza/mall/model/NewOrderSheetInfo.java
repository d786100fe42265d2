/*
 * Turns one page of the order list response into a NewOrderSheetInfo: the error type and message,
 * the paging state and the list of NewOrderInfo, with each order's fold flag restored from the
 * local database by its order code.
 */
package com.zalviza.mall.model;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ListPageAble;
import com.zalviza.datacenter.db.DataBaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 新的订单信息类
 * 
 */
public class NewOrderSheetInfo extends ListPageAble<NewOrderInfo> {
	public static boolean parser(Context context, String json,
			NewOrderSheetInfo sheet) {
		// Starts as true, so it becomes false only when json or sheet is null or an exception is
		// thrown.
		boolean success = true;
		if (json != null && sheet != null) {
			try {
				JSONObject obj = JSONObject.parseObject(json);
				sheet.setErrorType(obj.optString("mberr"));
				sheet.setMessage(obj.optString("msg"));
				if (obj.has("pages")) {
					int page = obj.optInt("pages");
					sheet.setRemoteTotalPageNum(page);
				}
				if (obj.has("page")) {
					int page = obj.optInt("page");
					sheet.setCurRemotePage(page);
				}
				// Runs after both page keys are read so that it compares the new values; a missing
				// key leaves the sheet's earlier value in the comparison. Example: page 3 of 3
				// pages marks no more data. It only ever sets true and never resets the flag.
				if (sheet.getCurRemotePage() >= sheet.getRemoteTotalPageNum()) {
					sheet.setNoMoreDatas(true);
				}
				if (obj.has("list")) {
					JSONArray array = obj.getJSONArray("list");
					List<NewOrderInfo> list = new ArrayList<NewOrderInfo>();
					DataBaseHelper dbhelper = DataBaseHelper
							.getInstance(context);
					for (int i = 0; i < array.size(); i++) {
						NewOrderInfo order = new NewOrderInfo();
						NewOrderInfo.parser(array.getString(i), order);
						// Without a database helper the order keeps its default fold value of
						// true; orders that fail to parse are still added.
						if (dbhelper != null) {
							order.setFold(dbhelper.getOrderFoldById(order
									.getCode()));
						}
						list.add(order);
					}
					sheet.setObjects(list);
				}
			} catch (Exception e) {
				success = false;
				e.printStackTrace();
			}
		} else {
			success = false;
		}
		return success;
	}
}
