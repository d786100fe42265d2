/*
 * Checks that a main tab shows its red-point badge while DataProvider still has an unseen count
 * for "redenv", and hides it once the counts are marked as seen. The test switches tabs by
 * clicking the bottom bar's views and then reads the badge from the fragment of the tab that is
 * now current.
 */
package com.zalviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import com.zalviza.datacenter.DataProvider;
import com.zalviza.util.MbBottomBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main tabs and their red-point badge (request 1293 at start, mb_redpoint.db). */
@RunWith(RobolectricTestRunner.class)
public class CoreTabsTest {

	/**
	 * The fragments are tagged with the tab number as a string. The lookup assumes the tab has
	 * already been shown, because a missing fragment or view would throw here.
	 */
	private static View badge(MainActivity main, int tab) {
		Fragment f = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(tab));
		return f.getView().findViewById(R.id.left_tv_renew);
	}

	@Test
	public void aTabShowsTheBadgeWhileTheServerHasSomethingNew() {
		MbApplication app = (MbApplication) RuntimeEnvironment.getApplication();
		MainActivity main = AppRun.start();
		MbBottomBar bar = (MbBottomBar) main.findViewById(R.id.main_bottombar);
		// a guest has red envelopes still to open
		assertTrue(AppRun.waitFor(() -> DataProvider.getReneweal(app, "redenv") > 0, 10000));

		// The Found tab is shown only after the count is above zero, so its badge reflects the
		// unseen red envelopes.
		bar.getTabView(String.valueOf(MainActivity.MainMenu.Found)).performClick();
		// The condition never holds, so this only gives the tab switch 300 ms to complete.
		AppRun.waitFor(() -> false, 300);
		assertEquals(String.valueOf(MainActivity.MainMenu.Found), bar.getCurTabTag());
		assertEquals(View.VISIBLE, badge(main, MainActivity.MainMenu.Found).getVisibility());

		// everything seen: the tab shown next drops its badge
		for (String key : new String[] { "show", "friend", "order", "zhidao", "collect", "redenv" }) {
			DataProvider.updateReneweal(app, key);
		}
		bar.getTabView(String.valueOf(MainActivity.MainMenu.Show)).performClick();
		AppRun.waitFor(() -> false, 300);
		assertEquals(String.valueOf(MainActivity.MainMenu.Show), bar.getCurTabTag());
		// The Show tab is opened only after the update, so its badge state comes from the updated
		// counts.
		assertEquals(View.GONE, badge(main, MainActivity.MainMenu.Show).getVisibility());
	}
}
