/*
 * Parses one page of winning records: error type and message, then the paging numbers, then each
 * "list" entry through AwardRecordInfo.parser into the sheet's objects.
 */
package com.zalviza.indiana.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ListPageAble;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * 中奖记录列表
 */
public class AwardRecordSheetInfo extends ListPageAble<AwardRecordInfo> {

	public static boolean parser(String json, AwardRecordSheetInfo sheet) {
		boolean flag = false;
		if (!Validator.isEffective(json) || sheet == null) {
			return flag;
		}

		try {
			JSONObject obj = JSONObject.parseObject(json);
			sheet.setErrorType(obj.optString("mberr"));
			sheet.setMessage(obj.optString("msg"));
			if (obj.has("pages")) {
				sheet.setRemoteTotalPageNum(obj
						.optInt("pages"));
			}

			if (obj.has("page")) {
				sheet.setCurRemotePage(obj.optInt("page"));
			}

			// Runs after both paging keys, so a missing key compares the value already stored;
			// e.g. page 3 of 3 sets no-more-data. It is never set back to false here.
			if (sheet.getCurRemotePage() >= sheet.getRemoteTotalPageNum()) {
				sheet.setNoMoreDatas(true);
			}

			if (obj.has("list")) {
				JSONArray list = obj.getJSONArray("list");
				List<AwardRecordInfo> recordList = new ArrayList<AwardRecordInfo>();
				for (int i = 0; i < list.size(); i++) {
					AwardRecordInfo record = new AwardRecordInfo();
					// An entry whose own parse fails is still added, with whatever fields it
					// managed to fill.
					AwardRecordInfo.parser(list.getString(i), record);
					recordList.add(record);
				}
				sheet.setObjects(recordList);
			}

			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

}
