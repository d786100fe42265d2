/*
 * Turns one page of an order's item list from JSON into a ListPageAble of OrderInventoryInfo,
 * along with the error code, message, paging counters and a countdown time string. Each
 * "inventory" element is parsed by OrderInventoryInfo.parser, and the built list replaces the
 * page's objects.
 */
package com.zalviza.mall.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ListPageAble;

import java.util.ArrayList;
import java.util.List;

public class OrderInventorySheetInfo extends
		ListPageAble<OrderInventoryInfo> {

	private String code;
	private String time;
	
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTime() { // 显示的时间
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * 订单商品列表
	 * @param jsonString
	 * @param data
	 * @return
	 */
	public static boolean parser(String jsonString,OrderInventorySheetInfo data){
		boolean result = true;
		// Only null is rejected here, whereas the item parser also rejects strings that fail
		// Validator.isEffective.
		if(jsonString==null||data==null)
			return false;
		
		try{
			JSONObject jb = JSONObject.parseObject(jsonString);
			data.setErrorType(jb.optString("mberr")); 
			data.setMessage(jb.optString("msg"));
			if (jb.has("pages")) {
				data.setRemoteTotalPageNum(jb.optInt("pages"));
			}
			if (jb.has("page")) {
				data.setCurRemotePage(jb.optInt("page"));
			}
	
			// With page=3 and pages=3 this sets noMoreDatas; with page=2 it leaves the flag
			// unchanged, since nothing here resets it to false. When both keys are absent, the
			// comparison uses whatever counters the object already held.
			if (data.getCurRemotePage() >= data.getRemoteTotalPageNum()) {
				data.setNoMoreDatas(true);
			} 
			if(jb.has("inventory")){
				JSONArray inventory = jb.getJSONArray("inventory");
				List<OrderInventoryInfo> ret = new  ArrayList<OrderInventoryInfo>();
				// Each element is re-serialised with getString(i) and parsed into a new item. The
				// per-item result is ignored, so an item that fails to parse is still appended.
				for(int i = 0 ; i < inventory.size(); i++ ){
					OrderInventoryInfo one = new OrderInventoryInfo();
					OrderInventoryInfo.parser(inventory.getString(i), one);
					ret.add(one);
				}
				data.setObjects(ret);
			}
			if(jb.has("time")){
				data.setTime(jb.optString("time")); // 倒计时
			}
			
		}catch(Exception e){
			result = false;
			e.printStackTrace();
		}
		
		return result;
	}
}
