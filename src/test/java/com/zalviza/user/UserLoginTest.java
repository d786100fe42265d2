/*
 * Drives LoginActivity in its login, register, forgotten-password, change-password and
 * change-account modes. Registering from the user centre passes through the login screen, which
 * finishes when the register screen opens. It then gets an SMS code, commits, and checks the
 * stored account and a new centre's default name and logout label. A second test resets a password
 * by SMS, changes it from the profile, and changes the login phone, confirming each with
 * AppRun.login. A third test shows that local field checks toast at once, while server refusals
 * toast later and leave the screen open.
 */
package com.zalviza.user;

import static org.junit.Assert.*;

import android.widget.TextView;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.datacenter.MbConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Register, log in, recover or change the password, change the login phone (LoginActivity's types). */
@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {

	/** From the user centre's "login or register" to the register screen; the new account shows in the user centre. */
	@Test
	public void registerFromUserCentre() {
		MainActivity main = AppRun.start();
		UserCenterActivity uc = UserSteps.userCentre(main);
		// While logged out, the title's right button opens the login screen.
		uc.findViewById(R.id.ll_rightOperation).performClick();
		LoginActivity login = AppRun.next(uc, LoginActivity.class);
		assertEquals(uc.getString(R.string.user_login), ((TextView) login.findViewById(R.id.title_title)).getText().toString());
		// On the login screen the same button opens the register screen and finishes the login
		// screen.
		login.findViewById(R.id.ll_rightOperation).performClick();
		LoginActivity reg = AppRun.next(login, LoginActivity.class);
		assertTrue(login.isFinishing());
		String phone = UserSteps.newPhone();
		String code = UserSteps.captcha(reg, phone);
		// The SMS button must go disabled for its wait once a code has been sent.
		assertTrue("the SMS button waits before it can be used again",
				AppRun.waitFor(() -> !reg.findViewById(R.id.btn_getcaptcha).isEnabled(), 3000));
		UserSteps.fill(reg, phone, code, "abc123");
		reg.findViewById(R.id.btn_commit).performClick();
		assertTrue(AppRun.waitFor(reg::isFinishing, 5000));
		assertTrue(MbConfigure.isLogined(reg));
		assertEquals(phone, MbConfigure.getAccount(reg));

		UserCenterActivity again = UserSteps.userCentre(main);
		TextView name = (TextView) again.findViewById(R.id.tv_add_info);
		// The default name is 萌友 plus the phone from index 7 on; for example, 13912345678 gives
		// 萌友5678.
		assertTrue(AppRun.waitFor(() -> name.getText().toString().equals("萌友" + phone.substring(7)), 5000));
		// The title button now offers logout instead of login_or_regist.
		assertEquals(uc.getString(R.string.loginout),
				((TextView) again.findViewById(R.id.title_rightOperation)).getText().toString());
	}

	/** Forgotten password by SMS code, then a change of password and of the login phone; each shows at the next login. */
	@Test
	public void recoverAndChangePasswordAndPhone() {
		MainActivity main = AppRun.start();
		String phone = UserSteps.register("first1");

		LoginActivity login = UserSteps.loginScreen(LoginActivity.LoginActivityType.Login);
		login.findViewById(R.id.btn_forget).performClick();
		LoginActivity forget = AppRun.next(login, LoginActivity.class);
		String code = UserSteps.captcha(forget, phone);
		UserSteps.fill(forget, phone, code, "second2");
		forget.findViewById(R.id.btn_commit).performClick();
		assertTrue(AppRun.waitFor(forget::isFinishing, 5000));
		// Logging in with the new password proves the reset reached the server.
		assertTrue(AppRun.login(phone, "second2"));

		// change the password from my profile's row
		UserCenterActivity uc = UserSteps.userCentre(main);
		uc.findViewById(R.id.lay_title).performClick();
		UserInfomationActivity info = UserSteps.next(uc, UserInfomationActivity.class);
		assertTrue(AppRun.waitFor(() -> info.findViewById(R.id.lay_changepwd).isShown(), 5000));
		info.findViewById(R.id.lay_changepwd).performClick();
		LoginActivity change = UserSteps.next(info, LoginActivity.class);
		assertEquals(change.getString(R.string.change_passwd), ((TextView) change.findViewById(R.id.title_title)).getText().toString());
		// On this screen the second argument holds the old password, second2, and the third holds
		// the new one.
		UserSteps.fill(change, null, "second2", "third3");
		change.findViewById(R.id.btn_commit).performClick();
		assertTrue(AppRun.waitFor(change::isFinishing, 5000));
		// The stored password follows the change.
		assertEquals("third3", MbConfigure.getPassword(change));

		// my profile's change-phone row is hidden (its handler is kept): its screen is opened as that row would
		String newPhone = UserSteps.newPhone();
		// The ChangeAccount screen is opened directly, and the code is requested for the new
		// phone.
		LoginActivity phoneScreen = UserSteps.loginScreen(LoginActivity.LoginActivityType.ChangeAccount);
		code = UserSteps.captcha(phoneScreen, newPhone);
		UserSteps.fill(phoneScreen, newPhone, code, "third3");
		phoneScreen.findViewById(R.id.btn_commit).performClick();
		assertTrue(AppRun.waitFor(phoneScreen::isFinishing, 5000));
		assertEquals(newPhone, MbConfigure.getAccount(phoneScreen));
		// Logging in with the new phone and the current password must then succeed.
		assertTrue(AppRun.login(newPhone, "third3"));
	}

	/** Empty or wrong fields stop on the screen with their hint; a refused login (mberr 1) shows the server's msg. */
	@Test
	public void wrongInputStaysOnTheScreen() {
		AppRun.start();
		LoginActivity login = UserSteps.loginScreen(LoginActivity.LoginActivityType.Login);
		// Five digits fail the phone check, and that toast appears at once, so no wait is needed.
		UserSteps.fill(login, "12345", null, "123456");
		login.findViewById(R.id.btn_commit).performClick();
		assertEquals(login.getString(R.string.input_right_phone_please), ShadowToast.getTextOfLatestToast());
		UserSteps.fill(login, "13800000001", null, "");
		login.findViewById(R.id.btn_commit).performClick();
		assertEquals(login.getString(R.string.input_pwd_please), ShadowToast.getTextOfLatestToast());

		// A well-formed but wrong password is refused by the server; its "密码错误" toast arrives
		// later, and the screen stays open.
		UserSteps.fill(login, "13800000001", null, "wrong1");
		login.findViewById(R.id.btn_commit).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast(), AppRun.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertFalse(login.isFinishing());

		LoginActivity reg = UserSteps.loginScreen(LoginActivity.LoginActivityType.Regist);
		UserSteps.fill(reg, "13800000002", null, null);
		// Asking for a code for an already registered phone yields the server's refusal toast.
		reg.findViewById(R.id.btn_getcaptcha).performClick();
		assertTrue(AppRun.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertTrue("a refused code does not start the wait", reg.findViewById(R.id.btn_getcaptcha).isEnabled());
		// Each attempt uses a new phone, so only the code can be at fault: empty here, zeros
		// below.
		UserSteps.fill(reg, UserSteps.newPhone(), "", "abc123");
		reg.findViewById(R.id.btn_commit).performClick();
		assertEquals(reg.getString(R.string.input_captcha_please), ShadowToast.getTextOfLatestToast());
		// A code of zeros is refused by the server with "验证码错误或已过期", and registration stays on the
		// screen.
		UserSteps.fill(reg, UserSteps.newPhone(), "000000", "abc123");
		reg.findViewById(R.id.btn_commit).performClick();
		assertTrue(AppRun.waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertFalse(reg.isFinishing());
	}
}
