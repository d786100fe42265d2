/*
 * Turns one paged list response into an OrganizationSheetInfo, reading status and paging from the
 * top level, then the organization rows and the filter choices. Each row goes through
 * OrganizationInfo.parser with isList true and the caller's type. The filter choices are
 * divisions, tags and age ranges. Each list is rebuilt only when its key is present, so the older
 * list is kept otherwise.
 */
package com.zalviza.found.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ListPageAble;

import java.util.ArrayList;
import java.util.List;

public class OrganizationSheetInfo extends
		ListPageAble<OrganizationInfo> {

	/**
	 * Filled from the "division", "tags" and "fitage" arrays of a response, and left as they were
	 * when a response lacks them.
	 */
	List<DivisionFilterInfo> divisionList;
	List<FilterInfo> tags;
	List<FilterInfo> fitageList;

	public List<DivisionFilterInfo> getDivisionList() {
		return divisionList;
	}

	public void setDivisionList(List<DivisionFilterInfo> divisionList) {
		this.divisionList = divisionList;
	}

	public List<FilterInfo> getTags() {
		return tags;
	}

	public void setTags(List<FilterInfo> tags) {
		this.tags = tags;
	}

	public List<FilterInfo> getFitageList() {
		return fitageList;
	}

	public void setFitageList(List<FilterInfo> fitageList) {
		this.fitageList = fitageList;
	}

	/**
	 * Rejects only null json here, unlike the row parser's Validator check; an exception returns
	 * false and keeps whatever was set so far.
	 */
	public static boolean parser(String json, int type,
			OrganizationSheetInfo list) {
		try {
			if (json == null || list == null)
				return false;
			JSONObject jsonObject = JSONObject.parseObject(json);
			list.setErrorType(jsonObject.optString("mberr"));
			list.setMessage(jsonObject.optString("msg"));
			if (jsonObject.has("pages")) {
				list.setRemoteTotalPageNum(jsonObject.optInt("pages"));
			}
			if (jsonObject.has("page")) {
				list.setCurRemotePage(jsonObject.optInt("page"));
			}
			// Compares after both keys are read, so pages 3 with page 3 marks the sheet as having
			// no more data; this method never clears the flag.
			if (list.getCurRemotePage() >= list.getRemoteTotalPageNum()) {
				list.setNoMoreDatas(true);
			}
			if (jsonObject.has("list")) {
				JSONArray array = jsonObject.getJSONArray("list");
				List<OrganizationInfo> datas = new ArrayList<OrganizationInfo>();
				for (int i = 0; i < array.size(); i++) {
					OrganizationInfo info = new OrganizationInfo();
					// The row's parse result is ignored, so a row that fails is still listed,
					// possibly with only some fields set.
					OrganizationInfo.parser(array.getString(i), type, info, true);
					datas.add(info);
				}
				list.setObjects(datas);
			}
			// a single item replaces the list
			if (jsonObject.has("item")) {
				List<OrganizationInfo> datas = new ArrayList<OrganizationInfo>();
				OrganizationInfo info = new OrganizationInfo();
				// The single item is parsed with isList true, like a row.
				OrganizationInfo.parser(jsonObject.getString("item"), type, info, true);
				datas.add(info);
				list.setObjects(datas);
			}

			if (jsonObject.has("division")) {
				List<DivisionFilterInfo> datas = new ArrayList<DivisionFilterInfo>();
				JSONArray array = jsonObject.getJSONArray("division");
				for (int i = 0; i < array.size(); i++) {
					DivisionFilterInfo info = new DivisionFilterInfo();
					DivisionFilterInfo.parser(array.getString(i), info);
					datas.add(info);
				}
				list.setDivisionList(datas);
			}

			// Tag and age arrays hold plain strings, so each FilterInfo gets only a name.
			if (jsonObject.has("tags")) {
				List<FilterInfo> datas = new ArrayList<FilterInfo>();
				JSONArray array = jsonObject.getJSONArray("tags");
				for (int i = 0; i < array.size(); i++) {
					FilterInfo info = new FilterInfo();
					info.setName(array.getString(i));
					datas.add(info);
				}
				list.setTags(datas);
			}
			if (jsonObject.has("fitage")) {
				List<FilterInfo> datas = new ArrayList<FilterInfo>();
				JSONArray array = jsonObject.getJSONArray("fitage");
				for (int i = 0; i < array.size(); i++) {
					FilterInfo info = new FilterInfo();
					info.setName(array.getString(i));
					
					datas.add(info);
				}
				list.setFitageList(datas);
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
