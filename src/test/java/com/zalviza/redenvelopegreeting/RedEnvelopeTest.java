/*
 * Covers the received red envelope list reached from the user center. The tests open an envelope
 * that has run out and open another through its captcha dialog. They also view an opened
 * envelope's detail and withdraw from the balance through the cash screen. Dialogs are found by
 * type through dialog(), screens are followed through SellSteps.next, and results are checked both
 * on screen and in the server's stored data via SellSteps.stored. The withdraw test reads the
 * balance first and expects the list, when opened again, to show that balance less one.
 */
package com.zalviza.redenvelopegreeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.sell.SellSteps;
import com.zalviza.user.CashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My red envelopes; open one with its captcha and see who got what; the balance and withdrawing. */
@RunWith(RobolectricTestRunner.class)
public class RedEnvelopeTest {

	/**
	 * Opens the list from the user center row and looks up the 商城开业红包 row before returning. Both
	 * tests' users are expected to hold that envelope.
	 */
	static ReceivedRedEnvelopeListActivity myEnvelopes(MainActivity main) {
		ReceivedRedEnvelopeListActivity list = SellSteps.userCenterRow(main, R.id.lay_myredenv,
				ReceivedRedEnvelopeListActivity.class);
		SellSteps.rowIn(list.getWindow().getDecorView(), "商城开业红包");
		return list;
	}

	/** The newest dialog showing of this type. */
	@SuppressWarnings("unchecked")
	static <D extends Dialog> D dialog(Class<D> type) {
		// A one-element array lets the lambda record the dialog it finds, since a lambda may only
		// capture effectively final locals.
		Dialog[] d = new Dialog[1];
		assertTrue("no " + type.getSimpleName(), SellSteps.waitFor(() -> {
			for (Dialog x : ShadowDialog.getShownDialogs()) {
				// The loop keeps overwriting d[0], so when several showing dialogs match, the last
				// one in the shown list wins.
				if (type.isInstance(x) && x.isShowing()) {
					d[0] = x;
				}
			}
			// Each poll repeats the scan, and d[0] stays set once any match was seen.
			return d[0] != null;
		}, 10000));
		// The unchecked cast holds because only a dialog that passed type.isInstance is ever
		// stored.
		return (D) d[0];
	}

	@Test
	public void openAnEnvelopeWithItsCaptcha() throws Exception {
		MainActivity main = AppRun.start();
		assertTrue(AppRun.login("13800000004"));
		ReceivedRedEnvelopeListActivity list = myEnvelopes(main);
		// the one share of 五一红包 went to Alice: the app's own dialog says so
		SellSteps.rowIn(list.getWindow().getDecorView(), "五一红包").findViewById(R.id.btn_open).performClick();
		// The same dialog type serves both a sold-out envelope and one that can be opened; only
		// its information text differs.
		OpenRedEnvelopeDialog soldOut = dialog(OpenRedEnvelopeDialog.class);
		assertEquals("红包已被抢光", ((TextView) soldOut.findViewById(R.id.tv_information)).getText().toString());
		soldOut.findViewById(R.id.img_close).performClick();

		View row = SellSteps.rowIn(list.getWindow().getDecorView(), "试用专享红包");
		row.findViewById(R.id.btn_open).performClick();
		OpenRedEnvelopeDialog open = dialog(OpenRedEnvelopeDialog.class);
		// Tapping open in this dialog leads to the captcha dialog, not yet to the money.
		open.findViewById(R.id.tv_open).performClick();

		RedEnvelopeIndentifyCodeDialog captcha = dialog(RedEnvelopeIndentifyCodeDialog.class);
		// a wrong code: the stand-in refuses (mberr 2) and a new code is asked for
		((EditText) captcha.findViewById(R.id.edit_code)).setText("wrong");
		captcha.findViewById(R.id.btn_confirm).performClick();
		assertTrue(SellSteps.waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The captcha is read for u10004, the account logged in above, after the wrong try made
		// the app ask for a new code.
		String code = AppRun.server().captcha("u10004");
		assertNotNull(code);
		((EditText) captcha.findViewById(R.id.edit_code)).setText(code);
		captcha.findViewById(R.id.btn_confirm).performClick();
		RedEnvelopeDetailActivity detail = SellSteps.next(list, RedEnvelopeDetailActivity.class);

		TextView money = (TextView) detail.findViewById(R.id.tv_money);
		assertTrue(SellSteps.waitFor(() -> money.getText().toString().matches("\\d+\\.\\d\\d"), 10000));
		assertTrue(SellSteps.texts(detail.getWindow().getDecorView()).contains("Coco"));
		// Stripping whitespace lets the stored grab record match whatever its formatting: envelope
		// 97002 grabbed by user 10004.
		assertTrue(SellSteps.stored("redenv_grabs").replaceAll("\\s", "").contains("\"rbid\":\"97002\",\"urid\":\"10004\""));
	}

	@Test
	public void anOpenedEnvelopeShowsItsDetailAndTheBalanceWithdraws() throws Exception {
		MainActivity main = AppRun.start();
		assertTrue(AppRun.login("13800000001"));
		ReceivedRedEnvelopeListActivity list = myEnvelopes(main);
		TextView remain = (TextView) list.findViewById(R.id.tv_remain_money);
		// The balance shows as digits, a point, digits and 元. It is parsed back later for the
		// withdraw check.
		assertTrue(SellSteps.waitFor(() -> remain.getText().toString().matches("\\d+\\.\\d+元"), 10000));

		// the one Alice opened before: its detail
		SellSteps.tapRow(SellSteps.list(list.findViewById(R.id.general_fl_main), android.widget.ListView.class), "五一红包");
		RedEnvelopeDetailActivity detail = SellSteps.next(list, RedEnvelopeDetailActivity.class);
		assertTrue(SellSteps.waitFor(() -> "12.50".contentEquals(((TextView) detail.findViewById(R.id.tv_money)).getText()), 10000));

		// withdraw the balance to Alipay
		list.findViewById(R.id.btn_take_money).performClick();
		Dialog change = dialog(Dialog.class);
		// This wait has no assert, so a row that never appears fails on the click below instead.
		SellSteps.waitFor(() -> change.findViewById(R.id.dialog_ll_alipay) != null, 5000);
		change.findViewById(R.id.dialog_ll_alipay).performClick();
		// peek leaves the intent queued, so SellSteps.next can still build the cash screen from
		// it. Its extras carry the envelope flag and the whole balance.
		Intent asked = shadowOf(list).peekNextStartedActivity();
		assertTrue(asked.getBooleanExtra("isRedEnvelop", false));
		// Removing 元 and parsing turns, for example, 12.50元 into 12.5, which is compared with the
		// double extra within 0.001.
		double balance = Double.parseDouble(remain.getText().toString().replace("元", ""));
		assertEquals(balance, asked.getDoubleExtra("money", -1), 0.001);
		CashActivity cash = SellSteps.next(list, CashActivity.class);
		((EditText) cash.findViewById(R.id.et_money)).setText("1");
		((EditText) cash.findViewById(R.id.et_aliuser)).setText("alice@pay.example");
		((EditText) cash.findViewById(R.id.et_name)).setText("Alice");
		((EditText) cash.findViewById(R.id.et_phone)).setText("13800000001");
		cash.findViewById(R.id.btn_getcaptcha).performClick();
		assertTrue(SellSteps.waitFor(() -> AppRun.server().captcha("13800000001") != null, 10000));
		((EditText) cash.findViewById(R.id.et_captcha)).setText(AppRun.server().captcha("13800000001"));
		cash.findViewById(R.id.btn_commit).performClick();
		assertTrue(SellSteps.waitFor(cash::isFinishing, 10000));
		assertTrue(SellSteps.stored("cash_requests").contains("alice@pay.example"));
		// opened again, the list shows the balance less the money taken out
		ReceivedRedEnvelopeListActivity again = myEnvelopes(main);
		TextView now = (TextView) again.findViewById(R.id.tv_remain_money);
		// With a balance of 12.50, for example, the list opened again must show 11.50元. %.2f
		// rounds to two places.
		String less = String.format("%.2f元", balance - 1);
		assertTrue(SellSteps.waitFor(() -> less.contentEquals(now.getText()), 10000));
		// and the bill has it
		again.findViewById(R.id.ll_rightOperation).performClick();
		RedEnvelopeBillActivity bill = SellSteps.next(again, RedEnvelopeBillActivity.class);
		// The bill's withdraw row must carry -1.00 for the single unit taken out.
		assertTrue(SellSteps.texts(SellSteps.rowIn(bill.getWindow().getDecorView(), "提现")).contains("-1.00"));
	}
}
