/*
 * Groups a named attribute with its list of FilterInfo values, built from JSON and passed between
 * components as a Parcel. parser maps "name" to the attribute and turns each element of the
 * "value" array into a FilterInfo. The creator and writeToParcel handle the attribute string
 * followed by the typed list, and Release frees every child before dropping the list.
 */
package com.zalviza.found.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class FilterGroupInfo extends ImageAble {
	String attribute;

	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	List<FilterInfo> filterList;

	public List<FilterInfo> getFilterList() {
		return filterList;
	}

	public void setFilterList(List<FilterInfo> filterList) {
		this.filterList = filterList;
	}

	@Override
	public void Release() {
		super.Release();
		if (filterList != null) {
			for (FilterInfo temp : filterList) {
				temp.Release();
			}
			filterList.clear();
			filterList = null;
		}
	}

	public static final Parcelable.Creator<FilterGroupInfo> CREATOR = new Parcelable.Creator<FilterGroupInfo>() {
		@Override
		public FilterGroupInfo createFromParcel(Parcel source) {
			FilterGroupInfo info = new FilterGroupInfo();
			info.setAttribute(source.readString());
			List<FilterInfo> list = new ArrayList<FilterInfo>();
			// The read order must match writeToParcel: the attribute string first, then the list
			// read with FilterInfo.CREATOR.
			source.readTypedList(list, FilterInfo.CREATOR);
			info.setFilterList(list);
			return info;
		}

		@Override
		public FilterGroupInfo[] newArray(int size) {
			return new FilterGroupInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getAttribute());
		// An exception while writing the list is only logged and not rethrown.
		try {
			dest.writeTypedList(getFilterList());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean parser(String jsonString, FilterGroupInfo info) {
		if (!Validator.isEffective(jsonString) || null == info) {
			return false;
		}
		try {
			JSONObject jsonObject = JSONObject.parseObject(jsonString);
			if (jsonObject.has("name")) {
				info.setAttribute(jsonObject.optString("name"));
			}
			if (jsonObject.has("value")) {
				JSONArray array = jsonObject.getJSONArray("value");
				List<FilterInfo> filterlist = new ArrayList<FilterInfo>();
				for (int i = 0; i < array.size(); ++i) {
					FilterInfo tempInfo = new FilterInfo();
					String filterString = array.getString(i);
					// The child's parse result is ignored; a failed element is still added with
					// whatever fields it got.
					FilterInfo.parser(filterString, tempInfo);
					filterlist.add(tempInfo);
				}
				info.setFilterList(filterlist);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
