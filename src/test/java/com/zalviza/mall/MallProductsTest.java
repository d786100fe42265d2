/*
 * Tests of ProdListActivity: the all-products list, its price sort, and the category and brand
 * filter screen that opens new filtered lists. shownNames waits for the grid to have items, then
 * binds each row afresh and reads its name, so it reflects the adapter's current data without any
 * layout pass. openAllProducts reaches the list from the mall home and is reused by other test
 * classes. A sort change is detected by polling until the first shown name differs, and a filter
 * choice by the extras on the ProdListActivity that the filter starts.
 */
package com.zalviza.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Product lists with their sort, the category and brand filter. */
@RunWith(RobolectricTestRunner.class)
public class MallProductsTest {

	/** The names the product grid shows, in order, once it has loaded. */
	public static List<String> shownNames(ProdListActivity list) {
		GridView grid = (GridView) list.findViewById(R.id.mgv_item);
		// The wait's result is not checked; a grid that stays empty gives an empty list.
		AppRun.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 10000);
		List<String> names = new ArrayList<>();
		// The adapter is checked again on each round because a reload can replace it between rows.
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			View row = grid.getAdapter().getView(i, null, grid);
			names.add(((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		}
		return names;
	}

	/** The mall home's "all products" entry. */
	public static ProdListActivity openAllProducts() {
		MainActivity main = AppRun.start();
		MallMainFragment mall = MallHomeTest.openMall(main);
		mall.getView().findViewById(R.id.lL_all_prod).performClick();
		ProdListActivity list = AppRun.next(main, ProdListActivity.class);
		assertNotNull("all products opened no ProdListActivity", list);
		return list;
	}

	@Test
	public void allProductsListBestSellersFirstAndSortsByPrice() {
		ProdListActivity list = openAllProducts();
		List<String> names = shownNames(list);
		assertTrue(names.size() >= 5);
		assertEquals("婴儿配方奶粉1段", names.get(0));

		// the sort menu: "price low to high"
		list.findViewById(R.id.lL_sort).performClick();
		ListView sorts = (ListView) list.findViewById(R.id.gdv_select).findViewById(R.id.dialog_listview_right);
		// The sort is chosen by position, using the SortType constant as that position.
		sorts.performItemClick(null, ProdListActivity.SortType.Low2High, 0);
		GridView grid = (GridView) list.findViewById(R.id.mgv_item);
		// The first name changing marks that the sorted list has been loaded.
		AppRun.waitFor(() -> !names.get(0).equals(shownNames(list).get(0)), 10000);
		assertEquals("价格低到高", ((TextView) list.findViewById(R.id.tv_sort)).getText().toString());
		assertEquals("奶粉勺", shownNames(list).get(0));

		// a product opens its detail
		grid.getAdapter().getView(0, null, grid).performClick();
		assertNotNull(AppRun.next(list, ProductDetailActivity.class));
	}

	@Test
	public void categoryAndBrandFiltersNarrowTheList() {
		ProdListActivity list = openAllProducts();
		List<String> all = shownNames(list);
		// sorted by price, low to high, before filtering: the filtered list keeps that order
		list.findViewById(R.id.lL_sort).performClick();
		((ListView) list.findViewById(R.id.gdv_select).findViewById(R.id.dialog_listview_right))
				.performItemClick(null, ProdListActivity.SortType.Low2High, 0);
		AppRun.waitFor(() -> !all.get(0).equals(shownNames(list).get(0)), 10000);
		list.findViewById(R.id.lL_filter).performClick();
		MallCategoryBrandActivity filter = AppRun.next(list, MallCategoryBrandActivity.class);
		assertNotNull(filter);
		// Opening the filter finishes the list; confirming a choice later starts a new
		// ProdListActivity.
		assertTrue("the list closes behind its filter", list.isFinishing());

		// categories: pick "玩具" with its price range untouched
		ListView categories = (ListView) filter.findViewById(R.id.lv_prod_type);
		// Exactly two top categories are expected before reading them.
		AppRun.waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 2, 10000);
		View toys = categories.getAdapter().getView(1, null, categories);
		TextView toysName = (TextView) toys.findViewById(R.id.tv_category_name);
		assertEquals("玩具", toysName.getText().toString());
		GridView subs = (GridView) toys.findViewById(R.id.gv_sub_category);
		assertEquals("积木拼图", ((TextView) subs.getAdapter().getView(0, null, subs).findViewById(R.id.tv_sub_cate_name))
				.getText().toString());
		// a tapped sub-category ("米粉" of "奶粉辅食") stands out from the one beside it
		GridView milkSubs = (GridView) categories.getAdapter().getView(0, null, categories).findViewById(R.id.gv_sub_category);
		// Clicking position 1 selects the second sub-category. Both rows are then bound afresh,
		// because the earlier views do not reflect the new selection.
		milkSubs.performItemClick(null, 1, 0);
		milkSubs = (GridView) categories.getAdapter().getView(0, null, categories).findViewById(R.id.gv_sub_category);
		TextView milk = (TextView) milkSubs.getAdapter().getView(0, null, milkSubs).findViewById(R.id.tv_sub_cate_name);
		TextView rice = (TextView) milkSubs.getAdapter().getView(1, null, milkSubs).findViewById(R.id.tv_sub_cate_name);
		assertEquals("米粉", rice.getText().toString());
		assertTrue(rice.isSelected() && !milk.isSelected());
		assertNotEquals(milk.getCurrentTextColor(), rice.getCurrentTextColor());
		// Clicking the category name chooses the whole category, which the confirm turns into the
		// "scid" extra.
		toysName.performClick();
		filter.findViewById(R.id.btn_confirm).performClick();
		ProdListActivity toysList = AppRun.next(filter, ProdListActivity.class);
		assertEquals("2", toysList.getIntent().getStringExtra("scid"));
		assertEquals(Arrays.asList("宝宝认知拼图", "木质大颗粒积木"), shownNames(toysList));

		// brands: the brand tab lists brands by initial; one opens its products
		filter.findViewById(R.id.tv_brand).performClick();
		FrameLayout content = (FrameLayout) filter.findViewById(R.id.fl_brand).findViewById(R.id.fL_content);
		// The brand list is added to this container once its data arrives, so the wait is for a
		// first child.
		AppRun.waitFor(() -> content.getChildCount() > 0, 10000);
		ExpandableListView brands = (ExpandableListView) content.getChildAt(0);
		// Group 0, child 0 is the first brand under the first initial.
		View brand = brands.getExpandableListAdapter().getChildView(0, 0, false, null, brands);
		String brandName = ((TextView) brand.findViewById(R.id.tv_brand_name)).getText().toString();
		assertEquals("Apple Kids", brandName);
		brand.findViewById(R.id.lL_brand_item).performClick();
		ProdListActivity brandList = AppRun.next(filter, ProdListActivity.class);
		// The chosen brand reaches the new list as the "sbid" extra.
		assertEquals("3", brandList.getIntent().getStringExtra("sbid"));
	}
}
