/*
 * Parses paged evaluating-article lists into an EvaluatingArticleSheetInfo. A remote request is
 * made only when DataType is 1807, and it fetches the page for the given ecid.
 */
package com.zalviza.datacenter;

import com.zalviza.evaluating.model.EvaluatingArticleSheetInfo;
import com.zalviza.util.MbMapCache;

public class EvaluatingArticleSheetInfoAgent extends MbPageableAgent
{
	 @Override
	 EvaluatingArticleSheetInfo CreateTmpData()
	 {
		 return new EvaluatingArticleSheetInfo();
	 }
	 

	 @Override
	 boolean Parser(String Json, ListPageAble<?> info, MbMapCache Args)
	 {
		  return EvaluatingArticleSheetInfo.parser(Json, (EvaluatingArticleSheetInfo) info);
	 }

	 @Override
	 String MakeSearchKey(MbMapCache Args) throws Exception 
	 {
		  return "MapKey@"+(Integer)Args.get("MapKey");
	 }

	 @Override
	 String DataRequest(MbMapCache Args) 
	 {
		 String page =(String) Args.get("PageNum");
		 String ecid =(String) Args.get("ecid");
		 int dataType = (Integer) Args.get("DataType");
		 // Any other DataType returns an empty string without a remote call. PageNum and ecid are
		 // read either way.
		 return (1807 == dataType)?RemoteServer.getMoreEvaluatingList(context, ecid, page):""; 
	 }
	
	
}
