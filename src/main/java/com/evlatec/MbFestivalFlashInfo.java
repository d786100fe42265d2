/*
 * Holds the schedule of a splash screen on top of ImageAble: a version, start and end date
 * strings, and a maximum show count. Callers can ask whether to load resources and get a display
 * result derived from the two dates.
 */
package com.evlatec;

import com.zalviza.datacenter.ImageAble;
import com.zalviza.util.VeDate;

public class MbFestivalFlashInfo extends ImageAble {

	public boolean isShouldLoadRes() {
		return true;
	}

	/**
	 * The result is whatever int VeDate.compareDate returns for the stored start and end strings,
	 * not a yes or no flag.
	 */
	public int isShouldDisplay() {
		return VeDate.compareDate(StartTime, EndTime);
	}

	int FlashVersion;// 版本号
	String StartTime;// 闪屏的开始日期
	String EndTime;// 闪屏的截止日期
	int MaxShowTimes;// 闪屏的最大播放次数

	public int getFlashVersion() {
		return FlashVersion;
	}

	public void setFlashVersion(int flashVersion) {
		FlashVersion = flashVersion;
	}

	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String startDay) {
		this.StartTime = startDay;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endDay) {
		this.EndTime = endDay;
	}

	public int getMaxShowTimes() {
		return MaxShowTimes;
	}

	public void setMaxShowTimes(int maxShowTimes) {
		this.MaxShowTimes = maxShowTimes;
	}

}
