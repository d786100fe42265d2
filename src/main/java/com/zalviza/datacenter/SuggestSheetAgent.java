/*
 * Forwards the Pcdid, Hcid and Dno parameters, all read as Strings, to RemoteServer.getHealthIndex
 * and parses the reply into a SuggestSheetInfo. The key reads MapKey as a String, giving "MapKey@"
 * followed by its text.
 */
package com.zalviza.datacenter;

import com.zalviza.health.model.SuggestSheetInfo;
import com.zalviza.util.MbMapCache;

public class SuggestSheetAgent extends MbPageableAgent {

	@Override
	SuggestSheetInfo CreateTmpData() {
		return new SuggestSheetInfo();
	}

	@Override
	boolean Parser(String result, ListPageAble<?> data, MbMapCache params) {
		return SuggestSheetInfo.parser(result, (SuggestSheetInfo) data);
	}

	@Override
	String MakeSearchKey(MbMapCache params) throws Exception {
		String mapKey = params.get("MapKey");
		return "MapKey@"+mapKey;
	}

	@Override
	String DataRequest(MbMapCache params) {
		String pcdid = params.get("Pcdid");
		String hcid = params.get("Hcid");
		String dno = params.get("Dno");
		return RemoteServer.getHealthIndex(context, pcdid, hcid, dno);
	}

}
