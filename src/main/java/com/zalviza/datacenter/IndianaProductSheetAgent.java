/*
 * Paged agent for product sheets: supplies an empty IndianaProductSheetInfo, parses responses into
 * it, builds cache keys from MapKey, and chooses between two RemoteServer requests.
 */
package com.zalviza.datacenter;

import com.zalviza.indiana.model.IndianaProductSheetInfo;
import com.zalviza.util.MbMapCache;

public class IndianaProductSheetAgent extends MbPageableAgent{
	
	@Override
	IndianaProductSheetInfo CreateTmpData(){
		return new IndianaProductSheetInfo();		
	}

	@Override
	boolean Parser(String Json, ListPageAble<?> info, MbMapCache Args){
		return IndianaProductSheetInfo.parser(context, Json, (IndianaProductSheetInfo)info);
	}

	@Override
	String MakeSearchKey(MbMapCache Args) throws Exception {
		// MapKey 3 gives "MapKey@3"; a missing MapKey gives "MapKey@null".
		return "MapKey@" + (Integer)Args.get("MapKey");
	}

	@Override
	String DataRequest(MbMapCache Args) {
		// DataType must be present; unboxing a missing value throws.
		int dataType = (Integer)Args.get("DataType");
		String icid = (String)Args.get("icid");
		String sort = (String)Args.get("sort");
		String page = (String)Args.get("PageNum");
		String keyword= (String)Args.get("keyword");
		
		// DataType 1703 requests the index by page and sort; any other value runs the product
		// search with icid and keyword.
		return 1703 == dataType 
        		  ? RemoteServer.getIndianaIndex(context, page, sort) 
        		  : RemoteServer.getSearchIndianaAllProducts(context, icid, sort, page, keyword); 		
	}
}
