/*
 * Stand-in for the push SDK's client (the push SDK is not served on Maven Central; there is no
 * push service here). registerPush records the registration and answers with a successful
 * "register" command result; subscribe/unsubscribe record the topics and answer likewise. Every
 * answer is a broadcast to the app's own receiver (RECEIVE_MESSAGE), as the real service sends
 * it. deliverMessage hands that receiver a push, as if one had arrived.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class MiPushClient {

	public static final String COMMAND_REGISTER = "register";
	public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
	public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscibe-topic";

	private static String appId;
	private static String regId;
	private static final Set<String> topics = Collections.synchronizedSet(new LinkedHashSet<String>());

	public static synchronized void registerPush(Context context, String appId, String appKey) {
		MiPushClient.appId = appId;
		if (regId == null) {
			regId = UUID.randomUUID().toString().replace("-", "");
		}
		sendCommandResult(context, COMMAND_REGISTER, regId);
	}

	/** Ends the registration; the topics go with it. */
	public static synchronized void unregisterPush(Context context) {
		regId = null;
		topics.clear();
	}

	public static void subscribe(Context context, String topic, String category) {
		topics.add(topic);
		sendCommandResult(context, COMMAND_SUBSCRIBE_TOPIC, topic);
	}

	public static void unsubscribe(Context context, String topic, String category) {
		topics.remove(topic);
		sendCommandResult(context, COMMAND_UNSUBSCRIBE_TOPIC, topic);
	}

	public static List<String> getAllTopic(Context context) {
		synchronized (topics) {
			return new ArrayList<String>(topics);
		}
	}

	/** The registration id handed out by the last registerPush, or null when not registered. */
	public static synchronized String getRegId(Context context) {
		return regId;
	}

	/** The app id of the last registerPush. */
	public static synchronized String getAppId() {
		return appId;
	}

	/**
	 * Hands the app's receiver a push with this payload, as the service does when a message
	 * arrives or (notified = true) when the user taps its notification.
	 */
	public static void deliverMessage(Context context, String content, boolean notified) {
		send(context, PushMessageReceiver.EXTRA_MESSAGE, new MiPushMessage(content, notified));
	}

	private static void sendCommandResult(Context context, String command, String argument) {
		// Every command result carries code 0 (success), whereas the push service can answer with
		// a failure code.
		send(context, PushMessageReceiver.EXTRA_COMMAND, new MiPushCommandMessage(command, 0L, Arrays.asList(argument)));
	}

	private static void send(Context context, String key, Serializable value) {
		Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(key, value);
		context.sendBroadcast(intent);
	}
}
