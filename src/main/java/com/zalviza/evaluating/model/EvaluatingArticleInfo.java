/*
 * Summary of one evaluation article: id, title, view count, acclaim count, whether it has been
 * acclaimed, and a cover image. Its static parser is called for each article entry by the list,
 * sheet and detail parsers in this package.
 */
package com.zalviza.evaluating.model;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.util.Validator;

public class EvaluatingArticleInfo extends ImageAble  {
	
	private String eeid;
	private String title;
	private int viewCount;
	private int acclaim;
	private boolean hasAcclaim;
	

	/**
	 * Overridden so the title is kept in this class's own field, which is the field the "title"
	 * key writes.
	 */
	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	public String getEeid() {
		return eeid;
	}

	public void setEeid(String eeid) {
		this.eeid = eeid;
	}

	public int getViewCount() {
		return viewCount;
	}

	public void setViewCount(int viewcount) {
		this.viewCount = viewcount;
	}

	public int getAcclaim() {
		return acclaim;
	}

	public void setAcclaim(int acclaim) {
		this.acclaim = acclaim;
	}

	public boolean isHasAcclaim() {
		return hasAcclaim;
	}

	public void setHasAcclaim(boolean hasAcclaim) {
		this.hasAcclaim = hasAcclaim;
	}	
	

	/**
	 * BaseInfo.parser runs first, so for any field that both it and the keys below set, the value
	 * read here wins. An exception is printed and makes the result false, and fields already set
	 * stay set.
	 */
	public static boolean parser(String str, EvaluatingArticleInfo info) {
		if (!Validator.isEffective(str) || info == null) {
			return false;
		}
		boolean success = true;
		try {
			BaseInfo.parser(str, info);
			JSONObject infos = JSONObject.parseObject(str);
			
			if(infos.has("eeid")){
				info.setEeid(infos.optString("eeid"));			
			}
			if(infos.has("viewcount")){
				info.setViewCount(infos.optInt("viewcount"));
			}
			if(infos.has("acclaim")){
				info.setAcclaim(infos.optInt("acclaim"));
			}
			if(infos.has("hasacclaim")){
				info.setHasAcclaim(infos.optBoolean("hasacclaim"));
			}
			// The "imgurl" value is stored through the inherited setImageUrl with 0 and true;
			// ReportInfo passes 1 for its images.
			if(infos.has("imgurl")){
				info.setImageUrl(infos.optString("imgurl"), 0,true);
			}
			if(infos.has("title")){
				info.setTitle(infos.optString("title"));
			}
			
		} 
		catch (Exception e) {
			success = false;
			e.printStackTrace();
		}
		return success;
	}
	
}
