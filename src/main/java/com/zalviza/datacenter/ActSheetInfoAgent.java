/*
 * Paged agent for activity lists: it creates and parses ActSheetInfo, keys results by the Integer
 * MapKey and fetches a page for the sacid argument from RemoteServer.
 */
package com.zalviza.datacenter;

import com.zalviza.mall.model.ActSheetInfo;
import com.zalviza.util.MbMapCache;

public class ActSheetInfoAgent extends MbPageableAgent {
	ActSheetInfo CreateTmpData() {	
		return new ActSheetInfo();
	}

	boolean Parser(String Json, ListPageAble<?> info ,MbMapCache Args) {
		return ActSheetInfo.parser(Json, (ActSheetInfo)info);
	}
	
	String MakeSearchKey(MbMapCache Args) throws Exception {
		return "MapKey@" + ((Integer) Args.get("MapKey"));
	}
	
	String DataRequest(MbMapCache Args) {
		String sacid = ((String) Args.get("sacid"));
		String mPageNum = (String) Args.get("PageNum");
		return RemoteServer.getActList(context, sacid, mPageNum);
	}
}
