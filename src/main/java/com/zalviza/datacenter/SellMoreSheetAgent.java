/*
 * Fetches a paged sell list, either as a keyword search or as a plain listing, and parses both
 * responses the same way into a SellMoreSheetInfo. Both server calls receive the scid, sort and
 * PageNum parameters.
 */
package com.zalviza.datacenter;

import com.zalviza.sell.model.SellMoreSheetInfo;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.Validator;

public class SellMoreSheetAgent extends MbPageableAgent {

	@Override
	SellMoreSheetInfo CreateTmpData() {
		return new SellMoreSheetInfo();
	}

	@Override
	boolean Parser(String result, ListPageAble<?> data, MbMapCache params) {
		return SellMoreSheetInfo.parser(result, (SellMoreSheetInfo) data);
	}

	@Override
	String MakeSearchKey(MbMapCache params) throws Exception{
		String mapKey = params.get("MapKey");
		return "SellMoreSheet@"+mapKey;
	}

	@Override
	String DataRequest(MbMapCache params) {
		String keyword = params.get("keyword");
		String scid = params.get("scid");
		// sort is unboxed to int, so it must be present in params.
		int sort = params.get("sort");
		String pageNum = params.get("PageNum");
		// A keyword that Validator reports as effective selects getSellSearchList; otherwise the
		// keyword is dropped and getSellMoreList is called.
		if(Validator.isEffective(keyword)){
			return RemoteServer.getSellSearchList(context, keyword, scid, sort, pageNum);
		}else
			return RemoteServer.getSellMoreList(context, scid, sort, pageNum);
	}

}
