/*
 * Decodes one page of a paged order list: the error code, the message, the page counters and a
 * list of BuyOrderInfo entries, each parsed by BuyOrderInfo.parser.
 */
package com.zalviza.sell.model;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ListPageAble;

import java.util.ArrayList;
import java.util.List;

public class BuyOrderSheetInfo extends ListPageAble<BuyOrderInfo>{
	/**
	 * The Context argument is not read. Only a null json or sheet is rejected up front, unlike the
	 * item parsers, which also test Validator.isEffective.
	 */
	public static boolean parser(Context con,String json,BuyOrderSheetInfo linfo){
		boolean result=false;
		if(json==null||linfo==null)return result;
		try {
			JSONObject jobject=JSONObject.parseObject(json);
			linfo.setErrorType(jobject.optString("mberr"));
			linfo.setMessage(jobject.optString("msg"));
			if(jobject.has("pages")){
				linfo.setRemoteTotalPageNum(jobject.optInt("pages"));
			}
			if(jobject.has("page")){
				linfo.setCurRemotePage(jobject.optInt("page"));
			}
			// Compares whatever counters the sheet holds, so an absent key leaves the earlier
			// value in play. For example, page 3 of pages 3 marks the end and page 2 of 3 does
			// not. The flag is only ever set here, never cleared.
			if(linfo.getCurRemotePage()>=linfo.getRemoteTotalPageNum()){
				linfo.setNoMoreDatas(true);
			}
			if(jobject.has("list")){
				JSONArray larray=jobject.getJSONArray("list");
				List<BuyOrderInfo> objects=new ArrayList<BuyOrderInfo>();
				for(int i=0;i<larray.size();i++){
					BuyOrderInfo info=new BuyOrderInfo();
					BuyOrderInfo.parser(larray.getString(i), info);
					objects.add(info);
				}
				linfo.setObjects(objects);
			}
			result=true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
