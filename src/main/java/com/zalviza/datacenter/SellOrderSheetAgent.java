/*
 * Requests a list page from RemoteServer.getUserPrivateList using DataType, PageNum and socid, and
 * parses it with SellOrderSheetInfo's parser, which also takes the context. The search key is
 * "MapKey@" plus the MapKey integer.
 */
package com.zalviza.datacenter;

import com.zalviza.sell.model.SellOrderSheetInfo;
import com.zalviza.util.MbMapCache;

public class SellOrderSheetAgent extends MbPageableAgent {

	@Override
	SellOrderSheetInfo CreateTmpData() {
		return new SellOrderSheetInfo();
	}

	@Override
	boolean Parser(String result, ListPageAble<?> data, MbMapCache params) {
		return SellOrderSheetInfo.parser(context,result, (SellOrderSheetInfo) data);
	}

	@Override
	String MakeSearchKey(MbMapCache params) throws Exception{
		Integer mapKey = params.get("MapKey");
		return "MapKey@"+mapKey;
	}

	@Override
	String DataRequest(MbMapCache params) {
		String pageNum = params.get("PageNum");
		String socid = params.get("socid");
		// DataType is unboxed to int and forwarded as the list type, so it has to be set.
		int datatype = params.get("DataType");
		return RemoteServer.getUserPrivateList(context, datatype, pageNum, socid);
	}

}
