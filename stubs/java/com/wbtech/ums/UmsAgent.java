/*
 * Stand-in for the usage-analytics SDK (not served on Maven Central): every call is recorded in
 * memory, as "method:argument,..." lines a test can read with getCalls(); nothing is sent.
 */
package com.wbtech.ums;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class UmsAgent {

	private static final List<String> calls = new ArrayList<String>();

	private static synchronized void record(String call) {
		calls.add(call);
	}

	public static synchronized List<String> getCalls() {
		return new ArrayList<String>(calls);
	}

	public static void setBaseURL(String url) {
		record("setBaseURL:" + url);
	}

	public static void update(Context context) {
		record("update");
	}

	public static void onError(Context context) {
		record("onError");
	}

	public static void setDefaultReportPolicy(Context context, int policy) {
		record("setDefaultReportPolicy:" + policy);
	}

	public static void bindUserIdentifier(Context context, String identifier) {
		record("bindUserIdentifier:" + identifier);
	}

	public static void postClientData(Context context) {
		record("postClientData");
	}

	public static void postTags(Context context, String tags) {
		record("postTags:" + tags);
	}

	public static void onEvent(Context context, String eventId) {
		record("onEvent:" + eventId);
	}

	public static void onEvent(Context context, String eventId, int count) {
		record("onEvent:" + eventId + "," + count);
	}

	public static void onEvent(Context context, String eventId, String label, int count) {
		record("onEvent:" + eventId + "," + label + "," + count);
	}

	public static void onResume(Context context) {
		record("onResume:" + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		record("onPause:" + context.getClass().getSimpleName());
	}
}
