/*
 * Parses one page of products: error type and message, paging numbers and the no-more-data flag,
 * then each list entry through SellProductInfo.parser, flagging the last product of the page.
 */
package com.zalviza.indiana.model;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ListPageAble;
import com.zalviza.sell.model.SellProductInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 夺宝商品列表
 */
public class IndianaProductSheetInfo extends ListPageAble<SellProductInfo> {

	public static boolean parser(Context mContext, String posJson,
			IndianaProductSheetInfo sheetInfo) {
		boolean flag = false;
		// Only null is rejected here, with no Validator check, so an empty or non-JSON string
		// reaches parseObject and the catch decides the result.
		if (posJson == null || sheetInfo == null) {
			return flag;
		}

		try {
			JSONObject obj = JSONObject.parseObject(posJson);
			sheetInfo.setErrorType(obj.optString("mberr"));
			sheetInfo.setMessage(obj.optString("msg"));
			if (obj.has("pages")) {
				sheetInfo.setRemoteTotalPageNum(obj
						.optInt("pages"));
			}

			if (obj.has("page")) {
				sheetInfo.setCurRemotePage(obj
						.optInt("page"));
			}

			// A page number at or past the total, e.g. page 4 of 4, marks the end; a missing key
			// compares the stored value.
			if (sheetInfo.getCurRemotePage() >= sheetInfo
					.getRemoteTotalPageNum()) {
				sheetInfo.setNoMoreDatas(true);
			}

			if (obj.has("list")) {
				JSONArray list = obj.getJSONArray("list");
				List<SellProductInfo> proList = new ArrayList<SellProductInfo>();
				for (int i = 0; i < list.size(); i++) {
					SellProductInfo product = new SellProductInfo();
					SellProductInfo.parser(list.getString(i), product);
					// Only the final entry of this page is marked, e.g. index 4 of 5 entries; an
					// empty list marks none.
					if (i == list.size() - 1) {
						product.setAtEnd(true);
					}
					proList.add(product);
				}

				sheetInfo.setObjects(proList);
			}

			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

}
