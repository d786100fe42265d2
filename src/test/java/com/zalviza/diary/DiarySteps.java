package com.zalviza.diary;

import static org.junit.Assert.assertNotNull;


import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.common.CommonFragmentActivity;
import com.zalviza.show.ShowSteps;
import com.zalviza.util.MbBottomBar;


/** Steps of the diary tests, taken as a user takes them (the show tab's steps reused). */
final class DiarySteps {
	private DiarySteps() {
	}

	static MainActivity start() {
		return ShowSteps.start();
	}

	/** The Show tab's title button 萌宝日记: the diary in CommonFragmentActivity (ColumnType 21). */
	static BabyDiaryFragment open(MainActivity main) {
		MbBottomBar bar = (MbBottomBar) main.findViewById(R.id.main_bottombar);
		bar.getTabView(String.valueOf(MainActivity.MainMenu.Show)).performClick();
		// A condition that never holds makes waitFor a 100 ms pause before the tab's fragment is
		// looked up.
		AppRun.waitFor(() -> false, 100);
		main.getSupportFragmentManager().findFragmentByTag(String.valueOf(MainActivity.MainMenu.Show)).getView()
				.findViewById(R.id.ll_rightOperation).performClick();
		CommonFragmentActivity host = AppRun.next(main, CommonFragmentActivity.class);
		assertNotNull(host);
		// Pause so the host's fragments are attached before they are searched.
		AppRun.waitFor(() -> false, 200);
		// The first BabyDiaryFragment in the host is returned; without one the step fails with "no
		// diary".
		for (android.support.v4.app.Fragment f : host.getSupportFragmentManager().getFragments()) {
			if (f instanceof BabyDiaryFragment) {
				return (BabyDiaryFragment) f;
			}
		}
		throw new AssertionError("no diary");
	}
}
