/*
 * Gathers the parts of a detail response: lists of ShowInfo and GivingInfo, and single GuessInfo
 * and AcclaimInfo values, each parsed by its own class. parser takes each nested object, turns it
 * back into a string and hands it to that class's parser. A part whose key is absent is left
 * unchanged, which is null on a new instance, so callers need to check each getter.
 */
package com.zalviza.show.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.BaseInfo;

import java.util.ArrayList;
import java.util.List;

public class StarBabyDetailInfo extends BaseInfo
{
	private List<ShowInfo> showList;
	private List<GivingInfo> givfList;
	private GuessInfo guess;
	private AcclaimInfo accliam;
	
	public List<ShowInfo> getShowList()
	{
		return showList;
	}
	public void setShowList(List<ShowInfo> showList)
	{
		this.showList = showList;
	}
	public List<GivingInfo> getGivfList()
	{
		return givfList;
	}
	public void setGivfList(List<GivingInfo> givfList)
	{
		this.givfList = givfList;
	}
	public GuessInfo getGuess()
	{
		return guess;
	}
	public void setGuess(GuessInfo guess)
	{
		this.guess = guess;
	}
	public AcclaimInfo getAccliam()
	{
		return accliam;
	}
	public void setAccliam(AcclaimInfo accliam)
	{
		this.accliam = accliam;
	}
	/**
	 * Returns true after a full read, even if none of the keys exist. A null argument gives false.
	 * Any exception, such as a "show" value that is not an array of objects, is printed and gives
	 * false, with the earlier parts already set.
	 */
	public static boolean parser(String json, StarBabyDetailInfo info)
	{
		if(null != json && null != info)
		{
			try
			{
				JSONObject object = JSONObject.parseObject(json);
				if(object.has("mberr"))
				{
					info.setErrno(object.optString("mberr"));
				}
				
				if(object.has("msg"))
				{
					info.setMsg(object.optString("msg"));
				}
				
				if(object.has("show"))
				{
					JSONArray shows = object.getJSONArray("show");		
					List<ShowInfo> list = new ArrayList<ShowInfo>();
					for(int i = 0; i < shows.size(); i++)
					{
						
						ShowInfo show = new ShowInfo();
						
						// Each show is parsed with 23 and false, which ShowInfo passes on to
						// setImageUrl as its scale type and local flag.
						ShowInfo.parser(shows.getJSONObject(i).toJSONString(), show, 23, false);
						
						list.add(show);
					}
					info.setShowList(list);
				}
				
				if(object.has("guess"))
				{
					GuessInfo item = new GuessInfo();
					GuessInfo.parser(object.getJSONObject("guess").toJSONString(), item);
					info.setGuess(item);
				}
				
				if(object.has("acclaim"))
				{
					AcclaimInfo item = new AcclaimInfo();
					AcclaimInfo.parser(object.getJSONObject("acclaim").toJSONString(), item);
					info.setAccliam(item);
				}
				
				if(object.has("giving"))
				{
					// The giving list is replaced only when the key exists. Entries are added
					// without checking the value returned by GivingInfo.parser.
					JSONArray array = object.getJSONArray("giving");		
					List<GivingInfo> list = new ArrayList<GivingInfo>();
					for(int i = 0; i < array.size(); i++)
					{
						GivingInfo item = new GivingInfo();
						GivingInfo.parser(array.getJSONObject(i).toJSONString(), item);
						list.add(item);
					}
					info.setGivfList(list);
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
