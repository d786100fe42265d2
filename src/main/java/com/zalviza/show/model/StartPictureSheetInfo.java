/*
 * Parses one page of PictureInfo entries, plus an optional banner block, from a JSON response, and
 * fills the error, message and paging fields along the way. It follows the same steps as
 * ShowMorePicSheetInfo, without header or activity keys, and gives the banner sheet type 13.
 */
package com.zalviza.show.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.banner.BannerSheetInfo;
import com.zalviza.datacenter.ListPageAble;

import java.util.ArrayList;
import java.util.List;

public class StartPictureSheetInfo extends ListPageAble<PictureInfo>
{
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

	public static boolean parser(String json, StartPictureSheetInfo sheet)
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
				BannerSheetInfo.parser(json, list, 55);
				list.setType(13);
				sheet.setBanners(list);
			}
			
			// parserPictures later appends the pictures into this same list object; it is not
			// passed to setObjects again.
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
			
			if(sheet.getCurRemotePage() >= sheet.getRemoteTotalPageNum())
			{
				sheet.setNoMoreDatas(true);
			}
			
			if(infos.has("list"))
			{
				JSONArray columnArray = infos.getJSONArray("list");
				PictureInfo.parserPictures(columnArray, datas);
			}
			return true;

		} catch (Exception e) {
		}
		// Exceptions are dropped without being printed, and the sheet keeps whatever was set
		// before the failure.
		return false;
	}

}
