/*
 * Checks how MainActivity routes a promoted target delivered as push JSON through onNewIntent. The
 * "type" and "go" fields choose the screen, and "goid" becomes that screen's id extra. For
 * example, go "12" with goid "50001" opens ProductDetailActivity with Spid "50001". A type of 2
 * with a "url" opens the in-app web view, while an unknown go code, type 0, or type 2 with no page
 * start nothing.
 */
package com.zalviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalviza.know.PostDetailActivity;
import com.zalviza.mall.ProductDetailActivity;
import com.zalviza.show.ShowMoreActivity;
import com.zalviza.xiaomipush.XiaomiPushUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A promoted target (banner, push, advert) handed to the main screen opens by its go code. */
@RunWith(RobolectricTestRunner.class)
public class CoreTargetTest {

	/**
	 * The helper pops the recorded intent, so each call sees only what its own push started, and
	 * gets null when that push started nothing.
	 */
	private static Intent open(MainActivity main, String push) {
		main.onNewIntent(new Intent(main, MainActivity.class).putExtra(XiaomiPushUtils.PushKey, push));
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void theGoCodeChoosesTheScreenAndItsId() {
		MainActivity main = AppRun.start();
		Intent product = open(main, "{\"type\":1,\"go\":\"12\",\"goid\":\"50001\",\"title\":\"新品奶粉\"}");
		assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("50001", product.getStringExtra("Spid"));

		Intent post = open(main, "{\"type\":1,\"go\":\"13\",\"goid\":\"30001\"}");
		assertEquals(PostDetailActivity.class.getName(), post.getComponent().getClassName());
		assertEquals("30001", post.getStringExtra("Id"));

		// Go "3" opens the show list with column type 30, and it also stores the goid as the
		// selected activity id in MbConfigure.
		Intent star = open(main, "{\"type\":1,\"go\":\"3\",\"goid\":\"4\"}");
		assertEquals(ShowMoreActivity.class.getName(), star.getComponent().getClassName());
		assertEquals(30, star.getIntExtra("ColumnType", 0));
		assertEquals("4", com.zalviza.datacenter.MbConfigure.getSelectedActivityId(main));

		// type 2 with goid 0: a web page in the app's web view
		String url = AppRun.server().url() + "/api/getHtmlDetail?datatype=1108";
		// With goid "0", the "url" field is the target and is passed through unchanged as
		// webview_url.
		Intent web = open(main, "{\"type\":2,\"goid\":\"0\",\"out\":0,\"url\":\"" + url + "\"}");
		assertEquals(MbWebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(url, web.getStringExtra("webview_url"));

		// nothing opens for an unknown go code, type 0, or goid 0 without a page
		assertNull(open(main, "{\"type\":1,\"go\":\"99\",\"goid\":\"1\"}"));
		// A type of 0 opens nothing even though its go code and goid are the same as the product
		// case that worked above.
		assertNull(open(main, "{\"type\":0,\"go\":\"12\",\"goid\":\"50001\"}"));
		assertNull(open(main, "{\"type\":2,\"goid\":\"0\"}"));
	}
}
