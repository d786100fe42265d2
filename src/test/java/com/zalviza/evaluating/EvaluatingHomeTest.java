/*
 * Checks the Try-out tab of the main screen. tryOutTab switches tabs, finds the tab's fragment by
 * its tag and waits for the product grid; other tests in this package reuse it. The test taps a
 * product, an article and two region links, and checks the intent each one starts.
 */
package com.zalviza.evaluating;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.util.MbBottomBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Try-out tab shows the try-out products and the chosen articles; each row and link opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class EvaluatingHomeTest {

	static View tryOutTab(MainActivity main) {
		MbBottomBar bar = (MbBottomBar) main.findViewById(R.id.main_bottombar);
		bar.getTabView(String.valueOf(MainActivity.MainMenu.Evaluating)).performClick();
		// The condition is never true, so waitFor just lets 100 ms pass for the tab switch to
		// settle.
		AppRun.waitFor(() -> false, 100);
		View tab = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(MainActivity.MainMenu.Evaluating)).getView();
		assertTrue("the try-out products did not load",
				AppRun.waitFor(() -> tab.findViewById(R.id.gv_try_out).isShown(), 5000));
		return tab;
	}

	/**
	 * Pops the next started intent and returns its class name, or null when nothing was started.
	 * Popping ties each check to the intent from its own tap.
	 */
	private static String started(MainActivity main) {
		Intent i = shadowOf(main).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	@Test
	public void tryOutHomeShowsProductsAndArticles() {
		MainActivity main = AppRun.start();
		View tab = tryOutTab(main);
		assertEquals("免费试用", ((TextView) tab.findViewById(R.id.tv_try_out_title)).getText().toString());
		AbsListView grid = (AbsListView) tab.findViewById(R.id.gv_try_out);
		// populateItems lays out the grid's children; without it getChildAt finds none.
		shadowOf(grid).populateItems();
		View first = grid.getChildAt(0);
		assertEquals("有机米粉试用装", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
		// The limit line must be the tryout_limited string formatted with 20.
		assertEquals(main.getString(R.string.tryout_limited, "20"), ((TextView) first.findViewById(R.id.tv_limited)).getText().toString());
		first.performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(TryOutDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("90001", detail.getStringExtra("tpvid"));

		AbsListView articles = (AbsListView) tab.findViewById(R.id.list_acticles);
		// The articles list must hold exactly three items.
		assertEquals(3, articles.getAdapter().getCount());
		shadowOf(articles).populateItems();
		View article = articles.getChildAt(0);
		String title = ((TextView) article.findViewById(R.id.tv_title)).getText().toString();
		article.performClick();
		Intent read = shadowOf(main).getNextStartedActivity();
		assertEquals(EvaluatingArticleDetailActivity.class.getName(), read.getComponent().getClassName());
		// The article's title is passed in the title extra.
		assertEquals(title, read.getStringExtra("title"));

		tab.findViewById(R.id.ll_article_region).performClick();
		assertEquals(EvaluatingArticleListActivity.class.getName(), started(main));
		tab.findViewById(R.id.ll_vote_region).performClick();
		assertEquals(VoteProductListActivity.class.getName(), started(main));
	}
}
