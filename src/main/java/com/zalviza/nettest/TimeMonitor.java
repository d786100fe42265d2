/*
 * Wall-clock stopwatch: start marks a time, and stop records the interval in detTime and adds it
 * to the running total Timecost, both in milliseconds.
 */
package com.zalviza.nettest;

public class TimeMonitor {
	
	long startTime;
	long endTime;
	long detTime;
	long Timecost;
	
	public TimeMonitor(){
		startTime  = 0;
		endTime    = 0;
		detTime    = 0;
		Timecost   = 0;
	}	
	
	public  long getDetTime(){
		return detTime;
	}
	public  long getTimecost(){
		return Timecost;
	}
	public void start(){		
		startTime =  System.currentTimeMillis();
		endTime = startTime;
		detTime = 0;
		
	}
    public long stop(){
    	endTime = System.currentTimeMillis();
    	// A startTime of 0 means no interval is open, so stop adds nothing; clearing startTime
    	// afterwards counts each interval once. Example: start at 1000 and stop at 1250 adds 250.
    	if(startTime != 0){
    		detTime =  endTime - startTime;
    		Timecost += detTime;
    	}
    	startTime = 0;
    	endTime = 0;
    	return detTime;
    }	
}
