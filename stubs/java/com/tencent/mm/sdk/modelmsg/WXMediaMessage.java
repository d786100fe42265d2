/*
 * Stand-in for the chat app's open SDK media message (not served on Maven Central under this
 * package).
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	/** What a message carries. */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public IMediaObject mediaObject;
}
