/*
 * Checks the launch path through StartupActivity, using the default shared preferences as the
 * state that carries over from one start to the next. An earlier start stores the advert's
 * start_adv_* keys; a StartupActivity built later reads them and shows the advert splash, whose
 * tap leads to MainActivity and then to the advert's page. An advert whose time window has already
 * ended leaves the default splash. On the first run the help pages come before MainActivity and
 * are marked as shown, so the next start skips them.
 */
package com.zalviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The splash (default or the start-up advert the stand-in hands out), the help pages when due, MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class CoreLaunchTest {

	/**
	 * Each call returns the application's default preferences, the store in which these tests
	 * read, and in one test seed, the start_adv_* keys.
	 */
	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@Test
	public void theNextStartShowsTheAdvertAndItsTapOpensItsPage() {
		AppRun.start();
		// the first start had no advert yet: startIndex stores it for the next one
		AppRun.waitFor(() -> prefs().contains("start_adv_url"), 10000);
		String url = prefs().getString("start_adv_url", "");
		// The expected advert link is the local server's base URL plus the page path, so it
		// differs from run to run.
		assertEquals(AppRun.server().url() + "/api/getHtmlDetail?datatype=1108", url);

		// Built after the keys are stored, this second StartupActivity plays the part of the next
		// start.
		StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
		assertEquals(View.VISIBLE, startup.findViewById(R.id.btn_skip).getVisibility());
		startup.findViewById(R.id.img_adv).performClick();
		MainActivity main = AppRun.next(startup, MainActivity.class);
		assertNotNull("the advert tap opens MainActivity", main);
		assertTrue(startup.isFinishing());
		// MainActivity opens the advert's page
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(MbWebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(url, web.getStringExtra("webview_url"));
	}

	@Test
	public void anAdvertOutsideItsTimeLeavesTheDefaultSplash() {
		AppRun.server();
		// The start and end times are stored as epoch seconds. The window here runs from two hours
		// ago to one hour ago, so it has already ended.
		long now = System.currentTimeMillis() / 1000;
		prefs().edit().putString("start_adv_stime", String.valueOf(now - 7200)).putString("start_adv_etime",
				String.valueOf(now - 3600)).putString("start_adv_img_type_1", "http://x/a.png_1")
				.putString("start_adv_img_type_2", "http://x/b.png_2").putString("start_adv_url", "http://x/").commit();
		StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
		// A null skip button means the advert layout was never inflated at all, not merely that
		// the button is hidden.
		assertEquals(null, startup.findViewById(R.id.btn_skip));
		assertNotNull(startup.findViewById(R.id.iv_welcome));
	}

	@Test
	public void theHelpPagesWhenDueLeadToMainOnce() {
		// the first run after installing
		AppRun.server();
		StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
		AppRun.waitFor(() -> shadowOf(startup).peekNextStartedActivity() != null, 10000);
		HelpActivity help = AppRun.next(startup, HelpActivity.class);
		assertNotNull("the help pages are due", help);
		// The help flag is already cleared while the help pages are showing, before the user
		// leaves them.
		assertEquals(false, HelpImageManager.getInstance(help).isNeededShow(HelpImageManager.HelpImageType.StartUp));
		help.onBackPressed();
		assertNotNull(AppRun.next(help, MainActivity.class));
		// The condition never holds, so this only pauses for the 200 ms so that both finish calls
		// can take effect.
		AppRun.waitFor(() -> false, 200);
		assertTrue(help.isFinishing() && startup.isFinishing());

		// shown once: the next start goes straight to MainActivity
		StartupActivity again = Robolectric.buildActivity(StartupActivity.class).setup().get();
		AppRun.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null, 10000);
		assertNotNull(AppRun.next(again, MainActivity.class));
	}
}
