/*
 * Parses one page of a paginated after-sale list into AfterSaleInfo objects and records the error
 * code, message and page numbers on the ListPageAble base.
 */
package com.zalviza.mall.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ListPageAble;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的售后信息列表
 * 
 * 
 */
public class AfterSaleSheetInfo extends ListPageAble<AfterSaleInfo> {

	public AfterSaleSheetInfo() {
	}

	public static boolean parser(String json, AfterSaleSheetInfo orderSheetInfo) {
		try {
			// Only a null text or a null target is rejected up front; other bad input is left to
			// fail inside the try block.
			if (json == null || orderSheetInfo == null)
				return false;

			JSONObject obj = JSONObject.parseObject(json);
			orderSheetInfo.setErrorType(obj.optString("mberr"));
			orderSheetInfo.setMessage(obj.optString("msg"));
			if (obj.has("pages")) {
				orderSheetInfo.setRemoteTotalPageNum(obj.optInt("pages"));
			}

			if (obj.has("page")) {
				orderSheetInfo.setCurRemotePage(obj.optInt("page"));
			}

			// With pages 5 and page 5 or higher, the list is flagged as exhausted; this code only
			// ever sets the flag to true.
			if (orderSheetInfo.getCurRemotePage() >= orderSheetInfo.getRemoteTotalPageNum()) {
				orderSheetInfo.setNoMoreDatas(true);
			}

			if (obj.has("list")) {
				JSONArray jays = obj.getJSONArray("list");
				AfterSaleInfo afterSaleInfo;
				List<AfterSaleInfo> list = new ArrayList<AfterSaleInfo>();
				for (int j = 0; j < jays.size(); j++) {
					afterSaleInfo = new AfterSaleInfo();
					// Each element is added whatever AfterSaleInfo.parser returns.
					AfterSaleInfo.parser(jays.getString(j), afterSaleInfo);
					list.add(afterSaleInfo);
				}
				orderSheetInfo.setObjects(list);
			}

		} catch (Exception e) {
			// Any exception returns false; the error, message and page fields set before it stay
			// on the page object.
			e.printStackTrace();
			return false;
		}

		return true;
	}
}
