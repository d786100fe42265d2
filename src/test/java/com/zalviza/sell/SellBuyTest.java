/*
 * Buys a market listing through its detail and confirmation screens. listing() walks from the
 * found tab to the category's grid and opens the named item once its price has loaded. The buy
 * test submits the order and expects a payment-failure toast and the bought-orders list. It also
 * checks the order stored in sell_orders.json and confirms the item no longer appears in the
 * market. Without a login, the confirmation screen closes itself with a login message.
 */
package com.zalviza.sell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Buy a listing from its detail and pay; the billing stand-in answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class SellBuyTest {

	/** From the app's start: the market home, the category's grid, the listing's detail. */
	static SellProductDetailActivity listing(MainActivity main, String category, String name) {
		SellActivity home = SellSteps.foundFunction(main, "宝贝出售", SellActivity.class);
		ListView list = SellSteps.list(home.findViewById(R.id.fl_content), ListView.class);
		// Each category row of the home list holds its own grid, gv_prod, and the item is tapped
		// inside that grid.
		AdapterView<?> grid = (AdapterView<?>) SellSteps.row(list, category).findViewById(R.id.gv_prod);
		SellSteps.tapRow(grid, name);
		SellProductDetailActivity detail = AppRun.next(home, SellProductDetailActivity.class);
		assertNotNull(detail);
		TextView price = (TextView) detail.findViewById(R.id.tv_price);
		// A non-empty price shows the detail has loaded before it is returned.
		assertTrue(SellSteps.waitFor(() -> price.getText().length() > 0, 10000));
		return detail;
	}

	@Test
	public void buyAListingAndPayUnpaid() throws Exception {
		MainActivity main = AppRun.start();
		assertTrue(AppRun.login("13800000002"));
		SellProductDetailActivity detail = listing(main, "童装", "女宝夏装一套");
		detail.findViewById(R.id.tv_buy).performClick();
		SellOrderConfirmActivity confirm = AppRun.next(detail, SellOrderConfirmActivity.class);
		assertNotNull(confirm);
		// Bob's default address and the listing's price
		View receiver = confirm.findViewById(R.id.lL_receivercontent);
		// The receiver block turns visible once the default address has arrived.
		assertTrue(SellSteps.waitFor(() -> receiver.getVisibility() == View.VISIBLE, 10000));
		assertEquals("转让价40.00", ((TextView) confirm.findViewById(R.id.tv_subtotal_price)).getText().toString());

		confirm.findViewById(R.id.btn_submit_order).performClick();
		// Submitting closes the confirmation screen even though payment fails. The toast reports
		// the failure, and the bought-order list is started next.
		assertTrue(SellSteps.waitFor(confirm::isFinishing, 10000));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertNotNull(AppRun.next(confirm, MyBuyOrderListActivity.class));
		String orders = Files.readString(AppRun.server().workFolder().resolve("sell_orders.json"));
		// Whitespace is removed and (?s) lets .* span lines, so the pattern finds listing 54002
		// followed somewhere later by buyer 10002.
		assertTrue(orders, orders.replaceAll("\\s", "").matches("(?s).*\"spid\":\"54002\".*\"buyer\":\"10002\".*"));
		// sold: off the market
		SellActivity home = SellSteps.foundFunction(main, "宝贝出售", SellActivity.class);
		// Opening the market again reloads it, and the sold item must not be listed.
		assertFalse(SellSteps.texts(SellSteps.list(home.findViewById(R.id.fl_content), ListView.class)).contains("女宝夏装一套"));
	}

	@Test
	public void buyingWithoutLoginShowsTheLoginMessage() {
		MainActivity main = AppRun.start();
		SellProductDetailActivity detail = listing(main, "童装", "女宝夏装一套");
		detail.findViewById(R.id.tv_buy).performClick();
		SellOrderConfirmActivity confirm = AppRun.next(detail, SellOrderConfirmActivity.class);
		// Without a login, the confirmation screen finishes by itself.
		assertTrue(SellSteps.waitFor(confirm::isFinishing, 10000));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}
}
