/*
 * Holds one page of products together with the page's banner, hint, activity and cover image, and
 * is filled from a JSON response by parser. Paging state uses the ListPageAble fields, and each
 * product in "list" has its inventories' sel flags forced to the formCart argument.
 */
package com.zalviza.mall.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.banner.BannerSheetInfo;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ListPageAble;

import java.util.ArrayList;
import java.util.List;

public class ProductSheetInfo extends ListPageAble<ProductInfo> {

	private String hint;
	private ActInfo actInfo;

	private ImageAble coverImg; // 封面图

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public ActInfo getActInfo() {
		return actInfo;
	}

	public void setActInfo(ActInfo actInfo) {
		this.actInfo = actInfo;
	}
	
	public ImageAble getCoverImg() {
		return coverImg;
	}

	public void setCoverImg(ImageAble coverImg) {
		this.coverImg = coverImg;
	}

	/**
	 * Releases the inherited state first, then the activity info, and nulls the activity info.
	 */
	@Override
	public void Release() {
		super.Release();
		if (actInfo != null) {
			actInfo.Release();
			actInfo = null;
		}
	}
	
	/**
	 * Requires only a non-null string, unlike the product parsers. The error code and message are
	 * set from "mberr" and "msg" whether or not those keys are present. Returns false if anything
	 * throws.
	 */
	public static boolean parser(String resources, ProductSheetInfo object, boolean formCart){
		boolean ret = false;

    	if(resources!=null && object!=null){
    		try{
    			JSONObject _jsonObject = JSONObject.parseObject(resources);
    			if(_jsonObject.has("banner")){
                	BannerSheetInfo list = new BannerSheetInfo();
                	// The banner parser receives the whole response, not only the "banner" value.
                	BannerSheetInfo.parser(resources, list, 54);
                	list.setType(17);
                	object.setBanners(list);
                }
    			
    			
    			object.setErrorType(_jsonObject.optString("mberr"));
    			object.setMessage(_jsonObject.optString("msg"));
    			
    			if(_jsonObject.has("hint")){
    				object.setHint(_jsonObject.optString("hint"));
    			}
    			
    			if(_jsonObject.has("act")){
    		    	ActInfo actinfo = new ActInfo();
    				ActInfo.parser(_jsonObject.getString("act"), actinfo);
    				object.setActInfo(actinfo);
    			}
    			
    			if(_jsonObject.has("coverurl")){
    		    	ImageAble bigImg = new ImageAble();
    				bigImg.setImageUrl(_jsonObject.optString("coverurl"), 0, true);
    				object.setCoverImg(bigImg);
    			}
    			
    			if(_jsonObject.has("pages")){
    				object.setRemoteTotalPageNum(_jsonObject.optInt("pages"));
    			}
    			
    			if(_jsonObject.has("page")){
    				object.setCurRemotePage(_jsonObject.optInt("page"));
    			}
    			
    			// Sets the no-more flag once the current page reaches the total, for example page
    			// 3 of 3; this code only ever sets it to true.
    			if(object.getCurRemotePage() >= object.getRemoteTotalPageNum()){
    				object.setNoMoreDatas(true);
    			}
    			
    			
    			if(_jsonObject.has("list")){
    		    	JSONArray _jsonArray = _jsonObject.getJSONArray("list");
    		    	List<ProductInfo> list = new ArrayList<ProductInfo>();
    		    	for(int i = 0; i < _jsonArray.size(); i++){
    		    		ProductInfo product = new ProductInfo();
    		    		ProductInfo.parser(_jsonArray.getString(i), product);
    		    		List<InventoryInfo> invents = product.getInventoryList();
    		    		if(invents != null){
    		    			// Overrides each inventory's selection after ProductInfo.parser has
    		    			// run, so every unit is selected when formCart is true and none is
    		    			// selected otherwise.
    		    			for(int j = 0; j < invents.size(); j++){
    		    				invents.get(j).setSel(formCart);
    		    			}
    		    		}
    		    		list.add(product);
    		    	}
    		    	object.setObjects(list);
    			}
    			
    			
    			
    			ret = true;
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    	}
    	return ret;
	}
}
