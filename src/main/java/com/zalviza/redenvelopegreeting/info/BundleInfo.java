/*
 * Fills a BundleInfo from a JSON object string by copying the gbid, rbid and audiourl fields and
 * an image url into the object passed in. Fields that are absent from the JSON keep their earlier
 * values. Unlike most parsers here, it does not call BaseInfo.parser first.
 */
package com.zalviza.redenvelopegreeting.info;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.util.Validator;

public class BundleInfo extends ImageAble{
	
	private String gbid ;
	private String rbid ;
	private String audiourl ;
	
	public String getGbid() {
		return gbid;
	}

	public void setGbid(String gbid) {
		this.gbid = gbid;
	}

	public String getRbid() {
		return rbid;
	}

	public void setRbid(String rbid) {
		this.rbid = rbid;
	}
	
	public String getAudiourl() {
		return audiourl;
	}

	public void setAudiourl(String audiourl) {
		this.audiourl = audiourl;
	}

	
	/**
	 * Returns false only for an ineffective json string or a null info. Once parsing starts it
	 * returns true even if an exception is thrown, so the info may be only partly filled.
	 */
	public static boolean parser(String json,BundleInfo info) {
		try {
			if(!Validator.isEffective(json) || info == null  ){
				return false ;
			}

			JSONObject obj = JSONObject.parseObject(json);
			if(obj.has("gbid")){
				info.setGbid(obj.getString("gbid"));
			}
			
			if(obj.has("rbid")){
				info.setRbid(obj.getString("rbid"));
			}
			
			if(obj.has("audiourl")){
				info.setAudiourl(obj.getString("audiourl"));
			}
			
			
			if(obj.has("imgurl")){
				// The image url is passed with 0 and true, the same arguments IndentifyCodeInfo
				// uses for captcha_url.
				info.setImageUrl(obj.optString("imgurl"),0,true);
			}
			
		} catch (Exception e) {
			
		}
		
		return true ;
	}

}
