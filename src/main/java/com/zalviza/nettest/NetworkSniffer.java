/*
 * Schedules repeated traffic measurements under the tag "NetworkSniffer". A first TrafficStart
 * runs after 10 seconds. From 11 seconds on, every 1000 ms, a TrafficStop is followed at once by a
 * new TrafficStart. stopSniff cancels the timer and issues a final TrafficStop.
 */
package com.zalviza.nettest;

import java.util.Timer;
import java.util.TimerTask;

public class NetworkSniffer{
	Timer timer;
	String Tag="NetworkSniffer";
	public void sniffer() {
		NetworkTrafficStatsian.registerTrafficStatic(Tag);
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// 流量统计开始
				NetworkTrafficStatsian.TrafficStart(Tag);
			}
		}, 1000 * 10);
		// 每个1秒获得一次总流量
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// 流量统计结束
				NetworkTrafficStatsian.TrafficStop(Tag);
				// 重新开始统计
				NetworkTrafficStatsian.TrafficStart(Tag);
			}
		}, 1000 * 11, 1000l);
	}
	
	public void stopSniff(){
		if(timer!=null){
			timer.cancel();
		}
		NetworkTrafficStatsian.TrafficStop(Tag);
	}
}
