/*
 * Serves two friend queries chosen by DataType. The value 1215 fetches the friend list filtered by
 * Type. Any other value runs a paged search by filter, phone and age. After parsing, a 1226
 * response with error code "0" has every FriendInfo status set to -1.
 */
package com.zalviza.datacenter;

import com.zalviza.user.model.FriendInfo;
import com.zalviza.user.model.FriendSheetInfo;
import com.zalviza.util.MbMapCache;

import java.util.List;

public class FriendSheetInfoAgent extends MbPageableAgent
{
	 @Override
	 FriendSheetInfo CreateTmpData()
	 {
		 return new FriendSheetInfo();
	 }
	 

	 @Override
	 boolean Parser(String Json, ListPageAble<?> info, MbMapCache Args)
	 {
		  boolean result = FriendSheetInfo.parser(Json, (FriendSheetInfo) info);
		  int dataType = (Integer) Args.get("DataType");
		  // The status reset runs after parsing and does not change the returned result. It needs
		  // errcode "0" and a non-null data list, and every element must be a FriendInfo, or the
		  // cast throws.
		  if((1226 == dataType))
		  {
			  if("0".equals(info.getErrcode()))
			  {
				  List<?> list = info.getDatas();
				  if (list != null) 
				  {
					  for (int i = 0; i < list.size(); i++)
					  {
						  ((FriendInfo)list.get(i)).setStatus(-1);;
					  }					  
				  }				  
			  }
				  
		  }
		  return result;
		  
	 }

	 @Override
	 String MakeSearchKey(MbMapCache Args) throws Exception 
	 {
		   return "MapKey@"+(Integer)Args.get("MapKey");		 
	 }

	 @Override
	 String DataRequest(MbMapCache Args) 
	 {
		 int dataType = (Integer) Args.get("DataType");
		 String data;
		 // Only 1215 uses Type. Every other value, 1226 included, takes the search branch.
		 if( 1215 == dataType )
		 {			 
			 String type =(String) Args.get("Type");
			 data=RemoteServer.getFriendList(context,type);
		 }
		 else
		 {
			 String filter = (String) Args.get("Filter");
			 String phone = (String) Args.get("Phone");
			 String age =(String) Args.get("Age");   
			 String page =(String) Args.get("PageNum");   
			 data=RemoteServer.searchFriendList(context,filter, phone, age, page);
		 }

		return data;
	 }

}
