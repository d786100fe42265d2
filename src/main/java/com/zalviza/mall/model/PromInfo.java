/*
 * Holds one promotion with its title and content text, colour, optional product id, type code and
 * image, and is filled from JSON by parser.
 */
package com.zalviza.mall.model;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.util.Validator;

public class PromInfo extends ImageAble{
	private String promId;
	private String title;
	private String content;
	private String spid;
	private String color;
	private int type;
	
	/**
	 * Known values of the type field; parser stores whatever integer arrives without checking it
	 * against these.
	 */
	public interface PromotionType {
        
        int FreeDelivery = 1; //免运费
        int EnoughReduce = 2; //满减
        int Limit = 3;    //限时
        int Present = 4; //赠品
    }
	
	public String getPromId() {
		return promId;
	}

	public void setPromId(String promId) {
		this.promId = promId;
	}

	public String getSpid() {
		return spid;
	}

	public void setSpid(String spid) {
		this.spid = spid;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Keys are read in a fixed order, so "name" overrides "title" and "intro" overrides "content".
	 * For example, {"title":"A","name":"B"} leaves the title as B. Only keys that are present are
	 * applied, and other fields keep their values. Returns false when parsing throws.
	 */
	public static boolean parser(String resources, PromInfo object){
		boolean ret = false;

    	if(Validator.isEffective(resources) && object != null){
    		try{
    			JSONObject _jsonObject = JSONObject.parseObject(resources);
    			if(_jsonObject.has("pmid")){
    				object.setPromId(_jsonObject.optString("pmid"));
    			}
    			if(_jsonObject.has("title")){
    				object.setTitle(_jsonObject.optString("title"));
    			}
    			if(_jsonObject.has("content")){
    				object.setContent(_jsonObject.optString("content"));
    			}
    			if(_jsonObject.has("name")){
    				object.setTitle(_jsonObject.optString("name"));
    			}
    			if(_jsonObject.has("intro")){
    				object.setContent(_jsonObject.optString("intro"));
    			}
    			if(_jsonObject.has("color")){
    				object.setColor(_jsonObject.optString("color"));
    			}
    			if(_jsonObject.has("spid")){
    				object.setSpid(_jsonObject.optString("spid"));
    			}
    			if(_jsonObject.has("type")){
    				object.setType(_jsonObject.optInt("type"));
    			}
    			
    			if(_jsonObject.has("imgurl")){
    				object.setImageUrl(_jsonObject.optString("imgurl"), 0, true);
    			}
    			
    			ret = true;
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    	}
    	return ret;
	}
}
