/*
 * Holds one page of users for a greeting detail sheet, together with the bundle and its gbid, as a
 * ListPageAble of UserInfo. parser fills the shared base fields, the nested bundle via
 * BundleInfo.parser, the page counters, and the list, passing each user through UserInfo.parser.
 * Keys absent from the JSON leave earlier values in place.
 */
package com.zalviza.redenvelopegreeting.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.ListPageAble;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class GreetingDetailSheetInfo  extends  ListPageAble<UserInfo>{

	private BundleInfo bundle;
	private String gbid;
	public String getGbid() {
		return gbid;
	}

	public void setGbid(String gbid) {
		this.gbid = gbid;
	}

	public BundleInfo getBundle() {
		return bundle;
	}

	public void setBundle(BundleInfo bundle) {
		this.bundle = bundle;
	}

	/**
	 * The validation sits inside the try but returns false directly. result becomes true only
	 * after every key has been handled without an exception.
	 */
	public static boolean parser(String json,GreetingDetailSheetInfo  info){
		boolean result = false ;
		
		try {
			if(!Validator.isEffective(json) || info == null ){
				return result ;
			}
			
			BaseInfo.parser(json, info);
			JSONObject obj = JSONObject.parseObject(json);
			
			if(obj.has("bundle")){
				BundleInfo bundle = new BundleInfo();
				BundleInfo.parser(obj.getString("bundle"), bundle);
				info.setBundle(bundle);
			}
			
			if(obj.has("gbid")){
				info.setGbid(obj.getString("gbid"));
			}
			
			if (obj.has("page")) {
				// page and pages go to the ListPageAble remote page counters, for example page 2
				// of pages 5.
				info.setCurRemotePage(obj.getInt("page"));
			}

			if (obj.has("pages")) {
				info.setRemoteTotalPageNum(obj.getInt("pages"));
			}
			
			if (obj.has("list")) {
				List<UserInfo> list = new ArrayList<UserInfo>();
				JSONArray array = obj.getJSONArray("list");
				for (int i = 0; i < array.size(); i++) {
					UserInfo user = new UserInfo();
					UserInfo.parser(array.getString(i), user);
					list.add(user);
				}

				// The new list replaces any objects set earlier. Entries are added in array order
				// even when their own parse fails.
				info.setObjects(list);
			}
			
			result = true ;;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result ;
	}
}
