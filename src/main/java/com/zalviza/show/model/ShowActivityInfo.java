/*
 * Describes one activity that a post can join, and converts it to and from JSON. parser fills an
 * instance from an object string keyed said, name, url, img, issel, canshow and type, and
 * parserArrays runs parser over each element of an array. The three serializers write only said,
 * name, url, img and issel. After a write and a read back into a new instance, canShow and type
 * come back as false and 0.
 */
package com.zalviza.show.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.util.Validator;

import java.util.List;

/**
 * 活动基本信息
 */
public class ShowActivityInfo extends ImageAble
{
	String id;
	
	String name;
	
	/**
	 * 活动(参加此活动时的url)
	 */
	String jumpUrl;
	
	/**
	 * 是否被选择
	 */
	boolean isSel;
	
	/**
	 * 是否可以显示btn
	 */
	private boolean canShow;
	
	/**
	 * 活动类型
	 */
	private int type;
	
	public boolean isSel()
	{
		return isSel;
	}

	public void setSel(boolean isSel)
	{
		this.isSel = isSel;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	
	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	
	public String getJumpUrl()
	{
		return jumpUrl;
	}

	public void setJumpUrl(String jumpUrl)
	{
		this.jumpUrl = jumpUrl;
	}
	
	/**
	 * @return the canShow
	 */
	public boolean isCanShow() {
		return canShow;
	}

	/**
	 * @param canShow the canShow to set
	 */
	public void setCanShow(boolean canShow) {
		this.canShow = canShow;
	}
	
	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * Returns false on a null argument, or on any exception, which is swallowed silently.
	 * Otherwise it returns true. Every element gets an entry in infos, even one whose own parse
	 * returned false.
	 */
	public static boolean parserArrays(JSONArray array, List<ShowActivityInfo> infos)
	{
		if(null == array || null == infos)
		{
			return false;
		}
		
		try {
			int meidiaSize = array.length();
			for(int m = 0 ; m < meidiaSize; m++)
			{
				ShowActivityInfo info = new ShowActivityInfo();
				ShowActivityInfo.parser(array.getString(m), info);
				infos.add(info);
			}
			
			return true;
		} catch (Exception e) {
		}
		
		return false;
	}
	
	/**
	 * Returns true once the object is read, whatever keys it holds. It returns false when json
	 * fails Validator.isEffective, when info is null, or when the parse throws.
	 */
	public static boolean parser(String json, ShowActivityInfo info)
	{
		if(!Validator.isEffective(json) || null == info)
		{
			return false;
		}
		
		try {
			JSONObject obj = JSONObject.parseObject(json);
			if(obj.has("said"))
			{
				info.setId(obj.optString("said"));
			}
			
			if(obj.has("name"))
			{
				info.setName(obj.optString("name"));
			}
			
			if(obj.has("url"))
			{
				info.setJumpUrl(obj.optString("url"));
			}
			
			if(obj.has("img"))
			{
				// The image is stored with second argument 1; PictureInfo's avatar uses the same
				// value.
				info.setImageUrl(obj.optString("img"), 1, true);
			}
			
			// issel and canshow count as true only for the int 1, which matches the 1/0 that the
			// serializers write for issel.
			if(obj.has("issel"))
			{
				info.setSel(obj.optInt("issel") == 1);
			}
			
			if(obj.has("canshow"))
			{
				info.setCanShow(obj.optInt("canshow") == 1);
			}
			
			if(obj.has("type"))
			{
				info.setType(obj.optInt("type"));
			}
			
			return true;
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * Returns null for a null info, whereas toJsonString returns an empty string in that case.
	 */
	public static JSONObject toJsonObj(ShowActivityInfo info)
	{
		if(null == info)
		{
			return null;
		}
		
		JSONObject object = new JSONObject();
		object.put("said", info.getId());
		object.put("name", info.getName());
		object.put("url", info.getJumpUrl());
		object.put("img", info.getImageUrl());
		object.put("issel", info.isSel() ? 1 : 0);
		return object;
	}
	
	public static String toJsonString(ShowActivityInfo info)
	{
		if(null == info)
		{
			return "";
		}
		
		JSONObject object = new JSONObject();
		object.put("said", info.getId());
		object.put("name", info.getName());
		object.put("url", info.getJumpUrl());
		object.put("img", info.getImageUrl());
		object.put("issel", info.isSel() ? 1 : 0);
		return object.toJSONString();
	}
	
	/**
	 * A null list gives "" and an empty list gives "[]". Each element is written with the same
	 * five keys as toJsonObj.
	 */
	public static String toJsonString(List<ShowActivityInfo> list)
	{
		if(null == list)
		{
			return "";
		}
		
		JSONArray array = new JSONArray();
		ShowActivityInfo info = null;
		for(int i = 0; i < list.size(); i++)
		{
			info = list.get(i);
			
			JSONObject object = new JSONObject();
			object.put("said", info.getId());
			object.put("name", info.getName());
			object.put("url", info.getJumpUrl());
			object.put("img", info.getImageUrl());
			object.put("issel", info.isSel() ? 1 : 0);
			
			array.add(object);
			
		}
		return array.toJSONString();
	}
}
