/*
 * Pageable-agent hooks for publish lists, parsed into PublishSheetInfo and keyed by MapKey.
 */
package com.zalviza.datacenter;

import com.zalviza.sell.model.PublishSheetInfo;
import com.zalviza.util.MbMapCache;

public class PublishSheetAgent extends MbPageableAgent {

	@Override
	PublishSheetInfo CreateTmpData() {
		return new PublishSheetInfo();
	}

	@Override
	boolean Parser(String Json, ListPageAble<?> info, MbMapCache Args) {
		return PublishSheetInfo.parser(Json, (PublishSheetInfo) info);
	}

	@Override
	String MakeSearchKey(MbMapCache Args) throws Exception {
		return "MapKey@" + (Integer) Args.get("MapKey");
	}

	@Override
	String DataRequest(MbMapCache Args) {
		// Reads lowercase page and type keys, not PageNum, so callers must fill Args with these
		// names.
		String page = (String) Args.get("page");
		String type = (String) Args.get("type");
		return RemoteServer.getPublishList(context, page, type);
	}

}
