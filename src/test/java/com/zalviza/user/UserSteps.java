package com.zalviza.user;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.util.MbBottomBar;

import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Steps of the user part's tests, taken as a user takes them. */
final class UserSteps {
	private static final AtomicInteger SEQ = new AtomicInteger((int) (System.nanoTime() % 1000000));

	private UserSteps() {
	}

	/** A phone number no account has yet. */
	static String newPhone() {
		return String.format("139%08d", SEQ.incrementAndGet() % 100000000);
	}

	/** Opens the user centre from the title bar of the Try-out tab. */
	static UserCenterActivity userCentre(MainActivity main) {
		MbBottomBar bar = (MbBottomBar) main.findViewById(R.id.main_bottombar);
		bar.getTabView(String.valueOf(MainActivity.MainMenu.Evaluating)).performClick();
		AppRun.waitFor(() -> false, 200);
		main.getSupportFragmentManager().findFragmentByTag(String.valueOf(MainActivity.MainMenu.Evaluating))
				.getView().findViewById(R.id.title_leftOperation).performClick();
		UserCenterActivity uc = AppRun.next(main, UserCenterActivity.class);
		assertNotNull("the title bar opened no user centre", uc);
		return uc;
	}

	static LoginActivity loginScreen(int type) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("Type", type);
		return Robolectric.buildActivity(LoginActivity.class, i).setup().get();
	}

	static void fill(Activity a, String account, String captcha, String pwd) {
		if (account != null)
			((EditText) a.findViewById(R.id.et_account)).setText(account);
		if (captcha != null)
			((EditText) a.findViewById(R.id.et_captcha)).setText(captcha);
		if (pwd != null)
			((EditText) a.findViewById(R.id.et_passwd)).setText(pwd);
	}

	/** Asks for an SMS code on a login screen and returns the code the stand-in sent. */
	static String captcha(LoginActivity a, String phone) {
		fill(a, phone, null, null);
		String before = AppRun.server().captcha(phone);
		a.findViewById(R.id.btn_getcaptcha).performClick();
		String[] code = new String[1];
		assertTrue("no SMS code sent to " + phone + ": " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), AppRun.waitFor(() -> (code[0] = AppRun.server().captcha(phone)) != null
				&& !code[0].equals(before), 5000));
		return code[0];
	}

	/** Registers a new account on the register screen (LoginActivity Type 0); the app is then logged in as it. */
	static String register(String pwd) {
		String phone = newPhone();
		LoginActivity reg = loginScreen(LoginActivity.LoginActivityType.Regist);
		String code = captcha(reg, phone);
		fill(reg, phone, code, pwd);
		reg.findViewById(R.id.btn_commit).performClick();
		assertTrue("register did not finish", AppRun.waitFor(reg::isFinishing, 5000));
		return phone;
	}
}
