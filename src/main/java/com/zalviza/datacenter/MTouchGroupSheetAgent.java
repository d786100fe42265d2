/*
 * Paged agent that requests a group list page by page and parses each page into an
 * MTouchGroupSheetInfo for the base agents to cache and merge.
 */
package com.zalviza.datacenter;

import com.zalviza.show.model.MTouchGroupSheetInfo;
import com.zalviza.util.MbMapCache;

public class MTouchGroupSheetAgent extends MbPageableAgent {
	@Override
	MTouchGroupSheetInfo CreateTmpData() {
		return new MTouchGroupSheetInfo();
	}

	@Override
	boolean Parser(String Json, ListPageAble<?> info, MbMapCache Args) {
		return MTouchGroupSheetInfo.parser(Json, (MTouchGroupSheetInfo) info);
	}

	@Override
	String MakeSearchKey(MbMapCache Args) throws Exception {
		// The key holds only DataType, so every PageNum of one DataType maps to the same cache
		// entry.
		return "DataType@" + (Integer) Args.get("DataType");
	}

	@Override
	String DataRequest(MbMapCache Args) {
		// PageNum stays a string here; Build later parses the same value to tell page 1 from later
		// pages.
		String pagenum = (String) Args.get("PageNum");
		return RemoteServer.getMgdGroupList(context, pagenum);
	}

}
