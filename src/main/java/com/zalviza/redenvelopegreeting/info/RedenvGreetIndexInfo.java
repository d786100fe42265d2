/*
 * Parses the index page of the red envelope and greeting section into a banner sheet and two
 * CategoryInfo entries, "redenv" and "greet". Each part is set only when its key is present.
 * Invalid input or an exception gives false, with earlier parts already set.
 */
package com.zalviza.redenvelopegreeting.info;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.banner.BannerSheetInfo;
import com.zalviza.common.CategoryInfo;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.util.Validator;

public class RedenvGreetIndexInfo extends BaseInfo {
	private BannerSheetInfo sheetInfo;
	private CategoryInfo redenv,greet;
	public BannerSheetInfo getBannerSheet() {
		return sheetInfo;
	}
	public void setBannerSheet(BannerSheetInfo bannerSheet) {
		this.sheetInfo = bannerSheet;
	}
	public CategoryInfo getRedenv() {
		return redenv;
	}
	public void setRedenv(CategoryInfo redenv) {
		this.redenv = redenv;
	}
	public CategoryInfo getGreet() {
		return greet;
	}
	public void setGreet(CategoryInfo greet) {
		this.greet = greet;
	}
	
	public static boolean parser(Context ctx,String jsonStr, RedenvGreetIndexInfo info) {
		boolean ret = false;
		if (Validator.isEffective(jsonStr) && info != null) {
			try {
				BaseInfo.parser(jsonStr, info);
				JSONObject jo = JSONObject.parseObject(jsonStr);

				// The "banner" key only gates this step: BannerSheetInfo.parser receives the whole
				// response string, not the "banner" value. setType runs after parsing, so the
				// sheet always ends with type 22.
				if (jo.has("banner")) {
					BannerSheetInfo list = new BannerSheetInfo();
					// 54: banner type of the red envelope / greeting page
					BannerSheetInfo.parser(jsonStr, list, 54);
					// 22: list header banner type
					list.setType(22);
					info.setBannerSheet(list);
				}
				if (jo.has("redenv")) {
					CategoryInfo redenv = new CategoryInfo();
					CategoryInfo.parser(jo.getString("redenv"), redenv);
					info.setRedenv(redenv);
				}
				if (jo.has("greet")) {
					CategoryInfo greet = new CategoryInfo();
					CategoryInfo.parser(jo.getString("greet"), greet);
					info.setGreet(greet);
				}
				ret = true;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return ret;
	}
}
