/*
 * Models an evaluation article's detail page: a favourite flag, the article summary, body text,
 * trial products, recommended products, a comment count and the comments. The static parser first
 * runs BaseInfo.parser on the whole string. It then reads each key that is present and hands every
 * nested object or array element, in string form, to that type's own static parser. An absent key
 * leaves its field untouched, so a reused instance keeps its older values.
 */
package com.zalviza.evaluating.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.show.model.CommentInfo;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class EvaluatingArticleDetailInfo extends BaseInfo {
	/**
	 * Filled from the "isfav" key, and stays false unless the response carries it.
	 */
	private boolean isFav; 
	private EvaluatingArticleInfo evaluate;
	private String detail;
	private List<TryOutProductInfo> trialList;
	private List<TryOutRcmdProductInfo> rcmdprodList;
	/**
	 * Held as the raw string from "comment_count", so it is neither converted to a number nor
	 * checked here.
	 */
	private String commentCount;
	private List<CommentInfo> commentList;
	
	
	public boolean isFav() {
		return isFav;
	}
	public void setFav(boolean isFav) {
		this.isFav = isFav;
	}
	public EvaluatingArticleInfo getEvaluate() {
		return evaluate;
	}
	public void setEvaluate(EvaluatingArticleInfo evaluate) {
		this.evaluate = evaluate;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public List<TryOutProductInfo> getTrialList() {
		return trialList;
	}
	public void setTrialList(List<TryOutProductInfo> trialList) {
		this.trialList = trialList;
	}
	public List<TryOutRcmdProductInfo> getRcmdprodList() {
		return rcmdprodList;
	}
	public void setRcmdprodList(List<TryOutRcmdProductInfo> rcmdprodList) {
		this.rcmdprodList = rcmdprodList;
	}
	
	public String getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}
	
	public List<CommentInfo> getCommentList() {
		return commentList;
	}
	public void setCommentList(List<CommentInfo> commentList) {
		this.commentList = commentList;
	}
	/**
	 * The result starts as true and turns false only when an exception is thrown and printed. A
	 * string failing Validator.isEffective, or a null info, returns false before anything is
	 * touched.
	 */
	public static boolean parser(String str, EvaluatingArticleDetailInfo info) {
		if (!Validator.isEffective(str) || info == null) {
			return false;
		}
		boolean success = true;
		try {
			BaseInfo.parser(str, info);
			JSONObject infos = JSONObject.parseObject(str);
			
			if(infos.has("isfav")){
				info.setFav(infos.optBoolean("isfav"));
			}
			if(infos.has("evaluate")){
				EvaluatingArticleInfo obj=new EvaluatingArticleInfo();
				EvaluatingArticleInfo.parser(infos.optString("evaluate"), obj);
				info.setEvaluate(obj);
			}
			if(infos.has("detail")){
				info.setDetail(infos.optString("detail"));
			}
			// Each element builds a fresh TryOutProductInfo, which is added whatever its own
			// parser returns, so an array of three entries always yields three objects. The new
			// list replaces the old one rather than appending to it.
			if(infos.has("trial_list")){
				JSONArray array=infos.getJSONArray("trial_list");
				List<TryOutProductInfo> objs=new ArrayList<TryOutProductInfo>();
				for(int i=0;i<array.size();i++){
					TryOutProductInfo obj=new TryOutProductInfo();
					TryOutProductInfo.parser(array.getString(i), obj);
					objs.add(obj);
				}
				info.setTrialList(objs);
			}
			
			// Same pattern as the trial list, using TryOutRcmdProductInfo for each element.
			if(infos.has("rcmdprod_list")){
				JSONArray array=infos.getJSONArray("rcmdprod_list");
				List<TryOutRcmdProductInfo> objs=new ArrayList<TryOutRcmdProductInfo>();
				for(int i=0;i<array.size();i++){
					TryOutRcmdProductInfo obj=new TryOutRcmdProductInfo();
					TryOutRcmdProductInfo.parser(array.getString(i), obj);
					objs.add(obj);
				}
				info.setRcmdprodList(objs);
			}
			if(infos.has("comment_count")){
				info.setCommentCount(infos.optString("comment_count"));
			}
			// Same pattern again, with CommentInfo. The count in "comment_count" is read
			// separately and is not compared with the length of this list.
			if(infos.has("comment_list")){
				JSONArray array=infos.getJSONArray("comment_list");
				List<CommentInfo> objs=new ArrayList<CommentInfo>();
				for(int i=0;i<array.size();i++){
					CommentInfo obj=new CommentInfo();
					CommentInfo.parser(array.getString(i), obj);
					objs.add(obj);
				}
				info.setCommentList(objs);
			}		
		} 
		catch (Exception e) {
			success = false;
			e.printStackTrace();
		}
		return success;
	}
}
