/*
 * Starts the app as it runs and checks that each of the five main tabs opens its own fragment. For
 * each tab the test posts a tab-change message to MainActivity's handler, then checks the bottom
 * bar's current tag and that the fragment found under that tag has the expected class and is
 * visible.
 */
package com.zalviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zalviza.evaluating.EvaluatingMainFragment;
import com.zalviza.found.BabyFoundFragment;
import com.zalviza.know.NewBabyKnowFragment;
import com.zalviza.mall.MallMainFragment;
import com.zalviza.show.BabyShowFragment;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbBottomBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start job: StartupActivity, run as the app runs it, reaches MainActivity, and each tab opens its fragment. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

	@Test
	public void startReachesMainAndEachTabOpensItsFragment() {
		MainActivity main = AppRun.start();
		assertNotNull("MainActivity was not started", main);
		MbBottomBar bar = (MbBottomBar) main.findViewById(R.id.main_bottombar);
		// This array and the tab array below are matched by index, so the nth tab must open the
		// nth fragment class.
		Class<?>[] fragments = { BabyShowFragment.class, NewBabyKnowFragment.class, MallMainFragment.class,
				EvaluatingMainFragment.class, BabyFoundFragment.class };
		int[] tabs = { MainActivity.MainMenu.Show, MainActivity.MainMenu.Know, MainActivity.MainMenu.Mall,
				MainActivity.MainMenu.Evaluating, MainActivity.MainMenu.Found };
		for (int i = 0; i < tabs.length; i++) {
			// as BaseActivity.callMainMenu does: TabChanged to the main handler
			HardWare.sendMessage(MainActivity.getHandler(), 16711686, tabs[i], 0);
			AppRun.waitFor(() -> false, 300);
			assertEquals(String.valueOf(tabs[i]), bar.getCurTabTag());
			// Fragments are registered under the tab's tag, so the current tag finds the fragment
			// that is now showing.
			BaseFragment shown = (BaseFragment) main.getSupportFragmentManager().findFragmentByTag(bar.getCurTabTag());
			assertEquals(fragments[i], shown.getClass());
			assertEquals(true, shown.isVisible());
		}
	}
}
