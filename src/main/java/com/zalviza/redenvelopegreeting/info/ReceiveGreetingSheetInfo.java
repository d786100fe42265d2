/*
 * Holds one page of ReceiveGreetingInfo rows with a key and val pair, on top of the ListPageAble
 * page counters. parser reads the shared fields via BaseInfo.parser, then key, val, the page
 * numbers and the list. A nested stats object is parsed into the same info by a recursive call
 * before the outer keys are read.
 */
package com.zalviza.redenvelopegreeting.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.ListPageAble;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class ReceiveGreetingSheetInfo extends  ListPageAble<ReceiveGreetingInfo>{
	
	private String key ;
	private String val ;
	
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getVal() {
		return val;
	}

	public void setVal(String val) {
		this.val = val;
	}

	public static boolean parser(String json,ReceiveGreetingSheetInfo info){
		
		boolean result = false  ;
		try {
			if(!Validator.isEffective(json) || info == null ){
				return result ;
			}
			
			BaseInfo.parser(json, info);
			
			JSONObject obj = JSONObject.parseObject(json);
			
			// The recursive call runs first, so any key, val, page, pages or list at the outer
			// level overwrites what stats set. Its return value is ignored.
			if(obj.has("stats")){
				//统计数据结构
				parser(obj.getString("stats"), info);
			}
			
			if(obj.has("key")){
				info.setKey(obj.getString("key"));
			}
			
			if(obj.has("val")){
				info.setVal(obj.getString("val"));
			}
			
			if(obj.has("page")){
				info.setCurRemotePage(obj.getInt("page"));
			}
			
			if(obj.has("pages")){
				info.setRemoteTotalPageNum(obj.getInt("pages"));
			}
			
			
			if(obj.has("list")){
				List<ReceiveGreetingInfo> list = new ArrayList<ReceiveGreetingInfo>();
				JSONArray array = obj.getJSONArray("list");
				// Each row is added in array order, even when its own parser returned false.
				for(int i = 0 ; i < array.size() ; ++i){
					ReceiveGreetingInfo receiveGreetingInfo = new ReceiveGreetingInfo();
					ReceiveGreetingInfo.parser(array.getString(i), receiveGreetingInfo);
					list.add(receiveGreetingInfo);
				}
				info.setObjects(list);
			}
			
			result = true ;
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		return result ;
	}
}
