/*
 * Requests a response from RemoteServer.getSellIndex, which takes only the context, and parses it
 * into a SellIndexSheetInfo. The DataType parameter is handed on to that parser.
 */
package com.zalviza.datacenter;

import com.zalviza.sell.model.SellIndexSheetInfo;
import com.zalviza.util.MbMapCache;

public class SellIndexSheetAgent extends MbPageableAgent {

	@Override
	SellIndexSheetInfo CreateTmpData() {
		return new SellIndexSheetInfo();
	}

	@Override
	boolean Parser(String result, ListPageAble<?> data, MbMapCache params) {
		int dataType = params.get("DataType");
		return SellIndexSheetInfo.parser(dataType, result, (SellIndexSheetInfo) data);
	}

	@Override
	String MakeSearchKey(MbMapCache params) throws Exception{
		// MapKey is read here as a String, so the key is "SellIndexSheetInfo@" followed by that
		// text.
		String keyword = params.get("MapKey");
		
		return "SellIndexSheetInfo@"+keyword;
	}

	@Override
	String DataRequest(MbMapCache params) {
		return RemoteServer.getSellIndex(context);
	}

}
