/*
 * Stand-in for the push SDK's message (the push SDK is not served on Maven Central): the payload
 * of a push, and whether it came as a notification the user tapped.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String content;
	private final boolean notified;

	public MiPushMessage(String content, boolean notified) {
		this.content = content;
		this.notified = notified;
	}

	public String getContent() {
		return content;
	}

	/** True for a notification the user tapped, false for a message handed straight to the app. */
	public boolean isNotified() {
		return notified;
	}

	@Override
	public String toString() {
		return "MiPushMessage{content=" + content + ", notified=" + notified + "}";
	}
}
