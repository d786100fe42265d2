/*
 * Stand-in for the chat app's open SDK "send a message to the chat app" request (not served on Maven
 * Central under this package): what WXShare hands to IWXAPI.sendReq to share to a chat or to the
 * moments.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {

	public static class Req extends BaseReq {
		/** A chat with a friend. */
		public static final int WXSceneSession = 0;
		/** The moments. */
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;

		@Override
		public int getType() {
			return 2;
		}
	}
}
