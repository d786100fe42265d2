package com.zalviza.indiana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.sell.SellSteps;
import com.zalviza.user.MyIndianaListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Buy numbers of a running draw and pay (the billing stand-in answers unpaid, the red envelope pays), as a member or a visitor. */
@RunWith(RobolectricTestRunner.class)
public class IndianaBuyTest {

	/** From the mall tab: the running 绘本套装 draw, its count raised by one, and its order screen. */
	static IndianaOrderConfirmActivity orderScreen(MainActivity main) {
		IndianaMainActivity draws = IndianaBrowseTest.draws(main);
		SellSteps.tapRow(IndianaBrowseTest.grid(draws), "绘本套装");
		IndianaDetailsGoingActivity going = SellSteps.next(draws, IndianaDetailsGoingActivity.class);
		View plus = going.findViewById(R.id.btn_plus);
		TextView count = (TextView) going.findViewById(R.id.tv_count);
		// Plus is usable only once the draw has loaded with a count.
		assertTrue(SellSteps.waitFor(() -> plus.isEnabled() && count.length() > 0, 10000));
		plus.performClick();
		// The count starts at 1, so one tap gives 2.
		assertEquals("2", count.getText().toString());
		going.findViewById(R.id.btn_indiana).performClick();
		IndianaOrderConfirmActivity confirm = SellSteps.next(going, IndianaOrderConfirmActivity.class);
		TextView rest = (TextView) confirm.findViewById(R.id.tv_need_time);
		// The remaining count fills in once the order screen has loaded.
		assertTrue(SellSteps.waitFor(() -> rest.getText().length() > 0, 10000));
		return confirm;
	}

	static String lastDialogMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no alert dialog has been shown yet.
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	@Test
	public void aMemberPaysUnpaidThenFromTheRedEnvelope() throws Exception {
		MainActivity main = AppRun.start();
		assertTrue(AppRun.login("13800000001"));
		IndianaOrderConfirmActivity confirm = orderScreen(main);
		assertEquals(View.GONE, confirm.findViewById(R.id.ll_select_input_phone_number).getVisibility());
		assertEquals("2", ((TextView) confirm.findViewById(R.id.tv_count)).getText().toString());
		confirm.findViewById(R.id.btn_submit_order).performClick();
		// Even an unpaid order closes the screen and moves on to the user's draw list.
		assertTrue(SellSteps.waitFor(confirm::isFinishing, 10000));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		MyIndianaListActivity mine = AppRun.next(confirm, MyIndianaListActivity.class);
		assertNotNull(mine);
		// Whitespace is stripped so the match does not depend on how the stored JSON is laid out.
		// The pattern fixes the field order ipvid, ipid, urid, number.
		String orders = SellSteps.stored("indiana_orders").replaceAll("\\s", "");
		assertTrue(orders, orders.matches("(?s).*\"ipvid\":\"56003\",\"ipid\":\"57002\",\"urid\":\"10001\",\"number\":2,.*"));
		// the unpaid numbers take no part: Alice's 5 paid ones of the seed
		assertTrue(SellSteps.texts(SellSteps.rowIn(mine.getWindow().getDecorView(), "|101|")).contains("参与5人次"));

		// paid from the red envelope balance (12.50) at once: the next order screen shows 2 yuan and 2 numbers less
		IndianaOrderConfirmActivity red = orderScreen(main);
		// Red envelope payment is chosen before submitting.
		red.findViewById(R.id.ll_redenv_pay).performClick();
		red.findViewById(R.id.btn_submit_order).performClick();
		// Nothing is awaited after this submit. The next orderScreen call waits for its own load.
		IndianaOrderConfirmActivity again = orderScreen(main);
		// The balance 12.50 - 2 = 10.5.
		assertEquals("(余额10.5元)", ((TextView) again.findViewById(R.id.tv_redenv_money)).getText().toString());
		// The remaining count falls from 45 to 43 after the two paid numbers.
		assertEquals("43", ((TextView) again.findViewById(R.id.tv_need_time)).getText().toString());
	}

	@Test
	public void aVisitorNeedsAPhoneAndTheRules() throws Exception {
		MainActivity main = AppRun.start();
		IndianaOrderConfirmActivity confirm = orderScreen(main);
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.ll_select_input_phone_number).getVisibility());
		View submit = confirm.findViewById(R.id.btn_submit_order);

		// the rules not agreed
		confirm.findViewById(R.id.img_disclaimer).performClick();
		submit.performClick();
		// The rules check is local, so its message is read without waiting.
		assertEquals(confirm.getString(R.string.please_agree_indiana_rule), lastDialogMessage());
		confirm.findViewById(R.id.img_disclaimer).performClick();

		// no phone: the stand-in refuses and the screen says why
		submit.performClick();
		// This refusal comes back from the request, so it is awaited.
		assertTrue(SellSteps.waitFor(() -> "请输入手机号码".equals(lastDialogMessage()), 10000));

		// a phone that is no phone number
		confirm.findViewById(R.id.tv_select_input_phone).performClick();
		((EditText) confirm.findViewById(R.id.edit_phone_number)).setText("12345");
		submit.performClick();
		// "12345" is rejected by the local check before any request is made.
		assertEquals(confirm.getString(R.string.please_input_phone_number), lastDialogMessage());

		((EditText) confirm.findViewById(R.id.edit_phone_number)).setText("13900001111");
		submit.performClick();
		assertTrue(SellSteps.waitFor(confirm::isFinishing, 10000));
		// The visitor's phone number is stored with the order.
		assertTrue(SellSteps.stored("indiana_orders").contains("13900001111"));
	}
}
