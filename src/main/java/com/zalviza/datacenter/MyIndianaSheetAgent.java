/*
 * Supplies the pageable-agent hooks for the user's Indiana sheet list: an empty
 * MyIndianaSheetInfo, JSON parsing into it, a search key built from MapKey, and a fetch through
 * RemoteServer.getUserPrivateList using DataType, PageNum and icid.
 */
package com.zalviza.datacenter;

import com.zalviza.indiana.model.MyIndianaSheetInfo;
import com.zalviza.util.MbMapCache;

public class MyIndianaSheetAgent extends MbPageableAgent {

    @Override
    MyIndianaSheetInfo CreateTmpData() {
        return new  MyIndianaSheetInfo();
    }

    @Override
    boolean Parser(String Json, ListPageAble<?> info, MbMapCache Args) {
        return MyIndianaSheetInfo.parser(context,Json, (MyIndianaSheetInfo) info);
    }

    @Override
    String MakeSearchKey(MbMapCache Args) throws Exception {
        return "MapKey@" + (Integer) Args.get("MapKey");
    }

    @Override
    String DataRequest(MbMapCache Args) {
        String page = (String)Args.get("PageNum");
        String icid = (String) Args.get("icid");
        // Unboxing throws NullPointerException if DataType is absent from Args.
        int dataType = (Integer)Args.get("DataType");
		return RemoteServer.getUserPrivateList(context, dataType, page, icid);
    }

}
