/*
 * Fills a baby column from an already parsed JSONObject. It sets the title, builds a map of text
 * snippets keyed by "ubid", and builds a list of pictures. Unlike the other parsers here it takes
 * an object rather than a string, and it swallows exceptions without logging them. It returns true
 * unless the input is null or a step throws.
 */
package com.zalviza.show.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class NewBabyInfo extends ColumnInfo {

	public HashMap<String, String> getWords() {
		return words;
	}

	public void setWords(HashMap<String, String> words) {
		this.words = words;
	}

	HashMap<String, String> words;

	public NewBabyInfo() {

	}

	public static boolean parser(JSONObject json, NewBabyInfo info) {
		boolean result = true;
		if (json == null || info == null) {
			result = false;
		} else {

			try {
				if (json.has("title")) {
					info.setTitle(json.optString("title"));
				}
				if (json.has("string")) {
					JSONArray stringArray = json.getJSONArray("string");

					HashMap<String, String> map = new HashMap<String, String>();

					for (int i = 0; i < stringArray.size(); i++) {
						JSONObject work = stringArray.getJSONObject(i);

						// Entries missing either key are skipped. A repeated ubid keeps the
						// content of its last entry.
						if (work.has("ubid") && work.has("content")) {
							map.put(work.optString("ubid"),
									work.optString("content"));
						}
					}
					info.setWords(map);
				}
				if (json.has("image")) {
					JSONArray array = json.getJSONArray("image");
					ArrayList<PictureInfo> pics = new ArrayList<PictureInfo>();
					for (int i = 0; i < array.size(); i++) {
						JSONObject pic = array.getJSONObject(i);
						PictureInfo p = new PictureInfo();
						if (pic.has("ubid")) {
							// The picture's ubid becomes its media id, and its image is set with 1
							// and true.
							p.setMediaId(pic.optString("ubid"));
						}
						if (pic.has("img")) {
							p.setImageUrl(pic.optString("img"), 1, true);
						}
						pics.add(p);
					}
					// setPics comes from ColumnInfo and replaces any earlier picture list.
					info.setPics(pics);
				}
			} catch (Exception e) {
				result = false;
			}

		}
		return result;

	}

}
