/*
 * Models one node of a category tree with ids, name, type, a selection flag and child nodes of the
 * same class. parser fills a node from JSON and recurses into the "subcate" array, so nesting
 * depth follows the JSON. The selection helpers act on direct children only, while Release
 * descends through every level.
 */
package com.zalviza.mall.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 商品类别
 * 
 * 
 */
public class CategoryBaseInfo extends ImageAble {

	private String scid;
	private String stid;
	private String name;
	private String type;
	private boolean isSelected = false;
	/**
	 * Child categories; null until parser sees "subcate" or a list is set, and nulled again by
	 * Release.
	 */
	private List<CategoryBaseInfo> subcateList;

	public String getScid() {
		return scid;
	}

	public void setScid(String scid) {
		this.scid = scid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getStid() {
		return stid;
	}

	public void setStid(String stid) {
		this.stid = stid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<CategoryBaseInfo> getSubcateList() {
		return subcateList;
	}

	public void setSubcateList(List<CategoryBaseInfo> subcateList) {
		this.subcateList = subcateList;
	}

	/**
	 * Needs subcateList to be non-null, or the loop throws NullPointerException; it clears the
	 * flag on direct children only.
	 */
	public void clearAllSubCategorys() {
		for (CategoryBaseInfo info : subcateList) {
			info.setSelected(false);
		}
	}

	/**
	 * Counts selected direct children; for example, three children with two selected return 2.
	 * Grandchildren are not counted, and subcateList must be non-null.
	 */
	public int getSelectedSubSubCategoryNum() {
		int num = 0;
		for (CategoryBaseInfo info : subcateList) {
			if (info.isSelected())
				num += 1;
		}
		return num;
	}

	public void selectAllSubCategorys() {
		// Needs subcateList to be non-null; it marks direct children only.
		for (CategoryBaseInfo info : subcateList) {
			info.setSelected(true);
		}
	}

	@Override
	public void Release() {
		super.Release();

		if (subcateList != null) {
			Iterator<CategoryBaseInfo> iterator = subcateList.iterator();
			while (iterator.hasNext()) {
				CategoryBaseInfo typeinfo = iterator.next();
				// Each child's Release clears its own children first, so a single call on the root
				// empties the whole tree.
				typeinfo.Release();
			}

			subcateList.clear();
			subcateList = null;
		}
	}

	/**
	 * 解析商品类别信息
	 * 
	 * @param strJson 类别的JSON文本
	 * @param info 接收解析结果的对象
	 * @return 解析成功返回true
	 */
	public static boolean parser(String strJson, CategoryBaseInfo info) {
		try {
			if (!Validator.isEffective(strJson) || info == null)
				return false;

			JSONObject object = JSONObject.parseObject(strJson);
			// "scid", "sacid" and "ecid" all feed the same scid field in that order, so the last
			// key present wins: with both "scid" and "ecid" present, the ecid value is kept.
			if (object.has("scid")) {
				info.setScid(object.optString("scid"));
			}
			
			if (object.has("sacid")) {
				info.setScid(object.optString("sacid"));
			}
			
			if (object.has("ecid")) {
				info.setScid(object.optString("ecid"));
			}

			if (object.has("stid")) {
				info.setStid(object.optString("stid"));
			}

			if (object.has("name")) {
				info.setName(object.optString("name"));
			}
			
			if (object.has("type")) {
				info.setType(object.optString("type"));
			}
			
			if (object.has("subcate")) {
				JSONArray jPics = object.getJSONArray("subcate");
				CategoryBaseInfo brandTypeInfo;
				List<CategoryBaseInfo> list = new ArrayList<CategoryBaseInfo>();
				for (int j = 0; j < jPics.size(); j++) {
					brandTypeInfo = new CategoryBaseInfo();
					// The recursive call builds each child and, in turn, that child's own
					// children; a child that fails to parse is still added.
					parser(jPics.getString(j), brandTypeInfo);
					list.add(brandTypeInfo);
				}
				info.setSubcateList(list);
			}
			
			// Success is returned inside the try; a caught exception falls through to the false
			// below, leaving any fields already set on info.
			return true;

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
}
