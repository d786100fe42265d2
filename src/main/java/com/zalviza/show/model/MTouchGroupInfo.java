/*
 * Builds a group of touch items from JSON. parser sets the group time, parses each "item" element
 * into an MTouchInfo through MTouchInfo.parser, and uses the first element's "img" as the group's
 * own image. The result is true unless the input is null or an exception is thrown.
 */
package com.zalviza.show.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ImageAble;

import java.util.ArrayList;

public class MTouchGroupInfo extends ImageAble{
	private String time;
	private ArrayList<MTouchInfo> list;
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public ArrayList<MTouchInfo> getList() {
		return list;
	}
	public void setList(ArrayList<MTouchInfo> list) {
		this.list = list;
	}

	public static boolean parser(String json, MTouchGroupInfo info) {
		boolean result = true;
		if (json == null || info == null) {
			result = false;
		} else {
			try {
				JSONObject obj = JSONObject.parseObject(json);
				if (obj.has("time")) {
					info.setTime(obj.optString("time"));
				}
				if (obj.has("item")) {
					ArrayList<MTouchInfo> touchs = new ArrayList<MTouchInfo>();
					JSONArray array = obj.getJSONArray("item");
					for (int i = 0; i < array.size(); i++) {
						MTouchInfo touch = new MTouchInfo();
						// MTouchInfo.parser's result is ignored, so an element that fails to parse
						// is still added.
						MTouchInfo.parser(array.getString(i), touch);
						// Only index 0 supplies the group image, passed with 9 and true. An empty
						// "item" array leaves the image unset.
						if (i == 0) {
							info.setImageUrl(array.getJSONObject(i).optString("img"),9,true);
						}
						touchs.add(touch);
					}
					info.setList(touchs);
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		}
		return result;
	}
}
