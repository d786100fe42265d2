/*
 * Parses one page of the user's participation list into MyIndianaInfo entries. It handles error,
 * message, paging and the no-more-data flag the same way as the other sheet parsers.
 */
package com.zalviza.indiana.model;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ListPageAble;

import java.util.ArrayList;
import java.util.List;

/**
 * 我参与的夺宝列表
 */
public class MyIndianaSheetInfo extends ListPageAble<MyIndianaInfo> {

	public static boolean parser(Context context, String posJson,
			MyIndianaSheetInfo sheetInfo) {
		boolean flag = false;
		// Only null is rejected; an empty or non-JSON string goes to parseObject, and the catch
		// then decides the result.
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

			// The same end rule applies: page >= pages sets no-more-data; when a key is absent,
			// the value already stored is compared.
			if (sheetInfo.getCurRemotePage() >= sheetInfo
					.getRemoteTotalPageNum()) {
				sheetInfo.setNoMoreDatas(true);
			}
			if (obj.has("list")) {
				JSONArray list = obj.getJSONArray("list");
				List<MyIndianaInfo> orderlist = new ArrayList<MyIndianaInfo>();

				for (int i = 0; i < list.size(); i++) {
					MyIndianaInfo orderInfo = new MyIndianaInfo();
					// Each entry is kept even when its own parse returns false.
					MyIndianaInfo.parser(list.getString(i), orderInfo);
					orderlist.add(orderInfo);
				}
				sheetInfo.setObjects(orderlist);
			}
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

}
