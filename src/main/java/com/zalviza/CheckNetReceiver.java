/*
 * Turns any broadcast it receives into a CheckNetwork message for the application-wide handler;
 * the intent's action and extras are never read.
 */
package com.zalviza;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalviza.util.HardWare;
import com.zalviza.util.MessageConstant;

public class CheckNetReceiver extends BroadcastReceiver{

	
	public CheckNetReceiver() { }

	@Override
	public void onReceive(Context context, Intent intent) {
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.MainMessage.CheckNetwork);
	}

}
