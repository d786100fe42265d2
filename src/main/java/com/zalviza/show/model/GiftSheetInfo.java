/*
 * Parses a paged gift list from server JSON: the error code and message, page counters, a point
 * value, and each gift entry through GiftInfo.parser. Returns true unless an exception is thrown.
 */
package com.zalviza.show.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ListPageAble;

import java.util.ArrayList;
import java.util.List;

public class GiftSheetInfo extends ListPageAble<GiftInfo> {
	private String  point;
	
	@Override
	public String getPoint() {
		return point;
	}

	@Override
	public void setPoint(String point) {
		this.point = point;
	}

	public static boolean parser(String jsonStr, GiftSheetInfo info) {
		if (jsonStr != null && info != null) {
			try {
				JSONObject object = JSONObject.parseObject(jsonStr);
				
				info.setErrorType(object.optString("mberr"));
				info.setMessage(object.optString("msg"));
				
				if(object.has("pages"))
					info.setRemoteTotalPageNum(object.optInt("pages"));
				
				if(object.has("page"))
					info.setCurRemotePage(object.optInt("page"));
				
				// This only sets the end flag: page 4 of 4 marks no more data, while page 3 of 4
				// leaves the flag as it was.
				if(info.getCurRemotePage() >= info.getRemoteTotalPageNum())
					info.setNoMoreDatas(true);
				
				if(object.has("point")) {
					info.setPoint(object.optString("point"));
				}
				
				if (object.has("list")) {
					JSONArray gifts = object.getJSONArray("list");
					int num = gifts.size();
					List<GiftInfo> giftInfos = new ArrayList<GiftInfo>();
					
					for (int i = 0; i < num; ++i) {
						GiftInfo giftInfo = new GiftInfo();
						// Each entry is passed as its JSON text. GiftInfo.parser's result is not
						// checked, so every entry is added.
						GiftInfo.parser(gifts.getString(i), giftInfo);
						giftInfos.add(giftInfo);
					}
					
					info.setObjects(giftInfos);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			
			return true;
		}

		return false;
	}
}
