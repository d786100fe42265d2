/*
 * Holds a flat brand list parsed from JSON and lazily groups it into sections keyed by each
 * brand's capital, sorted by title. parser replaces mAllDatas and clears the cached Cates.
 * getCates rebuilds the grouping only while that cache is null, so a list set through setAllDatas
 * needs clearCates before getCates will reflect it. Release releases both the sections and the
 * flat list.
 */
package com.zalviza.mall.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.util.DataConverter;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 品牌列表
 * 
 * 
 */
public class BrandSheetInfo extends ImageAble {
	/**
	 * Flat brand list in parse order and the source from which the sections are built.
	 */
	List<BrandBaseInfo> mAllDatas;
	/**
	 * Cached sections built by getCates; null means not yet built or invalidated.
	 */
	List<BrandExandableInfo> Cates;

	public List<BrandBaseInfo> getAllDatas() {
		return mAllDatas;
	}

	public void setAllDatas(List<BrandBaseInfo> mAllDatas) {
		this.mAllDatas = mAllDatas;
	}

	/**
	 * Drops the cached sections without releasing them, so the next getCates call rebuilds them
	 * from mAllDatas.
	 */
	public void clearCates() {
		Cates = null;
	}

	@Override
	public void Release() {
		super.Release();

		// Sections share their BrandBaseInfo objects with mAllDatas, so each brand's Release is
		// reached both here and in the loop below.
		if (Cates != null) {
			for (BrandExandableInfo info : Cates) {
				info.Release();
			}

			Cates.clear();
			Cates = null;
		}

		if (mAllDatas != null) {
			for (BrandBaseInfo info : mAllDatas) {
				info.Release();
			}

			mAllDatas.clear();
			mAllDatas = null;
		}
	}

	/**
	 * One section: a title taken from the grouping key, and the brands filed under that key.
	 */
	public class BrandExandableInfo {
		String Title;
		
		List<BrandBaseInfo> childs;

		void setChilds(List<BrandBaseInfo> list) {
			childs = list;
		}

		public List<BrandBaseInfo> getChildInfos() {
			return childs;
		}

		/**
		 * Returns 0 when no child list has been set.
		 */
		public int getSize() {
			return childs == null ? 0 : childs.size();
		}

		void setTitle(String title) {
			this.Title = title;
		}

		public String getTitle() {
			return Title;
		}

		public void Release() {
			if (childs != null) {
				for (BrandBaseInfo info : childs) {
					info.Release();
				}

				childs.clear();
				childs = null;
			}
		}
	}

	public List<BrandExandableInfo> getCates() {
		// Returns null while no brand list is set; on later calls it returns the cached sections
		// without regrouping.
		if (mAllDatas == null)
			return null;

		if (Cates == null) {
			// 按首字母分组，首字母无效的归入"#"
			HashMap<String, List<BrandBaseInfo>> Caps = new HashMap<String, List<BrandBaseInfo>>();
			List<BrandBaseInfo> childs;
			for (BrandBaseInfo brandBaseInfo : mAllDatas) {
				String key;
				// For example, brands with capitals "A", "", "B", "A" give the groups A (two
				// brands), # (one) and B (one).
				if (Validator.isEffective(brandBaseInfo.getCapital()))
					key = brandBaseInfo.getCapital();
				else
					key = "#";
				
				if (Caps.containsKey(key)) {
					childs = Caps.get(key);
				} else {					
					childs = new ArrayList<BrandBaseInfo>();
					Caps.put(key, childs);
				}
				
				childs.add(brandBaseInfo);
			}

			BrandExandableInfo cate;
			Cates = new ArrayList<BrandExandableInfo>();
			for (Map.Entry<String, List<BrandBaseInfo>> entry : Caps.entrySet()) {
				cate = new BrandExandableInfo();
				cate.setTitle(entry.getKey());
				cate.setChilds(entry.getValue());
				Cates.add(cate);
			}
			// Clearing the map leaves the lists intact, because each section still holds a
			// reference to its list.
			Caps.clear();

			// HashMap iteration order is arbitrary, so sorting fixes the order; '#' sorts before
			// letters, so the example above comes out as #, A, B.
			Collections.sort(Cates, new Comparator<BrandExandableInfo>() {
				@Override
				public int compare(BrandExandableInfo lhs, BrandExandableInfo rhs) {
					
					return lhs.getTitle().compareToIgnoreCase((rhs.getTitle()));
				}
			});

		}

		return Cates;
	}

	public static boolean parser(String strJson, BrandSheetInfo houseInfo) {
		try {
			// Rejects null or empty text and a null target; a parse exception is reported as false
			// without printing a trace.
			if (strJson == null || "".equals(strJson) || houseInfo == null)
				return false;

			JSONObject infos = JSONObject.parseObject(strJson);

			if (infos.has("mberr")) {
				houseInfo.setErrno(infos.optString("mberr"));
			}

			List<BrandBaseInfo> datas;
			// The brand list is replaced even when "list" is missing, leaving an empty list rather
			// than the old data; Cates is reset so it is rebuilt from the new list.
			datas = new ArrayList<BrandBaseInfo>();
			houseInfo.setAllDatas(datas);
			houseInfo.clearCates();

			if (infos.has("list")) {
				JSONArray arrays = infos.getJSONArray("list");
				int size = arrays.length();
				JSONObject item;
				for (int i = 0; i < size; i++) {
					item = arrays.getJSONObject(i);

					BrandBaseInfo brand = new BrandBaseInfo();
					brand.setId(item.optString("sbid"));
					brand.setBrandName(item.optString("name"));
					brand.setImageUrl(item.optString("imgurl"),0,true);
					// The capital passes through DataConverter.fullToHalfCorner and is then
					// upper-cased with Locale.ENGLISH, so "a" and "A" land in one section whatever
					// the device locale.
					brand.setCapital(DataConverter.fullToHalfCorner(
									 item.optString("capital")).toUpperCase(Locale.ENGLISH));
					datas.add(brand);
				}
			}

			if (infos.has("msg")) {
				houseInfo.setMsg(infos.optString("msg"));
			}
		} catch (Exception e) {
			// Brands parsed before the exception stay in mAllDatas, because the list was attached
			// before the loop.
			return false;
		}
		return true;
	}

}
