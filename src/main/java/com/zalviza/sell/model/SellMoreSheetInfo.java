/*
 * Parses a paged product listing response into SellProductInfo items, with an optional banner
 * sheet. The parser reads the error code and message and attaches banners when a "banner" key
 * exists. It then copies the "pages" and "page" counts and marks the last page. Finally it stores
 * one SellProductInfo per "list" element through setObjects.
 */
package com.zalviza.sell.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.banner.BannerSheetInfo;
import com.zalviza.datacenter.ListPageAble;

import java.util.ArrayList;
import java.util.List;

public class SellMoreSheetInfo extends ListPageAble<SellProductInfo> {

	public static boolean parser(String jsonStr,
			SellMoreSheetInfo jsonObject) {

		boolean isSuccess = true;
		if (jsonStr == null || jsonObject == null) {
			isSuccess = false;
		} else {
			try {
				JSONObject obj = JSONObject.parseObject(jsonStr);
				
				jsonObject.setErrorType(obj.optString("mberr"));
				jsonObject.setMessage(obj.optString("msg"));
				
				if (obj.has("banner")) {
					BannerSheetInfo banners = new BannerSheetInfo();
					// The whole response string is given to the banner parser, not only the banner
					// value.
					BannerSheetInfo.parser(jsonStr,banners,51);
					banners.setType(21);
					jsonObject.setBanners(banners);
				}
				
				
				if (obj.has("pages")) {
					jsonObject.setRemoteTotalPageNum(obj.optInt("pages"));
				}

				if (obj.has("page")) {
					jsonObject.setCurRemotePage(obj.optInt("page"));
				}

				// Example: page 4 of pages 4 sets noMoreDatas, while page 2 of 4 leaves it
				// untouched. With neither key present, whatever counters the object already holds
				// are compared.
				if (jsonObject.getCurRemotePage() >= jsonObject.getRemoteTotalPageNum()) {
					jsonObject.setNoMoreDatas(true);
				}
				
				if (obj.has("list")) {
					int i = 0;
					JSONArray arrays = obj.getJSONArray("list");
					List<SellProductInfo> contentList = new ArrayList<SellProductInfo>();
					for(i=0;i<arrays.size();i++){
						SellProductInfo item = new SellProductInfo();
						SellProductInfo.parser(arrays.getString(i),item);
						contentList.add(item);
					}
					jsonObject.setObjects(contentList);
				}
				
			} catch (Exception e) {
				isSuccess = false;
				e.printStackTrace();
			}
		}
		
		return isSuccess;
	}

}
