/*
 * Loads picture list pages into a MyShowPictureSheetInfo. DataType 1170 goes to
 * getUserPrivateList; any other type goes to getFriendPrivateList with the Id parameter. For 1170,
 * the parser also receives a ShowEditSheetInfo taken from params.
 */
package com.zalviza.datacenter;

import com.zalviza.show.model.ShowEditSheetInfo;
import com.zalviza.user.model.MyShowPictureSheetInfo;
import com.zalviza.util.MbMapCache;

public class ShowPictureSheetAgent extends MbPageableAgent {

	@Override
	MyShowPictureSheetInfo CreateTmpData() {
		return new MyShowPictureSheetInfo();
	}

	@Override
	boolean Parser(String result, ListPageAble<?> data,
			MbMapCache params) {
		boolean ret = false;
		int requestType = params.get("DataType");
		// Only this type reads ShowEditSheetInfo from params and uses the three-argument parser;
		// other types use the two-argument one.
		if(1170==requestType){
			ShowEditSheetInfo editSheetInfo = (ShowEditSheetInfo) params.get("ShowEditSheetInfo");
			ret = MyShowPictureSheetInfo.parser(result, (MyShowPictureSheetInfo) data, editSheetInfo);
		}else{
			ret = MyShowPictureSheetInfo.parser(result, (MyShowPictureSheetInfo) data);
		}
		
		return ret;
	}

	@Override
	String MakeSearchKey(MbMapCache params) throws Exception {
		Integer type = params.get("MapKey");
		return "MapKey@"+type;
	}

	@Override
	String DataRequest(MbMapCache params) {
		String pageNum = params.get("PageNum");
		int datatype = params.get("DataType");
		String tmp = null;
		if(1170==datatype){
			// For this type an empty id is sent instead of a value from params.
			String id = "";
			tmp = RemoteServer.getUserPrivateList(context,datatype,pageNum, id);
		}else{
			String furid = params.get("Id");
			// The last argument is passed as null, and the page number comes after the friend id,
			// unlike the argument order of getUserPrivateList.
			tmp = RemoteServer.getFriendPrivateList(context,datatype,furid, pageNum, null);
		}
		
		return tmp;
	}

}
