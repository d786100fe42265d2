/*
 * Requests the page given by PageNum from RemoteServer.getStartMoreList and parses it into a
 * StartPictureSheetInfo. The search key combines a fixed prefix with the DataType integer.
 */
package com.zalviza.datacenter;

import com.zalviza.show.model.StartPictureSheetInfo;
import com.zalviza.util.MbMapCache;

public class StartBabyPicSheetAgent extends MbPageableAgent {

	@Override
	StartPictureSheetInfo CreateTmpData() {
		return new StartPictureSheetInfo();
	}

	@Override
	boolean Parser(String result, ListPageAble<?> data,
			MbMapCache params) {
		return StartPictureSheetInfo.parser(result, (StartPictureSheetInfo) data);
	}

	@Override
	String MakeSearchKey(MbMapCache params) throws Exception {
		Integer dataType = params.get("DataType");
		// DataType affects only this key, so 3 gives "StartBabyPicSheet@3"; DataRequest ignores
		// it.
		return "StartBabyPicSheet@"+dataType;
	}

	@Override
	String DataRequest(MbMapCache params) {
		String pageNum = params.get("PageNum");
		return RemoteServer.getStartMoreList(context, pageNum);
	}

}
