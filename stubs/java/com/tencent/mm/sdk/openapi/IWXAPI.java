/*
 * Stand-in for the chat app's open SDK entry point (not served on Maven Central under this
 * package). The chat app is not installed here; see WXAPIFactory for the behaviour.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
