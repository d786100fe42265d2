/*
 * Paged agent for article lists. It picks one of three RemoteServer requests by data type, parses
 * replies into ArticleSheetInfo and keys them by the Integer MapKey.
 */
package com.zalviza.datacenter;

import com.zalviza.book.model.ArticleSheetInfo;
import com.zalviza.util.MbMapCache;

public class ArticleSheetInfoAgent extends MbPageableAgent {
    ArticleSheetInfo CreateTmpData() {
        return new ArticleSheetInfo();
    }

    boolean Parser(String Json, ListPageAble<?> info, MbMapCache Args) {
        return ArticleSheetInfo.parser(Json, (ArticleSheetInfo) info);
    }

    String MakeSearchKey(MbMapCache Args) throws Exception {
        return "MapKey@" + ((Integer) Args.get("MapKey"));
    }

    String DataRequest(MbMapCache Args) {
        String mPageNum = (String) Args.get("PageNum");
        String acid = ((String) Args.get("Id"));
        // DataType must be present as an Integer; unboxing a missing value throws.
        int dataType = (Integer) Args.get("DataType");
        String data = "";

        // 1036 fetches a category's articles by Id and page, 1038 fetches topics by Id with no
        // page, and 1039 searches with Id holding the keyword, as SearchActivity sends it; any
        // other type returns an empty string.
        if (dataType == 1036) {
            data = RemoteServer.getArticleList(context, acid, mPageNum);
        } else if (dataType == 1038) {
            data = RemoteServer.getTopicList(context, acid);
        } else if (dataType == 1039) {
            data = RemoteServer.searchAritcle(context, mPageNum, acid);
        }
        return data;
    }
}
