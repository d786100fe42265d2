/*
 * Fills a BankSheetInfo from the response of RemoteServer.getPrecash and keys the cache by the
 * String MapKey argument. No argument changes the request itself, so every call fetches the same
 * data.
 */
package com.zalviza.datacenter;

import com.zalviza.user.model.BankSheetInfo;
import com.zalviza.util.MbMapCache;

public class BankSheetAgent extends MbPageableAgent {

	@Override
	BankSheetInfo CreateTmpData() {
		return new BankSheetInfo();
	}

	@Override
	boolean Parser(String Json, ListPageAble<?> info, MbMapCache Args) {
		return BankSheetInfo.parser(Json, (BankSheetInfo) info);
	}

	@Override
	String MakeSearchKey(MbMapCache Args) throws Exception {
		return "MapKey@" + (String) Args.get("MapKey");
	}

	@Override
	String DataRequest(MbMapCache Args) {
		return RemoteServer.getPrecash(context);
	}

}
