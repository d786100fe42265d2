/*
 * Fetches the glorify list for a Type and page and parses it into a GlorifySheetInfo. Unlike most
 * agents here, Type is also passed to the parser, so the same argument feeds both the request and
 * the parse.
 */
package com.zalviza.datacenter;

import com.zalviza.diary.model.GlorifySheetInfo;
import com.zalviza.util.MbMapCache;

public class GlorofuSheetAgent extends MbPageableAgent
{

	@Override
	GlorifySheetInfo CreateTmpData() {
		return new GlorifySheetInfo();
	}

	@Override
	boolean Parser(String Json, ListPageAble<?> info, MbMapCache Args) 
	{
		String type = (String) Args.get("Type");
		return GlorifySheetInfo.parser(Json, type, (GlorifySheetInfo) info);
	}
	
	@Override
	 String MakeSearchKey(MbMapCache Args) throws Exception 
	 {
		 return "MapKey@"+(Integer)Args.get("MapKey");
	 }

	@Override
	String DataRequest(MbMapCache Args) {

		String page =(String) Args.get("PageNum");
		String type = (String) Args.get("Type");
		return RemoteServer.getGlorifyList(context, type, page);
	}
}
