/*
 * Represents one page of banners taken from a JSON response. parser records the error type and
 * message and the paging numbers, sets the no-more-data flag, and fills the list through
 * BannerInfo.parserBanners.
 */
package com.zalviza.banner;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ListPageAble;

import java.util.ArrayList;
import java.util.List;

public class BannerSheetInfo extends ListPageAble<BannerInfo> {
	int Type;

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		this.Type = type;
	}

	String Title;

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		this.Title = title;
	}

	public List<BannerInfo> getMeidas() {
		return getDatas();
	}

	public void setMedias(List<BannerInfo> medias) {
		setObjects(medias);
	}

	public void addMedia(BannerInfo media) {
		addTail(media);
	}

	/**
	 * The sheet is first given an empty list, so a response with no "banner" key leaves no stale
	 * items. The method returns true once the JSON has parsed, even if banner parsing fails
	 * partway, because the result of parserBanners is ignored.
	 */
	public static boolean parser(String json, BannerSheetInfo sheet, int scaleType) {
		boolean b = false;
		if (json != null && sheet != null) {
			try {
				JSONObject infos = JSONObject.parseObject(json);
				List<BannerInfo> datas = new ArrayList<BannerInfo>();
				sheet.setObjects(datas);
				b = true;

				sheet.setErrorType(infos.optString("mberr"));
				sheet.setMessage(infos.optString("msg"));

				if (infos.has("pages"))
					sheet.setRemoteTotalPageNum(infos.optInt("pages"));
				if (infos.has("page"))
					sheet.setCurRemotePage(infos.optInt("page"));
				// Compares whatever page values the sheet now holds, including earlier ones when
				// the keys are missing. For example, pages=3 and page=3 set the flag. This step
				// never sets the flag back to false.
				if (sheet.getCurRemotePage() >= sheet.getRemoteTotalPageNum())
					sheet.setNoMoreDatas(true);

				if (infos.has("banner")) {
					List<BannerInfo> medias = new ArrayList<BannerInfo>();
					JSONArray arrays = infos.getJSONArray("banner");
					BannerInfo.parserBanners(arrays, medias, scaleType);
					// Replaces the list with the parsed banners. Items parsed before an error
					// inside parserBanners are kept.
					sheet.setObjects(medias);
				}
			} catch (Exception e) {
				b = false;
			}
		}
		return b;
	}
}
