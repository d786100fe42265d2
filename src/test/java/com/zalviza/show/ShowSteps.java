package com.zalviza.show;

import static com.zalviza.AppRun.find;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.user.LoginActivity;
import com.zalviza.util.MbBottomBar;


import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Steps of the show and diary part's tests, taken as a user takes them. */
public final class ShowSteps {
	/**
	 * Seeded from nanoTime mod 1,000,000 so numbers differ between runs. The AtomicInteger gives
	 * each register() call in one run its own number.
	 */
	private static final AtomicInteger SEQ = new AtomicInteger((int) (System.nanoTime() % 1000000));

	private ShowSteps() {
	}

	/** Starts the app on a phone with its storage card in (the show and diary editors need one). */
	public static MainActivity start() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = AppRun.start();
		assertNotNull("the app did not reach MainActivity", main);
		return main;
	}

	/** Registers a new account through LoginActivity (Type 0); the app is then logged in as it. */
	public static String register() {
		// The sequence mod 100,000,000 padded to 8 digits gives an 11-digit phone number, e.g.
		// 123457 -> "13700123457".
		String phone = String.format("137%08d", SEQ.incrementAndGet() % 100000000);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("Type", 0);
		LoginActivity reg = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
		((EditText) reg.findViewById(R.id.et_account)).setText(phone);
		// The code is read before tapping, so a code left over from an earlier request for this
		// phone is not taken as the new one.
		String before = AppRun.server().captcha(phone);
		reg.findViewById(R.id.btn_getcaptcha).performClick();
		String[] code = new String[1];
		// The lambda cannot assign a local, so the code it reads is carried out in a one-element
		// array.
		assertTrue("no SMS code", AppRun.waitFor(() -> (code[0] = AppRun.server().captcha(phone)) != null
				&& !code[0].equals(before), 5000));
		((EditText) reg.findViewById(R.id.et_captcha)).setText(code[0]);
		((EditText) reg.findViewById(R.id.et_passwd)).setText("123456");
		reg.findViewById(R.id.btn_commit).performClick();
		assertTrue("register did not finish", AppRun.waitFor(reg::isFinishing, 5000));
		return phone;
	}

	/** Waits for a toast with this text. */
	public static void toast(String text) {
		assertTrue("no toast " + text + " (last: " + ShadowToast.getTextOfLatestToast() + ")",
				AppRun.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000));
	}

	/** Taps the Show tab of the bottom bar and returns its fragment. */
	public static BabyShowFragment showTab(MainActivity main) {
		MbBottomBar bar = (MbBottomBar) main.findViewById(R.id.main_bottombar);
		bar.getTabView(String.valueOf(MainActivity.MainMenu.Show)).performClick();
		// This condition is never true, so the call just idles 100 ms to let the tab's fragment be
		// added; its result is ignored.
		AppRun.waitFor(() -> false, 100);
		BabyShowFragment show = (BabyShowFragment) main.getSupportFragmentManager()
				.findFragmentByTag(String.valueOf(MainActivity.MainMenu.Show));
		assertNotNull("no show tab", show);
		return show;
	}

	/** Taps the channel tab with this name and returns its fragment once it shows its list. */
	@SuppressWarnings("unchecked")
	public static <T extends Fragment> T channel(BabyShowFragment show, String name, Class<T> type) {
		// Matching the tv_nor id as well as the text avoids tapping a same-named text elsewhere.
		// The tap goes to the label's parent, not to the label.
		TextView tab = find(show.getView(), TextView.class, v -> name.contentEquals(v.getText()) && v.getId() == R.id.tv_nor);
		((View) tab.getParent()).performClick();
		T[] f = (T[]) new Fragment[1];
		assertTrue("channel " + name + " shows no list", AppRun.waitFor(() -> {
			for (Fragment c : show.getChildFragmentManager().getFragments()) {
				// A fragment counts only once it has a view with a list that has an adapter;
				// fragments of other types are skipped.
				if (type.isInstance(c) && c.getView() != null && list(c.getView()) != null) {
					f[0] = (T) c;
					return true;
				}
			}
			return false;
		}, 10000));
		return f[0];
	}

	/** The first list view under v that has an adapter, or null. */
	public static ListView list(View v) {
		// && binds tighter than ||, so this reads: has an adapter, and is either shown or attached
		// to a parent.
		return find(v, ListView.class, l -> l.getAdapter() != null && l.isShown() || l.getAdapter() != null && l.getParent() != null);
	}

	/** All texts shown under v, joined. */
	public static String texts(View v) {
		StringBuilder b = new StringBuilder();
		if (v instanceof TextView) {
			// Each text is followed by '|', so neighbouring texts cannot run together, e.g.
			// "a|b|".
			b.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				b.append(texts(g.getChildAt(i)));
			}
		}
		return b.toString();
	}
}
