/*
 * Parses the found-page response into banners, paging state, a data list of MallInfo entries and
 * groups of function entries. Each element of "function" is itself an array and becomes one
 * FunctionListInfo. That FunctionListInfo is stored in funGroupList and is also passed to addTail
 * on the sheet.
 */
package com.zalviza.found.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.banner.BannerSheetInfo;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ListPageAble;

import java.util.ArrayList;
import java.util.List;

public class FoundSheetInfo extends ListPageAble<ImageAble> {
	List<FunctionListInfo> funGroupList;
	public List<FunctionListInfo> getFunGroupList() {
		return funGroupList;
	}

	public void setFunGroupList(List<FunctionListInfo> funGroupList) {
		this.funGroupList = funGroupList;
	}

	public static boolean parser(String jsonString, FoundSheetInfo sheet) {
		if (null == jsonString || null == sheet) {
			return false;
		}
		try {
			JSONObject jsonObject = JSONObject.parseObject(jsonString);
			if (jsonObject.has("banner")) {
				BannerSheetInfo bannerSheet = new BannerSheetInfo();
				// The banner parser gets the whole response string, not just the "banner" value,
				// with 51 as its third argument; the banner sheet's type is then set to 16.
				BannerSheetInfo.parser(jsonString, bannerSheet, 51);
				bannerSheet.setType(16);
				sheet.setBanners(bannerSheet);
			}

			sheet.setErrorType(jsonObject.optString("mberr"));
			sheet.setMessage(jsonObject.optString("msg"));
			if (jsonObject.has("pages")) {
				sheet.setRemoteTotalPageNum(jsonObject.optInt("pages"));
			}
			if (jsonObject.has("page")) {
				sheet.setCurRemotePage(jsonObject.optInt("page"));
			}
			// The current page reaching the total marks the end, for example page 2 of 2; the flag
			// is only set here, never cleared.
			if (sheet.getCurRemotePage() >= sheet.getRemoteTotalPageNum()) {
				sheet.setNoMoreDatas(true);
			}
			if (jsonObject.has("mall")) {
				JSONArray mallarray = jsonObject.getJSONArray("mall");
				List<ImageAble> datas = new ArrayList<ImageAble>();
				for (int i = 0; i < mallarray.size(); ++i) {
					MallInfo info = new MallInfo();
					String itemdata = mallarray.getString(i);
					MallInfo.parser(itemdata, info);
					datas.add(info);
				}
				sheet.setObjects(datas);
			}
			if (jsonObject.has("function")) {
				List<FunctionListInfo> functionGroupList = new ArrayList<FunctionListInfo>();
				JSONArray functionarray = jsonObject.getJSONArray("function");
				for (int i = 0; i < functionarray.size(); ++i) {
					FunctionListInfo info = new FunctionListInfo();
					FunctionListInfo.parser(
							functionarray.getJSONArray(i), info);
					functionGroupList.add(info);
					// Function groups are passed to addTail after the mall list has been set
					// through setObjects.
					sheet.addTail(info);
				}
				sheet.setFunGroupList(functionGroupList);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
