/*
 * Holds a page of activities with a title and subtitle, parsed from a JSON response whose "list"
 * array is passed to ShowActivityInfo.parserArrays. getList, setList and addList go straight to
 * the ListPageAble storage.
 */
package com.zalviza.show.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ListPageAble;

import java.util.ArrayList;
import java.util.List;

public class ShowActivitySheetInfo extends ListPageAble<ShowActivityInfo>
{
	private String title;
	
	private String subtitile;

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
	
	public String getSubtitile()
	{
		return subtitile;
	}

	public void setSubtitile(String subtitile)
	{
		this.subtitile = subtitile;
	}
	
	public List<ShowActivityInfo> getList()
	{
		return getDatas();
	}

	public void setList(List<ShowActivityInfo> list)
	{
		setObjects(list);
	}

	public void addList(ShowActivityInfo list)
	{
		addTail(list);
	}

	/**
	 * Only keys that are present are applied. The list is replaced by a fresh one only when "list"
	 * exists. Its text is parsed again as an array; if that fails, the exception is swallowed and
	 * false is returned, with the header fields already set.
	 */
	public static boolean parse(String json, ShowActivitySheetInfo info)
	{
		if(null == json || null == info)
		{
			return false;
		}

		try
		{
			JSONObject object = JSONObject.parseObject(json);

			if(object.has("mberr"))
			{
				info.setErrorType(object.optString("mberr"));
			}
			if(object.has("msg"))
			{
				info.setMessage(object.optString("msg"));
			}
			
			if(object.has("title"))
			{
				info.setTitle(object.optString("title"));
			}
			
			if(object.has("subtitle"))
			{
				// The response key is spelled "subtitle", while the field and its accessors use
				// subtitile.
				info.setSubtitile(object.optString("subtitle"));
			}

			if(object.has("list"))
			{
				List<ShowActivityInfo> list = new ArrayList<ShowActivityInfo>();
				ShowActivityInfo.parserArrays(JSONArray.parseArray(object.optString("list")), list);
				info.setList(list);
			}

			return true;
		}
		catch (Exception e)
		{
		}

		return false;
	}
}
