/*
 * Pageable-agent hooks for the new-baby list: results parse into UserSheetInfo, the search key
 * comes from DataType, and only PageNum is sent to RemoteServer.getNewBabyList.
 */
package com.zalviza.datacenter;

import com.zalviza.show.model.UserSheetInfo;
import com.zalviza.util.MbMapCache;

public class NewBabySheetAgent extends MbPageableAgent {

    @Override
    UserSheetInfo CreateTmpData() {
        return new  UserSheetInfo();
    }

    @Override
    boolean Parser(String Json, ListPageAble<?> info, MbMapCache Args) {
        return UserSheetInfo.parser(Json, (UserSheetInfo) info);
    }

    @Override
    String MakeSearchKey(MbMapCache Args) throws Exception {
        // Keyed by DataType rather than MapKey, so all requests with the same DataType produce the
        // same key.
        return "DataType@"+(Integer) Args.get("DataType");
    }

    @Override
    String DataRequest(MbMapCache Args) {
        String pageNum = (String)Args.get("PageNum");
        return RemoteServer.getNewBabyList(context, pageNum);
    }

}
