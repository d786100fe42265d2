package com.zalviza.know;

import static com.zalviza.AppRun.find;
import static com.zalviza.AppRun.rows;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.zalviza.AppRun;
import com.zalviza.BaseFragment;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.util.MbBottomBar;

import java.nio.file.Files;

/** Steps of the know, book, health and found tests, taken as a user takes them. */
public final class KnowSteps {
	/**
	 * Static steps only; never instantiated.
	 */
	private KnowSteps() {
	}

	/** Taps a tab of the bottom bar (MainActivity.MainMenu) and returns its fragment. */
	public static BaseFragment tab(MainActivity main, int menu) {
		// as a user a moment after the start: the start-up call has given the app its session
		assertTrue("no session", AppRun.waitFor(() -> com.zalviza.util.Validator.isEffective(
				com.zalviza.datacenter.MbConfigure.getDeviceToken(main)), 10000));
		MbBottomBar bar = (MbBottomBar) main.findViewById(R.id.main_bottombar);
		// The bottom bar keys its tabs by String.valueOf(menu), the same string the fragment is
		// tagged with below.
		bar.getTabView(String.valueOf(menu)).performClick();
		// Lets the fragment transaction commit before the fragment is looked up.
		AppRun.waitFor(() -> false, 100);
		BaseFragment f = (BaseFragment) main.getSupportFragmentManager().findFragmentByTag(String.valueOf(menu));
		assertNotNull("no tab " + menu, f);
		return f;
	}

	/** Taps the right button of the title bar under v. */
	public static void titleRight(View v) {
		v.findViewById(R.id.ll_rightOperation).performClick();
		AppRun.waitFor(() -> false, 50);
	}

	/** Taps the right button of the activity's title bar. */
	public static void titleRight(android.app.Activity a) {
		titleRight(a.getWindow().getDecorView());
	}

	/** The text of the latest toast, once the main looper has run. */
	public static String toast() {
		AppRun.waitFor(() -> false, 50);
		return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}

	/** The activity goes to the back and comes to the front again (another screen opened and closed over it). */
	public static void restart(android.app.Activity a) {
		// Drives the callbacks in the order they run when another screen closes over this one.
		// Reloads hooked on stop, restart or start run too.
		android.app.Instrumentation in = new android.app.Instrumentation();
		in.callActivityOnPause(a);
		in.callActivityOnStop(a);
		in.callActivityOnRestart(a);
		in.callActivityOnStart(a);
		in.callActivityOnResume(a);
		AppRun.waitFor(() -> false, 100);
	}

	/** Opens the Found tab and returns its list of rows once loaded. */
	public static ListView foundList(MainActivity main) {
		View found = tab(main, MainActivity.MainMenu.Found).getView();
		// The whole tab view is searched, with a longer wait than for the other lists.
		return waitList(found, 20000);
	}

	/** Taps the function of the Found tab with this name. */
	public static void function(ListView list, String name) {
		for (View row : rows(list)) {
			// Every row must hold ll_functions; a row without it throws a NullPointerException
			// here.
			LinearLayout functions = (LinearLayout) row.findViewById(R.id.ll_functions);
			for (int i = 0; i < functions.getChildCount(); i++) {
				if (texts(functions.getChildAt(i)).contains(name)) {
					functions.getChildAt(i).performClick();
					AppRun.waitFor(() -> false, 50);
					return;
				}
			}
		}
		throw new AssertionError("no function " + name);
	}

	/** Waits until a list view with rows shows under root and returns it. */
	public static ListView waitList(View root, long ms) {
		// A one-slot array carries the found list out of the lambda, which can only capture
		// effectively final locals.
		ListView[] l = new ListView[1];
		assertTrue("no list with rows under " + root + ": " + texts(root), AppRun.waitFor(() -> (l[0] = list(root)) != null, ms));
		return l[0];
	}

	/** The first list view under v whose adapter holds rows, or null. */
	public static ListView list(View v) {
		// With headers or footers the adapter's count includes them, so only a count above both
		// means at least one data row.
		return find(v, ListView.class, l -> l.getAdapter() != null
				&& l.getAdapter().getCount() > l.getHeaderViewsCount() + l.getFooterViewsCount());
	}

	/** Taps row i (headers left out) as the list reports it to its listener. */
	public static void tapRow(ListView list, int i) {
		// i counts data rows only; the position passed on includes the headers, as the list's
		// listener receives it. Example: 1 header and i = 0 give pos 1.
		int pos = list.getHeaderViewsCount() + i;
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, 0);
	}

	/** The records of a collection the stand-in has stored (its working folder's <name>.json). */
	public static JSONArray stored(String name) {
		try {
			// The file is read on every call, so later writes by the server are seen; an
			// unreadable file fails the test.
			return JSON.parseArray(Files.readString(AppRun.server().workFolder().resolve(name + ".json")));
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	/** The stored record of a collection with the greatest "time". */
	public static JSONObject newest(String name) {
		JSONObject best = null;
		for (Object o : stored(name)) {
			JSONObject r = (JSONObject) o;
			// Times are compared as strings, so the result is the newest only if they sort as
			// text. Ties keep the first record, and an empty collection gives null.
			if (best == null || r.getString("time").compareTo(best.getString("time")) > 0) {
				best = r;
			}
		}
		return best;
	}

	/** All texts shown under v (visible views only), joined by '|'. */
	public static String texts(View v) {
		StringBuilder b = new StringBuilder();
		// A hidden view adds nothing, and neither do its children.
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			// Each text ends with '|'. Texts "a" and "b" give "a|b|", and an empty text gives "|".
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
