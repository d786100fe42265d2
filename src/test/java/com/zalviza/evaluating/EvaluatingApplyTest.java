/*
 * Registers a new user, opens the first try-out and goes through the application form twice. The
 * first time there is no stored address, and submitting only shows a toast. The second time, after
 * addAddress has stored one through AppRun.ask, submitting must open the success screen and finish
 * the form. The detail page must then count one more applicant and disable its apply button.
 */
package com.zalviza.evaluating;

import static org.junit.Assert.*;

import android.widget.EditText;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.found.model.AddressInfo;
import com.zalviza.mall.model.InvoiceInfo;
import com.zalviza.user.MyTryOutListActivity;
import com.zalviza.user.UserSteps;
import com.zalviza.util.MbMapCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Apply for a try-out from its page, with a delivery address; the application counts and cannot be sent twice. */
@RunWith(RobolectricTestRunner.class)
public class EvaluatingApplyTest {

	/** Saves a default delivery address for the logged-in user, as the address screen sends it (DataType 1202). */
	static void addAddress(String name, String phone) {
		// Fills the address with fixed values; only name and phone vary, and setDefault(true)
		// marks it as the default address.
		AddressInfo a = new AddressInfo();
		a.setName(name);
		a.setPhone(phone);
		a.setCityId("1073");
		a.setCityName("杭州");
		a.setAddress("文一路1号");
		a.setInvoice(new InvoiceInfo());
		a.setDefault(true);
		// The request map carries its key, a DataType of 1202 and the address object. AppRun.ask
		// waits up to five seconds for the reply, and the assertion requires errno "0".
		MbMapCache map = new MbMapCache();
		map.put("MapKey", "test@1202");
		map.put("DataType", 1202);
		map.put("AddressInfo", a);
		assertEquals("0", ((BaseInfo) AppRun.ask(map, 5000)).getErrno());
	}

	@Test
	public void applyWithAddressThenNotAgain() {
		MainActivity main = AppRun.start();
		// register returns the phone used, which is reused below as the address's phone.
		String phone = UserSteps.register("abc123");

		// no address yet: the form asks for one
		TryOutDetailActivity detail = EvaluatingTryOutTest.openTryOut(main, 0);
		// Reads the applicant count before applying, for the later check of exactly one more.
		int applicants = Integer.parseInt(EvaluatingTryOutTest.text(detail, R.id.tv_order_count));
		detail.findViewById(R.id.btn_apply).performClick();
		ApplyAddressActivity form = EvaluatingTryOutTest.next(detail, ApplyAddressActivity.class);
		assertTrue(AppRun.waitFor(() -> "有机米粉试用装".equals(EvaluatingTryOutTest.text(form, R.id.tv_name)), 5000));
		// With no address the hint view is shown, and submitting shows the input_receive_info
		// toast instead of moving on.
		assertTrue(form.findViewById(R.id.tv_input_hint_info).isShown());
		form.findViewById(R.id.btn_Submit_applyers).performClick();
		assertEquals(form.getString(R.string.input_receive_info), ShadowToast.getTextOfLatestToast());

		addAddress("试用人", phone);
		detail.findViewById(R.id.btn_apply).performClick();
		ApplyAddressActivity form2 = EvaluatingTryOutTest.next(detail, ApplyAddressActivity.class);
		assertTrue(AppRun.waitFor(() -> form2.findViewById(R.id.lL_receivercontent).isShown(), 5000));
		assertEquals("试用人", EvaluatingTryOutTest.text(form2, R.id.tv_receivername));
		((EditText) form2.findViewById(R.id.ed_write)).setText("宝宝正好8个月");
		form2.findViewById(R.id.btn_Submit_applyers).performClick();
		CommitApplySuccessActivity done = EvaluatingTryOutTest.next(form2, CommitApplySuccessActivity.class);
		// The form must already be finishing when the success screen has started.
		assertTrue(form2.isFinishing());
		assertTrue(AppRun.waitFor(() -> "有机米粉试用装".equals(EvaluatingTryOutTest.text(done, R.id.tv_name)), 5000));
		assertTrue(EvaluatingTryOutTest.text(done, R.id.tv_share_msg).startsWith("申请成功"));
		done.findViewById(R.id.btn_goto_user_center).performClick();
		assertNotNull(EvaluatingTryOutTest.next(done, MyTryOutListActivity.class));

		// the page reloads (4005): one applicant more, and the button says this user applied
		assertTrue(AppRun.waitFor(() -> Integer.parseInt(EvaluatingTryOutTest.text(detail, R.id.tv_order_count)) == applicants + 1, 5000));
		assertEquals("已申请，下期再来吧！", EvaluatingTryOutTest.text(detail, R.id.btn_apply));
		// Both the button's text and its disabled state must show that the user cannot apply
		// twice.
		assertFalse(detail.findViewById(R.id.btn_apply).isEnabled());
	}
}
