/*
 * Models a reminder with content, time, a repeat mode, an end value and a done state. It also
 * gives a localized name for the repeat mode and millisecond lengths for each unit. The static
 * parser reads either a bare number, kept as the error number, or a JSON object with the
 * reminder's fields. RemindSheetInfo calls it for every element of a page.
 */
package com.zalviza.diary.model;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.R;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.util.HardWare;
import com.zalviza.util.Validator;

// 提醒
public class RemindInfo extends ImageAble {
	String id, parentId;
	String content, time;
	/**
	 * A new reminder does not repeat until a parsed "repeat" value or setRepeat changes it.
	 */
	int repeat = RepeatType.Never;
	String end;
	boolean isModify = true;
	/**
	 * Set to true by the parser only when "done" is the string "1".
	 */
	boolean isDone = false;
	String doneTime;
	
	public String getLdrid() {
		return ldrid;
	}

	public void setLdrid(String ldrid) {
		this.ldrid = ldrid;
	}

	public String getlParentId() {
		return lParentId;
	}

	public void setlParentId(String lParentId) {
		this.lParentId = lParentId;
	}

	/**
	 * Not read by the parser, so it stays null unless a caller sets it.
	 */
	String ldrid;
	String lParentId;
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getRepeat() {
		return repeat;
	}

	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}

	/**
	 * Looks up the string resource for the current repeat value through HardWare.getString. A
	 * value outside 0 to 4, such as one parsed from an unexpected "repeat" number, gives the
	 * R.string.unknow text.
	 */
	public String getRepeatCn(Context mContext) {
		String res;
		switch (getRepeat()) {
		case RepeatType.Never:
			res = HardWare.getString(mContext, R.string.never);
			break;
		case RepeatType.EveryDaY:
			res = HardWare.getString(mContext, R.string.every_day);
			break;
		case RepeatType.EveryWeek:
			res = HardWare.getString(mContext, R.string.every_week);
			break;
		case RepeatType.EveryMon:
			res = HardWare.getString(mContext, R.string.every_month);
			break;
		case RepeatType.EveryYear:
			res = HardWare.getString(mContext, R.string.every_year);
			break;
		default:
			res = HardWare.getString(mContext, R.string.unknow);
			break;
		}
		return res;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public boolean isDone() {
		return isDone;
	}

	public void setDone(boolean isDone) {
		this.isDone = isDone;
	}

	public boolean isModify() {
		return isModify;
	}

	public void setModify(boolean isModify) {
		this.isModify = isModify;
	}

	public String getDoneTime() {
		return doneTime;
	}

	public void setDoneTime(String doneTime) {
		this.doneTime = doneTime;
	}

	/**
	 * These are the numbers read from the "repeat" key and the cases that getRepeatCn maps.
	 */
	public interface RepeatType {
		// 从不,每天，每周，每月，每年
		public int Never = 0;
		public int EveryDaY = 1;
		public int EveryWeek = 2;
		public int EveryMon = 3;
		public int EveryYear = 4;
	}

	/**
	 * Durations are in milliseconds. A month is taken as 30 days and a year as 360 days; Mon
	 * (2,592,000,000) and Year (31,104,000,000) exceed the int range, so they are long.
	 */
	public interface RepeatTime {
		public int Second = 1000;
		public int Minite = Second * 60;
		public int Hour = Minite * 60;
		/**
		 * Day is 1000 × 60 × 60 × 24 = 86,400,000 and Week is 604,800,000; both are below
		 * Integer.MAX_VALUE, so they can stay int.
		 */
		public int Day = Hour * 24;
		public int Week = Day * 7;
		public long Mon = 30L * Day;
		public long Year = 360L * Day;
	}

	/**
	 * Returns true whenever resp and remind are both non-null, because flag is set after the
	 * catch. A true result does not mean that parsing succeeded.
	 */
	public static boolean parser(String resp, RemindInfo remind) {
		boolean flag = false;
		if ((resp != null) && (remind != null)) {
			try {
				// A response that is only a number is stored as the error number, and no other
				// field is read.
				if (Validator.isNumber(resp)) {
					remind.setErrno(resp);
				} else {
					JSONObject datas = JSONObject.parseObject(resp);
					if (datas.has("mberr")) {
						remind.setErrno(datas.optString("mberr"));
					}
					if (datas.has("msg")) {
						remind.setMsg(datas.optString("msg"));
					}
					if (datas.has("drid")) {
						remind.setId(datas.optString("drid"));
					}
					if (datas.has("ubid")) {
						// The "ubid" key fills parentId.
						remind.setParentId(datas.optString("ubid"));
					}
					if (datas.has("content")) {
						remind.setContent(datas.optString("content"));
					}
					if (datas.has("time")) {
						remind.setTime(datas.optString("time"));
					}
					if (datas.has("repeat")) {
						remind.setRepeat(datas.optInt("repeat"));
					}
					if (datas.has("end")) {
						remind.setEnd(datas.optString("end"));
					}
					if (datas.has("done")) {
						// Compared as text, so only "1" counts as done; a missing key leaves the
						// current state.
						remind.setDone("1".equals(datas.optString("done")));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			flag = true;
		}
		return flag;
	}

}
