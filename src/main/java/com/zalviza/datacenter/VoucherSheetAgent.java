/*
 * Supplies the voucher list to the pageable agent in the same way as the vote agent, but reads the
 * requested page from the "page" argument.
 */
package com.zalviza.datacenter;

import com.zalviza.mall.model.VoucherSheetInfo;
import com.zalviza.util.MbMapCache;

public class VoucherSheetAgent extends MbPageableAgent {
	@Override
	VoucherSheetInfo CreateTmpData() {
		return new VoucherSheetInfo();	
	}

	@Override
	boolean Parser(String Json, ListPageAble<?> info, MbMapCache Args) {
    	return VoucherSheetInfo.parser(Json, (VoucherSheetInfo) info);
	}

	@Override
	String MakeSearchKey(MbMapCache Args) throws Exception {
		// The cast fails unless MapKey holds an Integer.
		return "MapKey@" + (Integer)Args.get("MapKey");
	}

	@Override
	String DataRequest(MbMapCache Args) {
		String page = (String)Args.get("page");
		return RemoteServer.getVouchersList(context,page);
	}
}
