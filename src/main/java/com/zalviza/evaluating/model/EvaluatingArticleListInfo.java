/*
 * Holds a titled, introduced group of evaluation articles. The parser reads "title", "intro" and
 * the "list" array, and turns each array element into an EvaluatingArticleInfo through that
 * class's parser. Unlike most parsers here, it does not call BaseInfo.parser, and it rejects only
 * a null string instead of checking Validator.isEffective.
 */
package com.zalviza.evaluating.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ImageAble;

import java.util.ArrayList;
import java.util.List;

public class EvaluatingArticleListInfo extends ImageAble {
	private String title;
	private String intro;
	private List<EvaluatingArticleInfo> articleInfoList;

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public List<EvaluatingArticleInfo> getArticleInfoList() {
		return articleInfoList;
	}

	public void setArticleInfoList(List<EvaluatingArticleInfo> articleInfoList) {
		this.articleInfoList = articleInfoList;
	}

	/**
	 * success becomes true only after every key has been handled. Any exception is printed and
	 * leaves it false, while fields set before the exception stay on info.
	 */
	public static boolean parser(String str, EvaluatingArticleListInfo info) {
		if (str == null || info == null) {
			return false;
		}
		boolean success = false;
		try {
			JSONObject infos = JSONObject.parseObject(str);
			if(infos.has("title")){
				info.setTitle(infos.optString("title"));
			}
			if(infos.has("intro")){
				info.setIntro(infos.optString("intro"));
			}
			if(infos.has("list")){
				JSONArray array=infos.getJSONArray("list");
				List<EvaluatingArticleInfo> infoslist = new ArrayList<EvaluatingArticleInfo>();
				// Every element is added even if its own parse returns false, so the list length
				// matches the array. The list replaces any previous one.
				for (int i = 0; i < array.size(); i++) {
					EvaluatingArticleInfo forInfo=new EvaluatingArticleInfo();
					EvaluatingArticleInfo.parser(array.getString(i), forInfo);
					infoslist.add(forInfo);
				}
				info.setArticleInfoList(infoslist);		
			}
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

}
