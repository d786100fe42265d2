/*
 * Walks the market screens with Robolectric: the found tab's market home, a category's rows, the
 * category listing grid with sorting and keyword search, a listing's detail, the hot-sale picks
 * grid and its detail, and the login gate in front of selling. Each test starts the app with
 * AppRun.start and moves from screen to screen with SellSteps helpers and AppRun.next. Where a
 * screen reloads after a tap, waitFor polls the condition for up to 10000 ms. Two tests also
 * destroy a host activity and check which handlers AppRun.handlersAfterDestroy still reports.
 */
package com.zalviza.sell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.common.CommonFragmentActivity;
import com.zalviza.util.HeaderGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The market home from the found tab, a category's listings, one listing. */
@RunWith(RobolectricTestRunner.class)
public class SellMarketTest {

	@Test
	public void homeOpensACategoryAndAListing() throws Exception {
		MainActivity main = AppRun.start();
		// a cheaper pram, published now: first of the latest, second from price high to low
		assertTrue(AppRun.login("13800000001"));
		// The listing published here costs 150, less than the 200 later checked on the detail
		// screen. So it shows first while the grid is in its starting order and second once sorted
		// by price high to low.
		SellSteps.publish("学步车SL3", "32", "150");
		SellActivity home = SellSteps.foundFunction(main, "宝贝出售", SellActivity.class);
		ListView list = SellSteps.list(home.findViewById(R.id.fl_content), ListView.class);
		View row = SellSteps.row(list, "童车");
		// The row's joined texts are the assertion message, so a failure shows what the row held.
		assertTrue(SellSteps.texts(row), SellSteps.texts(row).contains("九成新婴儿推车"));
		row.findViewById(R.id.tv_more).performClick();
		SellMoreActivity more = AppRun.next(home, SellMoreActivity.class);
		assertNotNull(more);
		HeaderGridView grid = SellSteps.list(more.findViewById(R.id.mgv_item), HeaderGridView.class);
		// (?s) lets .* cross the line breaks in the joined grid text, so the pattern checks the
		// order of the two names, not just that both are present.
		assertTrue(SellSteps.texts(grid).matches("(?s).*学步车SL3.*九成新婴儿推车.*"));
		// The sort button is looked up in the view the adapter builds for position 0, not in the
		// activity.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.btn_pricehighest).performClick();
		// The grid reloads after the sort tap, so the reversed order is polled for rather than
		// asserted at once.
		assertTrue(SellSteps.waitFor(() -> SellSteps.texts(grid).matches("(?s).*九成新婴儿推车.*学步车SL3.*"), 10000));
		SellSteps.tapRow(grid, "九成新婴儿推车");
		SellProductDetailActivity detail = AppRun.next(more, SellProductDetailActivity.class);
		assertNotNull(detail);
		TextView price = (TextView) detail.findViewById(R.id.tv_price);
		// contentEquals compares the CharSequence the TextView holds without converting it to a
		// String. The price shows only once the detail has loaded, hence the wait.
		assertTrue(SellSteps.waitFor(() -> "转让价200.00".contentEquals(price.getText()), 10000));
		// the seller
		assertEquals("Bob爸爸", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
	}
	/**
	 * Runs without logging in: browsing and searching the category need no user.
	 */
	@Test
	public void searchFindsListingsByKeyword() {
		MainActivity main = AppRun.start();
		SellActivity home = SellSteps.foundFunction(main, "宝贝出售", SellActivity.class);
		ListView list = SellSteps.list(home.findViewById(R.id.fl_content), ListView.class);
		SellSteps.row(list, "童车").findViewById(R.id.tv_more).performClick();
		SellMoreActivity more = AppRun.next(home, SellMoreActivity.class);
		HeaderGridView grid = SellSteps.list(more.findViewById(R.id.mgv_item), HeaderGridView.class);

		((TextView) more.findViewById(R.id.title_search)).setText("推车");
		// The keyword is typed into the title search field before the search button reads it.
		more.findViewById(R.id.title_search_btn).performClick();
		assertTrue(SellSteps.waitFor(() -> SellSteps.texts(grid).contains("九成新婴儿推车"), 10000));

		// nothing found: the list goes and the fail view says so
		((TextView) more.findViewById(R.id.title_search)).setText("滑板车");
		more.findViewById(R.id.title_search_btn).performClick();
		// The fail view is fetched once, and the lambda below polls that same view's visibility.
		View fail = more.findViewById(R.id.failview);
		assertTrue(SellSteps.waitFor(() -> fail.getVisibility() == View.VISIBLE, 10000));
		assertTrue(SellSteps.texts(fail).contains("没有找到相关宝贝"));
	}

	@Test
	public void hotSalePicksByCategoryOpenTheirDetail() {
		MainActivity main = AppRun.start();
		CommonFragmentActivity host = SellSteps.foundFunction(main, "热卖推荐", CommonFragmentActivity.class);
		HeaderGridView grid = SellSteps.list(host.findViewById(R.id.fl_content), HeaderGridView.class);
		String shown = SellSteps.texts(grid);
		assertTrue(shown, shown.matches("(?s).*防漏学饮杯.*硅胶围兜.*"));
		// The low-price sort button also sits in the view built for adapter position 0, and
		// tapping it reverses the two picks' starting order.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_price_low).performClick();
		assertTrue(SellSteps.waitFor(() -> SellSteps.texts(grid).matches("(?s).*硅胶围兜.*防漏学饮杯.*"), 10000));
		SellSteps.tapRow(grid, "防漏学饮杯");
		HotSaleProductDetailActivity detail = AppRun.next(host, HotSaleProductDetailActivity.class);
		assertNotNull(detail);
		TextView name = (TextView) detail.findViewById(R.id.tv_name);
		assertTrue(SellSteps.waitFor(() -> "防漏学饮杯".contentEquals(name.getText()), 10000));
		assertEquals("宝宝自己喝水不洒", ((TextView) detail.findViewById(R.id.tv_cause)).getText().toString());
		// where to buy it: a product of the mall
		ListView spread = (ListView) detail.findViewById(R.id.lv_spread);
		SellSteps.tapRow(spread, "婴儿配方奶粉1段");
		// getNextStartedActivity removes the intent it returns, so each started screen is checked
		// once.
		Intent product = shadowOf(detail).getNextStartedActivity();
		assertEquals(com.zalviza.mall.ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		// The mall product is identified to its detail screen by the "Spid" string extra.
		assertEquals("50001", product.getStringExtra("Spid"));

		// the picks closed: HardWare no longer holds a category page's handler
		assertFalse(AppRun.handlersAfterDestroy(host).values().stream()
				.anyMatch(h -> h.getClass().getEnclosingClass() == SellOtherFragment.class));
	}

	/**
	 * Two ways into selling, both while logged out, each leading to LoginActivity.
	 */
	@Test
	public void sellingNeedsALogin() {
		MainActivity main = AppRun.start();
		SellActivity home = SellSteps.foundFunction(main, "宝贝出售", SellActivity.class);
		ListView list = SellSteps.list(home.findViewById(R.id.fl_content), ListView.class);
		// the category's "I want to sell" tile
		((android.widget.AdapterView<?>) SellSteps.row(list, "玩具").findViewById(R.id.gv_prod)).performItemClick(null, 0, 0);
		Intent login = shadowOf(home).getNextStartedActivity();
		assertEquals(com.zalviza.user.LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login screen is asked for with an int "Type" extra of 1, and getIntExtra returns 0
		// if it is absent.
		assertEquals(1, login.getIntExtra("Type", 0));
		// the category page's "sell" button
		SellSteps.row(list, "玩具").findViewById(R.id.tv_more).performClick();
		SellMoreActivity more = SellSteps.next(home, SellMoreActivity.class);
		more.findViewById(R.id.ll_rightOperation).performClick();
		assertEquals(com.zalviza.user.LoginActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent()
				.getClassName());

		// the market home closed: HardWare no longer holds its handler
		assertFalse(AppRun.handlersAfterDestroy(home).containsKey(home.hashCode()));
	}
}
