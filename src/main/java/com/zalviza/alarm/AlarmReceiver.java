/*
 * Turns an alarm broadcast into a status-bar notification. onReceive acts only on
 * AlarmUtil.AlarmAction and reads the JSON string that AlarmUtil.setAlarmTime stores under
 * AlarmMessage. It takes the "id" and "title" from that JSON and posts a notification under that
 * id. Tapping the notification opens MainActivity with the same JSON attached.
 */
package com.zalviza.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.util.MbConstant;

public class AlarmReceiver extends BroadcastReceiver{
	public static final String TAG = "AlarmReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		if(AlarmUtil.AlarmAction.equals(intent.getAction())){
			String json = intent.getStringExtra(AlarmUtil.AlarmMessage);
			if(MbConstant.DEBUG) Log.d(TAG, "AlarmReceiver jsonData : "+json);
			NotificationManager ntfM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent intentNotification = new Intent(context, MainActivity.class);
			intentNotification.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentNotification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The timestamp URI makes this intent differ in filter matching from intents built for
			// earlier alarms with the same id, so getActivity below does not reuse one of those.
			intentNotification.setData(Uri.parse("custom://"+System.currentTimeMillis()));
			intentNotification.putExtra(AlarmUtil.AlarmMessage, json);
			JSONObject obj = JSONObject.parseObject(json);
			// The id is both the PendingIntent request code and the notification id, so each
			// firing of the same alarm replaces its earlier notification instead of adding
			// another.
			int id = obj.getInt("id");
			String title = obj.getString("title");
			PendingIntent pendingIntent = PendingIntent.getActivity(context,id,intentNotification, PendingIntent.FLAG_UPDATE_CURRENT);
			Notification ntf;
			// API 11 and newer build through Notification.Builder; older versions fall back to the
			// constructor and setLatestEventInfo.
			if(Build.VERSION.SDK_INT>=11){
				Notification.Builder builder = new Notification.Builder(context);   
				builder.setSmallIcon(R.drawable.ic_launcher)
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
				.setTicker(title)
				.setWhen(System.currentTimeMillis())
				.setContentTitle(title)
				.setContentText(title)
				.setContentIntent(pendingIntent);
				ntf = builder.getNotification();
			}else{
				ntf = new Notification(R.drawable.ic_launcher, title, System.currentTimeMillis());
				ntf.setLatestEventInfo(context, title, title, pendingIntent);
			}
			// Plain assignment replaces any flags set above; auto-cancel removes the notification
			// once the user taps it.
			ntf.flags = Notification.FLAG_AUTO_CANCEL;
			ntf.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) ;
			ntfM.notify(id, ntf);
		}
	}
}
