/*
 * Paged agent that fetches the discover feed and parses it into a FoundSheetInfo, cached under the
 * MapKey value.
 */
package com.zalviza.datacenter;

import com.zalviza.found.model.FoundSheetInfo;
import com.zalviza.util.MbMapCache;

public class MallSheetAgent extends MbPageableAgent{

	@Override
	FoundSheetInfo CreateTmpData() {
		return new FoundSheetInfo();
	}
	
	@Override
	boolean Parser(String Json, ListPageAble<?> info, MbMapCache Args) {
		return FoundSheetInfo.parser(Json,(FoundSheetInfo)info);
	}
	
	@Override
	String MakeSearchKey(MbMapCache Args) throws Exception {
		return "MapKey@"+(Integer)Args.get("MapKey");
	}
	
	@Override
	String DataRequest(MbMapCache Args){
		// Nothing from Args reaches the request, so each page number sends the same call.
		return RemoteServer.getDiscover(context);
	}

}
