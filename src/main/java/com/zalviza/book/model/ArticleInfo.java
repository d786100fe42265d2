/*
 * Holds one article entry read from a JSON object: id, image, title, count and two flags; the
 * fragment opens a book list for topics and a detail page otherwise.
 */
package com.zalviza.book.model;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ImageAble;

public class ArticleInfo extends ImageAble {
	private String id;
	private String title;
	private String count;
	private boolean isTopic;
	private boolean isFav;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public boolean isTopic() {
		return isTopic;
	}

	public void setTopic(boolean isTopic) {
		this.isTopic = isTopic;
	}

	public boolean isFav() {
		return isFav;
	}

	public void setFav(boolean isFav) {
		this.isFav = isFav;
	}

	/**
	 * Returns false for null input or a parse exception; each field is set only when its key is
	 * present, so missing keys keep prior values.
	 */
	public static boolean paser(String aResult, ArticleInfo info) {
		boolean result = true;
		if (aResult == null || info == null) {
			result = false;
		} else {
			try {
				JSONObject obj = JSONObject.parseObject(aResult);
				// The id comes from the "baid" key.
				if (obj.has("baid")) {
					info.setId(obj
							.optString("baid"));
				}
				if (obj.has("img")) {
					info.setImageUrl(
							obj.optString("img"),
							1, true);
				}
				if (obj.has("title")) {
					info.setTitle(obj
							.optString("title"));
				}
				if (obj.has("count")) {
					info.setCount(obj
							.optString("count"));
				}
				// Only 1 counts as true: "istopic": 1 makes a topic, while 0 or 2 give false;
				// "isfav" works the same way.
				if (obj.has("istopic")) {
					info.setTopic(obj
							.optInt("istopic") == 1);
				}
				if (obj.has("isfav")) {
					info.setFav(obj
							.optInt("isfav") == 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		}
		return result;

	}
}
