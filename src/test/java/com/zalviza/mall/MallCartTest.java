/*
 * Covers the shopping cart. A product is added from its detail page and its count is raised. The
 * count must survive closing the cart and opening it anew, and the product is then deleted.
 * Without a login, both adding and opening the cart must ask the user to log in. cartList and find
 * read the cart's expandable list, grouped by shop with products as children, through its adapter.
 * The raised count is checked only after the first cart is paused, stopped and destroyed.
 */
package com.zalviza.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.mall.model.ProductInfo;
import com.zalviza.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Add products to the cart and edit it. */
@RunWith(RobolectricTestRunner.class)
public class MallCartTest {

	/** The cart's list once loaded. */
	public static ExpandableListView cartList(ShoppingCartListActivity cart) {
		FrameLayout content = (FrameLayout) cart.findViewById(R.id.contentLayout);
		// the list is put in once the cart has answered; an empty cart hides it again
		AppRun.waitFor(() -> content.getChildCount() > 0, 10000);
		// Returns null when the content frame is hidden, the empty-cart case, so find gets null
		// rather than a stale list.
		return content.getVisibility() != View.VISIBLE ? null : (ExpandableListView) content.getChildAt(0);
	}

	/** [group, child] of the product spid in the cart, or null. */
	public static int[] find(ExpandableListView list, String spid) {
		// A null list or adapter yields no groups, so find returns null; the deletion poll reads
		// that as the product being gone.
		ExpandableListAdapter a = list == null ? null : list.getExpandableListAdapter();
		for (int g = 0; a != null && g < a.getGroupCount(); g++) {
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				// Every child is cast to ProductInfo and compared by id; the first match in group
				// order wins.
				if (spid.equals(((ProductInfo) a.getChild(g, c)).getId())) {
					return new int[] { g, c };
				}
			}
		}
		return null;
	}

	@Test
	public void addToCartThenChangeTheNumberAndDelete() {
		MainActivity main = AppRun.start();
		assertTrue(AppRun.login("13800000002"));
		ProductDetailActivity detail = MallProductDetailTest.openFromHome(main, "50003");
		detail.findViewById(R.id.btn_car).performClick();
		// Adding needs the login above. The wait ends on the success toast, and the assert repeats
		// the check so a timeout fails here.
		AppRun.waitFor(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());

		detail.findViewById(R.id.lL_cart).performClick();
		// The cart is built from the intent the cart button started; the controller c is kept so
		// the test can drive its lifecycle later.
		ActivityController<ShoppingCartListActivity> c = Robolectric.buildActivity(ShoppingCartListActivity.class,
				Shadows.shadowOf(detail).getNextStartedActivity()).setup();
		ShoppingCartListActivity cart = c.get();
		ExpandableListView list = cartList(cart);
		int[] at = find(list, "50003");
		assertNotNull("the added product is not in the cart", at);
		ExpandableListAdapter a = list.getExpandableListAdapter();
		// Group and child views are bound fresh from the adapter at the found position; the group
		// row carries the shop name.
		View shop = a.getGroupView(at[0], true, null, list);
		assertEquals("乐玩玩具店", ((TextView) shop.findViewById(R.id.tv_name)).getText().toString());
		View row = a.getChildView(at[0], at[1], false, null, list);
		TextView count = (TextView) row.findViewById(R.id.tv_count);
		// The count is parsed as an integer, and plus must raise it by one on the same view at
		// once: 1 becomes 2.
		int before = Integer.parseInt(count.getText().toString());
		row.findViewById(R.id.btn_plus).performClick();
		assertEquals(String.valueOf(before + 1), count.getText().toString());
		// leaving the cart stores the new number (1110); the next visit shows it
		AppRun.waitFor(() -> false, 100);
		// Pausing, stopping and destroying the first cart is what stores the new count; the wait
		// after it leaves time for that call to finish.
		c.pause().stop().destroy();
		AppRun.waitFor(() -> false, 1500);
		// A second cart is built with no intent, like a later visit, and must show the stored
		// count.
		ShoppingCartListActivity again = Robolectric.buildActivity(ShoppingCartListActivity.class).setup().get();
		ExpandableListView list2 = cartList(again);
		int[] at2 = find(list2, "50003");
		View row2 = list2.getExpandableListAdapter().getChildView(at2[0], at2[1], false, null, list2);
		assertEquals(String.valueOf(before + 1), ((TextView) row2.findViewById(R.id.tv_count)).getText().toString());

		// delete: the server drops it and the list reloads without it
		row2.findViewById(R.id.tv_delete).performClick();
		// Each poll calls cartList again, since the reload can replace the list or hide it when
		// the cart empties.
		AppRun.waitFor(() -> find(cartList(again), "50003") == null, 10000);
		assertEquals(null, find(cartList(again), "50003"));
	}

	@Test
	public void anonymousCartAsksForLogin() {
		MainActivity main = AppRun.start();
		ProductDetailActivity detail = MallProductDetailTest.openFromHome(main, "50003");
		detail.findViewById(R.id.btn_car).performClick();
		// Without a login, adding only shows a toast, and the assert pins its text.
		AppRun.waitFor(() -> ShadowToast.getLatestToast() != null, 10000);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		ShoppingCartListActivity cart = Robolectric.buildActivity(ShoppingCartListActivity.class).setup().get();
		// Opening the cart without a login starts another screen, which must be the login screen.
		AppRun.waitFor(() -> Shadows.shadowOf(cart).peekNextStartedActivity() != null, 10000);
		assertEquals(LoginActivity.class.getName(),
				Shadows.shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
	}
}
