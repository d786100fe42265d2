/*
 * Queues client usage reports in a local database and uploads them in batches. Each addReport call
 * builds a report stamped with the current time and a city, stores it through the shared
 * DataBaseHelper, and posts a handler message once the stored count reaches the threshold.
 * readAndSendReport later loads every stored report, groups them, and sends each group in slices
 * of at most 100. A slice is deleted only after the server confirms it. The class is a lazily
 * created singleton whose helper Destroy can clear, and the static isReporting flag keeps a second
 * upload pass from starting while one runs.
 */
package com.zalviza.datacenter;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.zalviza.MbApplication;
import com.zalviza.MbClientReport;
import com.zalviza.datacenter.db.DataBaseHelper;
import com.zalviza.nettest.NetworkTrafficStatsian;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.VeDate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MbReportManager {

	private String TAG = "MbReportManager";
	/**
	 * Volatile so the double-checked creation in getInstance publishes a fully built object to
	 * other threads.
	 */
	private static volatile MbReportManager instance = null;
	/**
	 * Static, so it outlives instances replaced after Destroy; set at the start of
	 * readAndSendReport and cleared in its finally block.
	 */
	static boolean isReporting = false;
    DataBaseHelper dbhelper;
	/**
	 * Stored-report count at which addReport starts posting the upload message.
	 */
	private int num = 50;
    /**
     * Tags of ads already reported by this instance; created on first use and emptied only when a
     * new instance is made after Destroy.
     */
    List<String> advTagList;
	private MbReportManager(Context app) {
        dbhelper = DataBaseHelper.getInstance(app);
    }
	
	
	/**
	 * The Context is used only on first creation; later calls return the existing instance and
	 * ignore the argument.
	 */
	public static MbReportManager getInstance(Context app){
		if (instance == null) {
			synchronized (MbReportManager.class) {
				if (instance == null) {
					instance = new MbReportManager(app);
				}
			}
		}
		return instance;
	}
	
	/**
	 * Clearing the helper first means a caller still holding the old instance gets no-op addReport
	 * calls and a fresh helper lookup in readAndSendReport.
	 */
	public static void Destroy() {
		if(instance != null) {
			instance.dbhelper = null;
		}
		instance = null;
	}
	
	/**
	 * 报表按用户、渠道、报表版本和cityid分组，每组每次最多提交100条，提交成功的一批立刻delete
	 * @param ctx
	 */
	public void readAndSendReport(Context ctx){
		// A call made while another pass is running returns at once without sending anything.
		if(isReporting){
			return;
		}
		isReporting = true;
		// The finally block clears the flag even if loading or sending throws, so one failure does
		// not block every later pass.
		try {

		// Re-fetches the helper after Destroy has cleared it.
		if(dbhelper == null)
            dbhelper = DataBaseHelper.getInstance(ctx);
		List<MbClientReport> list = dbhelper.getReportList(ctx);

		HashMap<String,List<MbClientReport>> map = new HashMap<String, List<MbClientReport>>();
		int size = list.size();
        //按用户、渠道、版本和cityid分组
		for (int i = 0; i < size; i++) {
			MbClientReport report = list.get(i);
			String key = report.urid+"&"+report.dist+"&"+report.repv+"&"+report.city;
			List<MbClientReport> value = map.get(key);
			if(value==null){
				value = new ArrayList<MbClientReport>();
				value.add(report);
                map.put(key, value);
			}else{
				value.add(report);
			}
		}
        Set<Map.Entry<String, List<MbClientReport>>> set = map.entrySet();
        for (Iterator<Map.Entry<String, List<MbClientReport>>> it = set.iterator(); it.hasNext();) {
            Map.Entry<String, List<MbClientReport>> entry = it.next();
            List<MbClientReport> tmpList = entry.getValue();
        	
            //大于100按照100递增，100内的按实际条数
            size = tmpList.size();
            // Worked example: a group of 250 gives superindex 2 and minReportNum 50, so slices
            // [0,100) and [100,200) go in this loop and [200,250) after it; a group of 40 gives
            // superindex 0 and is sent whole as the remainder.
            int superindex = size/100;;
            
            //满100条的批次之后余下的条数
            int minReportNum = size-100*superindex;
            // index lives outside the loop because the remainder slice starts where the last full
            // slice ended; it stays 0 when there is no full slice.
            int i=0,index=0;
            for(;i<superindex;i++){
            	index = 100*(i+1);
            	List<MbClientReport> reportList = tmpList.subList(index-100,index);

	    		String result = null;
				// Traffic measurement wraps the send only in debug builds on API level 8 or
				// higher.
				if(MbConstant.DEBUG)
					if(Build.VERSION.SDK_INT>=8) {
						NetworkTrafficStatsian.registerTrafficStatic("MbClientReport");
						NetworkTrafficStatsian.TrafficStart("MbClientReport");
					}
	    		result = RemoteServer.sendClientReport(ctx, reportList);
				if(MbConstant.DEBUG)
					Log.e(TAG, "---sendReport result:" + result);
				if(MbConstant.DEBUG)
					if(Build.VERSION.SDK_INT>=8)
						NetworkTrafficStatsian.TrafficStop("MbClientReport");
	    		// A null result or a nonzero parsed code leaves the slice in the database, so it
	    		// is sent again on a later pass.
	    		if (result != null) {
					int mberr = MbClientReport.parseResult(result);
					if (mberr==0) {

						dbhelper.deleteReport(reportList);
					}
				}
            }
            
            //剩余的单独提交
            if(minReportNum > 0){
            	List<MbClientReport> reportlist2 = tmpList.subList(index, index+minReportNum);
	    		String result = null;
				if(MbConstant.DEBUG)
					if(Build.VERSION.SDK_INT>=8) {
						NetworkTrafficStatsian.registerTrafficStatic("MbClientReport");
						NetworkTrafficStatsian.TrafficStart("MbClientReport");
					}
	    		result = RemoteServer.sendClientReport(ctx, reportlist2);
				if(MbConstant.DEBUG)
					Log.e(TAG, "---sendReport result:" + result);
							if(MbConstant.DEBUG)
								if(Build.VERSION.SDK_INT>=8)
									NetworkTrafficStatsian.TrafficStop("MbClientReport");
	    		if (result != null) {
					int mberr = MbClientReport.parseResult(result);
					if (mberr==0) {
						dbhelper.deleteReport(reportlist2);
					}
				}
            }
            
        }
        map.clear();
        
		} finally {
    	isReporting = false;
		}
	}
	
	
	/**
	 * Passing null for the city makes the other overload use the city selected in MbConfigure.
	 */
	public void addReport(Context context,String action,String dobj,String iobj){
        this.addReport(context,action,dobj,iobj,null);
	}
    public void addReport(Context context,String action,String dobj,String iobj,String cityid){
        // Does nothing once Destroy has cleared the helper.
        if(dbhelper!=null){
            MbClientReport report = null;
            if(cityid==null)
                report = new MbClientReport(context, MbConfigure.getSelectedCityId(context));
            else
                report = new MbClientReport(context, cityid);

            // Null arguments keep whatever the MbClientReport constructor set.
            if(action!=null)
                report.action = action;
            if(dobj!=null)
                report.dobj = dobj;
            if(iobj!=null)
                report.iobj = iobj;
            report.stime = report.etime = VeDate.getCurDayTime();//开始和结束用同一个时间
            dbhelper.addReport(report);
            // Checked after every insert, so while 50 or more reports are stored each further call
            // posts the message again.
            if(dbhelper.getReportCount()>=num){
                HardWare.sendMessage(MbApplication.getHandler(), 16720687);
            }
        }
    }

    //记录上报过的广告，同一广告只上报一次
    public void addReportAdv(Context context,String action,String dobj,String iobj){
        // Deduplication is held only in memory for this instance, so the same ad is reported again
        // after Destroy or a restart.
        String tag = action+dobj+iobj;
        if(advTagList==null){
            advTagList = new ArrayList<String>();
        }
        if(advTagList.contains(tag)){
            return;
        }else{
            advTagList.add(tag);
            this.addReport(context,action,dobj,iobj);
        }
    }

}
