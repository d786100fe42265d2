/*
 * Paged agent for the article index: it creates and parses ArtcleGroupSheetInfo, keys by the
 * Integer MapKey and requests only a page number from RemoteServer.
 */
package com.zalviza.datacenter;

import com.zalviza.book.model.ArtcleGroupSheetInfo;
import com.zalviza.util.MbMapCache;

public class ArticleGroupSheetAgent extends MbPageableAgent {
    ArtcleGroupSheetInfo CreateTmpData() {
        return new ArtcleGroupSheetInfo();
    }

    boolean Parser(String Json, ListPageAble<?> info, MbMapCache Args) {
        return ArtcleGroupSheetInfo.parser(Json, (ArtcleGroupSheetInfo) info);
    }

    String MakeSearchKey(MbMapCache Args) throws Exception {
        return "MapKey@" + ((Integer) Args.get("MapKey"));
    }

    String DataRequest(MbMapCache Args) {
        String mPageNum = (String) Args.get("PageNum");
        return RemoteServer.getNewArticleIndex(context, mPageNum);
    }
}
