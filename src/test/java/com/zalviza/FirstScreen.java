package com.zalviza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android would (the backend stand-in, then StartupActivity, which goes on to
 * MainActivity) under Robolectric and prints the texts the main screen shows. Not matched by
 * surefire's includes (no Test suffix), so `mvn test` skips it.
 * Run: mvn -q test -Dtest=FirstScreen -Dsurefire.failIfNoSpecifiedTests=false
 * With -Dpush='{"title":"..","mbdesc":"..","type":1,"go":"12","goid":"50001"}' the push stand-in then hands the
 * app that message: the notification is printed, tapped, and the screen it opens named.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstScreen {

	/**
	 * Runs the class through JUnit directly, prints each failure's trace to stderr, and exits with
	 * 1 unless every test passed.
	 */
	public static void main(String[] args) {
		Result r = JUnitCore.runClasses(FirstScreen.class);
		r.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void show() {
		Activity main = AppRun.start();
		// AppRun.start returns null when MainActivity was not reached.
		if (main == null) {
			throw new AssertionError("StartupActivity did not go on to MainActivity");
		}
		// the tab's data comes from the stand-in in the background
		AppRun.waitFor(() -> false, 2000);
		System.out.println("== " + main.getClass().getName() + " (backend stand-in " + AppRun.server().url() + ")");
		dump(main.getWindow().getDecorView(), 0);
		// The push property is optional; when it is missing or empty the push step is skipped.
		String push = System.getProperty("push");
		if (push != null && !push.isEmpty()) {
			push(push);
		}
	}

	/**
	 * Delivers the message as the push client would and waits 500 ms. For every posted
	 * notification it prints the title and text, then builds MainActivity from its content intent
	 * to see what a tap opens.
	 */
	private static void push(String message) {
		Context app = RuntimeEnvironment.getApplication();
		MiPushClient.deliverMessage(app, message, false);
		AppRun.waitFor(() -> false, 500);
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications()) {
			System.out.println("== notification: " + n.extras.getString(Notification.EXTRA_TITLE) + " / "
					+ n.extras.getString(Notification.EXTRA_TEXT));
			// The saved intent is the one the notification's tap would deliver.
			Activity main = Robolectric.buildActivity(MainActivity.class, shadowOf(n.contentIntent).getSavedIntent())
					.setup().get();
			Intent opened = shadowOf(main).getNextStartedActivity();
			System.out.println("== its tap opens: " + (opened == null ? "nothing" : opened.getComponent().getClassName()
					+ " " + opened.getExtras()));
		}
	}

	/**
	 * Prints visible TextViews with text, indented two spaces per level; the return before the
	 * children means a hidden view hides its whole subtree.
	 */
	private static void dump(View v, int depth) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			String id = "";
			try {
				// getResourceEntryName throws for an id that is not a resource.
				id = v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
			} catch (RuntimeException e) {
				// an id made in code has no name
			}
			System.out.println("  ".repeat(depth) + v.getClass().getSimpleName()
					+ (id.isEmpty() ? "" : "#" + id) + ": " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				dump(g.getChildAt(i), depth + 1);
			}
		}
	}
}
