/*
 * Holds a title and an image parsed from a JSON object. The caller chooses the scaleType and local
 * values, which parser passes with the "img" value to setImageUrl; StarBabyDetailInfo, for
 * example, passes 23 and false. Returns true after any successful parse, even when neither key is
 * present.
 */
package com.zalviza.show.model;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ImageAble;

public class ShowInfo extends ImageAble
{
	private String title;

	@Override
	public String getTitle()
	{
		return title;
	}

	@Override
	public void setTitle(String title)
	{
		this.title = title;
	}

	public static boolean parser(String json, ShowInfo info, int scaleType, boolean local)
	{
		if(null != json && null != info)
		{
			try
			{
				JSONObject object = JSONObject.parseObject(json);
				if(object.has("title"))
				{
					info.setTitle(object.optString("title"));
				}
				
				if(object.has("img"))
				{
					info.setImageUrl(object.optString("img"), scaleType, local);
				}
				return true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return false;
	}
}
