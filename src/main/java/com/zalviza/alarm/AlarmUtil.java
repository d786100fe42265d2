/*
 * Schedules and cancels repeating alarms that are delivered as AlarmAction broadcasts to
 * AlarmReceiver. setAlarmTime packs id, lubid and title into a JSON extra and hands AlarmManager a
 * broadcast PendingIntent keyed by alarmid. cancelAlarm rebuilds a matching PendingIntent from the
 * same action and request code to remove that alarm. registerAlarmReceiver attaches a new
 * AlarmReceiver at runtime.
 */
package com.zalviza.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.util.MbConstant;

public class AlarmUtil {
	private static final String TAG = "AlarmUtil";
	public static final String AlarmAction = "com.zalviza.alarm.diary";
	public static final String AlarmMessage = "AlarmMessage";
	/**
	 * 设置重复提醒，提醒以alarmid唯一标识
	 * @param context 
	 * @param firstTime 提醒起始时间
	 * @param interval 重复间隔
	 * @param alarmid
	 * @param title
	 * @param lubid
	 */
	public static void setAlarmTime(Context context, long firstTime,long interval,int alarmid,String title,String lubid){
		if(MbConstant.DEBUG) Log.d(TAG, "setAlarmTime id "+alarmid+" in millis : "+firstTime);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(AlarmAction);
		JSONObject obj = new JSONObject();
		obj.put("id", alarmid);
		obj.put("lubid", lubid);
		obj.put("title", title);
		intent.putExtra(AlarmMessage, obj.toJSONString());
		// alarmid is the request code, so calling again with the same id updates the extras and
		// the repeating schedule replaces the earlier one rather than adding a second alarm.
		PendingIntent sender = PendingIntent.getBroadcast(context, alarmid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// RTC_WAKEUP reads firstTime as wall-clock milliseconds and wakes the device when it
		// fires.
		am.setRepeating(AlarmManager.RTC_WAKEUP, firstTime, interval, sender);
	}

	/**
	 * 取消一个定时任务，由id唯一标识
	 * @param contex
	 * @param action
	 * @param alarmid
	 */
	public static void cancelAlarm(Context contex, String action,int alarmid){
		if(MbConstant.DEBUG) Log.d(TAG, "cancel Alarm id : "+alarmid);
		// Extras are not part of PendingIntent matching, so the action alone together with the
		// same alarmid request code identifies the alarm that setAlarmTime scheduled.
		Intent intent = new Intent(AlarmAction);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(contex, alarmid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) contex.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pendingIntent);
	}

	public static void registerAlarmReceiver(Context context, String action, int proiority){
		AlarmReceiver mReceiver = new AlarmReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(action);
		filter.setPriority(proiority);
		// No reference to the receiver is kept, so each call registers one more receiver instance.
		context.registerReceiver(mReceiver, filter);
	}
}
