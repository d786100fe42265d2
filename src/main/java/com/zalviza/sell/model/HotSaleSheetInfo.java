/*
 * Decodes one page of hot-sale products with its paging counters and, when a banner key is
 * present, a banner sheet parsed from the same JSON.
 */
package com.zalviza.sell.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.banner.BannerSheetInfo;
import com.zalviza.datacenter.ListPageAble;

import java.util.ArrayList;
import java.util.List;

public class HotSaleSheetInfo extends ListPageAble<HotSaleProductInfo> {
	public static boolean parser(String json, HotSaleSheetInfo linfo) {
		boolean result = false;
		if (json == null || linfo == null)
			return result;
		try {
			JSONObject jobject = JSONObject.parseObject(json);
			linfo.setErrorType(jobject.optString("mberr"));
			linfo.setMessage(jobject.optString("msg"));
			if (jobject.has("pages")) {
				linfo.setRemoteTotalPageNum(jobject.optInt("pages"));
			}
			if (jobject.has("page")) {
				linfo.setCurRemotePage(jobject.optInt("page"));
			}
			// Compares whatever counters the sheet holds, so an absent key leaves the earlier
			// value in play. For example, page 5 of pages 5 sets the end flag.
			if (linfo.getCurRemotePage() >= linfo.getRemoteTotalPageNum()) {
				linfo.setNoMoreDatas(true);
			}
			if (jobject.has("banner")) {
				BannerSheetInfo banners = new BannerSheetInfo();
				// The banner parser receives the whole json rather than just the banner value,
				// with 51 as its third argument; the sheet's type is then set to 20.
				BannerSheetInfo.parser(json, banners, 51);
				banners.setType(20);
				linfo.setBanners(banners);
			}
			if (jobject.has("list")) {
				JSONArray larray = jobject.getJSONArray("list");
				List<HotSaleProductInfo> objects = new ArrayList<HotSaleProductInfo>();
				for (int i = 0; i < larray.size(); i++) {
					HotSaleProductInfo info = new HotSaleProductInfo();
					// Uses the two-argument overload, so each item's images get scale type 1.
					HotSaleProductInfo.parser(larray.getString(i), info);
					objects.add(info);
				}
				linfo.setObjects(objects);
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
