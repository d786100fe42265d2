/*
 * Holds one video entry (media URL, intro, play count and city) on top of MbMediaInfo, and turns a
 * JSON array of such entries into VideoInfo objects.
 */
package com.zalviza.show.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class VideoInfo extends MbMediaInfo {

	String mediaUrl,
	intro,playcount,city;

	@Override
	public String getMediaUrl() {
		return mediaUrl;
	}

	@Override
	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getPlaycount() {
		return playcount;
	}

	public void setPlaycount(String playcount) {
		this.playcount = playcount;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
	
	

	/**
	 * 解析视频信息
	 * 
	 * @param pictureArray 数据对象
	 * @param pics 保存数据对象
	 * @return 解析是否成功
	 */
	public static boolean parserVideos(JSONArray pictureArray, List<VideoInfo> pics) {
		boolean blResult = true;
		try {
			int meidiaSize = pictureArray.length();
			for (int m = 0; m < meidiaSize; m++) {
				VideoInfo pic = new VideoInfo();
				JSONObject PicItem = pictureArray.getJSONObject(m);
				if (PicItem.has("type")) {
					// getInt throws if "type" is not numeric, which ends the loop and makes the
					// method return false.
					pic.setType(PicItem.getInt("type"));
				}
				if (PicItem.has("shid")) {
					pic.setMediaId(PicItem.optString("shid"));
				}
				if (PicItem.has("img")) {
					pic.setImageUrl(PicItem.optString("img"), 9, true);
				}
				if (PicItem.has("media")) {
					pic.setMediaUrl(PicItem.optString("media"));
				}
				if (PicItem.has("intro")) {
					pic.setIntro(PicItem.getString("intro"));
				}
				if (PicItem.has("city")) {
					pic.setCity(PicItem.getString("city"));
				}
				if (PicItem.has("count")) {
					pic.setPlaycount(PicItem.getString("count"));
				}
				// An element is appended even when it has none of the known keys, and elements
				// keep their order from the array.
				pics.add(pic);
			}
		} catch (Exception e) {
			// Elements parsed before the failing one stay in pics; a null array or list also lands
			// here and returns false.
			blResult = false;
		}
		return blResult;
	}
}
