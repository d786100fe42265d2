/*
 * Pageable-agent hooks for product lists, keyed by MapKey and parsed into ProductSheetInfo.
 * DataRequest reads every filter from Args up front, then picks one RemoteServer call by DataType,
 * falling back to the general product list.
 */
package com.zalviza.datacenter;

import com.zalviza.mall.model.ProductSheetInfo;
import com.zalviza.util.MbMapCache;

public class ProductSheetAgent extends MbPageableAgent{

    @Override
    ProductSheetInfo CreateTmpData() {
        return new ProductSheetInfo();
    }

    @Override
    boolean Parser(String Json, ListPageAble<?> info, MbMapCache Args) {
    	int dataType=(Integer) Args.get("DataType");
        // The third argument is true only for DataType 1111.
        return ProductSheetInfo.parser(Json, (ProductSheetInfo)info, 1111==dataType);
    }

    @Override
    String MakeSearchKey(MbMapCache Args) throws Exception {
        return "MapKey@" + (Integer) Args.get("MapKey");
    }

    @Override
    String DataRequest(MbMapCache Args) {
		int dataType=(Integer) Args.get("DataType");
		String page = (String)Args.get("PageNum");
		String said = (String) Args.get("said");
		String minprice = (String) Args.get("minprice");
		String maxprice = (String) Args.get("maxprice");
		String pmids = (String) Args.get("pmids");
		String scid = (String) Args.get("scid");
		String sbid = (String) Args.get("sbid");
		String sort = (String) Args.get("sort");
		String searchtype = (String) Args.get("searchtype");
		String keywords = (String) Args.get("keywords");
		// said goes only to 1402 and 1393, and searchtype and keywords only to 1393; other types
		// read these values but do not send them. Any type not listed, 1111 included, uses
		// getProdList.
		if(1402==dataType)
			return RemoteServer.getActsDetail(context, page, said, minprice, maxprice, pmids, scid, sbid, sort);
		else if(1394==dataType)
			return RemoteServer.getSecKillProdList(context, page, minprice, maxprice, pmids, scid, sbid, sort);
		else if(1393==dataType)
			return RemoteServer.getSearchProdList(context, page, minprice, maxprice, pmids, scid, sbid, sort, searchtype, keywords,said);
		else
			return RemoteServer.getProdList(context, page, minprice, maxprice, pmids, scid, sbid, sort);
    }

}
