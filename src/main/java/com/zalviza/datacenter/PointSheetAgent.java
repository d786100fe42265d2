/*
 * Pageable-agent hooks for the points list: results parse into PointSheetInfo, the key comes from
 * MapKey, and only the page number is sent to RemoteServer.getMPointList.
 */
package com.zalviza.datacenter;

import com.zalviza.user.model.PointSheetInfo;
import com.zalviza.util.MbMapCache;

public class PointSheetAgent extends MbPageableAgent{

    @Override
    PointSheetInfo CreateTmpData() {
        return new  PointSheetInfo();
    }

    @Override
    boolean Parser(String Json, ListPageAble<?> info, MbMapCache Args) {
        return PointSheetInfo.parser(Json, (PointSheetInfo)info);
    }

    @Override
    String MakeSearchKey(MbMapCache Args) throws Exception {
        return "MapKey@" + (Integer) Args.get("MapKey");
    }

    @Override
    String DataRequest(MbMapCache Args) {
        String page = (String)Args.get("PageNum");
        return RemoteServer.getMPointList(context, page);
    }


}
