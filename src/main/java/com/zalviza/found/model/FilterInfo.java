/*
 * Describes one selectable filter value with id, name, image, a type and selection flags, built
 * from JSON or rebuilt from a Parcel. parser reads only "vid" and "name". The Parcel form carries
 * the id, name, image URL, scale type, type and selected flag.
 */
package com.zalviza.found.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.util.DataConverter;
import com.zalviza.util.Validator;

public class FilterInfo extends ImageAble implements Parcelable {
	boolean isSel;
	String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSel() {
		return isSel;
	}

	public void setSel(boolean isSel) {
		this.isSel = isSel;
	}

	public static final Parcelable.Creator<FilterInfo> CREATOR = new Parcelable.Creator<FilterInfo>() {
		@Override
		public FilterInfo createFromParcel(Parcel source) {
			FilterInfo info = new FilterInfo();
			// The layout must match writeToParcel: four strings, then the type int, then a
			// one-element boolean array for isSel. The scale type travels as text, so 2 is written
			// as "2" and read back through DataConverter.parseInt.
			String[] Strdata = new String[4];// id, name, imageUrl, scaleType
			source.readStringArray(Strdata);
			info.setId(Strdata[0]);
			info.setName(Strdata[1]);
			info.setImageUrl(Strdata[2],
					DataConverter.parseInt(Strdata[3]), false);
			info.setType(source.readInt());
			boolean boolarray[] = new boolean[1];
			source.readBooleanArray(boolarray);
			info.setSel(boolarray[0]);
			return info;
		}

		@Override
		public FilterInfo[] newArray(int size) {
			return new FilterInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		String[] Strdata = new String[] { getId(), getName(), getImageUrl(), getScaleType()+"" };
		dest.writeStringArray(Strdata);
		dest.writeInt(getType());
		boolean boolarray[] = new boolean[] { isSel() };
		dest.writeBooleanArray(boolarray);
	}

	/**
	 * Defaults to 1; DivisionFilterInfo.parser also sets 1, and the Parcel form keeps whatever
	 * value is set.
	 */
	int type = 1;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Not written to the Parcel, so an unparcelled FilterInfo has canSel false.
	 */
	boolean canSel;

	public boolean canSel() {
		return canSel;
	}

	public void setCanSel(boolean canSel) {
		this.canSel = canSel;
	}

	public static boolean parser(String jsonString, FilterInfo info) {
		if (!Validator.isEffective(jsonString) || null == info) {
			return false;
		}
		try {
			JSONObject jsonObject = JSONObject.parseObject(jsonString);
			if (jsonObject.has("vid")) {
				info.setId(jsonObject.optString("vid"));
			}
			if (jsonObject.has("name")) {
				info.setName(jsonObject.optString("name"));
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
