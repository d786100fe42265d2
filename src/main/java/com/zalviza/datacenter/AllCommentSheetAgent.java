/*
 * Paged agent for comment lists: it creates and parses CommentSheetInfo, keys by the Integer
 * MapKey and fetches a page of comments for eeid.
 */
package com.zalviza.datacenter;

import com.zalviza.show.model.CommentSheetInfo;
import com.zalviza.util.MbMapCache;

public class AllCommentSheetAgent extends MbPageableAgent {
	CommentSheetInfo CreateTmpData() {
		return new CommentSheetInfo();
	}

	boolean Parser(String Json, ListPageAble<?> info, MbMapCache Args) {
		return CommentSheetInfo.parser(Json, (CommentSheetInfo) info);
	}

	String MakeSearchKey(MbMapCache Args) throws Exception {
		return "MapKey@" + ((Integer) Args.get("MapKey"));
	}

	String DataRequest(MbMapCache Args) {
		String eeid = ((String) Args.get("eeid"));
		String mPageNum = (String) Args.get("PageNum");
		return RemoteServer.getAllCommentList(context, eeid,mPageNum);
	}
}
