/*
 * Dictionary entry whose explanation list is filled from a JSON array, each element giving one
 * description and media URL.
 */
package com.zalviza.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MbDictionaryItem {
	String Type, Title, Note,Pkid;
	List<BaseItemInfo> Explains;
	
	String Barcode;
	public String getBarcode() {
		return Barcode;
	}
	public void setBarcode(String barcode) {
		Barcode = barcode;
	}
	public String getPkid() {
		return Pkid;
	}
	public void setPkid(String pkid) {
		Pkid = pkid;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getNote() {
		return Note;
	}
	public void setNote(String note) {
		Note = note;
	}
	/**
	 * A null list counts as 0, so callers can size views before parsing.
	 */
	public int getSize(){
		return Explains==null?0:Explains.size();
	}
	public List<BaseItemInfo> getExplains() {
		return Explains;
	}
	public void setExplains(List<BaseItemInfo> explains) {
		Explains = explains;
	}
	/**
	 * Each explanation is released before the list is dropped.
	 */
	public void Release(){
		if(Explains!=null){
			for(BaseItemInfo item:Explains){
				item.Release();
			}
			Explains.clear();
			Explains=null;
		}
	}
	/**
	 * Builds a fresh list and assigns it only after the whole loop succeeds, so an exception
	 * leaves Explains untouched and returns false; an empty array yields an empty list and true.
	 * The old list is replaced without being released, and the other fields are not set here.
	 */
	public static boolean parser(Context app,JSONArray arrays, MbDictionaryItem info) {
		boolean result=false;
		if(arrays!=null&&info!=null){
			try {
				int size=arrays.length(),i;
				BaseItemInfo item;
				JSONObject tmp;
				List<BaseItemInfo> list=new ArrayList<BaseItemInfo>();
				for(i=0;i<size;i++){
					tmp=arrays.getJSONObject(i);
					item=new BaseItemInfo();
					item.setDescription(tmp.optString("content"));
					item.setMediaUrl(tmp.optString("mediaurl"));
					list.add(item);
				}
				info.setExplains(list);
				result=true;
			} catch (Exception e) {
			}
		}
		return result;
	}
}
