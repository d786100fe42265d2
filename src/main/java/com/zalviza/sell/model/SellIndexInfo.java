/*
 * Builds one section of a sell index: a category, an optional banner sheet and a product list. The
 * parser reads each part from one JSON object. When prodlist is present, it also puts in front a
 * synthetic entry built from the category already parsed and a fixed drawable. For that reason the
 * category key must be read before prodlist, as it is here.
 */
package com.zalviza.sell.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.R;
import com.zalviza.banner.BannerSheetInfo;
import com.zalviza.common.CategoryInfo;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class SellIndexInfo extends ImageAble {
	private CategoryInfo category;
	private BannerSheetInfo bannerSheet;
	private List<SellProductInfo> sellProductList;

	public CategoryInfo getCategory() {
		return category;
	}

	public void setCategory(CategoryInfo category) {
		this.category = category;
	}

	public BannerSheetInfo getBannerSheet() {
		return bannerSheet;
	}

	public void setBannerSheet(BannerSheetInfo bannerSheet) {
		this.bannerSheet = bannerSheet;
	}

	public List<SellProductInfo> getSellProductList() {
		return sellProductList;
	}

	public void setSellProductList(List<SellProductInfo> sellProductList) {
		this.sellProductList = sellProductList;
	}

	/**
	 * Returns false when json fails Validator.isEffective, when info is null, or on any exception.
	 * Only the category, banner and prodlist keys are read.
	 */
	public static boolean parser(String json, SellIndexInfo info) {
		boolean result = false;
		if (!Validator.isEffective(json) || info == null)
			return result;
		try {
			JSONObject jobject = JSONObject.parseObject(json);
			if (jobject.has("category")) {
				CategoryInfo cInfo = new CategoryInfo();
				CategoryInfo.parser(jobject.getString("category"), cInfo);
				info.setCategory(cInfo);
			}
			if (jobject.has("banner")) {
				BannerSheetInfo bsInfo = new BannerSheetInfo();
				// As in the hot-sale sheet, the whole json goes to the banner parser with 51, but
				// the type is set to 19 here.
				BannerSheetInfo.parser(json, bsInfo, 51);
				bsInfo.setType(19);
				info.setBannerSheet(bsInfo);
			}
			if (jobject.has("prodlist")) {
				JSONArray array = jobject.getJSONArray("prodlist");
				List<SellProductInfo> list = new ArrayList<SellProductInfo>();
				for (int i = 0; i < array.size(); i++) {
					SellProductInfo sInfo = new SellProductInfo();
					SellProductInfo.parser(array.getString(i), sInfo);
					list.add(sInfo);
				}
				// leading entry for the category itself, shown with a fixed icon
				SellProductInfo sellItem = new SellProductInfo();
				// Without a category, the leading entry carries no id or name, only the drawable.
				CategoryInfo cinfo = info.getCategory();
				if (cinfo != null) {
					sellItem.setSpid(cinfo.getId());
					sellItem.setName(cinfo.getName());
				}
				sellItem.setDrawableResid(R.drawable.icon_jiawoyaomai);
				// Inserting at index 0 shifts the parsed products right. For example, two products
				// give a three-entry list with the synthetic one first, and an empty prodlist
				// still yields one entry.
				list.add(0, sellItem);
				info.setSellProductList(list);
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
