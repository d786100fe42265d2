/*
 * Parses a page of the expanded birthday list into optional banners, the error code, message,
 * paging state and a list of BirthdayMoreInfo entries. Each entry is built through
 * BirthdayMoreInfo.parser.
 */
package com.zalviza.show.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.banner.BannerSheetInfo;
import com.zalviza.datacenter.ListPageAble;

import java.util.ArrayList;
import java.util.List;

public class BirthdayMoreSheetInfo extends ListPageAble<BirthdayMoreInfo> {

	/**
	 * Returns true unless an exception occurs, and such exceptions are swallowed without logging.
	 * The existing list is not reset here, so without a list key the sheet keeps whatever objects
	 * it already had.
	 */
	public static boolean parser(String json, BirthdayMoreSheetInfo sheet) {
		if (json == null || sheet == null) {
			return false;
		}
		boolean result = true;
		try {
			JSONObject infos = JSONObject.parseObject(json);
			if (infos.has("banner")) {
				BannerSheetInfo bannerSheet = new BannerSheetInfo();
				// The banner parser gets the whole response string, not just the banner value,
				// along with scale type 55. The resulting sheet's type is then forced to BirthDay.
				BannerSheetInfo.parser(json, bannerSheet, 55);
				bannerSheet.setType(ColumnInfo.ColumnType.BirthDay);
				sheet.setBanners(bannerSheet);
			}

			// 解析mberr
			String mberr = infos.optString("mberr");
			sheet.setErrorType(mberr);

			// 解析msg
			String msg = infos.optString("msg");
			sheet.setMessage(msg);

			// 解析pages
			if (infos.has("pages")) {
				int pages = infos.optInt("pages");
				sheet.setRemoteTotalPageNum(pages);
			}

			// 解析page
			if (infos.has("page")) {
				int page = infos.optInt("page");
				sheet.setCurRemotePage(page);
			}

			// Marks the end of paging once the current page reaches the total; for example, page 2
			// of pages 2 sets the flag.
			if (sheet.getCurRemotePage() >= sheet.getRemoteTotalPageNum()) {
				sheet.setNoMoreDatas(true);
			}
			if (infos.has("list")) {
				JSONArray arrays = infos.getJSONArray("list");
				List<BirthdayMoreInfo> list = new ArrayList<BirthdayMoreInfo>();
				for (int i = 0; i < arrays.size(); i++) {
					BirthdayMoreInfo more = new BirthdayMoreInfo();
					BirthdayMoreInfo.parser(arrays.getString(i), more);
					list.add(more);
				}
				sheet.setObjects(list);
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
}
