/*
 * Handles MiPush callbacks: pass-through messages become system notifications, and command results
 * are logged. onReceiveMessage stops early when MbConfigure says notifications are not receivable.
 * Otherwise it parses the content into a BannerInfo and, on success, posts a notification that
 * opens MainActivity with the raw payload under XiaomiPushUtils.PushKey. onCommandResult takes the
 * first two command arguments and branches on the command name. For "register" with result code 0,
 * it stores the first argument as the push user id, messages MainActivity's Handler and records
 * success on MbApplication.
 */
package com.zalviza.xiaomipush;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.zalviza.MainActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.banner.BannerInfo;
import com.zalviza.datacenter.MbConfigure;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class XiaomiPushMessageReceiver extends PushMessageReceiver {
    private static final String TAG = "XiaomiPushMessageReceiver";

    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        if(MbConstant.DEBUG){
        	Log.v(TAG, "onReceiveMessage is called. " + message.toString());
        }
        
        String sPush = message.getContent();
        if (MbConstant.DEBUG) {
			Log.e(TAG, "onMessage message : "+ message);
		}
        
        // This check runs before parsing, so nothing is parsed or posted while notifications are
        // not receivable.
        if (MbConfigure.getIsNotificationReceivable(context) == false) {
			return;
		}
        
        BannerInfo adMedia = new BannerInfo();
		if (BannerInfo.parserAdvMeida(sPush, adMedia, 0)) {
			NotificationManager ntfM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			Intent intentNotification = new Intent(context, MainActivity.class);
			intentNotification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// A distinct data URI per notification keeps the intents unequal under
			// Intent.filterEquals, so each pending intent keeps its own payload.
			intentNotification.setData(Uri.parse("custom://" + System.currentTimeMillis()));
			intentNotification.putExtra(XiaomiPushUtils.PushKey, sPush);
			// The request code is the BannerInfo's hashCode. FLAG_UPDATE_CURRENT overwrites the
			// extras of an existing matching pending intent with this payload.
			PendingIntent piNotification = PendingIntent.getActivity(context, adMedia.hashCode(), intentNotification, PendingIntent.FLAG_UPDATE_CURRENT);

			Notification notification = null;
			// Notification.Builder exists from API 11 (HONEYCOMB); older devices fall back to the
			// constructor plus setLatestEventInfo.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				Notification.Builder builder = new Notification.Builder(context);
				builder.setSmallIcon(R.drawable.ic_launcher)
						.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
						.setTicker(HardWare.getString(context, R.string.push_alert))
						.setWhen(System.currentTimeMillis())
						.setContentTitle(adMedia.getTitle())
						.setContentText(adMedia.getDescription())
						.setContentIntent(piNotification);
				// getNotification is the builder's older name for build.
				notification = builder.getNotification();
			} else {
				notification = new Notification(R.drawable.ic_launcher, HardWare.getString(context, R.string.push_alert), System.currentTimeMillis());
				notification.setLatestEventInfo(context, adMedia.getTitle(), adMedia.getDescription(), piNotification);
			}
			// Plain assignment replaces any flags already present, leaving only auto-cancel, so
			// tapping the notification dismisses it.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			// The notification id is the same hashCode used as the request code. A later notify
			// with an equal id replaces the earlier notification.
			ntfM.notify(adMedia.hashCode(), notification);
		}else {
			if(MbConstant.DEBUG){
				Log.e(TAG, "receive a push message, but parser failed");
			}
		}
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        
        if(MbConstant.DEBUG){
        	Log.e(TAG, "onCommandResult is called. " + message.toString());
        }
        
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Missing or short argument lists give null instead of an index error; for example, one
        // argument leaves cmdArg2 null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            // Result code 0 takes the success branch; every other value takes the failure branch.
            if (message.getResultCode() == 0L) {
                if(MbConstant.DEBUG){
                	Log.e(TAG, "regist push success regId : "+cmdArg1);
                }
                MbConfigure.setBaiduPushUserId(context, cmdArg1);
                HardWare.sendMessage(MainActivity.getHandler(), 16720780);
                MbApplication.setMiPushSuccessed(true);
            }else {
            	if(MbConstant.DEBUG){
            		Log.e(TAG, "regist push fail!");
            	}
			}
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
            	if(MbConstant.DEBUG){
            		Log.v(TAG, "set alias push success!");
            	}
            }else{
            	if(MbConstant.DEBUG){
            		Log.v(TAG, "set alias  push fail!");
            	}
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
            	if(MbConstant.DEBUG){
            		Log.v(TAG, "unset alias push success!");
            	}
            }else{
            	if(MbConstant.DEBUG){
            		Log.v(TAG, "unset alias push fail!");
            	}
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                if(MbConstant.DEBUG){
                	Log.v(TAG, "set tag push success!");
                }
            } else {
            	if(MbConstant.DEBUG){
            		Log.v(TAG, "set tag push fail!");
            	}
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
            	if(MbConstant.DEBUG){
            		Log.v(TAG, "unset tag push success!");
            	} 
            }else {
            	if(MbConstant.DEBUG){
            		Log.v(TAG, "unset tag push fail!");
            	} 
            }
        } else if ("accept-time".equals(command)) {
            message.getResultCode();
        }
    }

    /**
     * Formats the current time as month-day plus 12-hour clock time with no year, using the
     * pattern "MM-dd hh:mm:ss".
     */
    @SuppressLint("SimpleDateFormat")
	public static String getSimpleDate() {
        return new SimpleDateFormat("MM-dd hh:mm:ss").format(new Date());
    }
}
