/*
 * Holds one activity entry (id, name, intro, image and a list of PromInfo) and fills it from a
 * JSON text. The static parser writes into a caller-supplied instance field by field and hands
 * each element of the "prom" array to PromInfo.parser. Release walks that same list to release
 * each promotion.
 */
package com.zalviza.mall.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * 特卖汇其中的一个品牌
 * 
 * 
 */
public class ActInfo extends ImageAble {
	private String said;
	private String name;
	private String intro;
	private List<PromInfo> Promlist;

	public String getSaid() {
		return said;
	}

	public void setSaid(String said) {
		this.said = said;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public List<PromInfo> getPromlist() {
		return Promlist;
	}

	public void setPromlist(List<PromInfo> promlist) {
		Promlist = promlist;
	}

	@Override
	public void Release() {
		// The inherited image data is released first, then each non-null PromInfo in the list.
		super.Release();

		if (Promlist != null) {
			int len = Promlist.size();
			for (int i = 0; i < len; i++) {
				PromInfo obj = Promlist.get(i);
				if (obj != null) {
					obj.Release();
				}
			}

			// The list is emptied but the reference is kept, so after Release getPromlist returns
			// an empty list rather than null.
			Promlist.clear();
		}
	}

	/**
	 * 解析活动信息
	 * 
	 * @param strJson 活动的JSON文本
	 * @param info 接收解析结果的对象
	 * @return 解析成功返回true
	 */
	public static boolean parser(String strJson, ActInfo info) {
		try {
			if (!Validator.isEffective(strJson) || info == null)
				return false;

			// Only keys present in the JSON overwrite fields; absent keys leave earlier values on
			// info as they were.
			JSONObject object = JSONObject.parseObject(strJson);
			if (object.has("said")) {
				info.setSaid(object.optString("said"));
			}

			if (object.has("name")) {
				info.setName(object.optString("name"));
			}

			if (object.has("imgurl")) {
				info.setImageUrl(object.optString("imgurl"),0,true);
			}

			if (object.has("intro")) {
				info.setIntro(object.optString("intro"));
			}

			if (object.has("prom")) {
				JSONArray jays = object.getJSONArray("prom");
				PromInfo promInfo;
				List<PromInfo> list = new ArrayList<PromInfo>();
				for (int j = 0; j < jays.size(); j++) {
					promInfo = new PromInfo();
					// Each element is added whatever PromInfo.parser returns, so an element that
					// fails still takes a slot in the list.
					PromInfo.parser(jays.getString(j), promInfo);
					list.add(promInfo);
				}
				info.setPromlist(list);
			}

		} catch (Exception e) {
			// Any exception reports false, and fields set before the failure stay set on info.
			e.printStackTrace();
			return false;
		}

		return true;
	}
}
