package com.zalviza;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android would (the backend stand-in, then StartupActivity, which goes on to
 * MainActivity) under Robolectric and prints the texts the main screen shows. Not matched by
 * surefire's includes (no Test suffix), so `mvn test` skips it.
 * Run: mvn -q test -Dtest=FirstScreen -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class FirstScreen {

	public static void main(String[] args) {
		Result r = JUnitCore.runClasses(FirstScreen.class);
		r.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void show() {
		Activity main = AppRun.start();
		if (main == null) {
			throw new AssertionError("StartupActivity did not go on to MainActivity");
		}
		// the tab's data comes from the stand-in in the background
		AppRun.waitFor(() -> false, 2000);
		System.out.println("== " + main.getClass().getName() + " (backend stand-in " + AppRun.server().url() + ")");
		dump(main.getWindow().getDecorView(), 0);
	}

	private static void dump(View v, int depth) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			String id = "";
			try {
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
