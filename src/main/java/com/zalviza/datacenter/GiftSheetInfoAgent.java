/*
 * Parses gift lists into a GiftSheetInfo. DataType 1212 requests the gift list for a type and
 * page; any other value requests the user's gift list with the same arguments.
 */
package com.zalviza.datacenter;

import com.zalviza.show.model.GiftSheetInfo;
import com.zalviza.util.MbMapCache;

public class GiftSheetInfoAgent extends MbPageableAgent
{

	@Override
	GiftSheetInfo CreateTmpData() {
		return new GiftSheetInfo();
	}

	@Override
	boolean Parser(String Json, ListPageAble<?> info, MbMapCache Args) 
	{
		return GiftSheetInfo.parser(Json, (GiftSheetInfo) info);
	}
	
	@Override
	 String MakeSearchKey(MbMapCache Args) throws Exception 
	 {
		 return "MapKey@"+(Integer)Args.get("MapKey");
	 }

	@Override
	String DataRequest(MbMapCache Args) 
	{
		int dataType = (Integer) Args.get("DataType");
		String page =(String) Args.get("PageNum");
		String type =(String) Args.get("Type");
		// Both branches receive the same Type and PageNum, so only the remote method differs.
		return (1212 == dataType)?
			    RemoteServer.getGiftList(context, type, page):
			    RemoteServer.getUserGiftList(context,type,page);
	}

}
