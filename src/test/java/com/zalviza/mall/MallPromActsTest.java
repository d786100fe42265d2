/*
 * One test follows the mall home's promotion region into MallPromActsActivity, then a promotion's
 * row into a ProdListActivity that holds only that promotion's products. It reuses listOf from
 * MallMyOrdersTest to wait for a list of ActsItemInfo and shownNames from MallProductsTest to read
 * the product names.
 */
package com.zalviza.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.mall.model.ActsItemInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The promotions and their products, from the mall home. */
@RunWith(RobolectricTestRunner.class)
public class MallPromActsTest {

	@Test
	public void promotionOpensItsProducts() {
		MainActivity main = AppRun.start();
		View home = MallHomeTest.openMall(main).getView();
		home.findViewById(R.id.rL_acts_region).performClick();
		MallPromActsActivity acts = AppRun.next(main, MallPromActsActivity.class);
		assertNotNull(acts);
		// the first tab (奶粉节) lists its promotion
		ListView list = MallMyOrdersTest.listOf(acts, ActsItemInfo.class);
		// Unwrapping the header adapter makes position 0 the first promotion rather than a header.
		View row = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
		assertEquals("奶粉节", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		row.performClick();
		ProdListActivity products = AppRun.next(acts, ProdListActivity.class);
		// fromtype 1 marks a list opened from a promotion; the default 0 would fail here.
		assertEquals(1, products.getIntent().getIntExtra("fromtype", 0));
		List<String> names = MallProductsTest.shownNames(products);
		assertTrue(names.contains("婴儿配方奶粉1段") && names.contains("有机强化铁米粉"));
		// Together with the check above, this means the list holds those two products and nothing
		// else.
		assertEquals(2, names.size());
		// a promotion's list has its own title row with the promotion's name
		assertEquals(View.VISIBLE, products.findViewById(R.id.rL_title).getVisibility());
		assertEquals("奶粉节", ((TextView) products.findViewById(R.id.tv_prod_name)).getText().toString());
	}
}
