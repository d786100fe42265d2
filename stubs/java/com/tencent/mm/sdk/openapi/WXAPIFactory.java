/*
 * Stand-in for the chat app's open SDK factory (not served on Maven Central under this package).
 * The chat app is not installed on this host, so sign-in, share and pay never succeed: the API
 * records the app id it is registered with, reports the chat app missing, refuses every request
 * and finds no reply from the chat app in any intent.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new NotInstalledApi(appId);
	}

	private static final class NotInstalledApi implements IWXAPI {
		private String appId;

		NotInstalledApi(String appId) {
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return false;
		}

		@Override
		public boolean isWXAppInstalled() {
			return false;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			return false;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			// Never calls the handler, unlike the SDK, which passes replies on.
			return false;
		}

		@Override
		public String toString() {
			return "IWXAPI{appId=" + appId + ", chat app not installed}";
		}
	}
}
