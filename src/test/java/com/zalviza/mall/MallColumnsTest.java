/*
 * Checks that a mall home banner whose go value is 11 opens the category columns screen, and that
 * its first column lists the right products. The banner is found by polling the banner bar's
 * children for a BannerInfo tag. The intent that banner starts is checked, then used to build
 * CommonFragmentActivity. Product names are read from the list's adapter.
 */
package com.zalviza.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.banner.BannerInfo;
import com.zalviza.common.CommonFragmentActivity;
import com.zalviza.mall.model.ProductInfo;
import com.zalviza.util.MbBannerBar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The mall by category columns, opened by a mall home banner (go 11). */
@RunWith(RobolectricTestRunner.class)
public class MallColumnsTest {

	@Test
	public void categoryBannerOpensTheColumnsWithTheirProducts() {
		MainActivity main = AppRun.start();
		View home = MallHomeTest.openMall(main).getView();
		MbBannerBar banner = (MbBannerBar) home.findViewById(R.id.banner_mall);
		View[] columnBanner = new View[1];
		// Banner children carry their BannerInfo as the view tag once loaded. The poll keeps the
		// first child whose go is 11, compared as text so any numeric type matches.
		AppRun.waitFor(() -> {
			for (int i = 0; i < banner.getBannerChildCount(); i++) {
				Object tag = banner.getBannerChild(i).getTag();
				if (tag instanceof BannerInfo && "11".equals(String.valueOf(((BannerInfo) tag).getGo()))) {
					columnBanner[0] = banner.getBannerChild(i);
					return true;
				}
			}
			return false;
		}, 20000);
		assertNotNull("the mall home shows no category banner", columnBanner[0]);
		columnBanner[0].performClick();
		Intent columns = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(CommonFragmentActivity.class.getName(), columns.getComponent().getClassName());
		// The intent must carry ColumnType 16; the 0 passed here is only the fallback if the extra
		// is absent.
		assertEquals(16, columns.getIntExtra("ColumnType", 0));
		CommonFragmentActivity mall = Robolectric.buildActivity(CommonFragmentActivity.class, columns).setup().get();

		// the first column lists its category's products, with cart and buy buttons
		ListView list = MallMyOrdersTest.listOf(mall, ProductInfo.class);
		List<String> names = new ArrayList<>();
		// The positions between headers and footers are the products, and each is cast to
		// ProductInfo.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			names.add(((ProductInfo) list.getAdapter().getItem(i)).getName());
		}
		assertTrue(names.toString(), names.contains("婴儿配方奶粉1段") && names.contains("奶粉勺"));
		// A product from another category must not appear in the first column.
		assertTrue(!names.contains("木质大颗粒积木"));
		// Position 0 of the wrapped adapter is the first product, since that adapter leaves
		// headers out.
		View row = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
		assertEquals("加入购物车", ((TextView) row.findViewById(R.id.tv_add_cart)).getText().toString());
	}
}
