/*
 * A media item that can be filled from JSON, carried through an Android Parcel, and encoded as a
 * "Mbmedia:" protocol string. writeToParcel and createFromParcel must stay in step. Both use a
 * 7-string array, then the typed detail list, then a 4-string image array, then the image URL
 * list, in that order. parser and parserMeida share their key handling. parserMeida works on an
 * already parsed object, also sets key, and skips BaseInfo.parser.
 */
package com.zalviza.show.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.BaseItemInfo;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.util.DataConverter;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class MbMediaInfo extends ImageAble implements Parcelable {
	public static final Parcelable.Creator<MbMediaInfo> CREATOR = new Parcelable.Creator<MbMediaInfo>() {
		@Override
		public MbMediaInfo createFromParcel(Parcel source) {
			MbMediaInfo info = new MbMediaInfo();
			// The sizes 7 and 4 must equal the lengths of the arrays writeToParcel builds, because
			// readStringArray fills a pre-sized array.
			String[] Strdata = new String[7];
			source.readStringArray(Strdata);
			List<BaseItemInfo> details = new ArrayList<BaseItemInfo>();
			source.readTypedList(details, BaseItemInfo.CREATOR);
			String[] imgStr = new String[4];
			source.readStringArray(imgStr);
			List<String> imgurls = new ArrayList<String>();
			source.readStringList(imgurls);
			try {
				// imgStr holds the drawable id, two directory paths and the scale type, in that
				// order. A throw here skips every later setter, and the partly filled info is
				// still returned.
				info.setDrawableResid(DataConverter.parseInt(imgStr[0]));
				info.setDirPath(imgStr[1], imgStr[2]);
				info.setImageUrl(imgurls,
						DataConverter.parseInt(imgStr[3]), true);
				info.setDescription(Strdata[0]);
				// This has its own try, so a non-numeric type leaves Type at 0 while the remaining
				// fields are still set. The writer stores it as "" + Type.
				try {
					info.setType(Integer.parseInt(Strdata[1]));
				} catch (Exception e) {
				}
				info.setName(Strdata[2]);
				info.setMediaId(Strdata[3]);
				info.setSecond(Strdata[4]);
				info.setThumbnail(Strdata[5]);
				info.setParentId(Strdata[6]);
				info.setDetails(details);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}

		@Override
		public MbMediaInfo[] newArray(int size) {
			return new MbMediaInfo[size];
		}
	};

	/**
	 * Integer constants naming media kinds; nothing in this class checks Type against them.
	 */
	public interface MbMediaType {
		int Picture = 1;
		int Video = 2;
		int Audio = 3;
	}
	String filePath;
	/**
	 * isModify starts true. Like filePath and key, it is not written to the parcel.
	 */
	boolean isModify = true;
	
	/**
	 * Set by parserMeida from "img" and then from "url", so a URL wins when both are present.
	 */
	String key;
	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public boolean isModify() {
		return isModify;
	}

	public void setModify(boolean isModify) {
		this.isModify = isModify;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getlMediaId() {
		return lMediaId;
	}

	public void setlMediaId(String lMediaId) {
		this.lMediaId = lMediaId;
	}

	public String getlParentId() {
		return lParentId;
	}

	public void setlParentId(String lParentId) {
		this.lParentId = lParentId;
	}
	String mediaId;
	String lMediaId;
	String lParentId;
	String parentId;
	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	String thumbnail;
	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	String mediaUrl;
	String second;
	String count;
	String time;
	public String getMediaUrl() {
		return mediaUrl;
	}

	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}

	public String getSecond() {
		return second;
	}

	public void setSecond(String second) {
		this.second = second;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	String Description;
	String name;

	List<BaseItemInfo> Details;

	int Type;

	public static Parcelable.Creator<MbMediaInfo> getCreator() {
		return CREATOR;
	}

	public String getMediaId() {
		return mediaId;
	}

	public void setMediaId(String id) {
		this.mediaId = id;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		this.Type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return this.Description;
	}

	public void setDescription(String description) {
		this.Description = description;
	}

	/**
	 * Yields "Mbmedia:" followed by the URL-encoded output of toJsonString, which carries only the
	 * media id and the image URL.
	 */
	public String getProtocol() {
		StringBuilder builder = new StringBuilder();
		builder.append("Mbmedia").append(":")
				.append(DataConverter.urlEncode(toJsonString()));
		return builder.toString();
	}

	public List<BaseItemInfo> getDetails() {
		return Details;
	}

	public void setDetails(List<BaseItemInfo> details) {
		this.Details = details;
	}

	/**
	 * Releases every detail item, then empties and drops the list. A second call skips the loop
	 * because Details is then null.
	 */
	@Override
	public void Release() {
		super.Release();
		if (this.Details != null) {
			for (BaseItemInfo info : this.Details) {
				info.Release();
			}
			this.Details.clear();
			this.Details = null;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only description, type, name, media id, second, thumbnail and parent id travel in this
		// array. mediaUrl, count, time, lMediaId and lParentId are lost across a parcel.
		String[] Strdata = {
				this.Description,
				"" + this.Type,
				this.name,
				this.getMediaId(),
				this.getSecond(),
				this.getThumbnail(),
				this.getParentId()
		};
		dest.writeStringArray(Strdata);
		dest.writeTypedList(this.Details);
		// The default of 1 applies when there is no Img; the reader passes this value back to
		// setImageUrl as imgStr[3].
		int scaleType = 1;
		if(this.Img!=null){
			scaleType = this.Img.getScaleType();
		}
		String[] Str = {
				"" + this.getDrawableResid(),
				DefaultDIRPATH,
				InDIRPATH,
				"" + scaleType
		};
		dest.writeStringArray(Str);
		List<String> imgurls = this.getImageUrls();
		dest.writeStringList(imgurls);
	}

	public String toJsonString() {
		JSONObject result = new JSONObject();
		result.put("id", this.getMediaId());
		result.put("img", this.getImageUrl());
		return result.toString();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(super.toString()).append(", ").append("id=")
				.append(this.getMediaId()).append(", ").append("title=")
				.append(this.getName());
		return builder.toString();
	}
	
	/**
	 * Later keys override earlier ones: "dmid" beats "dpid" for the media id and "media" beats
	 * "url" for the media URL. For example, {"img":"a","url":"b"} leaves key as "b". Returns false
	 * only for null arguments or a throw.
	 */
	public static boolean parserMeida(JSONObject obj,MbMediaInfo info){
		boolean result = false;
		if(obj!=null&&info!=null){
			try {
				if(obj.has("dpid")){
					info.setMediaId(obj.optString("dpid"));
				}
				if(obj.has("dmid")){
					info.setMediaId(obj.optString("dmid"));
				}
				if(obj.has("img")){
					info.setImageUrl(obj.optString("img"));
					info.setKey(obj.optString("img"));
				}
				if(obj.has("url")){
					info.setMediaUrl(obj.optString("url"));
					info.setKey(obj.optString("url"));
				}
				if(obj.has("media")){
					info.setMediaUrl(obj.optString("media"));
				}
				if(obj.has("count")){
					info.setCount(obj.optString("count"));
				}
				if(obj.has("time")){
					info.setTime(obj.optString("time"));
				}
				if(obj.has("second")){
					info.setSecond(obj.optString("second"));
				}
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Runs BaseInfo.parser first, then applies the same overrides as parserMeida but never touches
	 * key. The input must pass Validator.isEffective. A throw returns false with the fields set so
	 * far kept.
	 */
	public static boolean parser(String json, MbMediaInfo info) {
		boolean result = false;
		try {
			if (Validator.isEffective(json) && info != null) {
				BaseInfo.parser(json, info);
				JSONObject obj = JSONObject.parseObject(json);
				if(obj.has("dpid")){
					info.setMediaId(obj.optString("dpid"));
				}
				if(obj.has("dmid")){
					info.setMediaId(obj.optString("dmid"));
				}
				if(obj.has("img")){
					info.setImageUrl(obj.optString("img"));
				}
				if(obj.has("url")){
					info.setMediaUrl(obj.optString("url"));
				}
				if(obj.has("media")){
					info.setMediaUrl(obj.optString("media"));
				}
				if(obj.has("count")){
					info.setCount(obj.optString("count"));
				}
				if(obj.has("time")){
					info.setTime(obj.optString("time"));
				}
				if(obj.has("second")){
					info.setSecond(obj.optString("second"));
				}
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
