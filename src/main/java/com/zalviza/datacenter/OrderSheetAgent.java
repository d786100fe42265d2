/*
 * Pageable-agent hooks for the user's order list: an empty NewOrderSheetInfo, parsing into it, a
 * key from MapKey, and a fetch through RemoteServer.getUserPrivateList with DataType, PageNum and
 * socid.
 */
package com.zalviza.datacenter;

import com.zalviza.mall.model.NewOrderSheetInfo;
import com.zalviza.util.MbMapCache;

public class OrderSheetAgent extends MbPageableAgent {

    @Override
    NewOrderSheetInfo CreateTmpData() {
        return new  NewOrderSheetInfo();
    }

    @Override
    boolean Parser(String Json, ListPageAble<?> info, MbMapCache Args) {
        return NewOrderSheetInfo.parser(context,Json, (NewOrderSheetInfo) info);
    }

    @Override
    String MakeSearchKey(MbMapCache Args) throws Exception {
        return "MapKey@" + (Integer) Args.get("MapKey");
    }

    @Override
    String DataRequest(MbMapCache Args) {
        String page = (String)Args.get("PageNum");
        String socid = (String) Args.get("socid");
        // DataType must be present; unboxing a missing value throws NullPointerException.
        int dataType = (Integer)Args.get("DataType");
			return RemoteServer.getUserPrivateList(context, dataType, page, socid);

    }

}
