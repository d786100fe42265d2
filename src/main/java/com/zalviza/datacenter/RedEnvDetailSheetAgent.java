/*
 * Pageable-agent hooks for one red envelope's detail list: parsing into RedEnvDetailSheetInfo, a
 * key built from DataType and rbid, and a fetch of the given page for that rbid.
 */
package com.zalviza.datacenter;

import com.zalviza.redenvelopegreeting.info.RedEnvDetailSheetInfo;
import com.zalviza.util.MbMapCache;

public class RedEnvDetailSheetAgent extends MbPageableAgent {

    @Override
    protected RedEnvDetailSheetInfo CreateTmpData() {
        return new RedEnvDetailSheetInfo();
    }

    @Override
    protected boolean Parser(String Json, ListPageAble<?> info, MbMapCache Args) {
        return RedEnvDetailSheetInfo.parser(Json, (RedEnvDetailSheetInfo)info);
    }

    /**
     * For DataType 7 and rbid "a1" the key is DataType@7rbid@a1; a missing rbid gives rbid@null at
     * the end.
     */
    @Override
    protected String MakeSearchKey(MbMapCache Args) throws Exception {
        // Cached by DataType and rbid, so each envelope has its own key.
        return "DataType@"+(Integer) Args.get("DataType")+"rbid@"+(String) Args.get("rbid");
    }

    @Override
    protected String DataRequest(MbMapCache Args) {
        String rbid = (String) Args.get("rbid");
        String page = (String) Args.get("page");
        return RemoteServer.redEnvDetail(context, rbid, page);
    }

}
