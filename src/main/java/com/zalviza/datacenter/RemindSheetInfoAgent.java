/*
 * Fetches data for the "Id" parameter through RemoteServer.downRemind and fills a RemindSheetInfo
 * using that class's static parser. The search key is "MapKey@" plus the MapKey integer.
 */
package com.zalviza.datacenter;

import com.zalviza.diary.model.RemindSheetInfo;
import com.zalviza.util.MbMapCache;

public class RemindSheetInfoAgent extends MbPageableAgent{

	@Override
	RemindSheetInfo CreateTmpData() {
		return new com.zalviza.diary.model.RemindSheetInfo();
	}

	@Override
	boolean Parser(String result, ListPageAble<?> data, MbMapCache params) {
		return com.zalviza.diary.model.RemindSheetInfo.parser(result, (com.zalviza.diary.model.RemindSheetInfo)data);
	}

	@Override
	String MakeSearchKey(MbMapCache params) throws Exception {
		Integer mapkey = params.get("MapKey");
		return "MapKey@"+mapkey;
	}

	@Override
	String DataRequest(MbMapCache params) {
		// Id is read as a String and is the only value sent; no page number goes with it.
		String ubid = params.get("Id");
		return RemoteServer.downRemind(context, ubid);
	}

}
