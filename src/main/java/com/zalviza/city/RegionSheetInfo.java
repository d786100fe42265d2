/*
 * Parses one page of a region list reply into error fields, paging counters and region entries,
 * each entry filled by RegionInfo.parser.
 */
package com.zalviza.city;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ListPageAble;

import java.util.ArrayList;
import java.util.List;

public class RegionSheetInfo extends ListPageAble<RegionInfo>{
	int rv;

	public int getRv() {
		return rv;
	}

	public void setRv(int rv) {
		this.rv = rv;
	}
	
	public static boolean parser(String message, RegionSheetInfo info) {
		boolean result = false;
		// Returns false for a null message or info.
		if (null == message || null == info)
			return result;
		try {
			JSONObject json = JSONObject.parseObject(message);
			info.setErrorType(json.optString("mberr"));
			info.setMessage(json.optString("msg"));
			if (json.has("pages"))
				info.setRemoteTotalPageNum(json.optInt("pages"));
			// Page and total feed the check that follows, which only ever sets noMoreDatas to
			// true, when the current page is at or past the total.
			if (json.has("page"))
				info.setCurRemotePage(json.optInt("page"));
			// set is noMoreDatas
			if (info.getCurRemotePage() >= info.getRemoteTotalPageNum())
				info.setNoMoreDatas(true);
			
			// Entries come from list or province; when both are present the province entries
			// replace the list ones.
			if(json.has("list")){
				JSONArray rvArray =json.getJSONArray("list");
				List<RegionInfo> list = new ArrayList<RegionInfo>();
				for (int i = 0;i < rvArray.size(); i++) {
					RegionInfo temp = new RegionInfo();
					RegionInfo.parser(rvArray.getString(i), temp);
					list.add(temp);
				}
				info.setObjects(list);
			}
			
			if(json.has("province")){
				JSONArray rvArray =json.getJSONArray("province");
				List<RegionInfo> list = new ArrayList<RegionInfo>();
				for (int i = 0;i < rvArray.size(); i++) {
					RegionInfo temp = new RegionInfo();
					RegionInfo.parser(rvArray.getString(i), temp);
					list.add(temp);
				}
				info.setObjects(list);
			}
			if(json.has("rv"))
				info.setRv(json.getInt("rv"));
			// Reached even when neither array is present, in which case the objects are left as
			// they were.
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
