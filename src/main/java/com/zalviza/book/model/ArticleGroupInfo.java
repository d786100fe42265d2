/*
 * Holds one group of articles with its time string, built from a JSON object whose "item" array
 * holds the articles; the group's image is taken from its first article.
 */
package com.zalviza.book.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ImageAble;

import java.util.ArrayList;
import java.util.List;

public class ArticleGroupInfo extends ImageAble {
	private String time;
	private List<ArticleInfo> articleList;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public List<ArticleInfo> getArticleList() {
		return articleList;
	}

	public void setArticleList(List<ArticleInfo> articleList) {
		this.articleList = articleList;
	}

	/**
	 * Returns false for null input or any parse exception; missing keys leave the fields as they
	 * were.
	 */
	public static boolean paser(String aResult, ArticleGroupInfo info) {
		boolean result = true;
		if (aResult == null || info == null) {
			result = false;
		} else {
			try {
				JSONObject obj = JSONObject.parseObject(aResult);
				if (obj.has("time")) {
					info.setTime(obj
							.optString("time"));
				}

				if (obj.has("item")) {
					List<ArticleInfo> list = new ArrayList<ArticleInfo>();
					JSONArray array = obj.getJSONArray("item");
					for (int i = 0; i < array.size(); i++) {
						ArticleInfo art = new ArticleInfo();
						// Each article's own parse result is ignored, so the article is added even
						// if that parse failed.
						ArticleInfo.paser(array.getString(i), art);
						// Only index 0 sets the image, so an empty "item" array leaves the group
						// with no image and an empty article list.
						if (i == 0) {
							// the group takes the image of its first article
							info.setImageUrl(
									array.getJSONObject(i).optString(
											"img"),
									9, true);
						}
						list.add(art);
					}
					info.setArticleList(list);
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		}
		return result;

	}
}
