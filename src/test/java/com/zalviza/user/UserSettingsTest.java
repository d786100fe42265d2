/*
 * Covers the settings reached from the user centre and two screens built directly by their class.
 * In settings, each row is pressed and checked by its switch state, a toast or the screen it
 * starts. The bind screen is driven through a wrong SMS code and then the code the server reports
 * for the phone. The test ends by logging in with the new password. Feedback is refused without a
 * contact and then checked by polling the feedbacks.json file in the server's work folder.
 */
package com.zalviza.user;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.UpdateVersionActivity;
import com.zalviza.datacenter.MbConfigure;
import com.zalviza.show.ActivityIntroduceActivity;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings from the user centre; binding a phone and feedback, whose screens
 * (BindSettingsActivity, MbFeedbackActivity) nothing in the app starts or names: they are opened as
 * their own extras describe.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSettingsTest {

	@Test
	public void settings() {
		MainActivity main = AppRun.start();
		UserSteps.register("abc123");
		UserCenterActivity uc = UserSteps.userCentre(main);
		uc.findViewById(R.id.lay_settings).performClick();
		SettingsActivity settings = UserSteps.next(uc, SettingsActivity.class);
		View stranger = settings.findViewById(R.id.lay_strange).findViewById(R.id.tv_btn);
		// The stranger switch state is read before the click and only required to flip. It may
		// change after a round trip, hence the wait.
		boolean before = stranger.isSelected();
		settings.findViewById(R.id.lay_strange).performClick();
		assertTrue("the stranger switch follows the stored setting", AppRun.waitFor(() -> stranger.isSelected() != before, 5000));

		View badge = settings.findViewById(R.id.lay_badge).findViewById(R.id.tv_btn);
		// The badge row flips the notification setting at once. Both the view's selected state and
		// MbConfigure must equal the negation of the value read before, with no waiting.
		boolean notify = MbConfigure.getIsNotificationReceivable(settings);
		settings.findViewById(R.id.lay_badge).performClick();
		assertEquals(!notify, badge.isSelected());
		assertEquals(!notify, MbConfigure.getIsNotificationReceivable(settings));

		settings.findViewById(R.id.lay_clear_chace).performClick();
		assertTrue(AppRun.waitFor(() -> settings.getString(R.string.seccess).equals(ShadowToast.getTextOfLatestToast()), 5000));

		settings.findViewById(R.id.lay_help).performClick();
		assertNotNull(UserSteps.next(settings, ActivityIntroduceActivity.class));
		settings.findViewById(R.id.lay_check_update).performClick();
		assertNotNull(UserSteps.next(settings, UpdateVersionActivity.class));
		settings.findViewById(R.id.lay_about).performClick();
		MbAboutusActivity about = UserSteps.next(settings, MbAboutusActivity.class);
		// The about screen counts as loaded once lL_content has at least one child.
		assertTrue(AppRun.waitFor(() -> ((android.view.ViewGroup) about.findViewById(R.id.lL_content)).getChildCount() > 0, 5000));
	}

	/** An anonymous user binds a phone by SMS code and a password, then logs in with them; a wrong code is refused. */
	@Test
	public void bindAPhone() {
		AppRun.start();
		assertFalse(MbConfigure.isLogined(RuntimeEnvironment.getApplication()));
		BindSettingsActivity bind = Robolectric.buildActivity(BindSettingsActivity.class).setup().get();
		// With the phone field still empty, asking for a code only gives the input_phone_please
		// toast.
		bind.findViewById(R.id.btn_getcaptcha).performClick();
		assertEquals(bind.getString(R.string.input_phone_please), ShadowToast.getTextOfLatestToast());
		String phone = UserSteps.newPhone();
		((EditText) bind.findViewById(R.id.et_phone)).setText(phone);
		bind.findViewById(R.id.btn_getcaptcha).performClick();
		// The ll_bindnew area showing marks that the code request went through. Only after that is
		// the code read back from the server for this phone.
		assertTrue(AppRun.waitFor(() -> bind.findViewById(R.id.ll_bindnew).isShown(), 5000));
		String code = AppRun.server().captcha(phone);

		((EditText) bind.findViewById(R.id.et_captcha)).setText("000000".equals(code) ? "111111" : "000000");
		((EditText) bind.findViewById(R.id.et_pwd)).setText("bind12");
		bind.findViewById(R.id.btn_commit).performClick();
		assertTrue(AppRun.waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertFalse(bind.isFinishing());

		((EditText) bind.findViewById(R.id.et_captcha)).setText(code);
		bind.findViewById(R.id.btn_commit).performClick();
		assertTrue(AppRun.waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertTrue(bind.isFinishing());
		// The bind counts only if the new phone and password then pass AppRun.login.
		assertTrue(AppRun.login(phone, "bind12"));
	}

	/** Feedback needs a contact and a text; then it is sent and kept by the stand-in. */
	@Test
	public void sendFeedback() throws Exception {
		AppRun.start();
		MbFeedbackActivity fb = Robolectric.buildActivity(MbFeedbackActivity.class).setup().get();
		((EditText) fb.findViewById(R.id.edit)).setText("希望增加夜间模式");
		fb.findViewById(R.id.ll_rightOperation).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(fb.isFinishing());
		// The refusal shows as a dialog that stays open, so it is dismissed before the contact is
		// filled in.
		ShadowDialog.getLatestDialog().dismiss();

		((EditText) fb.findViewById(R.id.email)).setText("mama@example.com");
		fb.findViewById(R.id.ll_rightOperation).performClick();
		// The success toast and the finishing screen are checked at once, but the stored file is
		// only polled afterwards.
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(fb.isFinishing());
		java.nio.file.Path kept = AppRun.server().workFolder().resolve("feedbacks.json");
		// Each poll checks that the file exists and holds the text. A read error counts as not yet
		// and does not fail the test.
		assertTrue(AppRun.waitFor(() -> {
			try {
				return Files.exists(kept) && Files.readString(kept).contains("希望增加夜间模式");
			} catch (java.io.IOException e) {
				return false;
			}
		}, 5000));
	}
}
