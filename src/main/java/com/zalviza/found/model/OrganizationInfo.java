/*
 * Fills an OrganizationInfo from one JSON object of organization data, for both list rows and
 * detail responses. The static parser copies each known key into its field only when that key is
 * present, so absent keys leave earlier values in place. It builds the picture and activity lists
 * through their own parsers, one element at a time. Address data is read by AddressInfo from the
 * same JSON text. Nested "item" or "hospital" objects are parsed again into the same instance, so
 * their fields overwrite those of the outer object.
 */
package com.zalviza.found.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.show.model.PictureInfo;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class OrganizationInfo extends ImageAble {

	/**
	 * Int codes for the organization kind; parser writes either its type argument or the JSON
	 * "type" value into the type field.
	 */
	public interface OrganizationType {
		public static final int UnKnow = 0;
		public static final int ChildEdu = 1;
		public static final int Hospital = 2;
	}

	public interface Regfilter {
		/* 按城市筛选 */
		public static final int City = 0;
		/* 按区域筛选 */
		public static final int Division = 1;
		/* 按经纬度筛选 */
		public static final int LongLat = 2;
	}

	String id;
	String name;
	String phone;
	AddressInfo address;
	int type;
	String intro;// 简介
	String opentime;// 开业时间
	String tags;// 特色方向
	String fitage;// 适用年龄
	int count;// 评价数
	/**
	 * Picture count as sent under "imgcount"; it is set apart from pics, so it need not equal
	 * pics.size().
	 */
	int imgcount;
	List<PictureInfo> pics;// 图片列表
	List<MbActivityInfo> activity;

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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public AddressInfo getAddress() {
		return address;
	}

	public void setAddress(AddressInfo address) {
		this.address = address;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getOpentime() {
		return opentime;
	}

	public void setOpentime(String opentime) {
		this.opentime = opentime;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getFitage() {
		return fitage;
	}

	public void setFitage(String fitage) {
		this.fitage = fitage;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getImgcount() {
		return imgcount;
	}

	public void setImgcount(int imgcount) {
		this.imgcount = imgcount;
	}

	public List<PictureInfo> getPics() {
		return pics;
	}

	public void setPics(List<PictureInfo> pics) {
		this.pics = pics;
	}

	public List<MbActivityInfo> getActivity() {
		return activity;
	}

	public void setActivity(List<MbActivityInfo> activity) {
		this.activity = activity;
	}

	/**
	 * Returns false without touching info when the JSON fails Validator.isEffective or info is
	 * null. It also returns false after an exception, and any fields set before the failure stay
	 * set. isList only reaches setImageUrl for the logo; nested objects are always parsed with
	 * false.
	 */
	public static boolean parser(String json, int type,
			OrganizationInfo info, boolean isList) {
		try {
			if (!Validator.isEffective(json) || info == null)
				return false;

			JSONObject jsonObject = JSONObject.parseObject(json);
			// The three id keys are checked in this order and each overwrites the last, so with
			// both "id" and "ceid" present the id ends as the "ceid" value.
			if (jsonObject.has("id")) {
				info.setId(jsonObject.optString("id"));
			}
			if (jsonObject.has("hsid")) {
				info.setId(jsonObject.optString("hsid"));
			}
			if (jsonObject.has("ceid")) {
				info.setId(jsonObject.optString("ceid"));
			}
			if (jsonObject.has("logo")) {
				info.setImageUrl(jsonObject.optString("logo"), 0, isList);
			}
			if (jsonObject.has("name")) {
				info.setName(jsonObject.optString("name"));
			}
			if (jsonObject.has("phone")) {
				info.setPhone(jsonObject.optString("phone"));
			}
			// AddressInfo.parser gets the whole JSON text rather than an "address" sub-object, so
			// it reads the address and coordinate keys from this same level.
			if (jsonObject.has("address") || jsonObject.has("longitude")
					|| jsonObject.has("latitude")) {
				AddressInfo address = new AddressInfo();
				AddressInfo.parser(json, address);
				info.setAddress(address);
			}
			// The type argument is only the default, and a "type" key replaces it; parser(json,
			// OrganizationType.Hospital, info, true) on {"type":1} leaves type 1.
			info.setType(type);
			if (jsonObject.has("type")) {
				info.setType(jsonObject.optInt("type"));
			}
			if (jsonObject.has("intro")) {
				info.setIntro(jsonObject.optString("intro"));
			}
			if (jsonObject.has("opentime")) {
				info.setOpentime(jsonObject.optString("opentime"));
			}
			if (jsonObject.has("tags")) {
				info.setTags(jsonObject.optString("tags"));
			}
			if (jsonObject.has("fitage")) {
				info.setFitage(jsonObject.optString("fitage"));
			}
			if (jsonObject.has("count")) {
				info.setCount(jsonObject.optInt("count"));
			}
			if (jsonObject.has("imgcount")) {
				info.setImgcount(jsonObject.optInt("imgcount"));
			}
			// Each element is handed over as a string and added even if its own parser fails, so
			// the list length always equals the array size; the activity loop below works the same
			// way.
			if (jsonObject.has("imgs")) {
				JSONArray array = jsonObject.getJSONArray("imgs");
				List<PictureInfo> list = new ArrayList<PictureInfo>();
				for (int i = 0; i < array.size(); i++) {
					PictureInfo info2 = new PictureInfo();
					PictureInfo.parser(array.getString(i), info2);
					list.add(info2);
				}
				info.setPics(list);
			}
			if (jsonObject.has("activity")) {
				JSONArray array = jsonObject.getJSONArray("activity");
				List<MbActivityInfo> list = new ArrayList<MbActivityInfo>();
				for (int i = 0; i < array.size(); i++) {
					MbActivityInfo info2 = new MbActivityInfo();
					MbActivityInfo.parser(array.getString(i), info2);
					list.add(info2);
				}
				info.setActivity(list);
			}

			// nested objects carry the same fields and fill the same info
			if (jsonObject.has("item")) {
				parser(jsonObject.getString("item"), type, info, false);
			}

			// Runs after "item", so when both are present the hospital values win. The results of
			// both nested calls are ignored, so this method still returns true if they fail.
			if (jsonObject.has("hospital")) {
				parser(jsonObject.getString("hospital"), type, info, false);
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
