/*
 * Loads banner data into a BannerSheetInfo, keyed in the cache by AdvType.
 */
package com.zalviza.datacenter;

import com.zalviza.banner.BannerSheetInfo;
import com.zalviza.util.MbMapCache;

public class BannerSheetAgent extends MbPageableAgent {

	@Override
	BannerSheetInfo CreateTmpData() {
		return new BannerSheetInfo();
	}

	@Override
	boolean Parser(String Json, ListPageAble<?> info, MbMapCache Args) {
		boolean res = false;
		int AdvType = (Integer) Args.get("AdvType");
		// AdvType 1 passes 51 to the parser, and any other value passes 54, so only the value 1 is
		// treated as a special case.
		switch (AdvType) {
		case 1:
			res = BannerSheetInfo.parser(Json, (BannerSheetInfo) info, 51);
			break;
		default:
			res = BannerSheetInfo.parser(Json, (BannerSheetInfo) info, 54);
			break;

		}
		return res;
	}

	@Override
	String MakeSearchKey(MbMapCache Args) throws Exception {
		return "MediaSheet@"
				+ (Integer) Args.get("AdvType");
	}

	@Override
	String DataRequest(MbMapCache Args) {
		// The request is chosen by ColumnType, while the cache key and the parser use AdvType, so
		// callers must set both arguments as Integers.
		int ColumnType = (Integer) Args.get("ColumnType");
		return RemoteServer.getBanner(context, ColumnType);
	}

}
