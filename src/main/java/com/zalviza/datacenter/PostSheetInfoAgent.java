/*
 * Pageable-agent hooks for post lists. DataRequest chooses among four RemoteServer calls by
 * DataType, and all results parse into PostSheetInfo keyed by MapKey.
 */
package com.zalviza.datacenter;

import com.zalviza.know.model.PostSheetInfo;
import com.zalviza.util.MbMapCache;

public class PostSheetInfoAgent extends MbPageableAgent {

    @Override
    PostSheetInfo CreateTmpData() {
        return new  PostSheetInfo();
    }

    @Override
    boolean Parser(String Json, ListPageAble<?> info, MbMapCache Args) {
        return PostSheetInfo.parser(Json,(PostSheetInfo) info);
    }

    @Override
    String MakeSearchKey(MbMapCache Args) throws Exception {
        return "MapKey@" + (Integer) Args.get("MapKey");
    }

    @Override
    String DataRequest(MbMapCache Args) {
        String page = (String)Args.get("PageNum");
        String id = (String) Args.get("Id");
        int dataType = (Integer)Args.get("DataType");
        // 1046 and 1048 both use Id, but getPostList takes it before the page and searchPost after
        // it.
        if(dataType==1046){
    		return RemoteServer.getPostList(context, id, page);	
        }else if(dataType==1048){
    		return RemoteServer.searchPost(context, page, id);
        }else if(dataType==1171){
        	String filter = (String) Args.get("Filter");
			return RemoteServer.getUserPrivateList(context, dataType, page, filter);
        }else if(1225 == dataType){
        	String furid = (String) Args.get("Id");
        	String filter = (String) Args.get("Filter");
			return RemoteServer.getFriendPrivateList(context, dataType, furid, page, filter);
        }else
        	return "";
    }

}
