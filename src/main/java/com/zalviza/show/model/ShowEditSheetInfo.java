/*
 * Parses a paged list of EditInfo entries from a JSON response and writes the entries back out as
 * JSON. parser sets the error and message fields, the page counters and the entries. toJsonString
 * writes only the entries, each through EditInfo.toJsonObj, under a single "list" key.
 */
package com.zalviza.show.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.datacenter.ListPageAble;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class ShowEditSheetInfo extends ListPageAble<EditInfo>
{
	public static boolean parser(String json, ShowEditSheetInfo sheet)
	{
		if (!Validator.isEffective(json) || null == sheet)
		{
			return false;
		}

		try
		{
			JSONObject infos = JSONObject.parseObject(json);

			// mberr and msg are read without a presence check, unlike the page keys below.
			sheet.setErrorType(infos.optString("mberr"));
			sheet.setMessage(infos.optString("msg"));

			if (infos.has("pages"))
			{
				sheet.setRemoteTotalPageNum(infos.optInt("pages"));
			}
			if (infos.has("page"))
			{
				sheet.setCurRemotePage(infos.optInt("page"));
			}
			// Marks the end of paging once the current page reaches the total, for example page 3
			// with pages 3. When either key is missing, the value already on the sheet is used in
			// the comparison. This code only ever sets the flag to true and never clears it.
			if (sheet.getCurRemotePage() >= sheet.getRemoteTotalPageNum())
			{
				sheet.setNoMoreDatas(true);
			}
			if (infos.has("list"))
			{
				JSONArray array = infos.getJSONArray("list");
				List<EditInfo> list = new ArrayList<EditInfo>();
				// Each element is parsed from its string form and added to the list even if its
				// own parse fails.
				for (int i = 0; i < array.size(); i++)
				{
					EditInfo editInfo = new EditInfo();
					String editJson = array.getString(i);
					EditInfo.parser(editJson, editInfo);
					list.add(editInfo);
				}
				sheet.setObjects(list);
			}

			return true;

		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * A null sheet gives "". A sheet whose entry list is null gives {"list":[]}.
	 */
	public static String toJsonString(ShowEditSheetInfo sheet)
	{

		if (null == sheet)
		{
			return "";
		}
		JSONObject obj = new JSONObject();

		JSONArray array = new JSONArray();
		List<EditInfo> editList = sheet.getDatas();
		if (null != editList)
		{
			for (int i = 0; i < editList.size(); i++)
			{
				array.add(EditInfo.toJsonObj(editList.get(i)));
			}
		}

		obj.put("list", array);

		return obj.toJSONString();

	}

}
