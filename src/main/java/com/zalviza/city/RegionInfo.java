/*
 * Holds one province, city or division read from JSON, with its children as a sub-list, plus the
 * RegionType level codes that CitySettingsActivity compares a region's type against. parser fills
 * an instance in place and recurses into the city and division arrays, linking each child to this
 * region's id as its parentId.
 */
package com.zalviza.city;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class RegionInfo extends ImageAble {
	/**
	 * Level codes in drill-down order, from Contry at the top to Division at the bottom.
	 */
	public interface RegionType {
		int Contry = -1;
		int Province = 0;
		int City = 1;
		int Division = 2;
	}

	

	private String id;
	private String parentId;
	double lat;
	double lng;
	private String name;
	private String pinyin;
	private boolean isMunicipality;
	List<RegionInfo> subList;
	/**
	 * Not set by parser; callers assign it.
	 */
	private int type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public boolean isMunicipality() {
		return isMunicipality;
	}

	public void setMunicipality(boolean isMunicipality) {
		this.isMunicipality = isMunicipality;
	}

	public List<RegionInfo> getSubList() {
		return subList;
	}

	public void setSubList(List<RegionInfo> subList) {
		this.subList = subList;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	

	public static boolean parser(String json, RegionInfo info) {
		boolean result = false;
		
		// Returns false without touching info for an empty json or a null info.
		if ((!Validator.isEffective(json)) || info == null)
			return result;
		try {
			JSONObject tempObj = JSONObject.parseObject(json);
			
			// The three id keys are checked in this order, so when several are present the last
			// one wins: prid over ciid over diid.
			if (tempObj.has("diid"))
				info.setId(tempObj.getString("diid"));

			if (tempObj.has("ciid"))
				info.setId(tempObj.getString("ciid"));
			
			if (tempObj.has("prid"))
				info.setId(tempObj.getString("prid"));
			
			if (tempObj.has("name"))
				info.setName(tempObj.getString("name"));
			
			if (tempObj.has("pinyin"))
				info.setPinyin(tempObj.optString("pinyin"));
			
			if (tempObj.has("type"))
				info.setMunicipality(tempObj.optInt("type")==1);
			
			if(tempObj.has("city")){
				JSONArray rvArray =tempObj.getJSONArray("city");
				List<RegionInfo> list = new ArrayList<RegionInfo>();
				for (int i = 0;i < rvArray.size(); i++) {
					RegionInfo temp = new RegionInfo();
					// A child that fails to parse is still added with the fields set before the
					// failure; its parentId is available because the id keys are read before the
					// arrays.
					RegionInfo.parser(rvArray.getString(i), temp);
					temp.setParentId(info.getId());
					// City children inherit the municipality flag; division children below keep
					// their own.
					temp.setMunicipality(info.isMunicipality());
					list.add(temp);
				}
				info.setSubList(list);
			}

			if(tempObj.has("division")){
				JSONArray rvArray =tempObj.getJSONArray("division");
				List<RegionInfo> list = new ArrayList<RegionInfo>();
				for (int i = 0;i < rvArray.size(); i++) {
					RegionInfo temp = new RegionInfo();
					RegionInfo.parser(rvArray.getString(i), temp);
					temp.setParentId(info.getId());
					list.add(temp);
				}
				// When both arrays are present, the division list replaces the city list.
				info.setSubList(list);
			}
			// Reflects only the outer object; a failure inside a child does not change it.
			result = true;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
