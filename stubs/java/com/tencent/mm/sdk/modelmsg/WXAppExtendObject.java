/*
 * Stand-in for the chat app's open SDK app-data object (not served on Maven Central under this
 * package).
 */
package com.tencent.mm.sdk.modelmsg;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

	public String extInfo;
	public String filePath;
}
