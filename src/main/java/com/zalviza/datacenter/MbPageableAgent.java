/*
 * Build step for paged list agents: page 1 replaces the held Data and stamps it, while later pages
 * are appended to it. ReleaseData and ReleaseTmpData free the two slots that Execute fills.
 */
package com.zalviza.datacenter;

import com.zalviza.datacenter.db.DataCacheSqliteHelper;
import com.zalviza.util.DataConverter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.VeDate;

public abstract class MbPageableAgent extends MbAgent<ListPageAble<?>>{
	@Override
	void Build(ListPageAble<?> oldinfo,ListPageAble<?> tmpinfo, MbMapCache Args) throws Exception{
		// Page 1's item count becomes the page size, e.g. 20 items gives a page size of 20.
		if("1".equals((String)Args.get("PageNum"))){
			tmpinfo.setPageSize(tmpinfo.getSize());
		}
		tmpinfo.setCurRemotePage(DataConverter.parseInt((String)Args.get("PageNum"), 1));
		// Page 3 of 3, or any empty page, marks the list as having no more data.
		if(tmpinfo.getCurRemotePage()>=tmpinfo.getRemoteTotalPageNum()||tmpinfo.getSize()<=0){
			tmpinfo.setNoMoreDatas(true);
		}
		// tmpData is nulled once it becomes Data so that ReleaseTmpData cannot free the live list.
		if(tmpinfo.getCurRemotePage()==1){
			ReleaseData();
			Data=tmpinfo;
			tmpData=null;
			// A cache hit also leaves hasError true at this point, so data served from either
			// cache takes the timestamp stored in the database instead of the current time.
			if(hasError()){
				if((Action&DataAction.LocalAble)!=0){
					try{
						String result[]=DataCacheSqliteHelper.getInstance(context).getData(MakeSearchKey(Args));
						Data.setTimeStamp(result[1]);
					}catch(Exception e){
					}
				}
			}else{
				Data.setTimeStamp(VeDate.getCurDayTime());
			}
		}else{
			// A later page with no existing list becomes the list itself.
			if(oldinfo==null){
				Data=tmpinfo;
				tmpData=null;
			}else{
				oldinfo.setNoMoreDatas(tmpinfo.isNoMoreDatas());
				// Appending only when the page number changes keeps a repeated page from
				// duplicating items.
				if(tmpinfo.getCurRemotePage()!=oldinfo.getCurRemotePage()){
					oldinfo.setCurRemotePage(tmpinfo.getCurRemotePage());
					((ListPageAble)oldinfo).addTail(tmpinfo.getDatas(), 0);
				}
			}
		}
	}
	
	@Override
	public void ReleaseData() {
		if(Data!=null){
			Data.Release();
			Data=null;
		}
	}
	
	@Override
	void ReleaseTmpData() {
		if(tmpData!=null){
			tmpData.Release();
			tmpData=null;
		}
	}
}
