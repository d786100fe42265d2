/*
 * Fetches bill pages into a BillSheetInfo and keys the cache by the String MapKey argument.
 * DataType picks one of two server requests.
 */
package com.zalviza.datacenter;

import com.zalviza.user.model.BillSheetInfo;
import com.zalviza.util.MbMapCache;

public class BillSheetAgent extends MbPageableAgent {

	@Override
	BillSheetInfo CreateTmpData() {
		return new BillSheetInfo();
	}

	@Override
	boolean Parser(String Json, ListPageAble<?> info, MbMapCache Args) {
		return BillSheetInfo.parser(Json, (BillSheetInfo) info);
	}

	@Override
	String MakeSearchKey(MbMapCache Args) throws Exception {
		return "MapKey@" + (String) Args.get("MapKey");
	}

	@Override
	String DataRequest(MbMapCache Args) {
		String bcid = (String) Args.get("bcid");
		String PageNum = (String) Args.get("PageNum");
		int DataType = (Integer) Args.get("DataType");
		// Only DataType 1506 takes the red-envelope request, which sends just the page number. Any
		// other value sends bcid together with PageNum.
		if (1506 == DataType) {
			return RemoteServer.getRedEnvelopeBill(context, PageNum);
		} else {
			return RemoteServer.getBillList(context, bcid, PageNum);
		}
	}

}
