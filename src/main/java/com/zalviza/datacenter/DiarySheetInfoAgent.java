/*
 * Loads diary lists in two modes chosen by DataType. The value 1223 requests a paged friend list
 * using Id, Ubid and PageNum. Any other value downloads diaries for the user id of the UserInfo
 * argument. Parser applies the same switch, so each response is read by the matching parser
 * overload.
 */
package com.zalviza.datacenter;

import com.zalviza.diary.model.DiarySheetInfo;
import com.zalviza.util.MbMapCache;

public class DiarySheetInfoAgent extends MbPageableAgent
{
	 @Override
	 DiarySheetInfo CreateTmpData()
	 {
		 return new DiarySheetInfo();
	 }
	 

	 @Override
	 boolean Parser(String Json, ListPageAble<?> info, MbMapCache Args)
	 {
		  int datatype =  (Integer) Args.get("DataType");
		  boolean result;
		  // DataType must be present, because unboxing a null Integer throws NullPointerException.
		  if(datatype == 1223)
		  {
			  result = DiarySheetInfo.parser(Json, (DiarySheetInfo) info);
		  }
		  else
		  {
			  // This parser overload also takes the UserInfo, so callers outside the 1223 mode
			  // must supply it for both the request and the parse.
			  UserInfo babyinfo= (UserInfo) Args.get("UserInfo");
			  result = DiarySheetInfo.parser(Json, babyinfo, (DiarySheetInfo) info);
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
		 int datatype =  (Integer) Args.get("DataType");
		 String result;
		 if(datatype == 1223)
		 {
			 String page =(String) Args.get("PageNum");
			 String furid = (String) Args.get("Id");
			 String ubid = (String) Args.get("Ubid");
			 result = RemoteServer.getFriendPrivateList(context, datatype, furid, page, ubid);
		 }
		 else
		 {
			 UserInfo babyinfo= (UserInfo) Args.get("UserInfo");
			 result = RemoteServer.downDiary(context,babyinfo.getUserId());
		 }
		return result;
	 }

}
