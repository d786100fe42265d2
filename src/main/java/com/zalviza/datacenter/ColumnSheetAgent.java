/*
 * Loads the column list for the Integer DataType into a ColumnSheetInfo, whose parser also takes
 * DataType to read the response. Cached entries are keyed by the String MapKey with a ColumnSheet@
 * prefix, so MapKey and DataType must both be set.
 */
package com.zalviza.datacenter;

import com.zalviza.show.model.ColumnSheetInfo;
import com.zalviza.util.MbMapCache;

public class ColumnSheetAgent extends MbPageableAgent {

	@Override
	ColumnSheetInfo CreateTmpData() {
		return new ColumnSheetInfo();
	}

	@Override
	boolean Parser(String Json, ListPageAble<?> info, MbMapCache Args) {
		int DataType = (Integer) Args.get("DataType");
		return ColumnSheetInfo.parser(DataType, Json, (ColumnSheetInfo) info);
	}

	@Override
	String MakeSearchKey(MbMapCache Args) throws Exception {
		return "ColumnSheet@"
				+ (String) Args.get("MapKey");
	}

	@Override
	String DataRequest(MbMapCache Args) {
		int DataType = (Integer) Args.get("DataType");
		return RemoteServer.getColumnList(context, DataType);
	}

}
