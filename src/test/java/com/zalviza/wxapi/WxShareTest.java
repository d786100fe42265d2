/*
 * Drives the sharing flow under Robolectric. A MainActivity started with a "url" extra must start
 * MbWebViewActivity, whose share button opens an AlertDialog listing share targets. Tests pick a
 * target by its label, then check the next started intent, the latest toast, or the JSON files the
 * local test server writes to its work folder. Each test calls AppRun.start() first. The WeChat
 * tests skip the dialog and call WXEntryActivity.onReq with requests built in the test.
 */
package com.zalviza.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.MbWebViewActivity;
import com.zalviza.R;
import com.zalviza.WeiboSendActivity;
import com.zalviza.mall.MallMyOrdersTest;
import com.zalviza.mall.ProductDetailActivity;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A web page with its share; share by SMS or Weibo (WeChat is not installed); open from WeChat. */
@RunWith(RobolectricTestRunner.class)
public class WxShareTest {

	/**
	 * Reads "<name>.json" from the server's work folder as an array. A missing or unreadable file
	 * gives an empty array, so a count reads 0 instead of throwing; text that is not JSON still
	 * throws.
	 */
	static JSONArray stored(String name) {
		try {
			return JSON.parseArray(Files.readString(AppRun.server().workFolder().resolve(name + ".json")));
		} catch (java.io.IOException e) {
			return new JSONArray();
		}
	}

	/** The share targets the latest share dialog offers. */
	static List<String> targets(AlertDialog dialog) {
		// The first ListView under the dialog's decor view is taken as the target list.
		// String.valueOf turns each adapter item into its label, so labels compare as plain
		// strings.
		ListView list = MallMyOrdersTest.views(dialog.getWindow().getDecorView(), ListView.class).get(0);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(String.valueOf(list.getAdapter().getItem(i)));
		}
		return out;
	}

	static void pick(AlertDialog dialog, String target) {
		ListView list = MallMyOrdersTest.views(dialog.getWindow().getDecorView(), ListView.class).get(0);
		// The position is the label's index in targets(), and the view and id arguments are null
		// and 0, so the dialog's item listener gets the choice from the position alone.
		list.performItemClick(null, targets(dialog).indexOf(target), 0);
	}

	/** The start-up advert's page (MainActivity "url"), shared from its title bar. */
	static AlertDialog shareAdvertPage(String url) {
		// Robolectric records started intents but does not launch them. So the web page's intent
		// is taken from MainActivity's shadow and its activity is built by hand.
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("url", url)).setup().get();
		Intent web = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(MbWebViewActivity.class.getName(), web.getComponent().getClassName());
		MbWebViewActivity page = Robolectric.buildActivity(MbWebViewActivity.class, web).setup().get();
		WebView view = (WebView) page.findViewById(R.id.webview);
		assertEquals(url, Shadows.shadowOf(view).getLastLoadedUrl());
		page.findViewById(R.id.webview_share).performClick();
		// The dialog is polled until the latest AlertDialog exists and is showing, with a limit of
		// 10000.
		AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void webPageSharesBySmsAndEarnsTheReward() {
		AppRun.start();
		assertTrue(AppRun.login("13800000004"));
		String url = AppRun.server().url() + "/api/getHtmlDetail?datatype=1108";
		AlertDialog dialog = shareAdvertPage(url);
		// WeChat is not installed: its targets are not offered
		List<String> offered = targets(dialog);
		// The labels are compared as an ordered list, so adding, removing or reordering a target
		// fails this check.
		assertEquals(List.of("新浪微博分享", "腾讯微博分享", "短信分享", "邮件分享"), offered);
		pick(dialog, "短信分享");
		// The SMS intent is read from the application's shadow, not the page's, so it must be
		// started through the application context.
		Intent sms = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").length() > 0);
		// the share is recorded and the first one of the day earns M-coins
		JSONObject share = stored("shares").getJSONObject(stored("shares").size() - 1);
		assertEquals("10004", share.getString("urid"));
		assertTrue(stored("point_log").stream().anyMatch(p -> "10004".equals(((JSONObject) p).getString("urid"))
				&& "分享".equals(((JSONObject) p).getString("cause"))));
	}

	@Test
	public void sinaWeiboIsAuthorisedThenPosts() {
		AppRun.start();
		AlertDialog dialog = shareAdvertPage(AppRun.server().url() + "/api/getHtmlDetail?datatype=1108");
		// no token yet: the authorisation page
		pick(dialog, "新浪微博分享");
		// With no stored Sina token, picking the target opens the authorisation page in
		// MbWebViewActivity with weibo_platform "sina" instead of the send screen.
		Intent auth = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MbWebViewActivity.class.getName(), auth.getComponent().getClassName());
		assertEquals("sina", auth.getStringExtra("weibo_platform"));
		MbWebViewActivity page = Robolectric.buildActivity(MbWebViewActivity.class, auth).setup().get();
		WebView view = (WebView) page.findViewById(R.id.webview);
		// the provider sends the page back with a code: the app trades it for a token
		Shadows.shadowOf(view).getWebViewClient().onPageStarted(view,
				"https://api.weibo.com/oauth2/default.html?code=stand_in_code", null);
		// The send screen starts only after the code is exchanged. peekNextStartedActivity polls
		// without taking the intent, so the next line can still take it.
		AppRun.waitFor(() -> Shadows.shadowOf(page).peekNextStartedActivity() != null, 10000);
		Intent send = Shadows.shadowOf(page).getNextStartedActivity();
		assertEquals(WeiboSendActivity.class.getName(), send.getComponent().getClassName());
		WeiboSendActivity weibo = Robolectric.buildActivity(WeiboSendActivity.class, send).setup().get();
		weibo.findViewById(R.id.ll_rightOperation).performClick();
		AppRun.waitFor(() -> ShadowToast.getLatestToast() != null, 10000);
		assertEquals("微博分享成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, stored("weibo_posts").size());
	}

	@Test
	public void weiboTokenTheProviderDoesNotKnowIsRefused() {
		AppRun.start();
		// a token kept from before, which the provider no longer accepts
		RuntimeEnvironment.getApplication().getSharedPreferences("sina_token_info", 0).edit()
				.putString("sina_access_token", "stale").putString("sina_expires_in", "604800")
				.putLong("sina_time_old", System.currentTimeMillis()).commit();
		// The saved token counts as unexpired (saved now, 604800 to expiry), so the pick goes
		// straight to WeiboSendActivity with no authorisation page. The server then refuses the
		// token: a failure toast and no stored post.
		AlertDialog dialog = shareAdvertPage(AppRun.server().url() + "/api/getHtmlDetail?datatype=1108");
		pick(dialog, "新浪微博分享");
		Intent send = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WeiboSendActivity.class.getName(), send.getComponent().getClassName());
		WeiboSendActivity weibo = Robolectric.buildActivity(WeiboSendActivity.class, send).setup().get();
		weibo.findViewById(R.id.ll_rightOperation).performClick();
		AppRun.waitFor(() -> ShadowToast.getLatestToast() != null, 10000);
		assertEquals("微博分享失败!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, stored("weibo_posts").size());
	}

	@Test
	public void weChatMessagesOpenTheApp() {
		AppRun.start();
		// WeChat itself is not here: an intent from it carries nothing to handle and the screen closes
		WXEntryActivity empty = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		assertTrue(empty.isFinishing());

		// what WeChat hands on: "get message" opens the app
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
		// Only getType is overridden, so the request carries no message and the activity must act
		// on the type alone.
		entry.onReq(new BaseReq() {
			@Override
			public int getType() {
				return 3;
			}
		});
		assertEquals(MainActivity.class.getName(),
				Shadows.shadowOf(entry).getNextStartedActivity().getComponent().getClassName());

		// "show message": the message names the screen (class value minus its last four characters) and extras
		WXEntryActivity show = Robolectric.buildActivity(WXEntryActivity.class).create().get();
		ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
		req.message = new WXMediaMessage();
		WXAppExtendObject obj = new WXAppExtendObject();
		// The items are comma-separated "key:value" pairs.
		// "com.zalviza.mall.ProductDetailActivity.app" minus its last four characters ".app" gives
		// the class to open, and "Spid:50001" becomes the string extra Spid = "50001".
		obj.extInfo = "class:com.zalviza.mall.ProductDetailActivity.app,Spid:50001";
		req.message.mediaObject = obj;
		show.onReq(req);
		Intent target = Shadows.shadowOf(show).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), target.getComponent().getClassName());
		assertEquals("50001", target.getStringExtra("Spid"));

		// an item without its value: the screen still opens, without that extra
		WXEntryActivity partial = Robolectric.buildActivity(WXEntryActivity.class).create().get();
		// The same req and obj are reused with new text. "Spid" has no colon, so it yields no
		// extra, yet the target still starts.
		obj.extInfo = "class:com.zalviza.mall.ProductDetailActivity.app,Spid";
		partial.onReq(req);
		target = Shadows.shadowOf(partial).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), target.getComponent().getClassName());
		assertTrue(partial.isFinishing());
	}
}
