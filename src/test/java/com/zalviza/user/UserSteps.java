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
public final class UserSteps {
	/**
	 * Seeded from the clock so that numbers differ between runs. The atomic counter keeps them
	 * distinct within a run.
	 */
	private static final AtomicInteger SEQ = new AtomicInteger((int) (System.nanoTime() % 1000000));

	private UserSteps() {
	}

	/** A phone number no account has yet. */
	public static String newPhone() {
		// "139" plus eight digits, 11 in all. The modulo keeps eight digits, e.g. 1234567 gives
		// "13901234567". Numbers repeat after 10^8.
		return String.format("139%08d", SEQ.incrementAndGet() % 100000000);
	}

	/** Opens the user centre from the title bar of the Try-out tab. */
	public static UserCenterActivity userCentre(MainActivity main) {
		MbBottomBar bar = (MbBottomBar) main.findViewById(R.id.main_bottombar);
		bar.getTabView(String.valueOf(MainActivity.MainMenu.Evaluating)).performClick();
		// The condition is never true, so this only lets 200 ms pass for the tab's fragment to
		// show.
		AppRun.waitFor(() -> false, 200);
		// The fragment's tag is the same string as the tab's.
		main.getSupportFragmentManager().findFragmentByTag(String.valueOf(MainActivity.MainMenu.Evaluating))
				.getView().findViewById(R.id.title_leftOperation).performClick();
		UserCenterActivity uc = AppRun.next(main, UserCenterActivity.class);
		assertNotNull("the title bar opened no user centre", uc);
		return uc;
	}

	/**
	 * type is a LoginActivity.LoginActivityType value, sent as the "Type" extra.
	 */
	public static LoginActivity loginScreen(int type) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("Type", type);
		return Robolectric.buildActivity(LoginActivity.class, i).setup().get();
	}

	/**
	 * A null argument leaves its field as it is; "" clears it.
	 */
	public static void fill(Activity a, String account, String captcha, String pwd) {
		if (account != null)
			((EditText) a.findViewById(R.id.et_account)).setText(account);
		if (captcha != null)
			((EditText) a.findViewById(R.id.et_captcha)).setText(captcha);
		if (pwd != null)
			((EditText) a.findViewById(R.id.et_passwd)).setText(pwd);
	}

	/** Asks for an SMS code on a login screen and returns the code the stand-in sent. */
	public static String captcha(LoginActivity a, String phone) {
		fill(a, phone, null, null);
		// The code stored before the click is kept, so only a new, different code counts as sent.
		String before = AppRun.server().captcha(phone);
		a.findViewById(R.id.btn_getcaptcha).performClick();
		String[] code = new String[1];
		// code is a one-slot array so the lambda can set it.
		assertTrue("no SMS code sent to " + phone + ": " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), AppRun.waitFor(() -> (code[0] = AppRun.server().captcha(phone)) != null
				&& !code[0].equals(before), 5000));
		return code[0];
	}

	/** Registers a new account on the register screen (LoginActivity Type 0); the app is then logged in as it. */
	public static String register(String pwd) {
		String phone = newPhone();
		LoginActivity reg = loginScreen(LoginActivity.LoginActivityType.Regist);
		String code = captcha(reg, phone);
		fill(reg, phone, code, pwd);
		reg.findViewById(R.id.btn_commit).performClick();
		assertTrue("register did not finish", AppRun.waitFor(reg::isFinishing, 5000));
		return phone;
	}

	/** The first shown list or grid with an adapter under root, or null. */
	public static AbsListView list(View root) {
		// Only a shown list with an adapter counts, searched depth first. A hidden list or one
		// without an adapter reads as none.
		if (root instanceof AbsListView && root.isShown() && ((AbsListView) root).getAdapter() != null)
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

	public static AbsListView list(Activity a) {
		return list(a.getWindow().getDecorView());
	}

	/** Waits until a list with at least n rows (headers and footers not counted) shows under root. */
	public static AbsListView waitList(View root, int n) {
		AbsListView[] l = new AbsListView[1];
		assertTrue("no list of " + n + " rows", AppRun.waitFor(() -> (l[0] = list(root)) != null && rows(l[0]) >= n, 5000));
		return l[0];
	}

	public static AbsListView waitList(Activity a, int n) {
		return waitList(a.getWindow().getDecorView(), n);
	}

	public static int headers(AbsListView l) {
		// Only ListView has header and footer views. Other lists count 0.
		return l instanceof android.widget.ListView ? ((android.widget.ListView) l).getHeaderViewsCount() : 0;
	}

	/** The data rows of a list (headers and footers not counted). */
	public static int rows(AbsListView l) {
		ListAdapter a = l.getAdapter();
		if (a == null)
			return 0;
		// The adapter's count includes header and footer views, so they are taken off.
		int n = a.getCount() - headers(l);
		if (l instanceof android.widget.ListView)
			n -= ((android.widget.ListView) l).getFooterViewsCount();
		return n;
	}

	/** The shown view of data row i, laid out as the list shows it. */
	public static View row(AbsListView l, int i) {
		// Robolectric does not lay out list children by itself; populateItems makes them. The
		// child index is the position minus the first visible one, so a row scrolled off gives
		// null.
		shadowOf(l).populateItems();
		return l.getChildAt(i + headers(l) - l.getFirstVisiblePosition());
	}

	/** Taps data row i as the list's item click. */
	public static void tapRow(AbsListView l, int i) {
		// The position counts headers, matching ListView positions.
		l.performItemClick(row(l, i), i + headers(l), 0);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Waits until from has started an activity (taps often go through a handler) and builds it as type. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		// Taps often start the activity through a handler, so wait until one is started.
		assertTrue(type.getSimpleName() + " not started",
				AppRun.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 5000));
		T a = AppRun.next(from, type);
		assertNotNull(type.getSimpleName() + " not started", a);
		return a;
	}

	/** Picks item i of the list dialog shown last (HardWare.showListDialog). */
	public static void pickInDialog(int i) {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		AbsListView l = find(d.getWindow().getDecorView());
		assertNotNull("no list in the dialog", l);
		shadowOf(l).populateItems();
		// Position and id are both i; the dialog's list is taken to have no headers.
		l.performItemClick(l.getChildAt(i), i, i);
	}

	/**
	 * Unlike list(), this takes any list, whether shown or not and with or without an adapter.
	 */
	private static AbsListView find(View root) {
		if (root instanceof AbsListView)
			return (AbsListView) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				AbsListView l = find(((ViewGroup) root).getChildAt(i));
				if (l != null)
					return l;
			}
		return null;
	}

	/** The shown view with this id under root (several title bars may hold the same ids), or null. */
	public static View shown(View root, int id) {
		// Hidden views are skipped, so a hidden title bar with the same id is passed over.
		if (root.getId() == id && root.isShown())
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = shown(((ViewGroup) root).getChildAt(i), id);
				if (v != null)
					return v;
			}
		return null;
	}

	public static View shown(Activity a, int id) {
		return shown(a.getWindow().getDecorView(), id);
	}
}
