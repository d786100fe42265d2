/*
 * Tests the user centre's coin history, buying coin packs, and buying virtual gifts, each test
 * driving the app from AppRun.start through UserSteps helpers. Payment outcomes come from
 * AlipayUtil's answer flag, which the coin test switches to paid and the @After method switches
 * back. Results are read from toasts, list rows, view texts and the stored point orders, with
 * AppRun.waitFor polling for up to 5000 ms where a screen updates later.
 */
package com.zalviza.user;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.AbsListView;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.alipay.AlipayUtil;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.sell.SellSteps;
import com.zalviza.show.ActivityIntroduceActivity;
import com.zalviza.show.model.EditInfo;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** M-coins: my coin history, and buying coins (the pay stand-ins answer unpaid); virtual gifts. */
@RunWith(RobolectricTestRunner.class)
public class UserCoinsTest {

	/**
	 * Resets the payment answer after every test, so a test that set it to paid cannot make later
	 * tests' payments succeed.
	 */
	@After
	public void unpaid() {
		AlipayUtil.setAnswerPaid(false);
	}

	/**
	 * Reads the text of a view by id anywhere in the activity's window.
	 */
	static String text(android.app.Activity a, int id) {
		return UserSteps.text(a.getWindow().getDecorView(), id);
	}

	@Test
	public void coinHistoryAndBuyingCoins() throws Exception {
		MainActivity main = AppRun.start();
		UserSteps.register("abc123");
		// a post earns coins (3): the history's only line
		EditInfo none = new EditInfo();
		// The post carries an EditInfo with an empty image list, sent as request 1063 alongside
		// the Id, Title and Content pairs.
		none.setImgs(new ArrayList<>());
		assertEquals("0", ((BaseInfo) UserMyListsTest.ask(1063, "Id", "1", "Title", "第一次发帖", "Content", "你好", "EditInfo", none)).getErrno());

		UserCenterActivity uc = UserSteps.userCentre(main);
		uc.findViewById(R.id.btn_point).performClick();
		MPointHistoryActivity coins = UserSteps.next(uc, MPointHistoryActivity.class);
		// Waits until the coin history list shows its rows before reading row 0.
		AbsListView history = UserSteps.waitList(coins, 1);
		View line = UserSteps.row(history, 0);
		assertEquals("发帖", UserSteps.text(line, R.id.tv_cause));
		assertEquals("+3", UserSteps.text(line, R.id.tv_point));
		assertEquals("3", text(coins, R.id.tv_total_point));

		// a pack of 100 coins for 10; two packs
		assertTrue(AppRun.waitFor(() -> "100".equals(text(coins, R.id.tv_group)), 5000));
		// One pack costs 10. After the plus tap the count is 2, so the screen shows 2 × 100 = 200
		// coins for 2 × 10 = 20.
		assertEquals("10", text(coins, R.id.tv_price));
		coins.findViewById(R.id.btn_plus).performClick();
		assertEquals("200", text(coins, R.id.tv_group));
		assertEquals("20", text(coins, R.id.tv_price));
		assertTrue(coins.findViewById(R.id.btn_zhifubao).isShown());

		// Alipay's stand-in answers unpaid; only the test's own call makes it pay
		coins.findViewById(R.id.btn_zhifubao).performClick();
		assertTrue(AppRun.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// A failed payment keeps the pack count at 2.
		assertEquals("2", text(coins, R.id.tv_count));
		AlipayUtil.setAnswerPaid(true);
		coins.findViewById(R.id.btn_zhifubao).performClick();
		assertTrue(AppRun.waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// After a paid order the count drops back to 1.
		assertEquals("1", text(coins, R.id.tv_count));
		// the order is for both packs
		String orders = SellSteps.stored("point_orders").replaceAll("\\s", "");
		// Whitespace is stripped first so the check does not depend on how the stored JSON is
		// formatted.
		assertTrue(orders, orders.contains("\"number\":200,\"price\":\"20.00\""));

		// no count, no order
		coins.findViewById(R.id.btn_minus).performClick();
		// The minus tap takes the count from 1 to 0, and paying with no packs only shows a toast.
		coins.findViewById(R.id.btn_zhifubao).performClick();
		assertEquals(coins.getString(R.string.please_choose_num), ShadowToast.getTextOfLatestToast());

		coins.findViewById(R.id.ll_other_pay).performClick();
		assertNotNull(UserSteps.next(coins, ActivityIntroduceActivity.class));

		// leaving with back after the payment tells the caller to refresh
		coins.onBackPressed();
		assertTrue(coins.isFinishing());
		// The result intent carries HasRefresh true because a payment succeeded before leaving.
		assertTrue(Shadows.shadowOf(coins).getResultIntent().getBooleanExtra("HasRefresh", false));
	}

	@Test
	public void virtualGifts() {
		MainActivity main = AppRun.start();
		UserSteps.register("abc123");
		UserCenterActivity uc = UserSteps.userCentre(main);
		uc.findViewById(R.id.btn_gift).performClick();
		MyGiftListActivity gifts = UserSteps.next(uc, MyGiftListActivity.class);
		AbsListView list = UserSteps.waitList(gifts, 1);
		View first = UserSteps.row(list, 0);
		assertEquals("小红花", UserSteps.text(first, R.id.tv_name));
		assertEquals("10", UserSteps.text(first, R.id.tv_point));

		// no coins: the purchase is refused with the server's message
		first.findViewById(R.id.btn_buy).performClick();
		assertTrue(AppRun.waitFor(() -> "M币不足".equals(ShadowToast.getTextOfLatestToast()), 5000));
		first.performClick();
		// Tapping the row itself, not its buy button, opens a dialog.
		assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));

		// Alice has coins: her gift count grows by one
		assertTrue(AppRun.login("13800000001"));
		UserCenterActivity alice = UserSteps.userCentre(main);
		// The gift button's text starts with the count followed by a line break, and the wait
		// lasts until that text has loaded.
		assertTrue(AppRun.waitFor(() -> text(alice, R.id.btn_gift).contains("\n"), 5000));
		int before = Integer.parseInt(text(alice, R.id.btn_gift).split("\n")[0]);
		alice.findViewById(R.id.btn_gift).performClick();
		MyGiftListActivity hers = UserSteps.next(alice, MyGiftListActivity.class);
		UserSteps.row(UserSteps.waitList(hers, 1), 0).findViewById(R.id.btn_buy).performClick();
		assertTrue(AppRun.waitFor(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		UserCenterActivity after = UserSteps.userCentre(main);
		// A fresh user centre is opened so the count is read again after the purchase.
		assertTrue(AppRun.waitFor(() -> text(after, R.id.btn_gift).startsWith((before + 1) + "\n"), 5000));
	}
}
