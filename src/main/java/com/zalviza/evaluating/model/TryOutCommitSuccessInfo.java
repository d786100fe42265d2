/*
 * Result of a successful try-out submission: the TryOutProductInfo fields plus a hint and a list
 * of recommended products. The parser runs BaseInfo.parser and TryOutProductInfo.parser on the
 * whole string before reading "hint" and "rcmdprod_list".
 */
package com.zalviza.evaluating.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class TryOutCommitSuccessInfo extends TryOutProductInfo  {
	private String hint;	
	private List<TryOutRcmdProductInfo> rcmdprod_list;	
	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public List<TryOutRcmdProductInfo> getRcmdprod_list() {
		return rcmdprod_list;
	}

	public void setRcmdprod_list(List<TryOutRcmdProductInfo> rcmdprod_list) {
		this.rcmdprod_list = rcmdprod_list;
	}
	

	/**
	 * Returns false for a string failing Validator.isEffective or a null info, or after printing
	 * an exception. Fields set before an exception remain on info.
	 */
	public static boolean parser(String str, TryOutCommitSuccessInfo info) {
		if (!Validator.isEffective(str) || info == null) {
			return false;
		}
		boolean success = false;
		try {
			BaseInfo.parser(str, info);
			TryOutProductInfo.parser(str, info);

			JSONObject infos = JSONObject.parseObject(str);		
			
			if(infos.has("hint")){
				info.setHint(infos.optString("hint"));
			}
			if(infos.has("rcmdprod_list")){
				JSONArray array=infos.getJSONArray("rcmdprod_list");
				List<TryOutRcmdProductInfo> objlist=new ArrayList<TryOutRcmdProductInfo>();
				// Each element is parsed into a new TryOutRcmdProductInfo and added whatever its
				// result. The list replaces any previous one.
				for(int i=0;i<array.size();i++){
					TryOutRcmdProductInfo obj=new TryOutRcmdProductInfo();
					TryOutRcmdProductInfo.parser(array.getString(i), obj);
					objlist.add(obj);
				}
				info.setRcmdprod_list(objlist);
			}		
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}
}
