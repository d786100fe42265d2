/*
 * Tests of the order confirmation screen reached by "buy now" from a product detail. They cover
 * the delivery details, the Alipay and UnionPay outcomes, an order note stored by the local
 * server, and checks that block submission. buyNow returns a confirmation whose total has loaded,
 * and submit clicks submit and waits for a started screen or for the confirmation to finish;
 * MallMyOrdersTest reuses both. AlipayUtil's answer is a static switch, so the @After method
 * resets it to unpaid before the next test.
 */
package com.zalviza.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.unionpay.uppay.PayActivity;
import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.alipay.AlipayUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.nio.file.Files;

/** Confirm an order from "buy now" and pay; the pay services are stand-ins that answer unpaid. */
@RunWith(RobolectricTestRunner.class)
public class MallOrderTest {

	@After
	public void unpaidAgain() {
		// The switch is static and survives between tests in the same JVM, so a paid answer would
		// otherwise carry into later tests.
		AlipayUtil.setAnswerPaid(false);
	}

	/** Logs in, buys one of product spid now and returns the loaded order confirmation. */
	public static MallShoppingOrderConfirmActivity buyNow(String phone, String spid) {
		MainActivity main = AppRun.start();
		assertTrue(AppRun.login(phone));
		ProductDetailActivity detail = MallProductDetailTest.openFromHome(main, spid);
		detail.findViewById(R.id.btn_buy).performClick();
		MallShoppingOrderConfirmActivity confirm = AppRun.next(detail, MallShoppingOrderConfirmActivity.class);
		assertNotNull("buy now opened no order confirmation", confirm);
		TextView total = (TextView) confirm.findViewById(R.id.tv_total_price);
		// A total starting with "¥" marks that the confirmation's price has arrived from the
		// server.
		AppRun.waitFor(() -> total.getText().toString().startsWith("¥"), 10000);
		return confirm;
	}

	/** Submits the order and waits until the screen has handed it to a pay service or answered. */
	public static void submit(MallShoppingOrderConfirmActivity confirm) {
		confirm.findViewById(R.id.btn_submit_order).performClick();
		// Either outcome ends the wait: a pay or order screen has been started, or the
		// confirmation is finishing. The wait gives up after 10000 ms.
		AppRun.waitFor(() -> Shadows.shadowOf(confirm).peekNextStartedActivity() != null || confirm.isFinishing(), 10000);
	}

	@Test
	public void alipayOrderIsStoredUnpaid() {
		MallShoppingOrderConfirmActivity confirm = buyNow("13800000001", "50003");
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.lL_receivercontent).getVisibility());
		assertEquals("Alice", ((TextView) confirm.findViewById(R.id.tv_receivername)).getText().toString());
		submit(confirm);
		// the Alipay stand-in answers unpaid: the user is told and sent to the orders
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		// After the unpaid answer, the order list is started and the confirmation closes.
		assertEquals(MyOrderListActivity.class.getName(),
				Shadows.shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
		assertTrue(confirm.isFinishing());
	}

	@Test
	public void paidAlipayAnswerAndUnionPay() {
		// The paid answer applies only to the Alipay order; the second order below pays with
		// UnionPay.
		AlipayUtil.setAnswerPaid(true);
		MallShoppingOrderConfirmActivity confirm = buyNow("13800000001", "50003");
		submit(confirm);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());

		// UnionPay: the plugin screen answers (unpaid) and the orders open
		MallShoppingOrderConfirmActivity second = buyNow("13800000001", "50003");
		// Choosing UnionPay before submitting sends the order to the plugin screen instead of
		// Alipay.
		second.findViewById(R.id.ll_union_pay).performClick();
		submit(second);
		Intent plugin = Shadows.shadowOf(second).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), plugin.getComponent().getClassName());
		Activity pay = Robolectric.buildActivity(PayActivity.class, plugin).setup().get();
		// The plugin's result code and intent are fed back as the confirmation's activity result,
		// which then starts the order list.
		Shadows.shadowOf(second).receiveResult(plugin, Shadows.shadowOf(pay).getResultCode(),
				Shadows.shadowOf(pay).getResultIntent());
		assertEquals(MyOrderListActivity.class.getName(),
				Shadows.shadowOf(second).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aNoteOfFiftyCharactersGoesWithTheOrder() throws Exception {
		MallShoppingOrderConfirmActivity confirm = buyNow("13800000001", "50003");
		// The predicate accepts any view, so the first ExpandableListView in the tree is taken.
		ExpandableListView list = AppRun.find(confirm.getWindow().getDecorView(), ExpandableListView.class, l -> true);
		// Group 0, child 0 holds the first note field. The test relies on text typed into this
		// freshly bound field being taken into the order.
		EditText note = (EditText) list.getExpandableListAdapter().getChildView(0, 0, true, null, list)
				.findViewById(R.id.editMessage);
		// Five characters repeated 10 times make the 50-character note.
		String text = "请尽快发货".repeat(10);
		note.setText(text);
		submit(confirm);
		// Reads the server's stored orders; the last element is taken as the order just submitted.
		JSONArray orders = JSON.parseArray(Files.readString(AppRun.server().workFolder().resolve("orders.json")));
		String kept = orders.getJSONObject(orders.size() - 1).getJSONArray("suborders").getJSONObject(0)
				.getString("message");
		// The stored message is URL-encoded, so it is decoded as UTF-8 before comparing.
		assertEquals(text, URLDecoder.decode(kept, "UTF-8"));
	}

	@Test
	public void orderChecksBeforeSubmitting() {
		// WeChat Pay needs WeChat, which is not installed
		MallShoppingOrderConfirmActivity confirm = buyNow("13800000001", "50003");
		confirm.findViewById(R.id.ll_weixin_pay).performClick();
		confirm.findViewById(R.id.btn_submit_order).performClick();
		assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
		// The refused submit leaves the button enabled, so the user can pick another way to pay.
		assertTrue(confirm.findViewById(R.id.btn_submit_order).isEnabled());

		// a user without an address is asked for one
		MallShoppingOrderConfirmActivity noAddress = buyNow("13800000004", "50003");
		assertEquals(View.VISIBLE, noAddress.findViewById(R.id.tv_input_hint_info).getVisibility());
		noAddress.findViewById(R.id.btn_submit_order).performClick();
		assertEquals("请填写收货信息", ShadowToast.getTextOfLatestToast());
	}
}
