/*
 * Loads category data into a CategorySheetInfo and keys the cache by the String MapKey argument.
 */
package com.zalviza.datacenter;

import com.zalviza.common.CategorySheetInfo;
import com.zalviza.util.MbMapCache;

public class CategorySheetAgent extends MbPageableAgent {

	@Override
	CategorySheetInfo CreateTmpData() {
		return new CategorySheetInfo();
	}

	@Override
	boolean Parser(String Json, ListPageAble<?> info, MbMapCache Args) {
		return CategorySheetInfo.parser(Json, (CategorySheetInfo) info);
	}

	@Override
	String MakeSearchKey(MbMapCache Args) throws Exception {
		return "MapKey@" + (String) Args.get("MapKey");
	}

	@Override
	String DataRequest(MbMapCache Args) {
		String PageNum = (String) Args.get("PageNum");
		int DataType = (Integer) Args.get("DataType");
		String type = (String) Args.get("Type");
		// DataType 1185 requests the user's baby list and ignores Type. Any other value requests
		// the category list for Type and passes DataType along.
		return DataType == 1185 ? RemoteServer.getUserBabys(context) :
		  RemoteServer.getCategory(context, type,DataType);
	}

}
