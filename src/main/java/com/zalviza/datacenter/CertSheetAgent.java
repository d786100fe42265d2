/*
 * Fills a CertSheetInfo from the response of RemoteServer.getPrecash and keys the cache by the
 * String MapKey argument. No argument changes the request.
 */
package com.zalviza.datacenter;

import com.zalviza.user.model.CertSheetInfo;
import com.zalviza.util.MbMapCache;

public class CertSheetAgent extends MbPageableAgent {

	@Override
	CertSheetInfo CreateTmpData() {
		return new CertSheetInfo();
	}

	@Override
	boolean Parser(String Json, ListPageAble<?> info, MbMapCache Args) {
		return CertSheetInfo.parser(Json, (CertSheetInfo) info);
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
