/*
 * Parses one page of tryout reports into a TryOutReportSheetInfo: error code, message, paging
 * counters, the all and with-image count strings, and a list of TryOutReportInfo built by that
 * class's parser.
 */
package com.zalviza.evaluating.model;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ListPageAble;

import java.util.ArrayList;
import java.util.List;

public class TryOutReportSheetInfo extends ListPageAble<TryOutReportInfo> {

	String all_count;

	public String getAll_count() {
		return all_count;
	}

	public void setAll_count(String all_count) {
		this.all_count = all_count;
	}

	String hasimg_count;

	public String getHasimg_count() {
		return hasimg_count;
	}

	public void setHasimg_count(String hasimg_count) {
		this.hasimg_count = hasimg_count;
	}

	public static boolean parser(final Context context, String data,
			TryOutReportSheetInfo ts) {

		if (null != data && null != ts) {
			try {
				JSONObject jsonObj = JSONObject.parseObject(data);

				ts.setErrorType(jsonObj.optString("mberr"));
				ts.setMessage(jsonObj.optString("msg"));

				if (jsonObj.has("pages")) {
					ts.setRemoteTotalPageNum(jsonObj.optInt("pages"));
				}

				if (jsonObj.has("page")) {
					ts.setCurRemotePage(jsonObj.optInt("page"));
				}

				// Runs after both paging keys are applied. Reaching or passing the last page marks
				// the end, for example page 5 of pages 5; otherwise the flag keeps its earlier
				// value.
				if (ts.getCurRemotePage() >= ts.getRemoteTotalPageNum()) {
					ts.setNoMoreDatas(true);
				}

				if (jsonObj.has("all_count")) {
					ts.setAll_count(jsonObj.optString("all_count"));
				}
				if (jsonObj.has("hasimg_count")) {
					ts.setHasimg_count(jsonObj.optString("hasimg_count"));
				}

				if (jsonObj.has("list")) {
					JSONArray jsonList = jsonObj.getJSONArray("list");
					List<TryOutReportInfo> objects = new ArrayList<TryOutReportInfo>();
					// Each element is turned back into a string and parsed into a new report. An
					// element that fails its own parse is still added, because the returned flag
					// is ignored.
					for (int i = 0; i < jsonList.size(); i++) {
						TryOutReportInfo report = new TryOutReportInfo();
						TryOutReportInfo.parser(jsonList.getString(i), report);
						objects.add(report);
					}
					ts.setObjects(objects);
				}

				return true;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return false;
	}
}
