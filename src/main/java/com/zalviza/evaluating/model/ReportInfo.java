/*
 * Holds one submitted report: an id, the text, a time and a list of image holders. The parser
 * reads each key that is present and wraps every URL in the "imgurls" array in a fresh ImageAble.
 * Release frees those holders and drops the list.
 */
package com.zalviza.evaluating.model;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.util.MbConstant;

import java.util.ArrayList;
import java.util.List;

public class ReportInfo {
	String trid;
	String content;
	List<ImageAble> imgurls;
	String time;

	public String getTrid() {
		return trid;
	}

	public void setTrid(String trid) {
		this.trid = trid;
	}


	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<ImageAble> getImgurls() {
		return imgurls;
	}

	public void setImgurls(List<ImageAble> imgurls) {
		this.imgurls = imgurls;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
	

	/**
	 * Exceptions are caught and logged only when MbConstant.DEBUG is on; otherwise nothing is
	 * printed.
	 */
	public static boolean parser(String str, ReportInfo info) {
		if (str == null || info == null) {
			return false;
		}
		boolean success = true;
		try {
			JSONObject infos = JSONObject.parseObject(str);
			if(infos.has("trid")){
				info.setTrid(infos.optString("trid"));
			}
			if(infos.has("content")){
				info.setContent(infos.optString("content"));
			}
			if(infos.has("time")){
				info.setTime(infos.optString("time"));
			}
			
			if(infos.has("imgurls")){
				JSONArray array=infos.getJSONArray("imgurls");
				List<ImageAble>     infoslist=new ArrayList<ImageAble>();
				for(int i=0;i<array.size();i++){
					ImageAble forInfo=new ImageAble();
					// Each URL goes through setImageUrl with 1 and true, whereas the article cover
					// uses 0.
					forInfo.setImageUrl(array.getString(i),1, true);
					infoslist.add(forInfo);
				}
				info.setImgurls(infoslist);
			}
		} catch (Exception e) {
			if (MbConstant.DEBUG)
				Log.d("ReportInfo", " parser exception : " + e.toString());
		}
		return success;
	}

	/**
	 * Releases every image holder before clearing the list and nulling the field, so getImgurls
	 * returns null afterwards. A second call does nothing because of the null check.
	 */
	public void Release() {
		if(imgurls!=null){
			for(ImageAble forInfo:imgurls){
				forInfo.Release();
			}
			imgurls.clear();
			imgurls=null;
		}
	}
}
