/*
 * Pageable-agent hooks for organization lists. Parsing needs the Type argument as well as the
 * JSON, and the key comes from MapKey. The request forwards DataType, a region filter, several
 * string filters and the page to RemoteServer.getOrganizaList.
 */
package com.zalviza.datacenter;

import android.util.Log;

import com.zalviza.found.model.OrganizationSheetInfo;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbMapCache;

public class OrganizationSheetAgent extends MbPageableAgent {

    @Override
    OrganizationSheetInfo CreateTmpData() {
        return new  OrganizationSheetInfo();
    }

    @Override
    boolean Parser(String Json, ListPageAble<?> info, MbMapCache Args) {
    	// Type is required; a missing value throws NullPointerException on unboxing.
    	int type = (Integer) Args.get("Type");
        return OrganizationSheetInfo.parser(Json,type,(OrganizationSheetInfo)info);
    }

    @Override
    String MakeSearchKey(MbMapCache Args) throws Exception {
        return "MapKey@" + (Integer) Args.get("MapKey");
    }

    @Override
    String DataRequest(MbMapCache Args) {
    	int dataType = (Integer)Args.get("DataType");
    	// Regfilter is optional: if it is missing (unboxing null) or not an Integer, the exception
    	// is caught, logged in debug builds, and 0 is sent.
    	int regfilter = 0;
    	try{
			regfilter = (Integer)Args.get("Regfilter");
    	}catch(Exception e){
    		if(MbConstant.DEBUG) Log.d("MbAgent", "get regfilter exception : " + e.toString());
    	}
    	// These string filters are passed through unchanged and are null when absent.
    	String ciid =(String) Args.get("Ciid");
    	String diid =(String) Args.get("Diid");
    	String tags =(String) Args.get("Tags");
    	String fitage =(String) Args.get("Fitage");
    	String filterType =(String) Args.get("FilterType");
        String page = (String)Args.get("PageNum");
        return RemoteServer.getOrganizaList(context, dataType, regfilter, ciid, diid,  page,tags, fitage,filterType);
    }

}
