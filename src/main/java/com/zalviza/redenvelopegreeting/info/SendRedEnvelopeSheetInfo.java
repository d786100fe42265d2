/*
 * Parses one page of sent red envelopes. "stats" and "range" become CategoryInfo objects, "page"
 * and "pages" go to the ListPageAble paging state, and each "list" element is parsed by
 * SendRedEnvelopeInfo.parser into the sheet's objects. Absent keys are skipped. Invalid input or
 * an exception gives false.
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

public class SendRedEnvelopeSheetInfo extends ListPageAble<SendRedEnvelopeInfo> {
	private CategoryInfo sumInfo;
	/**
	 * Filled from the "range" key, read here as a single object rather than an array.
	 */
	private CategoryInfo redEnvelopeInfo;

	public CategoryInfo getRedEnvelopeInfo() {
		return redEnvelopeInfo;
	}

	public void setRedEnvelopeInfo(CategoryInfo redEnvelopeInfo) {
		this.redEnvelopeInfo = redEnvelopeInfo;
	}

	public CategoryInfo getSumInfo() {
		return sumInfo;
	}

	public void setSumInfo(CategoryInfo sumInfo) {
		this.sumInfo = sumInfo;
	}

	public static boolean parser(String jsonStr, SendRedEnvelopeSheetInfo sheet) {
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
				if (jo.has("range")) {
					CategoryInfo info = new CategoryInfo();
					CategoryInfo.parser(jo.getString("range"), info);
					sheet.setRedEnvelopeInfo(info);
				}
				if (jo.has("page"))
					sheet.setCurRemotePage(jo.optInt("page"));
				if (jo.has("pages"))
					sheet.setRemoteTotalPageNum(jo.optInt("pages"));
				if (jo.has("list")) {
					JSONArray ja = jo.getJSONArray("list");
					List<SendRedEnvelopeInfo> list = new ArrayList<SendRedEnvelopeInfo>();
					for (int i = 0; i < ja.size(); i++) {
						SendRedEnvelopeInfo info = new SendRedEnvelopeInfo();
						// The element result is ignored, so a row that fails to parse is still
						// added with whatever fields it received. The list size therefore stays
						// equal to the array size.
						SendRedEnvelopeInfo.parser(ja.getString(i), info);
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
