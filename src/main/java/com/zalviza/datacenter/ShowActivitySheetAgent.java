package com.zalviza.datacenter;

import com.zalviza.show.model.ShowActivitySheetInfo;
import com.zalviza.util.MbMapCache;

/**
 * Show activity list keyed by its ActivityType.
 */
public class ShowActivitySheetAgent extends MbPageableAgent {

	@Override
	ShowActivitySheetInfo CreateTmpData() {
		return new ShowActivitySheetInfo();
	}

	@Override
	boolean Parser(String result, ListPageAble<?> data, MbMapCache params) {
		return ShowActivitySheetInfo.parse(result, (ShowActivitySheetInfo) data);
	}

	@Override
	String MakeSearchKey(MbMapCache params) throws Exception {
		// ActivityType is read as an Integer for the key but as a String for the request, so both
		// reads depend on the stored type.
		Integer mapKey = params.get("ActivityType");
		return "ShowActivitySheet@"+mapKey;
	}

	@Override
	String DataRequest(MbMapCache params) {
		String type = params.get("ActivityType");
		return RemoteServer.getShowActivity(context, type);
	}

}
