/*
 * Parses one page of reminders into a ListPageAble of RemindInfo, along with the page numbers and
 * an error code and message. Each element of the "remind" array goes through RemindInfo.parser and
 * is added to the page in array order.
 */
package com.zalviza.diary.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ListPageAble;

import java.util.ArrayList;
import java.util.List;

public class RemindSheetInfo extends ListPageAble<RemindInfo> {
	public RemindSheetInfo() {
		super();
	}

	/**
	 * Returns false only for null arguments or when something here throws. Items inside the array
	 * cannot cause a false result, because RemindInfo.parser catches its own errors.
	 */
	public static boolean parser(String resp, RemindSheetInfo pageReminds) {
		boolean flag = false;
		if ((resp != null) && (pageReminds != null)) {
			try {
				JSONObject datas = JSONObject.parseObject(resp);
				pageReminds.setErrorType(datas.optString("mberr"));
				pageReminds.setMessage(datas.optString("msg"));
				if (datas.has("pages")) {
					pageReminds.setRemoteTotalPageNum(datas.optInt("pages"));
				}
				if (datas.has("page")) {
					pageReminds.setCurRemotePage(datas.optInt("page"));
				}

				// Example: page 4 of pages 4 marks the end; page 2 of 4 leaves the flag as it was.
				// The flag is never reset to false here.
				if (pageReminds.getCurRemotePage() >= pageReminds
						.getRemoteTotalPageNum()) {
					pageReminds.setNoMoreDatas(true);
				}
				if (datas.has("remind")) {
					JSONArray array = datas.getJSONArray("remind");
					List<RemindInfo> list = new ArrayList<RemindInfo>();
					for (int i = 0; i < array.size(); i++) {
						RemindInfo remind = new RemindInfo();
						// RemindInfo.parser returns true even when it fails, so a broken element
						// is still added, partly filled.
						RemindInfo.parser(array.getString(i), remind);
						list.add(remind);
					}
					pageReminds.setObjects(list);
				}

				flag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}
}
