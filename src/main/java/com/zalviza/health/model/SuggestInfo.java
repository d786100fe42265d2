/*
 * Models one hourly suggestion with a numeric id, a title, a colour, a logo image, a background
 * image and three lists, and builds it from JSON. The parser reads zwwj into RecommendInfo objects
 * and why and content into ResInfo lists, so parsing walks down through RecommendInfo.parser and
 * ResInfo.parser. getHaidsJsonArrayString then reads back the ids of the parsed resources, but
 * only for the Wear category.
 */
package com.zalviza.health.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

//整点建议
public class SuggestInfo extends ImageAble {
	/**
	 * These codes are compared against id; only Wear is checked by the code here.
	 */
	public interface SuggestId {
		static int Wear = 1;
		static int Eat = 2;
		static int Sill = 3;
		static int Play = 4;
		static int Study = 5;
		static int Sleep = 6;
		static int Transport = 7;
		static int Nurse = 8;
	}

	/**
	 * Set from hsid; getHaidsJsonArrayString acts only when it equals SuggestId.Wear (1).
	 */
	private int id;
	private String title;
	private String color;
	private List<RecommendInfo> recommentList;
	private List<ResInfo> whyList;
	private List<ResInfo> contentList;
	/**
	 * A separate ImageAble, so the background image is kept apart from the logo held in this
	 * object's inherited image fields.
	 */
	private ImageAble bgImg;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public List<RecommendInfo> getRecommentList() {
		return recommentList;
	}

	public void setRecommentList(List<RecommendInfo> recommentList) {
		this.recommentList = recommentList;
	}

	public List<ResInfo> getWhyList() {
		return whyList;
	}

	public void setWhyList(List<ResInfo> whyList) {
		this.whyList = whyList;
	}

	public List<ResInfo> getContentList() {
		return contentList;
	}

	public void setContentList(List<ResInfo> contentList) {
		this.contentList = contentList;
	}

	public ImageAble getBgImg() {
		return bgImg;
	}

	public void setBgImg(ImageAble bgImg) {
		this.bgImg = bgImg;
	}

	/**
	 * 获得穿衣时段建议中第一组资源的haid拼接成的JSON数组字符串
	 */
	public String getHaidsJsonArrayString() {
		// Returns the ids of the first recommendation whose resource list is not null, as a JSON
		// array string; later recommendations are never read. Example: the first such list holds
		// ids a and b, giving ["a","b"]. An empty first list yields null, as does a non-Wear id or
		// a null recommendation list.
		if (SuggestId.Wear == id) {
			List<RecommendInfo> zwwjlist = getRecommentList();
			if (zwwjlist != null) {
				for (int i = 0; i < zwwjlist.size(); i++) {
					RecommendInfo recommendInfo = zwwjlist.get(i);
					List<ResInfo> resInfos = recommendInfo.getResList();
					if (resInfos != null) {
						// Created lazily, so an empty resource list leaves it null and the method
						// returns null rather than an empty array.
						JSONArray jsonArray = null;
						for (int j = 0; j < resInfos.size(); j++) {
							if (jsonArray == null) {
								jsonArray = new JSONArray();
							}
							ResInfo resInfo = resInfos.get(j);
							jsonArray.add(resInfo.getId());
						}
						return jsonArray != null ? jsonArray.toJSONString()
								: null;
					}
				}
			}
		}
		return null;
	}

	public static boolean parser(String json, SuggestInfo info) {
		boolean result = false;
		if (Validator.isEffective(json) && info != null) {
			try {
				JSONObject rootJsonObject = JSONObject.parseObject(json);
				{
					if (rootJsonObject.has("hsid")) {
						info.setId(rootJsonObject.optInt("hsid"));
					}
					if (rootJsonObject.has("title")) {
						info.setTitle(rootJsonObject.optString("title"));
					}
					if (rootJsonObject.has("color")) {
						info.setColor(rootJsonObject.optString("color"));
					}
					// Each array element is re-read as a string and parsed on its own; the child
					// parser's boolean is ignored, so an element whose parse fails still goes into
					// the list.
					if (rootJsonObject.has("zwwj")) {
						JSONArray zwwjajo = rootJsonObject
								.getJSONArray("zwwj");
						List<RecommendInfo> zwwjList = new ArrayList<RecommendInfo>();
						for (int i = 0; i < zwwjajo.size(); i++) {
							RecommendInfo recommendInfo = new RecommendInfo();
							RecommendInfo.parser(zwwjajo.getString(i),
									recommendInfo);
							zwwjList.add(recommendInfo);
						}
						info.setRecommentList(zwwjList);
					}
					if (rootJsonObject.has("why")) {
						JSONArray whyajo = rootJsonObject.getJSONArray("why");
						List<ResInfo> whyList = new ArrayList<ResInfo>();
						for (int i = 0; i < whyajo.size(); i++) {
							ResInfo resInfo = new ResInfo();
							ResInfo.parser(whyajo.getString(i), resInfo);
							whyList.add(resInfo);
						}
						info.setWhyList(whyList);
					}
					if (rootJsonObject.has("content")) {
						JSONArray contentajo = rootJsonObject
								.getJSONArray("content");
						List<ResInfo> contentList = new ArrayList<ResInfo>();
						for (int i = 0; i < contentajo.size(); i++) {
							ResInfo resInfo = new ResInfo();
							ResInfo.parser(contentajo.getString(i), resInfo);
							contentList.add(resInfo);
						}
						info.setContentList(contentList);
					}
					// The logo goes to this object's own image fields with 1 and true, while bgimg
					// below gets a fresh ImageAble with 1 and false.
					if (rootJsonObject.has("logo")) {
						info.setImageUrl(rootJsonObject.optString("logo"), 1,
								true);
					}
					if (rootJsonObject.has("bgimg")) {
						ImageAble imageAble = new ImageAble();
						imageAble.setImageUrl(rootJsonObject
								.optString("bgimg"), 1, false);
						info.setBgImg(imageAble);
					}
				}
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
