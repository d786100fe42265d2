/*
 * Exercises the bill page and the withdrawal screens. A newly registered user sees 0.00元 with the
 * withdraw button disabled. After logging in to an existing account, the page shows a balance and
 * at least one bill row. A withdrawal to Alipay fails first on the empty phone field, then gets an
 * SMS code that the test reads back from the test server, and commits. After that the bill shows
 * the balance less 1 and a first line "提现" of -1.00. The bank choice opens bank and certificate
 * pickers for result; each picker is built by hand, a row is tapped, and its result is handed back
 * to the cash screen with receiveResult.
 */
package com.zalviza.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My bill and its balance; withdrawing to Alipay with an SMS code, and the bank and certificate pickers of a bank withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class UserBillTest {

	/**
	 * Finds the view anywhere in the activity's window and returns its text through
	 * UserSteps.text.
	 */
	static String text(Activity a, int id) {
		return UserSteps.text(a.getWindow().getDecorView(), id);
	}

	static MyBillListActivity myBill(MainActivity main) {
		UserCenterActivity uc = UserSteps.userCentre(main);
		uc.findViewById(R.id.lay_mybill).performClick();
		return UserSteps.next(uc, MyBillListActivity.class);
	}

	@Test
	public void billAndWithdrawal() {
		MainActivity main = AppRun.start();
		UserSteps.register("abc123");
		MyBillListActivity empty = myBill(main);
		assertTrue(AppRun.waitFor(() -> "0.00元".equals(text(empty, R.id.tv_account_balance)), 5000));
		assertFalse("nothing to withdraw", empty.findViewById(R.id.btn_witrhdraw_cash).isEnabled());

		assertTrue(AppRun.login("13800000001"));
		MyBillListActivity bill = myBill(main);
		assertTrue(AppRun.waitFor(() -> text(bill, R.id.tv_account_balance).endsWith("元")
				&& bill.findViewById(R.id.btn_witrhdraw_cash).isEnabled(), 5000));
		// Dropping the 元 suffix before parsing turns "12.50元" into 12.5; that value feeds the
		// expected texts below.
		double balance = Double.parseDouble(text(bill, R.id.tv_account_balance).replace("元", ""));
		assertTrue(UserSteps.rows(UserSteps.waitList(bill, 1)) > 0);

		// withdraw 1.00 to Alipay
		bill.findViewById(R.id.btn_witrhdraw_cash).performClick();
		Dialog choose = ShadowDialog.getLatestDialog();
		choose.getWindow().getDecorView().findViewById(R.id.ll_alipay).performClick();
		CashActivity cash = UserSteps.next(bill, CashActivity.class);
		// The withdrawable amount must equal the balance with two decimals; for example, 12.5
		// reads "12.50".
		assertEquals(String.format("%.2f", balance), text(cash, R.id.tv_can_witrhdraw_money));
		((EditText) cash.findViewById(R.id.et_money)).setText("1.00");
		((EditText) cash.findViewById(R.id.et_aliuser)).setText("alice@example.com");
		((EditText) cash.findViewById(R.id.et_name)).setText("Alice");
		cash.findViewById(R.id.btn_commit).performClick();
		// Committing with the phone field empty must stop with the input_right_phone_please toast.
		assertEquals(cash.getString(R.string.input_right_phone_please), ShadowToast.getTextOfLatestToast());
		((EditText) cash.findViewById(R.id.et_phone)).setText("13800000001");
		cash.findViewById(R.id.btn_getcaptcha).performClick();
		// The code is ready once the test server holds one for the phone and the button has been
		// disabled for its wait.
		assertTrue(AppRun.waitFor(() -> AppRun.server().captcha("13800000001") != null
				&& !cash.findViewById(R.id.btn_getcaptcha).isEnabled(), 5000));
		((EditText) cash.findViewById(R.id.et_captcha)).setText(AppRun.server().captcha("13800000001"));
		cash.findViewById(R.id.btn_commit).performClick();
		assertTrue(AppRun.waitFor(() -> "提现申请已提交".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertTrue(cash.isFinishing());

		// the bill reads the new balance and the withdrawal line
		MyBillListActivity after = myBill(main);
		// The expected text is the old balance minus 1 formatted to two decimals, for example
		// 12.50 becoming "11.50元".
		assertTrue(AppRun.waitFor(() -> String.format("%.2f元", balance - 1).equals(text(after, R.id.tv_account_balance)), 5000));
		// The withdrawal must be the first row of the refreshed list.
		View line = UserSteps.row(UserSteps.waitList(after, 1), 0);
		assertEquals("提现", UserSteps.text(line, R.id.tv_title));
		assertEquals("-1.00", UserSteps.text(line, R.id.tv_money));

		// a bank withdrawal (the dialog's other choice) picks its bank and certificate from their lists
		after.findViewById(R.id.btn_witrhdraw_cash).performClick();
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.ll_yinlian).performClick();
		CashActivity bank = UserSteps.next(after, CashActivity.class);
		assertTrue(bank.findViewById(R.id.tv_bank).isShown());
		bank.findViewById(R.id.tv_bank).performClick();
		Intent pickBank = shadowOf(bank).getNextStartedActivityForResult().intent;
		BankListActivity banks = Robolectric.buildActivity(BankListActivity.class, pickBank).setup().get();
		AbsListView bankRows = UserSteps.waitList(banks, 1);
		assertEquals("工商银行", UserSteps.text(UserSteps.row(bankRows, 0), R.id.tv_name));
		// Tapping the header must leave the picker open; only a real row should return a choice.
		bankRows.performItemClick(UserSteps.row(bankRows, -1), 0, 0); // the pull-refresh header picks nothing
		assertFalse(banks.isFinishing());
		UserSteps.tapRow(bankRows, 0);
		// The picker's result code and intent are delivered by hand, because these activities were
		// built separately and Robolectric does not pass results between them.
		shadowOf(bank).receiveResult(pickBank, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
		assertEquals("工商银行", text(bank, R.id.tv_bank));
		bank.findViewById(R.id.tv_papers).performClick();
		Intent pickCert = shadowOf(bank).getNextStartedActivityForResult().intent;
		CertListActivity certs = Robolectric.buildActivity(CertListActivity.class, pickCert).setup().get();
		AbsListView certRows = UserSteps.waitList(certs, 1);
		// As with the banks, tapping the header must not finish the certificate picker.
		certRows.performItemClick(UserSteps.row(certRows, -1), 0, 0);
		assertFalse(certs.isFinishing());
		UserSteps.tapRow(certRows, 0);
		// The first certificate row must come back to the cash screen as 身份证.
		shadowOf(bank).receiveResult(pickCert, shadowOf(certs).getResultCode(), shadowOf(certs).getResultIntent());
		assertEquals("身份证", text(bank, R.id.tv_papers));
	}
}
