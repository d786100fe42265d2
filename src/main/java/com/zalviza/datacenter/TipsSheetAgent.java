/*
 * Requests data from RemoteServer.getTips for the Id and Tcid parameters and parses it into a
 * TipsSheetInfo. The search key is "MapKey@" plus the MapKey integer.
 */
package com.zalviza.datacenter;

import com.zalviza.diary.model.TipsSheetInfo;
import com.zalviza.util.MbMapCache;

public class TipsSheetAgent extends MbPageableAgent {

	@Override
	TipsSheetInfo CreateTmpData() {
		return new TipsSheetInfo();
	}

	@Override
	boolean Parser(String result, ListPageAble<?> data, MbMapCache params) {
		return TipsSheetInfo.parser(result, (TipsSheetInfo) data);
	}

	@Override
	String MakeSearchKey(MbMapCache params) throws Exception {
		Integer mapKey = params.get("MapKey");
		return "MapKey@"+mapKey;
	}

	@Override
	String DataRequest(MbMapCache params) {
		String ubid = "";
		String tcid = "";
		// If reading Id throws, the request continues with an empty id; Tcid has no such fallback.
		try{
			ubid = params.get("Id");
		}catch(Exception e){
			ubid="";
		}
		tcid = params.get("Tcid");
		return RemoteServer.getTips(context, ubid, tcid);
	}

}
