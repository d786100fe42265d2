/*
 * Paged agent that loads logistics trace JSON for the code in Args and parses it into a
 * LogisticsSheetInfo, with the base agents handling caching and page merging.
 */
package com.zalviza.datacenter;

import com.zalviza.mall.model.LogisticsSheetInfo;
import com.zalviza.util.MbMapCache;

public class LogisticsSheetInfoAgent extends MbPageableAgent {

	@Override
	LogisticsSheetInfo CreateTmpData() {
		return new LogisticsSheetInfo();
	}

	@Override
	boolean Parser(String Json, ListPageAble<?> info, MbMapCache Args) {
		return LogisticsSheetInfo.parser(Json, (LogisticsSheetInfo) info);
	}

	@Override
	String MakeSearchKey(MbMapCache Args) throws Exception {
		// A non-Integer MapKey throws ClassCastException, which Execute swallows, leaving the key
		// null so no cache is read or written.
		return "MapKey@" + (Integer) Args.get("MapKey");
	}

	@Override
	String DataRequest(MbMapCache Args) {
		String code = (String) Args.get("Code");
		int datatype = ((Integer) Args.get("DataType")).intValue();
		// Only 1417, 1502 and 1511 pick a dedicated request; any other value, such as 1400, falls
		// to getExpressList, and a missing DataType throws NullPointerException on unboxing.
		if (1417 == datatype) {
			return RemoteServer.getSellOrderTrace(context, code);
		} else if (1502 == datatype) {
			return RemoteServer.getMyIndianaTrace(context, code);
		} else if (1511 == datatype) {
			return RemoteServer.getTrialExpress(context, code);
		} else {
			return RemoteServer.getExpressList(context, code);
		}
	}

}
