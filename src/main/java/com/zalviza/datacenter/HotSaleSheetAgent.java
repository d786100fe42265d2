/*
 * Loads paged hot-sale lists for an hcid and sort order and parses them into a HotSaleSheetInfo.
 */
package com.zalviza.datacenter;

import com.zalviza.sell.model.HotSaleSheetInfo;
import com.zalviza.util.MbMapCache;

public class HotSaleSheetAgent extends MbPageableAgent
{

	@Override
	HotSaleSheetInfo CreateTmpData() {
		return new HotSaleSheetInfo();
	}

	@Override
	boolean Parser(String Json, ListPageAble<?> info, MbMapCache Args) {
		return HotSaleSheetInfo.parser(Json, (HotSaleSheetInfo) info);
	}

	@Override
	String MakeSearchKey(MbMapCache Args) throws Exception 
	{
		// The cache key here comes from DataType, not MapKey. For example, DataType 7 gives
		// "DataType@7", so requests that differ only in hcid or sort share one key.
		return "DataType@"+(Integer)Args.get("DataType");
	}

	@Override
	String DataRequest(MbMapCache Args) {
		
		String pageNum=(String) Args.get("PageNum"); 
		String hcid=(String) Args.get("hcid"); 
		int sort=(Integer) Args.get("sort");
		return RemoteServer.getHotSaleList(context,pageNum, hcid, sort);
	}

}
