/*
 * Fetches the user's private list for the given DataType and page, passing an empty final
 * argument, and parses the result into a FavoriteSheetInfo. The cache key comes from MapKey.
 */
package com.zalviza.datacenter;

import com.zalviza.user.model.FavoriteSheetInfo;
import com.zalviza.util.MbMapCache;

public class FavoriteSheetAgent extends MbPageableAgent
{
	
	@Override
	FavoriteSheetInfo CreateTmpData()
	{
		return new FavoriteSheetInfo();
	}

	@Override
	boolean Parser(String Json, ListPageAble<?> info, MbMapCache Args) 
	{
		return FavoriteSheetInfo.parser(Json, (FavoriteSheetInfo) info);
	}
	
	
	@Override
	 String MakeSearchKey(MbMapCache Args) throws Exception 
	 {
		 return "MapKey@"+(Integer)Args.get("MapKey");
	 }

	@Override
	String DataRequest(MbMapCache Args) 
	{
		String page =(String) Args.get("PageNum");
		// DataType is unboxed here, so a missing value throws NullPointerException.
		int datatype = (Integer) Args.get("DataType");
		return RemoteServer.getUserPrivateList(context, datatype, page, "");
	}
}
