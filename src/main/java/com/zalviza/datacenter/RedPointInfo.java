/*
 * Parses a server response into a map of red-point flags plus its error code and message, and
 * answers whether a given key is flagged.
 */
package com.zalviza.datacenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class RedPointInfo {

	private Map<String,String> redpoint = new HashMap<String, String>();
	String msgerr,msginfo;
	public Map<String, String> getRedpoint() {
		return redpoint;
	}
	/**
	 * True only when the stored value is exactly "1"; a missing key or any other value gives
	 * false.
	 */
	public boolean getRedPoint(String key){
		if(redpoint==null) return false;
		if(redpoint.get(key) == null) return false;
		return redpoint.get(key).equals("1");
	}
	public String getMsgerr() {
		return msgerr;
	}
	public void setMsgerr(String msgerr) {
		this.msgerr = msgerr;
	}
	public String getMsginfo() {
		return msginfo;
	}
	public void setMsginfo(String msginfo) {
		this.msginfo = msginfo;
	}
	public static boolean parser(String json,RedPointInfo info){
		boolean r = false;
		// Returns false only for null input; any other input returns true, even when parsing
		// throws part way, and entries already added stay in the map.
		if(json==null){
		}else{
			try{
				r = true;
				JSONObject jobj = JSONObject.parseObject(json);
				
				info.setMsgerr(jobj.optString("mberr"));
				info.setMsginfo(jobj.optString("msg"));
				
				if(jobj.has("list")){
					JSONArray array = jobj.getJSONArray("list");
					for (int i = 0; i < array.size(); i++) {
						// A list item without a key or value stores an empty string for it; a
						// repeated key keeps the last value.
						String key="",value="";
						JSONObject obj = JSONObject.parseObject(array.getString(i));
						if(obj.has("key"))
							key = obj.optString("key");
						if(obj.has("value"))
							value = obj.optString("value");
						info.redpoint.put(key, value);
					}
				}
			}catch(Exception e){
				r=true;
			}
		}
		
		return r;
	}
}
