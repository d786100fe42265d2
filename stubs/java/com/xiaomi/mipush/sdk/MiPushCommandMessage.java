/*
 * Stand-in for the push SDK's command result (the push SDK is not served on Maven Central): the
 * command ("register", "subscribe-topic", ...), its result code (0 = success) and its arguments.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MiPushCommandMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String command;
	private final long resultCode;
	private final ArrayList<String> commandArguments;

	public MiPushCommandMessage(String command, long resultCode, List<String> commandArguments) {
		this.command = command;
		this.resultCode = resultCode;
		this.commandArguments = new ArrayList<String>(commandArguments);
	}

	public String getCommand() {
		return command;
	}

	public long getResultCode() {
		return resultCode;
	}

	public List<String> getCommandArguments() {
		return commandArguments;
	}

	@Override
	public String toString() {
		return "MiPushCommandMessage{command=" + command + ", resultCode=" + resultCode + ", arguments=" + commandArguments + "}";
	}
}
