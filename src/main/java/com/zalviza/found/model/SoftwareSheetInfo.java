/*
 * Turns a paged software list response into a SoftwareSheetInfo. It reads the status and paging
 * fields, an optional banner block, and the rows, each row through SoftwareInfo.parser.
 */
package com.zalviza.found.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.banner.BannerSheetInfo;
import com.zalviza.datacenter.ListPageAble;

import java.util.ArrayList;
import java.util.List;

public class SoftwareSheetInfo extends ListPageAble<SoftwareInfo> {

	public static boolean parser(String data, SoftwareSheetInfo mbactivitylist) {
		try {
			if (data == null || mbactivitylist == null)
				return false;
			JSONObject jsonObject = JSONObject.parseObject(data);
			mbactivitylist.setErrorType(jsonObject.optString("mberr"));
			mbactivitylist.setMessage(jsonObject.optString("msg"));
			if (jsonObject.has("pages")) {
				mbactivitylist.setRemoteTotalPageNum(jsonObject
						.optInt("pages"));
			}
			if (jsonObject.has("page")) {
				mbactivitylist.setCurRemotePage(jsonObject.optInt("page"));
			}
			// Set once page reaches pages, as with page 2 of 2; this method never clears it.
			if (mbactivitylist.getCurRemotePage() >= mbactivitylist
					.getRemoteTotalPageNum()) {
				mbactivitylist.setNoMoreDatas(true);
			}

			// BannerSheetInfo.parser receives the full response text, not the "banner" value.
			// setType runs after it, so any type that parse assigns is replaced by 18.
			if (jsonObject.has("banner")) {
				BannerSheetInfo bs = new BannerSheetInfo();
				BannerSheetInfo.parser(data, bs, 51);
				bs.setType(18);
				mbactivitylist.setBanners(bs);
			}

			if (jsonObject.has("list")) {
				JSONArray array = jsonObject.getJSONArray("list");
				List<SoftwareInfo> datas = new ArrayList<SoftwareInfo>();
				for (int i = 0; i < array.size(); i++) {
					SoftwareInfo activity = new SoftwareInfo();
					// The result is dropped, so a row that fails to parse is still added.
					SoftwareInfo.parser(array.getString(i), activity);
					datas.add(activity);
				}
				mbactivitylist.setObjects(datas);
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
