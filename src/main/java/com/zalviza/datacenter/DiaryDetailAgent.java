/*
 * Fetches one page of diary detail by page number and Id, and parses the response into a
 * CommentSheetInfo, the same model the comment-list agent uses.
 */
package com.zalviza.datacenter;

import com.zalviza.show.model.CommentSheetInfo;
import com.zalviza.util.MbMapCache;

public class DiaryDetailAgent extends MbPageableAgent
{
	
	@Override
	CommentSheetInfo CreateTmpData()
	{
		return new CommentSheetInfo();
	}

	@Override
	boolean Parser(String Json, ListPageAble<?> info, MbMapCache Args) 
	{
		return CommentSheetInfo.parser(Json, (CommentSheetInfo) info);
	}
	
	
	@Override
	 String MakeSearchKey(MbMapCache Args) throws Exception 
	 {
		  return "MapKey@"+(Integer)Args.get("MapKey");
	 }

	@Override
	String DataRequest(MbMapCache Args) 
	{
		// Both values are cast to String, so a value of another type throws ClassCastException.
		String page =(String) Args.get("PageNum");
		String daid = (String) Args.get("Id");
		return RemoteServer.getDiaryDetail(context, page, daid);
	}

}
