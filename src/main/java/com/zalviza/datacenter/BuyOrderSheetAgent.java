/*
 * Loads pages of the user's private list into a BuyOrderSheetInfo, whose parser also receives the
 * agent's context. The cache is keyed by the Integer MapKey, and the request sends DataType,
 * PageNum and socid.
 */
package com.zalviza.datacenter;

import com.zalviza.sell.model.BuyOrderSheetInfo;
import com.zalviza.util.MbMapCache;

public class BuyOrderSheetAgent extends MbPageableAgent {

	@Override
	BuyOrderSheetInfo CreateTmpData() {
		return new BuyOrderSheetInfo();
	}

	@Override
	boolean Parser(String Json, ListPageAble<?> info, MbMapCache Args) {
		return BuyOrderSheetInfo.parser(context, Json, (BuyOrderSheetInfo) info);
	}

	@Override
	String MakeSearchKey(MbMapCache Args) throws Exception {
		return "MapKey@"
				+ (Integer) Args.get("MapKey");
	}

	@Override
	String DataRequest(MbMapCache Args) {
		String PageNum = (String) Args.get("PageNum");
		String socid = (String) Args.get("socid");
		// If DataType is absent, unboxing the null throws NullPointerException before any request
		// is made.
		int DataType = (Integer) Args.get("DataType");

		return RemoteServer.getUserPrivateList(context, DataType, PageNum,
				socid);
	}

}
