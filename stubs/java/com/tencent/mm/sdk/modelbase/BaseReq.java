/*
 * Stand-in for the chat app's open SDK request base (not served on Maven Central under this
 * package).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public String transaction;

	/** The command number of this request. */
	public abstract int getType();
}
