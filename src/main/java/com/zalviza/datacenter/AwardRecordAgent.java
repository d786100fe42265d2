/*
 * Supplies the award-record hooks for MbPageableAgent. It creates an empty AwardRecordSheetInfo
 * and fills it from JSON. Cached results are keyed by the Integer MapKey argument, and the request
 * sends the Id, PageNum and DataType arguments.
 */
package com.zalviza.datacenter;

import com.zalviza.indiana.model.AwardRecordSheetInfo;
import com.zalviza.util.MbMapCache;

public class AwardRecordAgent extends MbPageableAgent {

	@Override
	AwardRecordSheetInfo CreateTmpData() {
		return new AwardRecordSheetInfo();
	}

	@Override
	boolean Parser(String Json, ListPageAble<?> info, MbMapCache Args) {
		return AwardRecordSheetInfo.parser(Json,
				(AwardRecordSheetInfo) info);
	}

	@Override
	String MakeSearchKey(MbMapCache Args) throws Exception {
		// MapKey must be stored as an Integer here, or the cast throws ClassCastException.
		return "MapKey@" + (Integer) Args.get("MapKey");
	}

	@Override
	String DataRequest(MbMapCache Args) {
		String PageNum = (String) Args.get("PageNum");
		int DataType = (Integer)Args.get("DataType");		
		String id = (String) Args.get("Id");
		return RemoteServer.getAwardRecord(context,id, PageNum,DataType);
	}

}
