package com.zalviza.sell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.util.MbMapCache;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A sell order as its seller (price, shipping) and its buyer (receipt, return) handle it. */
@RunWith(RobolectricTestRunner.class)
public class SellOrderTest {

	/** The logged-in user orders a listing as the order screen sends it (3 Alipay, 5 red envelope); its code. */
	static String order(String spid, String paytype) throws Exception {
		MbMapCache map = new MbMapCache();
		map.put("MapKey", "test@1449");
		map.put("DataType", 1449);
		map.put("spid", spid);
		map.put("message", "");
		map.put("paytype", paytype);
		map.put("sendtype", "1");
		BaseInfo done = (BaseInfo) AppRun.ask(map, 10000);
		assertTrue("not ordered", done != null && "0".equals(done.getErrno()));
		Matcher m = Pattern.compile("\"code\":\\s*\"(S\\d+)\",\\s*\"spid\":\\s*\"" + spid + "\"")
				.matcher(SellSteps.stored("sell_orders"));
		String code = null;
		while (m.find()) {
			code = m.group(1);
		}
		assertNotNull("no order stored", code);
		return code;
	}

	/** Taps the row button of the order with this code on an order list screen; returns the screen it opens, if any. */
	static void tapOrderButton(Activity list, String code, String button) {
		SellSteps.button(SellSteps.rowIn(list.getWindow().getDecorView(), code), button).performClick();
	}

	/** Bob sells two listings to Alice: one she leaves unpaid (UnionPay), one she pays from her red envelope balance. */
	static String[] twoOrders(String name) throws Exception {
		assertTrue(AppRun.login("13800000002"));
		String a = SellSteps.publish(name + "甲", "33", "8");
		String b = SellSteps.publish(name + "乙", "33", "0.5");
		assertTrue(AppRun.login("13800000001"));
		return new String[] { order(a, "2"), order(b, "5") };
	}

	@Test
	public void sellerChangesThePriceAndShips() throws Exception {
		MainActivity main = AppRun.start();
		String[] codes = twoOrders("积木SL7");
		assertTrue(AppRun.login("13800000002"));
		MySellOrderListActivity sales = SellSteps.userCenterRow(main, R.id.lay_mysellproduct, MySellOrderListActivity.class);

		// the unpaid one: change its price
		tapOrderButton(sales, codes[0], "修改价格");
		SellOrderModifyPriceActivity price = SellSteps.next(sales, SellOrderModifyPriceActivity.class);
		EditText et = (EditText) price.findViewById(R.id.et_price);
		assertEquals("8.00", et.getText().toString());
		et.setText("6");
		price.findViewById(R.id.btn_sure).performClick();
		assertTrue(SellSteps.waitFor(price::isFinishing, 10000));
		assertTrue(SellSteps.waitFor(() -> SellSteps.texts(SellSteps.rowIn(sales.getWindow().getDecorView(), codes[0]))
				.contains("6.00"), 10000));
		// once the closed screen is destroyed, HardWare no longer holds its handler
		assertFalse(AppRun.handlersAfterDestroy(price).containsKey(price.hashCode()));

		// the paid one: ship it with an express company
		tapOrderButton(sales, codes[1], "发货");
		SellOrderDeliverActivity deliver = SellSteps.next(sales, SellOrderDeliverActivity.class);
		assertEquals(SellSteps.texts(deliver.findViewById(R.id.tv_receivername)), true,
				SellSteps.texts(deliver.findViewById(R.id.tv_receivername)).contains("Alice"));
		deliver.findViewById(R.id.ll_select_express).performClick();
		Intent asked = shadowOf(deliver).peekNextStartedActivity();
		ExpressListActivity express = AppRun.next(deliver, ExpressListActivity.class);
		SellSteps.tapRow(SellSteps.list(express.findViewById(R.id.lv_express), android.widget.ListView.class), "中通快递");
		shadowOf(deliver).receiveResult(asked, shadowOf(express).getResultCode(), shadowOf(express).getResultIntent());
		assertEquals("中通快递", ((TextView) deliver.findViewById(R.id.tv_express_name)).getText().toString());
		((EditText) deliver.findViewById(R.id.et_express_number)).setText("ZT777");
		deliver.findViewById(R.id.btn_deliver).performClick();
		assertTrue(SellSteps.waitFor(deliver::isFinishing, 10000));
		assertTrue(SellSteps.waitFor(() -> SellSteps.texts(SellSteps.rowIn(sales.getWindow().getDecorView(), codes[1]))
				.contains("已发货"), 10000));

		// Alice pays the unpaid one from her bought list: UnionPay is asked for the changed price
		assertTrue(AppRun.login("13800000001"));
		MyBuyOrderListActivity buys = SellSteps.userCenterRow(main, R.id.lay_mysellorder, MyBuyOrderListActivity.class);
		tapOrderButton(buys, codes[0], "去付款");
		assertTrue(SellSteps.waitFor(() -> shadowOf(buys).peekNextStartedActivity() != null, 10000));
		assertTrue(shadowOf(buys).getNextStartedActivity().getStringExtra("tn").contains("total_fee=\"6.00\""));

		// Alice closes the unpaid one as her order list sends it: the listing is on sale again at its own price
		MbMapCache close = new MbMapCache();
		close.put("MapKey", "test@1416");
		close.put("DataType", 1416);
		close.put("code", codes[0]);
		close.put("message", "买家不想买了");
		assertEquals("0", ((BaseInfo) AppRun.ask(close, 10000)).getErrno());
		JSONObject listing = JSON.parseArray(SellSteps.stored("sells")).stream().map(x -> (JSONObject) x)
				.filter(x -> "积木SL7甲".equals(x.getString("name"))).findFirst().get();
		assertEquals(1, listing.getIntValue("status"));
		assertEquals("8.00", listing.getJSONObject("cprice").getString("price"));
	}

	/** Bob ships a paid order as his delivery screen sends it. */
	static void ship(String code) {
		MbMapCache map = new MbMapCache();
		map.put("MapKey", "test@1453");
		map.put("DataType", 1453);
		map.put("code", code);
		map.put("ecid", "1");
		map.put("ecode", "SF" + code);
		BaseInfo done = (BaseInfo) AppRun.ask(map, 10000);
		assertTrue("not shipped", done != null && "0".equals(done.getErrno()));
	}

	/** Picks the cause with this text on the cause screen a row button opened. */
	static void cause(Activity from, String text) {
		com.zalviza.mall.ReturnProdCauseActivity causes = SellSteps.next(from, com.zalviza.mall.ReturnProdCauseActivity.class);
		SellSteps.tapRow(SellSteps.list(causes.findViewById(R.id.listview), android.widget.ListView.class), text);
	}

	/** Two paid orders Bob has shipped to Alice; their codes. */
	static String[] twoShipped(String name) throws Exception {
		assertTrue(AppRun.login("13800000002"));
		String a = SellSteps.publish(name + "甲", "33", "0.5");
		String b = SellSteps.publish(name + "乙", "33", "0.5");
		assertTrue(AppRun.login("13800000001"));
		String[] codes = { order(a, "5"), order(b, "5") };
		assertTrue(AppRun.login("13800000002"));
		ship(codes[0]);
		ship(codes[1]);
		return codes;
	}

	static String rowText(Activity list, String code) {
		return SellSteps.texts(SellSteps.rowIn(list.getWindow().getDecorView(), code));
	}

	@Test
	public void buyerConfirmsReceiptAndAsksForAReturn() throws Exception {
		MainActivity main = AppRun.start();
		String[] codes = twoShipped("奶瓶SL8");
		assertTrue(AppRun.login("13800000001"));
		MyBuyOrderListActivity buys = SellSteps.userCenterRow(main, R.id.lay_mysellorder, MyBuyOrderListActivity.class);

		tapOrderButton(buys, codes[0], "确认收货");
		SellSteps.confirm();
		assertTrue(SellSteps.waitFor(() -> rowText(buys, codes[0]).contains("交易成功"), 10000));

		tapOrderButton(buys, codes[1], "申请退货");
		cause(buys, "与描述不符");
		assertTrue(SellSteps.waitFor(() -> rowText(buys, codes[1]).contains("退款中"), 10000));
		assertTrue(SellSteps.stored("sell_orders").contains("与描述不符"));
	}

	@Test
	public void buyerPaysAgainOrClosesAnUnpaidOrder() throws Exception {
		MainActivity main = AppRun.start();
		assertTrue(AppRun.login("13800000002"));
		String a = SellSteps.publish("口水巾SL8甲", "31", "3");
		String b = SellSteps.publish("口水巾SL8乙", "31", "3");
		assertTrue(AppRun.login("13800000001"));
		String[] codes = { order(a, "3"), order(b, "3") };
		MyBuyOrderListActivity buys = SellSteps.userCenterRow(main, R.id.lay_mysellorder, MyBuyOrderListActivity.class);

		// paying again goes to Alipay, which answers unpaid
		tapOrderButton(buys, codes[0], "去付款");
		assertTrue(SellSteps.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertTrue(rowText(buys, codes[0]).contains("待付款"));

		tapOrderButton(buys, codes[1], "关闭交易");
		cause(buys, "买家不想买了");
		assertTrue(SellSteps.waitFor(() -> rowText(buys, codes[1]).contains("交易关闭"), 10000));
	}

	@Test
	public void sellerAgreesOrRefusesARefund() throws Exception {
		MainActivity main = AppRun.start();
		String[] codes = twoShipped("围兜SL7");
		assertTrue(AppRun.login("13800000001"));
		for (String code : codes) {
			MbMapCache map = new MbMapCache();
			map.put("MapKey", "test@1433");
			map.put("DataType", 1433);
			map.put("code", code);
			map.put("message", "尺寸不对");
			assertTrue("0".equals(((BaseInfo) AppRun.ask(map, 10000)).getErrno()));
		}
		assertTrue(AppRun.login("13800000002"));
		MySellOrderListActivity sales = SellSteps.userCenterRow(main, R.id.lay_mysellproduct, MySellOrderListActivity.class);

		tapOrderButton(sales, codes[0], "同意退款");
		SellSteps.confirm();
		assertTrue(SellSteps.waitFor(() -> rowText(sales, codes[0]).contains("已退款"), 10000));
		// Alice's red envelope money back: 12.50 less the two payments of 0.50, plus one
		assertTrue(SellSteps.stored("users").matches("(?s).*\"urid\":\\s*\"10001\"[^{}]*\"money\":\\s*\"12.00\".*"));

		tapOrderButton(sales, codes[1], "拒绝退款");
		cause(sales, "商品没有质量问题");
		assertTrue(SellSteps.waitFor(() -> rowText(sales, codes[1]).contains("已发货"), 10000));
	}
}
