/*
 * Holds a list of push tag strings on top of BaseInfo's common fields. parser first lets
 * BaseInfo.parser read the shared fields, then copies each entry of a "list" JSON array into a new
 * list.
 */
package com.zalviza.xiaomipush;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class PushTagInfo extends BaseInfo{
	
  private List<String> PushTag;

public List<String> getPushTag() {
	return PushTag;
}

public void setPushTag(List<String> pushTag) {
	PushTag = pushTag;
}

public static boolean parser(String jsonStrings,PushTagInfo pushTagInfo){
	// Blank input or a null target returns false without touching the target. Without a "list"
	// key, the tag list keeps its previous value.
	if (!Validator.isEffective(jsonStrings) || pushTagInfo == null) {
		return false;
	}
	boolean bRst = false;
	try {
		BaseInfo.parser(jsonStrings, pushTagInfo);
		JSONObject infos = JSONObject.parseObject(jsonStrings);
		if (infos.has("list")) {
			JSONArray list = infos.getJSONArray("list");
			List<String> pushTags = new ArrayList<String>();
			for (int i = 0; i < list.size(); i++) {
				pushTags.add(list.getString(i));
			}
			pushTagInfo.setPushTag(pushTags);
		}
		bRst = true;
	} catch (Exception e) {
		e.printStackTrace();
	}
	return bRst;
}
}
