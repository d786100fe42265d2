/*
 * Parses one page of pictures from a JSON response, together with its header fields, an optional
 * banner block and an optional activity. parser first installs an empty list, then reads the
 * error, paging and header keys. It then lets the activity override type, canShow and title.
 * Finally it replaces the list with the parsed pictures, each marked with the caller's isFromMws
 * flag. getPictures, setPictures and addPicture go straight to the ListPageAble storage.
 */
package com.zalviza.show.model;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.banner.BannerSheetInfo;
import com.zalviza.datacenter.ListPageAble;
import com.zalviza.util.MbConstant;

import java.util.ArrayList;
import java.util.List;

public class ShowMorePicSheetInfo extends ListPageAble<PictureInfo>
{
	private String title;
	
	private String name;
	
	private String date;
	
	private int type;
	
	private boolean canShow;
	
	private ShowActivityInfo activity;
	
	@Override
	public String getTitle()
	{
		return title;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	@Override
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	
	public String getDate()
	{
		return date;
	}

	public void setDate(String date)
	{
		this.date = date;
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
	 * @return the activity
	 */
	public ShowActivityInfo getActivity() {
		return activity;
	}

	/**
	 * @param activity the activity to set
	 */
	public void setActivity(ShowActivityInfo activity) {
		this.activity = activity;
	}
	
	public List<PictureInfo> getPictures()
	{
		return getDatas();
	}

	public void setPictures(List<PictureInfo> columns)
	{
		setObjects(columns);
	}

	public void addPicture(PictureInfo column)
	{
		addTail(column);
	}

	public static boolean parser(boolean isFromMws, String json, ShowMorePicSheetInfo sheet)
	{
		if(null == json || null == sheet)
		{
			return false;
		}
		
		try {

			JSONObject infos = JSONObject.parseObject(json);
			
			if(infos.has ("banner"))
			{
				BannerSheetInfo list = new BannerSheetInfo();
				// The whole response, not just the banner value, goes to BannerSheetInfo.parser
				// along with 55. The banner sheet is then given type 10.
				BannerSheetInfo.parser(json, list, 55);
				list.setType(10);
				sheet.setBanners(list);
			}
			
			// An empty list is installed up front, so the sheet holds a list even when "list" is
			// missing or the parse stops early.
			List<PictureInfo> datas = new ArrayList<PictureInfo>();
			sheet.setObjects(datas);
			
			sheet.setErrorType(infos.optString("mberr"));
			sheet.setMessage(infos.optString("msg"));

			//分页
			if(infos.has("pages"))
			{
				sheet.setRemoteTotalPageNum(infos.optInt("pages"));
			}
			if(infos.has("page"))
			{
				sheet.setCurRemotePage(infos.optInt("page"));
			}
			
			// Paging ends when the current page is at or past the total, for example page 2 of 2.
			// This code never clears the flag.
			if(sheet.getCurRemotePage() >= sheet.getRemoteTotalPageNum())
			{
				sheet.setNoMoreDatas(true);
			}
			
			if(infos.has("name"))
			{
				sheet.setName(infos.optString("name"));
			}
			
			if(infos.has("title"))
			{
				sheet.setTitle(infos.optString("title"));
			}
			if(infos.has("date"))
			{
				sheet.setDate(infos.optString("date"));
			}
			if(infos.has("type"))
			{
				sheet.setType(infos.optInt("type"));
			}
			
			if(infos.has("canshow"))
			{
				sheet.setCanShow(infos.optInt("canshow") == 1);
			}
			
			// This block runs after the top-level keys, so the activity's canShow, type and name
			// override canshow, type and title. An activity without those keys, or one that fails
			// to parse, still overrides them with false, 0 and a null title.
			if(infos.has("activity"))
			{
				ShowActivityInfo activity = new ShowActivityInfo();
				ShowActivityInfo.parser(infos.optString("activity"), activity);
				sheet.setActivity(activity);
				
				sheet.setCanShow(activity.isCanShow());
				sheet.setType(activity.getType());
				sheet.setTitle(activity.name);
			}
			
			if(infos.has("list"))
			{
				JSONArray array = infos.getJSONArray("list");
				List<PictureInfo> list = new ArrayList<PictureInfo>();
				for(int i = 0; i < array.size(); i++)
				{
					PictureInfo picture = new PictureInfo();
					String pictureJson = array.getString(i);
					PictureInfo.parser(pictureJson, picture);
					// Set after each entry is parsed, so it reflects the caller's argument and not
					// anything in the entry JSON.
					picture.setFromMWS(isFromMws);
					list.add(picture);
				}
				
				sheet.setObjects(list);
			}

			if(MbConstant.DEBUG)
				Log.d("zalviza_sd", "errno : " + sheet.getErrcode());
			
			return true;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
