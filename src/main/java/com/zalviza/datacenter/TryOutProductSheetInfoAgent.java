/*
 * Fetches the page named by PageNum from RemoteServer.getEvaluatingIndex and parses it into a
 * TryOutProductSheetInfo. Only the page number goes to the server, and the key is "MapKey@" plus
 * the MapKey integer, for example "MapKey@2".
 */
package com.zalviza.datacenter;

import com.zalviza.evaluating.model.TryOutProductSheetInfo;
import com.zalviza.util.MbMapCache;

public class TryOutProductSheetInfoAgent extends MbPageableAgent {

	@Override
	TryOutProductSheetInfo CreateTmpData() {
		return new TryOutProductSheetInfo();
	}

	@Override
	boolean Parser(String result, ListPageAble<?> data, MbMapCache params) {
		return TryOutProductSheetInfo.parser(result, (TryOutProductSheetInfo) data);
	}

	@Override
	String MakeSearchKey(MbMapCache params) throws Exception{
		Integer mapKey = params.get("MapKey");
		return "MapKey@"+mapKey;
	}

	@Override
	String DataRequest(MbMapCache params) {
		String pageNum = params.get("PageNum");
		return RemoteServer.getEvaluatingIndex(context, pageNum);
	}

}
