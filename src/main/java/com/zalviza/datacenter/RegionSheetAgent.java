/*
 * Loads region data from the remote server, either by name search or by type and id, and parses it
 * into a RegionSheetInfo. After parsing, the sheet's revision (getRv) is compared with the one
 * stored in MbConfigure. If the sheet's revision is newer, Parser flattens the province tree into
 * province, city and division lists, writes all three through CityDataHelper, and only then
 * records the new revision.
 */
package com.zalviza.datacenter;

import android.util.Log;

import com.zalviza.city.RegionInfo;
import com.zalviza.city.RegionSheetInfo;
import com.zalviza.datacenter.db.CityDataHelper;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbMapCache;

import java.util.ArrayList;
import java.util.List;

public class RegionSheetAgent extends MbPageableAgent {

	@Override
	RegionSheetInfo CreateTmpData() {
		return new RegionSheetInfo();
	}


	@Override
	boolean Parser(String result, ListPageAble<?> data, MbMapCache params) {
		boolean succes = RegionSheetInfo.parser(result, (RegionSheetInfo)data);
		RegionSheetInfo sheet = (RegionSheetInfo) data;
		if(sheet!=null){
			if(MbConstant.DEBUG){
				Log.d("MbAgent", "rv = "+sheet.getRv()+" curRv = "+MbConfigure.getCityRv(context)+"  size : "+sheet.getSize());
			}
			
			// The test is strictly greater, so an equal revision skips the rewrite; for example,
			// with 4 stored, a received 5 updates and a received 4 does not.
			if(sheet.getRv()>MbConfigure.getCityRv(context)){
				//update region data;
				List<RegionInfo> provList = sheet.getDatas();
				List<RegionInfo> cityList = new ArrayList<RegionInfo>();
				List<RegionInfo> diviList = new ArrayList<RegionInfo>();
				// Each province's sub-list holds cities and each city's sub-list holds divisions;
				// the two loops collect both levels in province order.
				for(int i=0;i<provList.size();i++){
					RegionInfo prov = provList.get(i);
					List<RegionInfo> cList = prov.getSubList();
					cityList.addAll(cList);
					for(int j=0;j<cList.size();j++){
						RegionInfo city = cList.get(j);
						diviList.addAll(city.getSubList());
					}
				}
				
				if(MbConstant.DEBUG){
					Log.d("MbAgent", "provinces size : "+provList.size()+"  city size : "+cityList.size()+"  division size : "+diviList.size());
				}
				CityDataHelper.getInstance(context).updateProvinces(provList);
				CityDataHelper.getInstance(context).updateCitys(cityList);
				CityDataHelper.getInstance(context).updateDivisions(diviList);
				// The revision is saved after the three table updates, so if one of them throws,
				// the old revision stays and the next response repeats the update.
				MbConfigure.setCityRv(context, sheet.getRv());
			}
		}
		return succes;
	}


	@Override
	String MakeSearchKey(MbMapCache params) throws Exception {
		Integer mapkey = params.get("MapKey");
		// The key is built from the MapKey integer, so 7 gives "MapKey@7" and a missing value
		// gives "MapKey@null".
		return "MapKey@"+mapkey;
	}


	@Override
	String DataRequest(MbMapCache params) {
		int datatype = params.get("DataType");
		String tmpstr = "";
		// 1162: search regions by name
		if(datatype==1162){
			String name = params.get("Name");
			tmpstr = RemoteServer.searchRegion(context, name);
		}else{
			String id = params.get("Id");
			// Any DataType other than 1162 is forwarded to getRegion together with the Id
			// parameter.
			tmpstr = RemoteServer.getRegion(context, datatype, id);
		}
		return tmpstr;
	}

}
