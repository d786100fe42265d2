/*
 * Holds one named item (id, name, description, media URL, image URL and a list of property
 * strings) and moves it between Android components through Parcelable. writeToParcel writes a
 * five-string array in a fixed order and then the property list, and CREATOR reads them back in
 * the same order, so both sides must change together. Static helpers turn a list of items into a
 * flat object string of name-to-description pairs and split that string back into items. They also
 * render items as HTML lines and turn a JSON array of strings into items that carry only a name.
 */
package com.zalviza.datacenter;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class BaseItemInfo extends ImageAble implements Parcelable {

	private String Id;
	private String Name;
	private String Description;
	private String MediaUrl;
	List<String> Properties;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getDescription() {
		return Description;
	}

	public void setMediaUrl(String MediaUrl) {
		this.MediaUrl = MediaUrl;
	}

	public String getMediaUrl() {
		return MediaUrl;
	}

	public List<String> getProperties() {
		return Properties;
	}

	public void setProperties(List<String> properties) {
		Properties = properties;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(String.valueOf(super.toString()));
		sb.append(getId());
		sb.append("@");
		sb.append(getName());
		sb.append(":");
		sb.append(getDescription());
		return sb.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Slot order is id, name, description, media URL, image URL, and createFromParcel reads
		// the slots by the same indexes.
		String[] Strdata = new String[5];
		Strdata[0] = getId();
		Strdata[1] = getName();
		Strdata[2] = getDescription();
		Strdata[3] = getMediaUrl();
		Strdata[4] = getImageUrl();
		dest.writeStringArray(Strdata);
		dest.writeStringList(Properties);
	}

	public static final Parcelable.Creator<BaseItemInfo> CREATOR = new Parcelable.Creator<BaseItemInfo>() {
		public BaseItemInfo createFromParcel(Parcel source) {
			BaseItemInfo baseitem = new BaseItemInfo();
			String[] Strdata = new String[5];
			// Parcel.readStringArray needs an array with the same length that was written, so the
			// size 5 must match writeToParcel.
			source.readStringArray(Strdata);
			List<String> ed = new ArrayList<String>();
			source.readStringList(ed);
			try {
				baseitem.setId(Strdata[0]);
				baseitem.setName(Strdata[1]);
				baseitem.setDescription(Strdata[2]);
				baseitem.setMediaUrl(Strdata[3]);
				baseitem.setImageUrl(Strdata[4]);
				baseitem.setProperties(ed);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return baseitem;
		}

		public BaseItemInfo[] newArray(int size) {
			return new BaseItemInfo[size];
		}
	};

	/**
	 * Separators for the hand-built object form: COMMA splits one pair from the next, MID splits a
	 * key from its value, and H is a single quote.
	 */
	private static final String COMMA = "\",\"";
	private static final String MID = "\":\"";
	private static final String H = "\"";

	/**
	 * Builds one pair per item without a trailing comma. For example, items (a, x) and (b, y) give
	 * {"a":"x","b":"y"}. A null list or an empty list both give {}.
	 */
	public static String toJsonObjectStr(List<BaseItemInfo> list) {
		if (list != null) {
			StringBuffer sb = new StringBuffer(256);
			sb.append("{");
			int size = list.size();
			for (int i = 0; i < size; i++) {
				BaseItemInfo info = list.get(i);
				sb.append(H);
				sb.append(info.getName());
				sb.append("\":");
				sb.append(H);
				sb.append(info.getDescription());
				sb.append(H);
				if (i < size - 1) {
					sb.append(",");
				}
			}
			sb.append("}");
			return sb.toString();
		}
		return "{}";
	}

	/**
	 * Each item becomes one line ending in <br/>. The name and a full-width colon come first only
	 * when Validator.isEffective accepts the name. A null list throws NullPointerException at the
	 * for-each.
	 */
	public static String toShow(List<BaseItemInfo> list) {
		StringBuffer sb = new StringBuffer();
		for (BaseItemInfo rt : list) {
			if (Validator.isEffective(rt.getName())) {
				sb.append(rt.getName());
				sb.append("：");
			}
			sb.append(rt.getDescription());
			sb.append("<br/>");
		}
		return sb.toString();
	}

	/**
	 * Reverses toJsonObjectStr by plain string splitting. For example, {"a":"x","b":"y"} splits
	 * into {"a":"x and b":"y"}. Then {"a and x lose the quote and the brace to give a and x, and b
	 * and y"} become b and y. Pieces without a ":" separator are skipped, and null input gives an
	 * empty list.
	 */
	public static List<BaseItemInfo> parserJsonObjectToList(String data) {
		List<BaseItemInfo> list = new ArrayList<BaseItemInfo>();
		if (data != null) {
			String[] str = data.split(COMMA);
			int size = str.length;
			for (int i = 0; i < size; i++) {
				String[] kv = str[i].split(MID);
				if (kv.length >= 2) {
					BaseItemInfo info = new BaseItemInfo();
					info.setName(kv[0].replaceFirst(H, "").replaceFirst(
							"[{]", ""));
					info.setDescription(kv[1].replaceFirst(H, "").replaceFirst(
							"[}]", ""));
					list.add(info);
				}
			}
		}
		return list;
	}

	/**
	 * Each array element becomes an item whose name is that element as a string, and its other
	 * fields stay null. A null parse result gives an empty list. An exception is printed, and the
	 * items built before it are kept.
	 */
	public static List<BaseItemInfo> parserJsonArrayToList(String data) {
		List<BaseItemInfo> list = new ArrayList<BaseItemInfo>();
		try {
			JSONArray ja = JSONArray.parseArray(data);
			if (ja != null) {
				int size = ja.size();
				for (int i = 0; i < size; i++) {
					BaseItemInfo info = new BaseItemInfo();
					info.setName(ja.optString(i));
					list.add(info);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

}
