/*
 * Fetches data for the ActivityType parameter through RemoteServer.getShowActivity and parses it
 * into a ShowActivitySheetInfo. The same parameter also forms the search key.
 */
package com.zalviza.datacenter;

import com.zalviza.show.model.ShowActivitySheetInfo;
import com.zalviza.util.MbMapCache;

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
		// ActivityType may be stored as an Integer or a String, so both reads accept either.
		Object mapKey = params.get("ActivityType");
		// Concatenating the Object gives the same text for 2 and "2", for example
		// "ShowActivitySheet@2".
		return "ShowActivitySheet@"+mapKey;
	}

	@Override
	String DataRequest(MbMapCache params) {
		Object rawType = params.get("ActivityType");
		// toString turns either stored form into text; an absent type is forwarded as null.
		String type = rawType == null ? null : rawType.toString();
		return RemoteServer.getShowActivity(context, type);
	}

}
