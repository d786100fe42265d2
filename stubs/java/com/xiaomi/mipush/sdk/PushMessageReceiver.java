/*
 * Stand-in for the push SDK's receiver base (the push SDK is not served on Maven Central): the
 * app's receiver is declared in the manifest for RECEIVE_MESSAGE; MiPushClient broadcasts
 * messages and command results to it, and onReceive hands each to the matching callback.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
	static final String EXTRA_MESSAGE = "mipush_message";
	static final String EXTRA_COMMAND = "mipush_command";

	@Override
	public void onReceive(Context context, Intent intent) {
		Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
		if (message instanceof MiPushMessage) {
			onReceiveMessage(context, (MiPushMessage) message);
		}
		Object command = intent.getSerializableExtra(EXTRA_COMMAND);
		if (command instanceof MiPushCommandMessage) {
			onCommandResult(context, (MiPushCommandMessage) command);
		}
	}

	public void onReceiveMessage(Context context, MiPushMessage message) {
	}

	public void onCommandResult(Context context, MiPushCommandMessage message) {
	}
}
