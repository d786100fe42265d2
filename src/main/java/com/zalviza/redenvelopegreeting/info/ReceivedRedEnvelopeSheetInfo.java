/*
 * Parses one page of received red envelopes. Summary stats, a range list, the raw "redenv" value
 * and the page numbers go onto the sheet. Each "list" entry is handed to
 * ReceivedRedEnvelopeInfo.parser and the results are stored through setObjects from ListPageAble.
 * Returns true once every present key has been handled, and false on invalid input or any
 * exception.
 */
package com.zalviza.redenvelopegreeting.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.common.CategoryInfo;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.ListPageAble;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class ReceivedRedEnvelopeSheetInfo extends ListPageAble<ReceivedRedEnvelopeInfo> {
	private CategoryInfo sumInfo;
	/**
	 * Kept as the raw string of the "redenv" value; it is not parsed here.
	 */
	private String redEnv;
	private List<CategoryInfo> redEnvelopeList;// range_list
	
	public String getRedEnv() {
		return redEnv;
	}
	public void setRedEnv(String redEnv) {
		this.redEnv = redEnv;
	}
	
	public List<CategoryInfo> getRedEnvelopeList() {
		return redEnvelopeList;
	}
	public void setRedEnvelopeList(List<CategoryInfo> redEnvelopeList) {
		this.redEnvelopeList = redEnvelopeList;
	}
	
	public CategoryInfo getSumInfo() {
		return sumInfo;
	}
	public void setSumInfo(CategoryInfo sumInfo) {
		this.sumInfo = sumInfo;
	}
	public static boolean parser(String jsonStr,
			ReceivedRedEnvelopeSheetInfo sheet) {
		boolean ret = false;
		if (Validator.isEffective(jsonStr) && sheet != null) {
			try {
				BaseInfo.parser(jsonStr, sheet);
				JSONObject jo = JSONObject.parseObject(jsonStr);

				if (jo.has("stats")) {
					CategoryInfo info = new CategoryInfo();
					CategoryInfo.parser(jo.getString("stats"), info);
					sheet.setSumInfo(info);
				}
				
				if (jo.has("range_list")) {
					JSONArray ja = jo.getJSONArray("range_list");
					List<CategoryInfo> list = new ArrayList<CategoryInfo>();
					for (int i = 0; i < ja.size(); i++) {
						CategoryInfo info = new CategoryInfo();
						CategoryInfo.parser(ja.getString(i), info);
						list.add(info);
					}
					sheet.setRedEnvelopeList(list);
				}
				if (jo.has("redenv")) {
					sheet.setRedEnv(jo.optString("redenv"));
				}
				
				// "page" and "pages" feed the paging state in ListPageAble; when a key is missing
				// its setter is not called.
				if (jo.has("page"))
					sheet.setCurRemotePage(jo.optInt("page"));
				
				if (jo.has("pages"))
					sheet.setRemoteTotalPageNum(jo.optInt("pages"));

				if (jo.has("list")) {
					JSONArray ja = jo.getJSONArray("list");
					List<ReceivedRedEnvelopeInfo> list = new ArrayList<ReceivedRedEnvelopeInfo>();
					for (int i = 0; i < ja.size(); i++) {
						ReceivedRedEnvelopeInfo info = new ReceivedRedEnvelopeInfo();
						// The element parser's boolean result is ignored, so an entry it rejects
						// is still added as an empty ReceivedRedEnvelopeInfo. The list length
						// therefore always equals the array length.
						ReceivedRedEnvelopeInfo.parser(ja.getString(i), info);
						list.add(info);
					}
					sheet.setObjects(list);
				}
				ret = true;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return ret;
	}
}
