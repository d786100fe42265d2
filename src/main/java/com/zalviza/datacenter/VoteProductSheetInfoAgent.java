/*
 * Supplies the vote product list to the pageable agent. It builds an empty VoteProductSheetInfo,
 * fills it from the JSON, keys results by the MapKey integer and fetches the page named under
 * PageNum.
 */
package com.zalviza.datacenter;

import com.zalviza.evaluating.model.VoteProductSheetInfo;
import com.zalviza.util.MbMapCache;

public class VoteProductSheetInfoAgent extends MbPageableAgent {
	@Override
	VoteProductSheetInfo CreateTmpData() {
		return new VoteProductSheetInfo();	
	}

	@Override
	boolean Parser(String Json, ListPageAble<?> info, MbMapCache Args) {
    	return VoteProductSheetInfo.parser(Json, (VoteProductSheetInfo) info);
	}

	@Override
	String MakeSearchKey(MbMapCache Args) throws Exception {
		return "MapKey@" + (Integer)Args.get("MapKey");
	}

	@Override
	String DataRequest(MbMapCache Args) {
		// The page number is read as a String, so any other type fails the cast.
		String page = (String)Args.get("PageNum");
		return RemoteServer.getVoteProductList(context,page);
	}
}
