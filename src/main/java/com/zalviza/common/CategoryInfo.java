/*
 * Builds a category record, possibly nested, from a JSON string and writes a reduced form of it
 * back out. The static parser first calls BaseInfo.parser on the same text. It then copies each
 * recognised key into the target through its setters and recurses into any "subcategory" array, so
 * one call fills a tree of any depth. toJsonObj walks the same tree the other way but emits only
 * id, name, intro, week, desc and subcategory, so a parse-then-serialise round trip drops value,
 * suffix, price, url, type, badge, role, display, selection and image.
 */
package com.zalviza.common;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.ImageAble;

import java.util.ArrayList;
import java.util.List;

public class CategoryInfo extends ImageAble{

	/**
	 * Role codes. Parsed data may carry other numbers, and CategorySheetInfo treats any role other
	 * than Special as a normal category.
	 */
	public static interface CategoryRole {
		public static final int Normal = 0;
		public static final int Special = 1;
	}

	private String id;
	private String name;

	private String value;
	private String suffix;

	private String week;
	private String intro;
	private String desc;
	private boolean display;
	
	private String price;
	private String url;

	private int type;
	private int badge;
	
	private boolean isLastObj = false;

	private boolean isSel;
	/**
	 * Defaults to 0, which matches Normal, when the JSON has no "role" key.
	 */
	private int role = 0;

	/**
	 * Stays null unless the JSON has a "subcategory" key; toJsonObj relies on that null to leave
	 * the key out.
	 */
	private List<CategoryInfo> subCategoryList;

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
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

	public List<CategoryInfo> getSubCategoryList() {
		return subCategoryList;
	}

	public void setSubCategoryList(List<CategoryInfo> subCategoryList) {
		this.subCategoryList = subCategoryList;
	}

	public boolean isSel() {
		return isSel;
	}

	public void setSel(boolean isSel) {
		this.isSel = isSel;
	}

	public boolean isLastObj() {
		return isLastObj;
	}

	public void setLastObj(boolean isLastObj) {
		this.isLastObj = isLastObj;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public boolean isDisplay() {
		return display;
	}

	public void setDisplay(boolean display) {
		this.display = display;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getBadge() {
		return badge;
	}

	public void setBadge(int badge) {
		this.badge = badge;
	}

	/**
	 * Fills info in place and returns true only if every step ran without throwing. On an
	 * exception the trace is printed and false is returned, and info keeps whatever fields were
	 * set before the failure. A null string or a null info returns false and leaves info
	 * untouched.
	 */
	public static boolean parser(String infoStr, CategoryInfo info) {
		boolean isSuccess = false;
		if(null != infoStr && null != info) {
			try {
				BaseInfo.parser(infoStr, info);
				JSONObject dataObj = JSONObject.parseObject(infoStr);
				// the various id keys all map to the id; a later key wins
				if(dataObj.has("id")) {
					info.setId(dataObj.optString("id"));
				}
				if(dataObj.has("toid")) {
					info.setId(dataObj.optString("toid"));
				}
				if(dataObj.has("ecid")) {
					info.setId(dataObj.optString("ecid"));
				}
				if(dataObj.has("bcid")) {
					info.setId(dataObj.optString("bcid"));
				}
				if(dataObj.has("bdid")) {
					info.setId(dataObj.optString("bdid"));
				}
				if(dataObj.has("zcid")) {
					info.setId(dataObj.optString("zcid"));
				}
				if(dataObj.has("tcid")) {
					info.setId(dataObj.optString("tcid"));
				}
				if(dataObj.has("scid")) {
					info.setId(dataObj.optString("scid"));
				}
				if(dataObj.has("spid")) {
					info.setId(dataObj.optString("spid"));
				}
				if(dataObj.has("socid")) {
					info.setId(dataObj.optString("socid"));
				}
				if(dataObj.has("mcid")) {
					info.setId(dataObj.optString("mcid"));
				}
				if(dataObj.has("hcid")) {
					info.setId(dataObj.optString("hcid"));
				}
				if(dataObj.has("icid")) {
					info.setId(dataObj.optString("icid"));
				}
				if(dataObj.has("baid")) {
					info.setId(dataObj.optString("baid"));
				}
				if(dataObj.has("ccid")) {
					info.setId(dataObj.optString("ccid"));
				}
				if(dataObj.has("pcdid")) {
					info.setId(dataObj.optString("pcdid"));
				}
				if(dataObj.has("twid")) {
					info.setId(dataObj.optString("twid"));
				}
				// The same later-wins rule holds for the other aliases: "key" replaces "name",
				// "val" replaces "value", "receive_badge" replaces "badge", and "imgurl" is passed
				// after "img".
				if(dataObj.has("name")) {
					info.setName(dataObj.optString("name"));
				}
				if(dataObj.has("key")) {
					info.setName(dataObj.getString("key"));
				}
				if(dataObj.has("value")) {
					info.setValue(dataObj.getString("value"));
				}
				if(dataObj.has("val")) {
					info.setValue(dataObj.getString("val"));
				}
				if(dataObj.has("suffix")) {
					info.setSuffix(dataObj.getString("suffix"));
				}
				if(dataObj.has("intro")) {
					info.setIntro(dataObj.optString("intro"));
				}
				if(dataObj.has("week")) {
					info.setWeek(dataObj.optString("week"));
				}
				if(dataObj.has("desc")) {
					info.setDesc(dataObj.optString("desc"));
				}
				// Any nonzero display value counts as shown, while only status 1 marks the entry
				// selected; for example display 2 gives true but status 2 gives false.
				if(dataObj.has("display")) {
					info.setDisplay(0 != dataObj.optInt("display"));
				}
				if(dataObj.has("status")) {
					info.setSel(1 == dataObj.optInt("status"));
				}
				if(dataObj.has("type")) {
					info.setType(dataObj.getInt("type"));
				}
				if(dataObj.has("badge")) {
					info.setBadge(dataObj.getInt("badge"));
				}
				if(dataObj.has("receive_badge")) {
					info.setBadge(dataObj.getInt("receive_badge"));
				}
				if(dataObj.has("role")) {
					info.setRole(dataObj.optInt("role"));
				}
				if(dataObj.has("img")) {
					info.setImageUrl(dataObj.optString("img"), 0, true);
				}
				if(dataObj.has("imgurl")) {
					info.setImageUrl(dataObj.optString("imgurl"), 0, true);
				}
				if(dataObj.has("price")) {
					info.setPrice(dataObj.optString("price"));
				}
				if(dataObj.has("url")) {
					info.setUrl(dataObj.optString("url"));
				}
				// Each element is parsed by a recursive call on its string form. The child's own
				// boolean result is ignored, so an element whose parse fails is still added with
				// whatever fields it got.
				if(dataObj.has("subcategory")) {
					JSONArray subCategoryArray = dataObj.getJSONArray("subcategory");
					List<CategoryInfo> subCategoryInfoList = new ArrayList<CategoryInfo>();
					for(int i = 0; i < subCategoryArray.size(); i++) {
						CategoryInfo subCategoryInfo = new CategoryInfo();
						parser(subCategoryArray.getString(i), subCategoryInfo);
						subCategoryInfoList.add(subCategoryInfo);
					}
					info.setSubCategoryList(subCategoryInfoList);
				}
				
				isSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isSuccess;
	}
	
	/**
	 * info must be non-null, because toJsonObj returns null for a null info and calling
	 * toJSONString on that result would throw.
	 */
	public static String toJsonString(CategoryInfo info) {
		return toJsonObj(info).toJSONString();
	}
	
	/**
	 * Returns null for a null info. A null subcategory list leaves the key out, while an empty
	 * list writes an empty array.
	 */
	public static JSONObject toJsonObj(CategoryInfo info) {
		JSONObject dataObj = null;
		if(null != info) {
			dataObj = new JSONObject();
			dataObj.put("id", info.getId());
			dataObj.put("name", info.getName());
			dataObj.put("intro", info.getIntro());
			dataObj.put("week", info.getWeek());
			dataObj.put("desc", info.getDesc());
			List<CategoryInfo> subCategoryList = info.getSubCategoryList();
			if(null != subCategoryList) {
				JSONArray subCategoryArray = new JSONArray();
				for(int i = 0; i < subCategoryList.size(); i++) {
					subCategoryArray.add(toJsonObj(subCategoryList.get(i)));
				}
				dataObj.put("subcategory", subCategoryArray);
			}
		}
		return dataObj;
	}

}
