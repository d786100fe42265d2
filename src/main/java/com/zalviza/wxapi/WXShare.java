package com.zalviza.wxapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * The app's one WeChat API, registered with the app id. Screens ask it whether WeChat is
 * installed before they offer WeChat share or pay, the share dialog shares through it, and
 * WXEntryActivity hands it what WeChat sends back.
 */
public class WXShare {

	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	/**
	 * volatile lets double-checked locking hand other threads only a fully built instance.
	 */
	private static volatile WXShare instance;
	private IWXAPI api;

	private WXShare(Context context) {
		api = WXAPIFactory.createWXAPI(context, APP_ID);
		api.registerApp(APP_ID);
	}

	public static WXShare getInstance(Context context) {
		if (instance == null) {
			synchronized (WXShare.class) {
				if (instance == null) {
					// The application context keeps the singleton from holding an activity.
					// Contexts passed after the first call are ignored.
					instance = new WXShare(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	public boolean isWXAppInstalled() {
		return api.isWXAppInstalled();
	}

	/**
	 * Shares a link with its title and text to a WeChat friend or, with timeline, to the moments;
	 * false when WeChat refuses it (not installed, not registered). The answer comes later to
	 * WXEntryActivity.onResp.
	 */
	public boolean share(String title, String text, String link, boolean timeline) {
		WXWebpageObject page = new WXWebpageObject();
		page.webpageUrl = link;
		WXMediaMessage message = new WXMediaMessage();
		message.title = title;
		message.description = text;
		message.mediaObject = page;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction comes back in WeChat's reply, so it can be matched to this request. Two
		// shares in the same millisecond get the same value.
		req.transaction = "share" + System.currentTimeMillis();
		req.message = message;
		req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		return api.sendReq(req);
	}

	/**
	 * Passes a WeChat request or reply on to the entry screen's onReq / onResp. An intent that
	 * carries neither closes the screen, which has nothing else to show.
	 */
	public void handleIntent(Intent intent, WXEntryActivity entry) {
		// handleIntent answers false when the intent is not one from WeChat.
		if (!api.handleIntent(intent, entry)) {
			entry.finish();
		}
	}
}
