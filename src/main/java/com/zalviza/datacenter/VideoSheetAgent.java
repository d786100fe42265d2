/*
 * Pageable agent for the video list: it creates empty VideoSheetInfo pages, parses responses into
 * them, keys the cache by data type and sort type, and fetches pages through RemoteServer.
 */
package com.zalviza.datacenter;

import com.zalviza.show.model.VideoSheetInfo;
import com.zalviza.util.MbMapCache;

public class VideoSheetAgent extends MbPageableAgent {

	@Override
	VideoSheetInfo CreateTmpData() {
		return new VideoSheetInfo();
	}

	@Override
	boolean Parser(String Json, ListPageAble<?> info, MbMapCache Args) {
		return VideoSheetInfo.parser(Json, (VideoSheetInfo)info);
	}

	@Override
	String MakeSearchKey(MbMapCache Args) throws Exception {
		// The cache key combines DataType and SortType, so each sort order has its own key.
		return "VideoSheet@" + (Integer) Args.get("DataType") + "@" + (Integer) Args.get("SortType");
	}

	@Override
	String DataRequest(MbMapCache Args) {
		// Args must hold PageNum as a String and SortType as an Integer; a wrong type fails the
		// cast, and a missing SortType throws when unboxed.
		String pageNum = (String)Args.get("PageNum");
		int sortType = (Integer)Args.get("SortType");
		return RemoteServer.getMwsVideoList(context, pageNum, sortType);
	}

}
