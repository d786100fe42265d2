/*
 * Robolectric tests of the order list opened from the mall home, with view-finding helpers that
 * other mall tests reuse. views walks a view tree depth first. listOf polls until some ListView's
 * first data item is of the wanted model type. orderRow unwraps the header adapter and binds a
 * fresh row for one order code, and button picks a button by its label. One test takes a shipped
 * order through logistics, receipt and review. The other takes an unpaid order through a failed
 * payment and a cancellation, waiting for toasts and list reloads between steps.
 */
package com.zalviza.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.mall.model.NewOrderInfo;
import com.zalviza.util.MbListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** My orders from the mall home: pay again, cancel, logistics, confirm receipt; review the goods. */
@RunWith(RobolectricTestRunner.class)
public class MallMyOrdersTest {

	/**
	 * Pre-order walk: the root comes before its children, so the result follows layout order. A
	 * root that is neither of the type nor a ViewGroup gives an empty list.
	 */
	public static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> out = new ArrayList<>();
		if (type.isInstance(root)) {
			out.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				out.addAll(views(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return out;
	}

	/** The list of the screen whose rows show items of type, once loaded. */
	public static ListView listOf(Activity screen, Class<?> type) {
		// A one-element array, because the polling lambda can only capture effectively final
		// locals; it stores its match here.
		ListView[] found = new ListView[1];
		AppRun.waitFor(() -> {
			for (ListView l : views(screen.getWindow().getDecorView(), ListView.class)) {
				// The item at getHeaderViewsCount() is the first data item, and the count check
				// makes sure it exists. Lists holding only headers, or items of another type, are
				// skipped. With 1 header and 3 orders, the count is 4 > 1 and item 1 is tested.
				if (l.getAdapter() != null && l.getAdapter().getCount() > l.getHeaderViewsCount()
						&& type.isInstance(l.getAdapter().getItem(l.getHeaderViewsCount()))) {
					found[0] = l;
					return true;
				}
			}
			return false;
		}, 15000);
		// After 15000 ms with no match this fails, naming the wanted type.
		assertNotNull("no list of " + type.getSimpleName() + " shown", found[0]);
		return found[0];
	}

	/** The order list of the "all" section once loaded. */
	public static ListView orderList(Activity orders) {
		return listOf(orders, NewOrderInfo.class);
	}

	/** The row of order code, bound anew. */
	public static View orderRow(ListView list, String code) {
		// Assumes the list's adapter is a HeaderViewListAdapter wrapping an MbListAdapter; any
		// other adapter throws ClassCastException. Positions here are in the wrapped adapter, so
		// no header offset is needed.
		MbListAdapter a = (MbListAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (code.equals(((NewOrderInfo) a.getItem(i)).getCode())) {
				// A new row is bound from the adapter's current data, so calls made after a reload
				// see the reloaded order.
				return a.getView(i, null, list);
			}
		}
		// Null when no order has this code; callers assert on it or fail on the next dereference.
		return null;
	}

	public static Button button(View row, String name) {
		for (Button b : views(row, Button.class)) {
			// Exact label match; the first match in tree order wins, and null means none.
			if (name.equals(b.getText().toString())) {
				return b;
			}
		}
		return null;
	}

	/**
	 * Starts the app, logs in the given phone, opens the mall, taps the my-order entry and returns
	 * the order screen that was started.
	 */
	public static MyOrderListActivity openMyOrders(String phone) {
		MainActivity main = AppRun.start();
		assertTrue(AppRun.login(phone));
		MallHomeTest.openMall(main).getView().findViewById(R.id.lL_my_order).performClick();
		MyOrderListActivity orders = AppRun.next(main, MyOrderListActivity.class);
		assertNotNull(orders);
		return orders;
	}

	@Test
	public void shippedOrderIsTrackedReceivedAndReviewed() {
		MyOrderListActivity orders = openMyOrders("13800000001");
		View row = orderRow(orderList(orders), "M100001");
		assertNotNull("the seed's shipped order is not listed", row);
		assertEquals("婴儿配方奶粉1段", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());

		// the parcel's way
		button(row, "查看物流").performClick();
		AppRun.waitFor(() -> false, 200);
		LogisticsListActivity parcel = AppRun.next(orders, LogisticsListActivity.class);
		// The logistics screen receives the order code with "-1" appended.
		assertEquals("M100001-1", parcel.getIntent().getStringExtra("Code"));
		List<TextView> texts = new ArrayList<>();
		// The list is cleared and refilled on each poll because the screen's text views exist only
		// once the logistics data has arrived. The last snapshot is reused for the carrier check.
		AppRun.waitFor(() -> {
			texts.clear();
			texts.addAll(views(parcel.getWindow().getDecorView(), TextView.class));
			return texts.stream().anyMatch(t -> t.getText().toString().contains("SF1234567"));
		}, 10000);
		assertTrue(texts.stream().anyMatch(t -> t.getText().toString().contains("顺丰速运")));

		// confirm receipt
		button(row, "确认收货").performClick();
		// Waits for this exact toast, because the earlier logistics screen may have raised others.
		AppRun.waitFor(() -> "已确认收货".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals("已确认收货", ShadowToast.getTextOfLatestToast());
		// the list reloads: the order now offers its review
		AppRun.waitFor(() -> button(orderRow(orderList(orders), "M100001"), "评价") != null, 10000);
		button(orderRow(orderList(orders), "M100001"), "评价").performClick();
		AppRun.waitFor(() -> false, 200);

		// review the goods: stars, a text written on its own screen, commit
		GoodsCommentListActivity review = AppRun.next(orders, GoodsCommentListActivity.class);
		assertNotNull(review);
		ListView goods = listOf(review, com.zalviza.mall.model.OrderInventoryInfo.class);
		// Position getHeaderViewsCount() on the outer adapter is the first goods line, below any
		// header.
		View lineRow = goods.getAdapter().getView(goods.getHeaderViewsCount(), null, goods);
		((android.widget.RatingBar) lineRow.findViewById(R.id.rb_score)).setRating(4);
		TextView text = (TextView) lineRow.findViewById(R.id.tv_comment_content);
		text.performClick();
		AppRun.waitFor(() -> false, 200);
		// The comment field starts an edit screen. Its intent is replayed into a built
		// EditCommentActivity, and that screen's result intent is then handed back through
		// receiveResult.
		Intent editIntent = Shadows.shadowOf(review).getNextStartedActivity();
		assertEquals(EditCommentActivity.class.getName(), editIntent.getComponent().getClassName());
		EditCommentActivity edit = Robolectric.buildActivity(EditCommentActivity.class, editIntent).setup().get();
		((TextView) edit.findViewById(R.id.et_detail)).setText("奶粉很好,宝宝爱喝");
		edit.findViewById(R.id.title_leftOperation).performClick();
		Shadows.shadowOf(review).receiveResult(editIntent, Activity.RESULT_OK, Shadows.shadowOf(edit).getResultIntent());
		// Commits the review; the screen finishing within 10000 ms marks the server's answer.
		review.findViewById(R.id.ll_rightOperation).performClick();
		AppRun.waitFor(review::isFinishing, 10000);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unpaidOrderPaysAgainUnpaidAndIsCancelled() {
		// a new unpaid order
		MallShoppingOrderConfirmActivity confirm = MallOrderTest.buyNow("13800000001", "50002");
		MallOrderTest.submit(confirm);
		MyOrderListActivity orders = Robolectric.buildActivity(MyOrderListActivity.class,
				Shadows.shadowOf(confirm).getNextStartedActivity()).setup().get();
		ListView list = orderList(orders);
		// The first data item is taken as the newest order, so this relies on the list showing the
		// newest order first.
		NewOrderInfo newest = (NewOrderInfo) list.getAdapter().getItem(list.getHeaderViewsCount());
		View row = orderRow(list, newest.getCode());
		assertEquals("待付款", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());

		// paying again goes to the Alipay stand-in, which answers unpaid
		ShadowToast.reset();
		button(row, "去付款").performClick();
		AppRun.waitFor(() -> ShadowToast.getLatestToast() != null, 5000);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

		// cancel: pick a cause, the order is cancelled and shows so
		button(row, "取消订单").performClick();
		AppRun.waitFor(() -> false, 200);
		Intent causeIntent = Shadows.shadowOf(orders).getNextStartedActivity();
		assertEquals(ReturnProdCauseActivity.class.getName(), causeIntent.getComponent().getClassName());
		ReturnProdCauseActivity causes = Robolectric.buildActivity(ReturnProdCauseActivity.class, causeIntent).setup().get();
		ListView causeList = (ListView) causes.findViewById(R.id.listview);
		AppRun.waitFor(() -> causeList.getAdapter() != null && causeList.getAdapter().getCount() > 0, 10000);
		// The first cause is picked with a freshly bound row view at position 0 and id 0.
		causeList.performItemClick(causeList.getAdapter().getView(0, null, causeList), 0, 0);
		AppRun.waitFor(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
		// while the list reloads, the row may be bound before its parts are
		AppRun.waitFor(() -> {
			TextView status = (TextView) orderRow(orderList(orders), newest.getCode()).findViewById(R.id.tv_status);
			return status != null && "已取消".equals(status.getText().toString());
		}, 10000);
		// The result of the wait above is not asserted, so the status is read and checked again
		// here.
		assertEquals("已取消", ((TextView) orderRow(orderList(orders), newest.getCode()).findViewById(R.id.tv_status))
				.getText().toString());
	}
}
