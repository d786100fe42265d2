/*
 * Base model for a home page column: a numeric type from ColumnType, id, name, title, optional
 * banners, a visibility flag and a list of pictures. The static parser fills these from JSON, and
 * subclasses such as BirthdayInfo and MatchInfo reuse the type field. isFromMWS must be set before
 * parsing, because it picks the banner scale type and is passed down to each picture. Parsed
 * pictures keep a reference back to their column.
 */
package com.zalviza.show.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.banner.BannerSheetInfo;
import com.zalviza.datacenter.ImageAble;

import java.util.ArrayList;
import java.util.List;

public class ColumnInfo extends ImageAble {

	/**
	 * Integer codes used for the type field and for banner and picture types. Unknow is -1, and
	 * the rest run without gaps from 0 to 34.
	 */
	public interface ColumnType {
		public static final int MengStar = 0;
		public static final int MengPicture = 1;
		public static final int MengVideo = 2;
		public static final int MengAudio = 3;
		public static final int StarBaby = 4;
		public static final int MengTouch = 5;
		public static final int MengKnow = 6;
		public static final int MengBook = 7;
		public static final int Education = 8;
		public static final int Hospital = 9;
		public static final int EvaluatingArticle = 10;
		public static final int NewBaby = 11;
		public static final int BirthDay = 12;
		public static final int DiaryDetail = 13;
		public static final int FoundOrganization = 14;
		public static final int CommonSoftware = 15;
		public static final int Mall = 16;
		public static final int Product = 17;
		public static final int MyBaby = 18;
		public static final int Setting = 19;
		public static final int MengHealth = 20;
		public static final int BabyDiary = 21;
		public static final int BabyShow = 22;
		public static final int AddBaby = 23;
		public static final int HotSaleDetail = 24;
		public static final int SellDetail = 25;
		public static final int IndianaDetail = 26;
		public static final int IndianaShare = 27;
		public static final int RedenvShare = 28;
		public static final int BannerIndex = 29;
		public static final int MengStarMatch = 30;
		public static final int TrialCommitApplySuccessShare = 31;
		
		public static final int EvaluateDetail = 32;
		
		public static final int TrialDetail = 33;
		
		public static final int EvaluateRcmdprod = 34;
		
		public static final int Unknow = -1;
	}

	/**
	 * Holds one of the ColumnType codes, read from the type key or set by the sheet parser and by
	 * subclasses.
	 */
	private int type;
	private String id;
	private String name;
	private String title;
	private List<PictureInfo> Pics;
	private BannerSheetInfo banner;
	/**
	 * True only when the JSON canshow value is 1. ColumnSheetInfo gives a column a logo picture
	 * only when this is set.
	 */
	private boolean canShow;
	/**
	 * Must be set before parser runs: it switches the banner scale type from 55 to 54 and is
	 * copied onto each parsed picture.
	 */
	private boolean isFromMWS;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<PictureInfo> getPics() {
		return Pics;
	}

	public void setPics(List<PictureInfo> pics) {
		this.Pics = pics;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public BannerSheetInfo getBanners() {
		return banner;
	}

	public void setBanners(BannerSheetInfo banner) {
		this.banner = banner;
	}

	public boolean isCanShow() {
		return canShow;
	}

	public void setCanShow(boolean canShow) {
		this.canShow = canShow;
	}

	public boolean isFromMWS() {
		return isFromMWS;
	}

	public void setFromMWS(boolean isFromMWS) {
		this.isFromMWS = isFromMWS;
	}

	/**
	 * Reads each key only when it is present, so fields missing from the JSON stay as they were.
	 * Returns false on null input or on any exception, and true otherwise.
	 */
	public static boolean parser(String json, ColumnInfo info) {
		if (json == null || info == null) {
			return false;
		}
		boolean result = true;
		try {
			JSONObject obj = JSONObject.parseObject(json);
			if (obj.has("said")) {
				info.setId(obj.optString("said"));
			}

			// For a MatchInfo, the same type value is also stored as its picture type.
			if (obj.has("type")) {
				info.setType(obj.optInt("type"));
				if (info instanceof MatchInfo) {
					((MatchInfo) info).setPictureType(obj.optInt("type"));

				}
			}
			if (obj.has("name")) {
				info.setName(obj.optString("name"));
			}

			if (obj.has("title")) {
				info.setTitle(obj.optString("title"));
			}

			if (obj.has("banner")) {
				BannerSheetInfo bannerSheet = new BannerSheetInfo();
				int scaleType = 55;
				if (info.isFromMWS()) {
					scaleType = 54;
				}
				// The full response string goes to the banner parser rather than the banner value
				// alone. The banner type is fixed to EvaluatingArticle whatever the column's own
				// type is.
				BannerSheetInfo.parser(json, bannerSheet, scaleType);
				bannerSheet.setType(ColumnType.EvaluatingArticle);
				info.setBanners(bannerSheet);
			}
			if (obj.has("canshow")) {
				int canshow = obj.optInt("canshow");
				if (canshow == 1) {
					info.setCanShow(true);
				} else {
					info.setCanShow(false);
				}
			}
			if (obj.has("list")) {
				JSONArray picsArray = obj.getJSONArray("list");
				ArrayList<PictureInfo> pics = new ArrayList<PictureInfo>();
				for (int i = 0; i < picsArray.size(); i++) {
					// fromMWS is set before PictureInfo.parser runs, while scale type 1 and the
					// column reference are set afterwards, so the parser cannot override them.
					PictureInfo pic = new PictureInfo();
					pic.setFromMWS(info.isFromMWS());
					PictureInfo.parser(picsArray.getString(i), pic);
					pic.setScaleType(1);
					pic.setColumn(info);
					pics.add(pic);
				}
				info.setPics(pics);
			}

		} catch (Exception e) {
			result = false;

			e.printStackTrace();
		}

		return result;
	}

}
