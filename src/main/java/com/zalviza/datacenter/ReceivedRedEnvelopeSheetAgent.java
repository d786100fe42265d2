/*
 * Pageable-agent hooks for the received red envelope list, parsed into
 * ReceivedRedEnvelopeSheetInfo; the key comes from DataType and the request sends only the page.
 */
package com.zalviza.datacenter;

import com.zalviza.redenvelopegreeting.info.ReceivedRedEnvelopeSheetInfo;
import com.zalviza.util.MbMapCache;

public class ReceivedRedEnvelopeSheetAgent extends MbPageableAgent {

    @Override
    protected ReceivedRedEnvelopeSheetInfo CreateTmpData() {
        return new ReceivedRedEnvelopeSheetInfo();
    }

    @Override
    protected boolean Parser(String Json, ListPageAble<?> info, MbMapCache Args) {
        return ReceivedRedEnvelopeSheetInfo.parser(Json,(ReceivedRedEnvelopeSheetInfo) info);
    }

    @Override
    protected String MakeSearchKey(MbMapCache Args) throws Exception {
        return "DataType@"+(Integer) Args.get("DataType");
    }

    @Override
    protected String DataRequest(MbMapCache Args) {
        // Uses the lowercase page key rather than PageNum.
        String page = (String) Args.get("page");
        return RemoteServer.getReceivedRedEnvelopeList(context,page);
    }

}
