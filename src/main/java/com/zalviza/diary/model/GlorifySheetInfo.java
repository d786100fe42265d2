/*
 * Parses one page of the purchasable item list into a ListPageAble of GlorifyInfo, along with page
 * numbers, an error code and message, a point value and a separate buy list. Items in "mylist"
 * become the paged objects, and the caller's type decides whether each one gets an image URL.
 * Items in "buylist" are stored apart, through setBuyList, and get no image URL.
 */
package com.zalviza.diary.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ListPageAble;

import java.util.ArrayList;
import java.util.List;

public class GlorifySheetInfo extends ListPageAble<GlorifyInfo> {
	public GlorifySheetInfo() {
		super();
	}

	String point;

	@Override
	public String getPoint() {
		return point;
	}

	@Override
	public void setPoint(String point) {
		this.point = point;
	}

	List<GlorifyInfo> buyList;

	public List<GlorifyInfo> getBuyList() {
		return buyList;
	}

	public void setBuyList(List<GlorifyInfo> buyList) {
		this.buyList = buyList;
	}

	/**
	 * type is a number given as text and is compared with GlorifyInfo.GlorifyType. It is parsed
	 * again for every element of "mylist".
	 */
	public static boolean parser(String resp, String type,
			GlorifySheetInfo pageGlorifys) {
		boolean flag = false;
		if ((resp != null) && (pageGlorifys != null)) {
			try {
				JSONObject datas = JSONObject.parseObject(resp);
				pageGlorifys.setErrorType(datas.optString("mberr"));
				pageGlorifys.setMessage(datas.optString("msg"));
				if (datas.has("pages")) {
					pageGlorifys.setRemoteTotalPageNum(datas.optInt("pages"));
				}
				if (datas.has("page")) {
					pageGlorifys.setCurRemotePage(datas.optInt("page"));
				}
				// Example: page 1 of pages 1 marks the list as finished. If neither key is
				// present, the values already on the object are compared.
				if (pageGlorifys.getCurRemotePage() >= pageGlorifys
						.getRemoteTotalPageNum()) {
					pageGlorifys.setNoMoreDatas(true);
				}
				if (datas.has("point")) {
					pageGlorifys.setPoint(datas.optString("point"));
				}
				if (datas.has("mylist")) {
					JSONArray array = datas.getJSONArray("mylist");
					List<GlorifyInfo> glorifys = new ArrayList<GlorifyInfo>();
					for (int i = 0; i < array.size(); i++) {
						GlorifyInfo glorify = new GlorifyInfo();
						GlorifyInfo.parser(array.getString(i), glorify);
						try {
							// A non-numeric type throws here; the inner catch keeps the loop
							// going, so the item is still added without an image URL.
							int tp = Integer.parseInt(type);
							switch (tp) {
							case GlorifyInfo.GlorifyType.Template:
								// Only template items get an image, taken from the parsed url.
								glorify.setImageUrl(glorify.getUrl(),
										1, false);
								break;
							// Music items are added with no image URL, as are types outside the
							// GlorifyType values.
							case GlorifyInfo.GlorifyType.Music:

								break;
							default:
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						glorifys.add(glorify);
					}
					pageGlorifys.setObjects(glorifys);
				}
				if (datas.has("buylist")) {
					JSONArray array = datas.getJSONArray("buylist");
					List<GlorifyInfo> glorifys = new ArrayList<GlorifyInfo>();
					for (int i = 0; i < array.size(); i++) {
						GlorifyInfo glorify = new GlorifyInfo();
						GlorifyInfo.parser(array.getString(i), glorify);
						glorifys.add(glorify);
					}
					pageGlorifys.setBuyList(glorifys);
				}
				flag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}
}
