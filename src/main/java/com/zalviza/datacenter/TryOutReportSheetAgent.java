/*
 * Sends PageNum and tpid to RemoteServer.getTryOutReportList and parses the reply with
 * TryOutReportSheetInfo's parser, which also receives the context. The search key is "MapKey@"
 * plus MapKey.
 */
package com.zalviza.datacenter;

import com.zalviza.evaluating.model.TryOutReportSheetInfo;
import com.zalviza.util.MbMapCache;

public class TryOutReportSheetAgent extends MbPageableAgent {

	@Override
	TryOutReportSheetInfo CreateTmpData() {
		return new TryOutReportSheetInfo();
	}

	@Override
	boolean Parser(String result, ListPageAble<?> data, MbMapCache params) {
		return TryOutReportSheetInfo.parser(context, result, (TryOutReportSheetInfo) data);
	}

	@Override
	String MakeSearchKey(MbMapCache params) throws Exception{
		Integer mapKey = params.get("MapKey");
		return "MapKey@"+mapKey;
	}

	@Override
	String DataRequest(MbMapCache params) {
		String pageNum = params.get("PageNum");
		// tpid is read with a lowercase key, unlike PageNum and MapKey.
		String tpid = params.get("tpid");
		return RemoteServer.getTryOutReportList(context, pageNum, tpid);
	}

}
