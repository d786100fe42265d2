/*
 * A match or activity record built on ColumnInfo. parser layers several sources onto one object.
 * First the whole JSON goes through ColumnInfo.parser, then the nested "activity" object goes
 * through it again. After that come the match-specific keys and finally the banners. pictureType
 * is never set by parser and keeps its default of 0 unless a caller sets it.
 */
package com.zalviza.show.model;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.banner.BannerSheetInfo;
import com.zalviza.util.MbConstant;

public class MatchInfo extends ColumnInfo {

	private String id;
	private String said;
	private String name;
	private String stime;
	private String etime;
	private String count;
	
	private int pictureType= 0;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSaid() {
		return said;
	}

	public void setSaid(String said) {
		this.said = said;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStime() {
		return stime;
	}

	public void setStime(String stime) {
		this.stime = stime;
	}

	public String getEtime() {
		return etime;
	}

	public void setEtime(String etime) {
		this.etime = etime;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public int getPictureType() {
		return pictureType;
	}

	public void setPictureType(int pictureType) {
		this.pictureType = pictureType;
	}

	/**
	 * Returns true after a successful parse, false otherwise.
	 */
	public static boolean parser(String json, MatchInfo info) {
		if (json != null && info != null) {
			try {
				JSONObject obj = JSONObject.parseObject(json);
				// ColumnInfo.parser's boolean is ignored; only an exception makes this method
				// return false.
				ColumnInfo.parser(json, info);
				if (obj.has("activity")) {
					// This runs after the top-level pass, so any field both passes set ends with
					// the nested value.
					ColumnInfo.parser(obj.getString("activity"), info);
				}
				if (obj.has("smid")) {
					info.setId(obj.optString("smid"));
				}
				if (obj.has("said")) {
					info.setSaid(obj.optString("said"));
				}
				if (obj.has("name")) {
					info.setName(obj.optString("name"));
				}
				if (obj.has("stime")) {
					info.setStime(obj.optString("stime"));
				}
				if (obj.has("etime")) {
					info.setEtime(obj.optString("etime"));
				}
				if (obj.has("count")) {
					// Unlike the keys above, "count" is read with getString rather than optString.
					info.setCount(obj.getString("count"));
				}
				if(obj.has("banner")){
					BannerSheetInfo banners = new BannerSheetInfo();
					// The whole JSON, not just the "banner" value, is handed to
					// BannerSheetInfo.parser with 55. Its result is ignored, and type 10 is set
					// afterwards.
					BannerSheetInfo.parser(json, banners,55);
					banners.setType(10);
					if(MbConstant.DEBUG){
						Log.d("matchinfo", "banners Size : "+banners.size());
					}
					info.setBanners(banners);
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
