/*
 * Holds one banner's text, action and image data, fills it from JSON through parserAdvMeida or
 * parserBanners, and passes it between Android components as a Parcelable. Image state (drawable
 * resource, directory paths, URL list, scale type) is kept in the ImageAble superclass.
 * writeToParcel and CREATOR share one fixed layout: an 8-string array of text fields, a 4-string
 * array of image settings, the image URL list, then the out int. toJsonString turns the banner
 * back into JSON, and getProtocol URL-encodes that JSON behind an "Mbmedia:" prefix.
 */
package com.zalviza.banner;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.util.DataConverter;

import java.util.ArrayList;
import java.util.List;

public class BannerInfo extends ImageAble implements Parcelable {
	/**
	 * Reads values back in exactly the order writeToParcel writes them. Strdata indexes 0 to 7
	 * hold description, website, type, title, go, mediaId, goId and subDescription. imgStr holds
	 * the drawable id, the two directory paths and the scale type. Both array sizes must match the
	 * arrays written, or readStringArray cannot fill them.
	 */
	public static final Creator<BannerInfo> CREATOR = new Creator<BannerInfo>() {
		@Override
		public BannerInfo createFromParcel(Parcel source) {
			BannerInfo info = new BannerInfo();
			String[] Strdata = new String[8];
			source.readStringArray(Strdata);
			String[] imgStr = new String[4];
			source.readStringArray(imgStr);
			List<String> imgurls = new ArrayList<String>();
			source.readStringList(imgurls);
			// If any setter or parse throws, the error is printed and the partly filled banner is
			// still returned. Fields after the failing step keep their defaults, and the trailing
			// out int is then never read.
			try {
				info.setDrawableResid(DataConverter.parseInt(imgStr[0]));
				info.setDirPath(imgStr[1], imgStr[2]);
				// The scale type comes as a string at index 3 and is parsed back before the URL
				// list is applied.
				info.setImageUrl(imgurls, DataConverter.parseInt(imgStr[3]), true);
				info.setDescription(Strdata[0]);
				info.setWebSite(Strdata[1]);
				info.setType(DataConverter.parseInt(Strdata[2]));
				info.setTitle(Strdata[3]);
				info.setGo(Strdata[4]);
				info.setMediaId(Strdata[5]);
				info.setGoId(Strdata[6]);
				info.setSubDescription(Strdata[7]);
				info.setOut(source.readInt());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}

		@Override
		public BannerInfo[] newArray(int size) {
			return new BannerInfo[size];
		}
	};

	/**
	 * Integer jump-destination codes; no values 7 or 8 are defined.
	 */
	public interface JumpType{
		public static final int MmdMore = 1;
		public static final int MwsMore = 2;
		public static final int MmxMore = 3;
		public static final int MengTouchDetail = 4;
		public static final int MengKnowList = 5;
		public static final int MengBookList = 6;
		public static final int EducationList = 9;
		public static final int HospitalList = 10;
		public static final int MallSpecialList = 11;
		public static final int MallProductDetail = 12;
		public static final int KnowDetail = 13;
		public static final int BookDetail = 14;
		public static final int EducationDetail = 15;
		public static final int HospitalDetail = 16;
		public static final int BookSpecialList = 17;
		public static final int ChilShopList = 18;
		public static final int ChilShopDetail = 19;
		public static final int MallDetail = 20;
		public static final int MallActivtyDetail = 21;
		public static final int IndianaDetail = 22;
		public static final int EvaluatingArticleDetail = 23;
		public static final int TryOutProductDetail	= 24;

	}
	public interface BannerType{
		public static final int Screen = 0;
		public static final int Top = 1;
		public static final int Bottom = 2;
	};
	String ReleaseTime, HoldTime, Title;
	String Description, SubDescription;
	String WebSite; 
	int Type;
	String go;// 字符串描述的功能点
	String goid;// 字符串描述的子功能点
	String mediaId;
	int out;

	public String getMediaId() {
		return mediaId;
	}

	public void setMediaId(String id) {
		this.mediaId = id;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		this.Title = title;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		this.Description = description;
	}

	public String getSubDescription() {
		return SubDescription;
	}

	public void setSubDescription(String description) {
		this.SubDescription = description;
	}

	public String getWebSite() {
		return WebSite;
	}

	public void setWebSite(String webSite) {
		this.WebSite = webSite;
	}

	/**
	 * Only the eight keys written by toJsonString go into the encoded text, so goid, out and
	 * subDescription are not carried in the protocol string.
	 */
	public String getProtocol() {
		return "Mbmedia:" + DataConverter.urlEncode(toJsonString());
	}


	public int getType() {
		return Type;
	}

	public void setType(int type) {
		this.Type = type;
	}

	/**
	 * The Context argument is unused, and the scale type is always 54, whatever the caller wants.
	 */
	public void setImageUrl(Context app, String imageUrl, boolean Loadlater) {
		super.setImageUrl(imageUrl, 54, Loadlater);
	}

	public String getHoldTime() {
		return HoldTime;
	}

	public void setHoldTime(String holdTime) {
		HoldTime = holdTime;
	}

	/**
	 * @return 返回go字符串
	 */
	public String getGo() {
		return go;
	}

	/**
	 * 设置go字符串
	 */
	public void setGo(String actionId) {
		this.go = actionId;
	}

	/**
	 * @return 返回goid字符串
	 */
	public String getGoId() {
		return goid;
	}

	/**
	 * 设置goid字符串
	 */
	public void setGoId(String subActionId) {
		this.goid = subActionId;
	}
	
	public int getOut() {
		return out;
	}

	public void setOut(int out) {
		this.out = out;
	}
	

	public String getReleaseTime() {
		return ReleaseTime;
	}

	public void setReleaseTime(String releaseTime) {
		ReleaseTime = releaseTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Type is written as a decimal string, and CREATOR reads it back with parseInt. The order
		// here must stay in step with CREATOR.
		String[] Strdata = new String[] { Description, WebSite, Type + "", Title, go, getMediaId(), getGoId(), getSubDescription() };
		dest.writeStringArray(Strdata);
		// Scale type 1 is the fallback when no image object exists, so the parcel always carries a
		// numeric string at this position.
		int scaleType = 1;
		if (Img != null) {
			scaleType = Img.getScaleType();
		}
		// The two directory paths are restored in this same order through setDirPath.
		String[] Str = new String[] { getDrawableResid() + "", DefaultDIRPATH, InDIRPATH, scaleType + "" };
		dest.writeStringArray(Str);
		dest.writeStringList(getImageUrls());
		dest.writeInt(getOut());
	}

	/**
	 * Appends one new BannerInfo per array element. The boolean from parserAdvMeida is ignored, so
	 * an element that fails to parse is still added. An exception ends the loop silently and
	 * returns false, but banners already added stay in medias.
	 */
	public static boolean parserBanners(JSONArray mediaArray, List<BannerInfo> medias, int scaleType) {
		boolean b = false;
		try {
			int meidiaSize = mediaArray.length();
			for (int m = 0; m < meidiaSize; m++) {
				BannerInfo media = new BannerInfo();
				JSONObject MediaItem = mediaArray.getJSONObject(m);
				parserAdvMeida(MediaItem, media, scaleType);
				medias.add(media);
			}
			b = true;
		} catch (Exception e) {
		}
		return b;
	}

	/**
	 * A JSON parse failure is printed and gives false. Otherwise the result of the JSONObject
	 * overload is returned.
	 */
	public static boolean parserAdvMeida(String json, BannerInfo adv, int scaleType) {
		boolean b = false;
		try {
			JSONObject infos = JSONObject.parseObject(json);
			b = parserAdvMeida(infos, adv, scaleType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * Returns false only when Item or adv is null or a getter throws. Missing keys just leave
	 * fields unchanged, and fields set before an exception stay set. Later keys override earlier
	 * ones: "imgurl" replaces the "img" image and "title" replaces "mbtitle". For example,
	 * {"mbtitle":"A","title":"B"} leaves the title as B.
	 */
	public static boolean parserAdvMeida(JSONObject Item, BannerInfo adv, int scaleType) {
		boolean b = false;
		if (Item != null && adv != null) {
			b = true;
			try {
				if (Item.has("bnid"))
					adv.setMediaId(Item.getString("bnid"));
				if (Item.has("img"))
					adv.setImageUrl(Item.getString("img"), scaleType, true);
				if (Item.has("imgurl"))
					adv.setImageUrl(Item.getString("imgurl"), scaleType, true);
				if (Item.has("mbtitle"))
					adv.setTitle(Item.getString("mbtitle"));
				if (Item.has("title"))
					adv.setTitle(Item.getString("title"));
				if (Item.has("mbdesc"))
					adv.setDescription(Item.getString("mbdesc"));
				if (Item.has("go"))
					adv.setGo(Item.getString("go"));
				if (Item.has("goid"))
					adv.setGoId(Item.getString("goid"));
				if (Item.has("url"))
					adv.setWebSite(Item.getString("url"));
				if (Item.has("out"))
					adv.setOut(Item.optInt("out"));
				if (Item.has("type"))
					adv.setType(Item.optInt("type"));
				if (Item.has("dur"))
					adv.setHoldTime(Item.getString("dur"));
			} catch (Exception e) {
				e.printStackTrace();
				b = false;
			}
		}
		return b;
	}

	/**
	 * Several output keys differ from the ones parserAdvMeida reads: the description goes under
	 * "urlmsg", hold time under "time", go under "funcid" and type under "urltype". Parsing this
	 * output back therefore does not restore those fields.
	 */
	public String toJsonString() {
		JSONObject result = new JSONObject();
		result.put("bnid", getMediaId());
		result.put("mbtitle", getTitle());
		result.put("urlmsg", getDescription());
		result.put("time", getHoldTime());
		result.put("funcid", getGo());
		result.put("img", getImageUrl());
		result.put("urltype", getType());
		result.put("url", getWebSite());
		return result.toString();
	}

	public String toString() {
		return new StringBuilder(super.toString()).append(", id=").append(getMediaId()).append(", title=").append(getTitle()).toString();
	}
}
