/*
 * Measures network traffic per named tag by reading Android's TrafficStats counters when a tagged
 * operation starts and again when it stops. Each tag gets one NetworkTrafficStatsian in a static
 * list shared by every caller in the process. registerTrafficStatic returns the entry's index, and
 * start and stop calls by index or by tag drive its counters. Each stop adds this app's uid byte
 * difference to running totals and the elapsed time to the tag's TimeMonitor. getTrafficInfos and
 * getTrafficInfoByTag turn those totals into NetworkTrafficInfo values in kilobytes and seconds.
 */
package com.zalviza.nettest;

import android.net.TrafficStats;

import java.util.ArrayList;
import java.util.List;

public class NetworkTrafficStatsian {

	/**
	 * This class only appends to the list and never reorders or removes entries, so an index
	 * returned by registerTrafficStatic stays valid for the int overloads.
	 */
	private static List<NetworkTrafficStatsian> mTransianList = new ArrayList<NetworkTrafficStatsian>();		
	
	String mTag = "";
	TimeMonitor mTimemonitor = new TimeMonitor(); 
	
	/**
	 * Counts TrafficStart calls, not completed stops.
	 */
	int requestCount = 0;
	/**
	 * This group holds the difference over the latest start/stop interval. The ma group holds
	 * running sums, the ml group the baseline reading and the mc group the latest reading.
	 */
	long mUidR =0;
	long mUidT =0;
	long mMt =0;
	long mMr =0;
	long mTr =0;
	long mTt =0;
	long mMrp =0;
	long mMtp =0;
	long mTrp =0;
	long mTtp =0;

	
	long maUidR =0;
	long maUidT =0;
	long maMt =0;
	long maMr =0;
	long maTr =0;
	long maTt =0;
	long maMrp =0;
	long maMtp =0;
	long maTrp =0;
	long maTtp =0;

	long mlUidR = 0;
	long mlUidT= 0;
	long mlMt= 0;
	long mlMr= 0;
	long mlTr= 0;
	long mlTt= 0;
	long mlMrp= 0;
	long mlMtp= 0;
	long mlTrp= 0;
	long mlTtp= 0;

	long mcUidR = 0;
	long mcUidT= 0;
	long mcMt= 0;
	long mcMr= 0;
	long mcTr= 0;
	long mcTt= 0;
	long mcMrp= 0;
	long mcMtp= 0;
	long mcTrp= 0;
	long mcTtp= 0;

	
	private NetworkTrafficStatsian(String tag){
		mTag =tag;
	}

	public String getTag(){
		return mTag;
	}
	
	/**
	 * Returns the index of the entry with an equal tag, so registering the same tag twice yields
	 * the same index. Otherwise it appends a new entry and returns its index, which is size minus
	 * one.
	 */
	public static int registerTrafficStatic(String tag){
		int len = mTransianList.size();
		for(int i = 0 ; i < len; i ++){
			if(mTransianList.get(i).getTag().equals(tag)){
				return i;
			}
		}
		
		NetworkTrafficStatsian mTransian = new NetworkTrafficStatsian(tag); 
		mTransianList.add(mTransian);
		
		return mTransianList.size()-1;		
		
	}

	/**
	 * pos must be an index from registerTrafficStatic; an out-of-range value makes List.get throw.
	 */
	public static void TrafficStart(int pos){
		mTransianList.get(pos).TrafficStart();
	}
	/**
	 * Searches linearly by tag. When no tag matches, i ends equal to len and nothing is started.
	 */
	public static void TrafficStart(String tag){
		int len = mTransianList.size();
		int i = 0;
		
		for(i = 0; i< len; i ++){
			if(mTransianList.get(i).getTag().equals(tag)){
				break;
			}
		}
		if((i < len) && (len > 0))
			mTransianList.get(i).TrafficStart();
		
		
	}
	public static void TrafficStop(int pos){
		mTransianList.get(pos).TrafficStop() ;
	}
	public static void TrafficStop(String tag){
		int len = mTransianList.size();
		int i = 0;
		
		for(i = 0; i< len; i ++){
			if(mTransianList.get(i).getTag().equals(tag)){
				break;
			}
		}		
		if((i < len) && (len > 0)){
			mTransianList.get(i).TrafficStop() ;
		}
	}
	
	/**
	 * Clears infoList and refills it with one entry per registered tag in registration order; a
	 * null list is left untouched.
	 */
	public static void getTrafficInfos(ArrayList<NetworkTrafficInfo> infoList, double Multiple){
		if(infoList != null ){	
			infoList.clear();
			int len = mTransianList.size();
			for(int i= 0; i<len;i++){
				double tran =	 mTransianList.get(i).getTran();
				double rec =     mTransianList.get(i).getRec();
				double total =	 mTransianList.get(i).getTotal();
				double timecost= mTransianList.get(i).getTimecost();
				double requestCount = mTransianList.get(i).getRequestCount();
				
				NetworkTrafficInfo info = new NetworkTrafficInfo(mTransianList.get(i).getTag(), 
	        						 tran,
	        						 rec,
	        						 total,
	        						 timecost,
	        						 requestCount);
				
				infoList.add(info);
			}
		}		
	}
	/**
	 * Returns null when the tag has not been registered.
	 */
	public static NetworkTrafficInfo getTrafficInfoByTag(String tag){
		NetworkTrafficInfo info = null;
		int len = mTransianList.size();
		for(int i = 0;  i < len ;i++){
			if(mTransianList.get(i).getTag().equals(tag)){
				double tran = mTransianList.get(i).getTran();
				double rec = mTransianList.get(i).getRec();
				double total = mTransianList.get(i).getTotal();
				double timecost = mTransianList.get(i).getTimecost();;
				double requestCount = mTransianList.get(i).getRequestCount();
				
				info = new NetworkTrafficInfo(mTransianList.get(i).getTag(), 
				 tran,
				 rec,
				 total,
				 timecost,
				 requestCount);
				break;
				
			}	
		}
		return info;	
		
	}
	
	/**
	 * Stores the same reading as both baseline and current value, so a stop right after sees a
	 * zero difference. The timer starts after the reads.
	 */
	private void TrafficStart(){
		requestCount++;
		
		mlUidR = mcUidR = TrafficStats.getUidRxBytes(android.os.Process.myUid()); 
				mlUidT = mcUidT = TrafficStats.getUidTxBytes(android.os.Process.myUid()); 
				mlMr = mcMr = TrafficStats.getMobileRxBytes();
				mlMt = mcMt = TrafficStats.getMobileTxBytes();
				mlTr = mcTr = TrafficStats.getTotalRxBytes();
				mlTt = mcTt = TrafficStats.getTotalTxBytes();
				mlMrp = mcMrp = TrafficStats.getMobileRxPackets();
				mlMtp = mcMtp = TrafficStats.getMobileTxPackets();
				mlTrp = mcTrp = TrafficStats.getTotalRxPackets();
				mlTtp = mcTtp = TrafficStats.getTotalTxPackets();
		
		mTimemonitor.start();
		
	
	}
	
	/**
	 * The timer stops before the counters are read, so the measured time excludes those reads.
	 */
	private void TrafficStop(){
		
		mTimemonitor.stop();
		mcUidR = TrafficStats.getUidRxBytes(android.os.Process.myUid());		
		mcUidT = TrafficStats.getUidTxBytes(android.os.Process.myUid());		
		mcMr = TrafficStats.getMobileRxBytes();		
		mcMt = TrafficStats.getMobileTxBytes();		
		mcTr = TrafficStats.getTotalRxBytes();		
		mcTt = TrafficStats.getTotalTxBytes();		
		mcMrp= TrafficStats.getMobileRxPackets();		
		mcMtp= TrafficStats.getMobileTxPackets();		
		mcTrp= TrafficStats.getTotalRxPackets();		
		mcTtp= TrafficStats.getTotalTxPackets();		
		
		
		// Example: a uid receive count of 10000 at start and 15000 at stop gives mUidR 5000, which
		// is then added to maUidR.
		mUidR =  mcUidR - mlUidR;
		mUidT =  mcUidT - mlUidT;
		mMr= mcMr - mlMr;
		mMt =  mcMt - mlMt;
		mTr =  mcTr - mlTr;
		mTt = mcTt - mlTt;
		mMrp =  mcMrp - mlMrp;
		mMtp =  mcMtp - mlMtp;
		mTrp =  mcTrp - mlTrp;
		mTtp =   mcTtp - mlTtp;			
		
		
		

		maUidR =  maUidR + mUidR;
		maUidT =  maUidT + mUidT;
		maMr= maMr + mMr;
		maMt =  maMt + mMt;
		maTr =  maTr + mTr;
		maTt = maTt + mTt;
		maMrp =  maMrp + mMrp;
		maMtp =  maMtp + mMtp;
		maTrp =  maTrp + mTrp;
		maTtp =   maTtp + mTtp;
		
		// Moving the baseline to this reading means a later stop without a new start counts only
		// traffic after this stop.
		mlUidR = mcUidR;
		mlUidT= mcUidT;
		mlMt= mcMt;
		mlMr= mcMr;
		mlTr= mcTr;
		mlTt= mcTt;
		mlMrp= mcMrp;
		mlMtp=mcMtp;
		mlTrp= mcTrp;
		mlTtp= mcTtp;		
	}
	private int getRequestCount(){
		return requestCount;
	}
	/**
	 * Converts bytes to kilobytes; for example, a maUidR of 2048 returns 2.0. Only the uid
	 * counters feed these getters.
	 */
	private float getRec(){
		return (float) (maUidR/1024.0);
	}
	private float getTran(){
		return (float) (maUidT/1024.0);
	}
	private float getTotal(){
		return (float) ((maUidR + maUidT)/1024.0);
	}
	/**
	 * Converts TimeMonitor's milliseconds to seconds; for example, 1500 gives 1.5.
	 */
	private float getTimecost(){
		return (float) (mTimemonitor.getTimecost()/1000.0);
	}	
	/**
	 * Type 53 maps to "Comments"; every other value maps to "others".
	 */
	public static String getTagByDataType(int type){
		String tag = "others";
		switch(type){			
			case 53:{
				tag = "Comments";
			}break;
			default:{
				
			}break;
		}			
		return tag;
	}
}
