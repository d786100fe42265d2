/*
 * Fetches picture lists either as a keyword search (DataType 1024) or as a sorted, dated list, and
 * parses both into a ShowMorePicSheetInfo. Parser and DataRequest read the same FromMWS flag,
 * which affects both the request and the parse.
 */
package com.zalviza.datacenter;

import com.zalviza.show.model.ShowMorePicSheetInfo;
import com.zalviza.util.MbMapCache;

public class ShowMorePicSheetAgent extends MbPageableAgent {

	@Override
	ShowMorePicSheetInfo CreateTmpData() {
		return new ShowMorePicSheetInfo();
	}

	@Override
	boolean Parser(String result, ListPageAble<?> data,
			MbMapCache params) {
		int datatype = params.get("DataType");
		// The flag defaults to false, so a search response is parsed with it off.
		boolean formMws = false;
		if(1024==datatype){
			// search requests carry no FromMWS flag
		}else{
			// The cast unboxes the value, so every non-search request must carry FromMWS.
			formMws = (Boolean) params.get("FromMWS");
		}
		return ShowMorePicSheetInfo.parser(formMws, result, (ShowMorePicSheetInfo) data);
	}

	@Override
	String MakeSearchKey(MbMapCache params) throws Exception {
		Integer type = params.get("DataType");
		// The key depends only on DataType, for example "DataType@1024"; page, id and keyword do
		// not enter it.
		return "DataType@"+type;
	}

	@Override
	String DataRequest(MbMapCache params) {
		String pageNum = params.get("PageNum");
		String said = params.get("Id");
		int datatype = params.get("DataType");
		int columnType = params.get("ColumnType");
		
		String tmp = null;
		if(1024==datatype){
			String keyword = params.get("Key");
			// Search passes ColumnType unchanged, along with the Id and Key parameters.
			tmp = RemoteServer.search(context,columnType, said, keyword, pageNum);
		}else{
			String sortType = params.get("SortType");
			String date = params.get("Date");
			boolean fromMws = (Boolean) params.get("FromMWS");
			// When FromMWS is set, ColumnType is replaced by 3 before the list call; for example,
			// ColumnType 1 with FromMWS true sends 3.
			if(fromMws){
				columnType = 3;
			}
			tmp = RemoteServer.getShowMorePictureList(context, pageNum, columnType, said, sortType, date);
		}
		return tmp;
	}

}
