/*
 * Stand-in for the chat app's open SDK web-page object (not served on Maven Central under this
 * package): the link a shared message opens.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;
}
