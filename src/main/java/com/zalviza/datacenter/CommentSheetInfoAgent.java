/*
 * Supplies the comment-list hooks for the pageable agent: an empty CommentSheetInfo holder, JSON
 * parsing into it, a cache key built from MapKey, and a remote fetch by column type, page and id.
 */
package com.zalviza.datacenter;

import com.zalviza.show.model.CommentSheetInfo;
import com.zalviza.util.MbMapCache;

public class CommentSheetInfoAgent extends MbPageableAgent
{
	 @Override
	 CommentSheetInfo CreateTmpData()
	 {
		 return new CommentSheetInfo();
	 }
	 

	 @Override
	 boolean Parser(String Json, ListPageAble<?> info, MbMapCache Args)
	 {
		  return CommentSheetInfo.parser(Json, (CommentSheetInfo) info);
	 }

	 @Override
	 String MakeSearchKey(MbMapCache Args) throws Exception 
	 {
		 // For example, MapKey 5 gives "MapKey@5"; a null MapKey gives "MapKey@null".
		 return "MapKey@"+(Integer)Args.get("MapKey");
	 }

	 @Override
	 String DataRequest(MbMapCache Args) 
	 {
		 // ColumnType is unboxed, so a missing value throws NullPointerException.
		 int columnType = (Integer) Args.get("ColumnType");
		 String page =(String) Args.get("PageNum");
		 String id = (String) Args.get("Id");
		 return RemoteServer.getCommentList(context, columnType, page, id);
	 }
	
	
}
