/*
 * Tests the draw screens reached from the mall tab. draws opens the draw list and grid finds its
 * GridView. listOf taps a row of a draw's detail screen and returns the joined texts of the list
 * on the screen it opens. The expected strings join a row's texts with "|". One test sorts the
 * grid, then checks a running draw's detail screen with its records, history, share-orders and
 * rules. Another opens a finished draw and follows its winner's avatar. A third runs a search
 * whose result is handed back to the draw list by hand.
 */
package com.zalviza.indiana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.mall.MallSearchActivity;
import com.zalviza.sell.SellSteps;
import com.zalviza.user.UserCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The draws from the mall home, a running draw with its records, a finished one. */
@RunWith(RobolectricTestRunner.class)
public class IndianaBrowseTest {

	/** The mall tab's "draws" entry. */
	static IndianaMainActivity draws(MainActivity main) {
		View mall = SellSteps.tab(main, MainActivity.MainMenu.Mall);
		mall.findViewById(R.id.lL_acts).performClick();
		return SellSteps.next(main, IndianaMainActivity.class);
	}

	static GridView grid(IndianaMainActivity draws) {
		return SellSteps.list(draws.findViewById(R.id.fl_content_indiana), GridView.class);
	}

	/** Taps a row of a draw's detail (records, history, share-orders, rules) and returns what shows. */
	static String listOf(Activity detail, int row, Class<? extends Activity> type) {
		detail.findViewById(row).performClick();
		// The next screen is looked for from detail, so several lists can be opened in turn from
		// one detail screen.
		Activity list = SellSteps.next(detail, type);
		return SellSteps.texts(SellSteps.list(list.findViewById(R.id.fl_content), ListView.class));
	}

	@Test
	public void aRunningDrawShowsItsRecordsHistoryAndShareOrders() {
		MainActivity main = AppRun.start();
		IndianaMainActivity draws = draws(main);
		GridView grid = grid(draws);
		String shown = SellSteps.texts(grid);
		assertTrue(shown, shown.contains("绘本套装|5/50|进行中") && shown.contains("儿童平衡车|100/100|已揭晓"));
		// latest and soonest (45 left against 60) put 绘本套装 first; the default keeps the stored order
		for (int sort : new int[] { R.id.lL_latest_sort, R.id.lL_mutiple_sort, R.id.lL_soon_sort }) {
			draws.findViewById(sort).performClick();
			String first = sort == R.id.lL_mutiple_sort ? "儿童平衡车" : "绘本套装";
			assertTrue(SellSteps.waitFor(() -> SellSteps.texts(AppRun.rows(grid).get(0)).contains(first), 10000));
		}
		// "40/100" picks the running period of this product rather than its finished 100/100 one;
		// its detail shows 100 − 40 = 60 left.
		SellSteps.tapRow(grid, "儿童平衡车|40/100");
		IndianaDetailsGoingActivity going = SellSteps.next(draws, IndianaDetailsGoingActivity.class);
		TextView rest = (TextView) going.findViewById(R.id.tv_rest_count);
		assertTrue(SellSteps.waitFor(() -> "60".contentEquals(rest.getText()), 10000));
		assertEquals("儿童平衡车", ((TextView) going.findViewById(R.id.tv_name)).getText().toString());
		// the period's paid records: Bob's one
		assertTrue(SellSteps.texts(going.findViewById(R.id.lL_all_player)).contains("(1条)"));

		assertTrue(listOf(going, R.id.lL_all_player, IndianaCurrentRecordListActivity.class).contains("Bob爸爸"));
		String history = listOf(going, R.id.lL_history, IndianaPastRecordListActivity.class);
		assertTrue(history, history.contains("Alice妈妈") && history.contains("10000023"));
		assertTrue(listOf(going, R.id.lL_owner_share, IndianaShareOrederListActivity.class).contains("收到啦,孩子特别喜欢!"));

		going.findViewById(R.id.lL_intro).performClick();
		IndianaIntroActivity rules = SellSteps.next(going, IndianaIntroActivity.class);
		WebView page = (WebView) rules.findViewById(R.id.htv_intro);
		// String.valueOf turns a null URL into "null", so the wait keeps polling instead of
		// throwing before the page loads.
		assertTrue(SellSteps.waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("57001"), 10000));
	}

	@Test
	public void aFinishedDrawShowsItsWinner() {
		MainActivity main = AppRun.start();
		IndianaMainActivity draws = draws(main);
		SellSteps.tapRow(grid(draws), "儿童平衡车|100/100|已揭晓");
		IndianaDetailsGoneActivity gone = SellSteps.next(draws, IndianaDetailsGoneActivity.class);
		TextView winner = (TextView) gone.findViewById(R.id.tv_user_name);
		// Waiting for the prefix ensures the winner has been filled in before the award number is
		// read.
		assertTrue(SellSteps.waitFor(() -> winner.getText().toString().startsWith("得主："), 10000));
		String award = ((TextView) gone.findViewById(R.id.tv_award_number)).getText().toString();
		assertTrue(award, award.equals("10000023") || award.equals("10000088"));
		gone.findViewById(R.id.icv_head).performClick();
		Intent user = shadowOf(gone).getNextStartedActivity();
		assertEquals(UserCenterActivity.class.getName(), user.getComponent().getClassName());
		assertEquals(award.equals("10000023") ? "10001" : "10002", user.getStringExtra("Id"));
	}

	@Test
	public void searchFindsDrawsByName() {
		MainActivity main = AppRun.start();
		IndianaMainActivity draws = draws(main);
		grid(draws);
		draws.findViewById(R.id.ll_rightOperation).performClick();
		// The Intent is read with peek before SellSteps.next builds the search screen, so the same
		// Intent can be passed to receiveResult later.
		Intent asked = shadowOf(draws).peekNextStartedActivity();
		MallSearchActivity search = SellSteps.next(draws, MallSearchActivity.class);
		((TextView) search.findViewById(R.id.title_search)).setText("绘本");
		search.findViewById(R.id.title_search_btn).performClick();
		// The search screen finishes as soon as its button is tapped, with no wait.
		assertTrue(search.isFinishing());
		shadowOf(draws).receiveResult(asked, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		assertTrue(SellSteps.waitFor(() -> {
			String shown = SellSteps.texts(draws.findViewById(R.id.fl_content_indiana));
			// The filtered list must keep 绘本套装 and drop 儿童平衡车.
			return shown.contains("绘本套装") && !shown.contains("儿童平衡车");
		}, 10000));
	}
}
