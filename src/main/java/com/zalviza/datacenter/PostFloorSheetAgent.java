/*
 * Pageable-agent hooks for post or floor detail lists, parsed into FloorSheetInfo and keyed by
 * MapKey.
 */
package com.zalviza.datacenter;

import com.zalviza.know.model.FloorSheetInfo;
import com.zalviza.util.MbMapCache;

public class PostFloorSheetAgent extends MbPageableAgent {

    @Override
    FloorSheetInfo CreateTmpData() {
        return new  FloorSheetInfo();
    }

    @Override
    boolean Parser(String Json, ListPageAble<?> info, MbMapCache Args) {
    	return FloorSheetInfo.parser(Json, (FloorSheetInfo) info);
    	 
    }

    @Override
    String MakeSearchKey(MbMapCache Args) throws Exception {
        return "MapKey@" + (Integer) Args.get("MapKey");
    }

    @Override
    String DataRequest(MbMapCache Args) {
        String page = (String)Args.get("PageNum");
        String id = (String) Args.get("Id");
        // -1 marks both values as not given; a missing or non-Integer DataType is swallowed by the
        // empty catch and stays -1.
        int dataType=-1,seeLz=-1;
        try{
        	dataType = (Integer)Args.get("DataType");
        } catch(Exception e) {}
        //帖子详情列表时才带只看楼主的参数
        if(dataType==1047)
        	seeLz= (Integer)Args.get("SeelzType");
        // When DataType is 1047 a missing SeelzType throws NullPointerException before this call;
        // for any other type seeLz stays -1.
        return RemoteServer.getPostOrFloorDetail(context,page,dataType,id,seeLz);
    }

}
