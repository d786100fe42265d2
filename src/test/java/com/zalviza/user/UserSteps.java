package com.zalviza.user;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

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

	/** The first shown list or grid under root, or null. */
	static AbsListView list(View root) {
		if (root instanceof AbsListView && root.isShown())
			return (AbsListView) root;
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				AbsListView l = list(g.getChildAt(i));
				if (l != null)
					return l;
			}
		}
		return null;
	}

	static AbsListView list(Activity a) {
		return list(a.getWindow().getDecorView());
	}

	/** Waits until a list with at least n rows (headers and footers not counted) shows under root. */
	static AbsListView waitList(View root, int n) {
		AbsListView[] l = new AbsListView[1];
		assertTrue("no list of " + n + " rows", AppRun.waitFor(() -> (l[0] = list(root)) != null && rows(l[0]) >= n, 5000));
		return l[0];
	}

	static AbsListView waitList(Activity a, int n) {
		return waitList(a.getWindow().getDecorView(), n);
	}

	static int headers(AbsListView l) {
		return l instanceof android.widget.ListView ? ((android.widget.ListView) l).getHeaderViewsCount() : 0;
	}

	/** The data rows of a list (headers and footers not counted). */
	static int rows(AbsListView l) {
		ListAdapter a = l.getAdapter();
		if (a == null)
			return 0;
		int n = a.getCount() - headers(l);
		if (l instanceof android.widget.ListView)
			n -= ((android.widget.ListView) l).getFooterViewsCount();
		return n;
	}

	/** The shown view of data row i, laid out as the list shows it. */
	static View row(AbsListView l, int i) {
		shadowOf(l).populateItems();
		return l.getChildAt(i + headers(l) - l.getFirstVisiblePosition());
	}

	/** Taps data row i as the list's item click. */
	static void tapRow(AbsListView l, int i) {
		l.performItemClick(row(l, i), i + headers(l), 0);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Waits until from has started an activity (taps often go through a handler) and builds it as type. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		assertTrue(type.getSimpleName() + " not started",
				AppRun.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 5000));
		T a = AppRun.next(from, type);
		assertNotNull(type.getSimpleName() + " not started", a);
		return a;
	}
}
