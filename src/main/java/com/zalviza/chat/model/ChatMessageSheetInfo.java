/*
 * Turns the messages of one conversation into a single JSON text and back, using ChatMessageInfo
 * for each entry. toJsonString writes no paging keys, so parsing its own output marks the sheet as
 * complete.
 */
package com.zalviza.chat.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ListPageAble;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat messages of one conversation, read from the local chat database. The agent hands
 * them on as JSON (toJsonString) and parses them back like a server reply.
 */
public class ChatMessageSheetInfo extends ListPageAble<ChatMessageInfo> {

	/** {"mberr": errcode, "msg": message, "list": [messages as ChatMessageInfo.toJsonString]}. */
	public static String toJsonString(ChatMessageSheetInfo sheet) {
		if (sheet == null) {
			return "";
		}
		JSONObject obj = new JSONObject();
		obj.put("mberr", sheet.getErrcode());
		obj.put("msg", sheet.getMessage());
		JSONArray list = new JSONArray();
		// size and getItem walk the current items in order; each becomes a nested object through
		// ChatMessageInfo.toJsonObject.
		for (int i = 0; i < sheet.size(); i++) {
			list.add(ChatMessageInfo.toJsonObject(sheet.getItem(i)));
		}
		obj.put("list", list);
		return obj.toJSONString();
	}

	public static boolean parser(String json, ChatMessageSheetInfo sheet) {
		boolean result = false;
		if (json != null && sheet != null) {
			try {
				JSONObject obj = JSONObject.parseObject(json);
				List<ChatMessageInfo> datas = new ArrayList<ChatMessageInfo>();
				// The new list is installed before any key is read, so earlier items are dropped
				// even if parsing later fails.
				sheet.setObjects(datas);
				sheet.setErrorType(obj.optString("mberr"));
				sheet.setMessage(obj.optString("msg"));
				if (obj.has("pages")) {
					sheet.setRemoteTotalPageNum(obj.optInt("pages"));
				}
				if (obj.has("page")) {
					sheet.setCurRemotePage(obj.optInt("page"));
				}
				// Without page and pages both counters keep their values, 0 on a new sheet, and 0
				// >= 0 sets noMoreDatas.
				if (sheet.getCurRemotePage() >= sheet.getRemoteTotalPageNum()) {
					sheet.setNoMoreDatas(true);
				}
				if (obj.has("list")) {
					JSONArray array = obj.getJSONArray("list");
					for (int i = 0; i < array.size(); i++) {
						ChatMessageInfo msg = new ChatMessageInfo();
						// An entry that fails to parse is still added, holding only the fields
						// read before its failure.
						ChatMessageInfo.parser(array.getString(i), msg);
						datas.add(msg);
					}
				}
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
