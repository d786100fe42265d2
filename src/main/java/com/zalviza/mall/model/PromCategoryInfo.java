/*
 * Holds the promotions and categories that arrive together in one response. Each list is built
 * element by element by PromInfo.parser and CategoryBaseInfo.parser.
 */
package com.zalviza.mall.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class PromCategoryInfo extends BaseInfo{
	private List<PromInfo> proms;
	private List<CategoryBaseInfo> categorys;
	
	public List<PromInfo> getProms() {
		return proms;
	}

	public void setProms(List<PromInfo> proms) {
		this.proms = proms;
	}

	public List<CategoryBaseInfo> getCategorys() {
		return categorys;
	}

	public void setCategorys(List<CategoryBaseInfo> categorys) {
		this.categorys = categorys;
	}

	/**
	 * Releases every promotion and category, then clears and nulls both lists, so the getters
	 * return null afterwards.
	 */
	@Override
	public void Release() {
		if (proms != null) {
			for (PromInfo _promInfo : proms) {
				_promInfo.Release();
			}
			proms.clear();
			proms = null;
		}
		
		if (categorys != null) {
			for (CategoryBaseInfo _categoryBaseInfo : categorys) {
				_categoryBaseInfo.Release();
			}
			categorys.clear();
			categorys = null;
		}
	}
	
	/**
	 * Sets the error code and message only when their keys exist. A list is replaced wholesale
	 * only when its key is present, so a missing key leaves the previous list in place. On an
	 * exception it prints it and returns false, and fields set before the failure stay set.
	 */
	public static boolean parser(String resources, PromCategoryInfo object){
		boolean ret = false;

    	if(Validator.isEffective(resources) && object != null){
    		try{
    			JSONObject _jsonObject = JSONObject.parseObject(resources);
    			if(_jsonObject.has("mberr")){
    				object.setErrno(_jsonObject.optString("mberr"));
    			}
    			if(_jsonObject.has("msg")){
    				object.setMsg(_jsonObject.optString("msg"));
    			}
    			
    			if(_jsonObject.has("promlist")){
    				JSONArray _jsonArray = _jsonObject.getJSONArray("promlist");
        			List<PromInfo> list = new ArrayList<PromInfo>();
        			for(int i = 0; i < _jsonArray.size(); i++){
        				PromInfo prom = new PromInfo();
        				PromInfo.parser(_jsonArray.getString(i),prom);
        				list.add(prom);
        			}
        			object.setProms(list);
    			}
    			
    			if(_jsonObject.has("catelist")){
    				JSONArray _jsonArray = _jsonObject.getJSONArray("catelist");
        			List<CategoryBaseInfo> list = new ArrayList<CategoryBaseInfo>();
        			for(int i = 0; i < _jsonArray.size(); i++){
        				CategoryBaseInfo category = new CategoryBaseInfo();
        				CategoryBaseInfo.parser(_jsonArray.getString(i),category);
        				list.add(category);
        			}
        			object.setCategorys(list);
    			}
    			
    			ret = true;
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    	}
    	return ret;
	}
}
