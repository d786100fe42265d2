/*
 * Loads pages of the birthday list into a BirthdayMoreSheetInfo. The cache key is built from the
 * Integer DataType, while the request sends only PageNum, so DataType must still be present as an
 * Integer.
 */
package com.zalviza.datacenter;

import com.zalviza.show.model.BirthdayMoreSheetInfo;
import com.zalviza.util.MbMapCache;

public class BirthdayMoreSheetAgent extends MbPageableAgent {

	@Override
	BirthdayMoreSheetInfo CreateTmpData() {
		return new BirthdayMoreSheetInfo();
	}

	@Override
	boolean Parser(String Json, ListPageAble<?> info, MbMapCache Args) {
		return BirthdayMoreSheetInfo.parser(Json, (BirthdayMoreSheetInfo) info);
	}

	@Override
	String MakeSearchKey(MbMapCache Args) throws Exception {
		return "DataType@"
				+ (Integer) Args.get("DataType");
	}

	@Override
	String DataRequest(MbMapCache Args) {
		String PageNum = (String) Args.get("PageNum");
		return RemoteServer.getBirthdayList(context, PageNum);
	}

}
