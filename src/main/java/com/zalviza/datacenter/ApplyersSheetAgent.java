/*
 * Paged agent for applicant lists: it creates and parses ApplyersSheetInfo, keys by the Integer
 * MapKey and fetches the requested page for tpid from RemoteServer.
 */
package com.zalviza.datacenter;

import com.zalviza.util.MbMapCache;

public class ApplyersSheetAgent extends MbPageableAgent {
    ApplyersSheetInfo CreateTmpData() {
        return new ApplyersSheetInfo();
    }

    boolean Parser(String Json, ListPageAble<?> info, MbMapCache Args) {
        return ApplyersSheetInfo.parser(Json, (ApplyersSheetInfo) info);
    }

    String MakeSearchKey(MbMapCache Args) throws Exception {
        return "MapKey@" + ((Integer) Args.get("MapKey"));
    }

    String DataRequest(MbMapCache Args) {
        String tpid = ((String) Args.get("tpid"));
        String mPageNum = (String) Args.get("PageNum");
        return RemoteServer.getApplicantList(context, tpid, mPageNum);
    }
}
