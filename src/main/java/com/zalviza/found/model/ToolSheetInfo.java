/*
 * Turns a paged tool list response into a ToolSheetInfo, reading the error and message fields, the
 * page counters, and one ToolInfo per element of "list" built by ToolInfo.parser.
 */
package com.zalviza.found.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ListPageAble;

import java.util.ArrayList;
import java.util.List;

public class ToolSheetInfo extends ListPageAble<ToolInfo> {

	public static boolean parser(String data, ToolSheetInfo sheetInfo) {
		try {
			if (data == null || sheetInfo == null)
				return false;
			JSONObject jsonObject = JSONObject.parseObject(data);
			sheetInfo.setErrorType(jsonObject.optString("mberr"));
			sheetInfo.setMessage(jsonObject.optString("msg"));
			if (jsonObject.has("pages")) {
				sheetInfo.setRemoteTotalPageNum(jsonObject.optInt("pages"));
			}
			if (jsonObject.has("page")) {
				sheetInfo.setCurRemotePage(jsonObject.optInt("page"));
			}
			// Runs after both paging keys, so page 5 of 5 marks the sheet as having no more data.
			// When neither key is sent, the comparison uses the values the sheet already holds.
			if (sheetInfo.getCurRemotePage() >= sheetInfo.getRemoteTotalPageNum()) {
				sheetInfo.setNoMoreDatas(true);
			}
			if (jsonObject.has("list")) {
				JSONArray array = jsonObject.getJSONArray("list");
				List<ToolInfo> datas = new ArrayList<ToolInfo>();
				for (int i = 0; i < array.size(); i++) {
					ToolInfo info = new ToolInfo();
					// The boolean from ToolInfo.parser is dropped, so a row that fails to parse is
					// still added.
					ToolInfo.parser(array.getString(i), info);
					datas.add(info);
				}
				// Called only when "list" is present; a response without it leaves setObjects
				// uncalled.
				sheetInfo.setObjects(datas);
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
