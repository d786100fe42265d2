/*
 * Supplies the pageable-agent hooks for the user's try-out sheet list: an empty MyTryOutSheetInfo,
 * parsing into it, a key from MapKey, and a fetch through RemoteServer.getUserPrivateList with
 * DataType, PageNum and twid.
 */
package com.zalviza.datacenter;

import com.zalviza.evaluating.model.MyTryOutSheetInfo;
import com.zalviza.util.MbMapCache;

public class MyTryOutSheetAgent extends MbPageableAgent {

    @Override
    MyTryOutSheetInfo CreateTmpData() {
        return new  MyTryOutSheetInfo();
    }

    @Override
    boolean Parser(String Json, ListPageAble<?> info, MbMapCache Args) {
        return MyTryOutSheetInfo.parser(context,Json, (MyTryOutSheetInfo) info);
    }

    @Override
    String MakeSearchKey(MbMapCache Args) throws Exception {
        // A missing MapKey yields the key MapKey@null rather than an exception, since a null
        // Integer concatenates as text.
        return "MapKey@" + (Integer) Args.get("MapKey");
    }

    @Override
    String DataRequest(MbMapCache Args) {
        String page = (String)Args.get("PageNum");
        String twid = (String) Args.get("twid");
        int dataType = (Integer)Args.get("DataType");
		return RemoteServer.getUserPrivateList(context, dataType, page, twid);
    }

}
