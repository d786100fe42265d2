/*
 * Checks the after-sale request screen reached from the order list. The screen refuses a request
 * with no cause and takes the cause chosen on the causes screen. After a request is stored, the
 * order line no longer offers after-sale. The causes screen's result is handed back to the request
 * screen by hand with receiveResult. A second test builds the screen directly from an Intent to
 * check the quantity control.
 */
package com.zalviza.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalviza.AppRun;
import com.zalviza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Ask for after-sale service on a delivered product of my orders. */
@RunWith(RobolectricTestRunner.class)
public class MallAfterSaleTest {

	@Test
	public void afterSaleNeedsACauseAndIsStored() {
		MyOrderListActivity orders = MallMyOrdersTest.openMyOrders("13800000001");
		View row = MallMyOrdersTest.orderRow(MallMyOrdersTest.orderList(orders), "M100001");
		TextView apply = (TextView) row.findViewById(R.id.tv_after_sale);
		assertEquals(View.VISIBLE, apply.getVisibility());
		apply.performClick();
		// The condition is always false, so this only idles the looper for 200 ms before the
		// started screen is read.
		AppRun.waitFor(() -> false, 200);
		ApplyServerActivity server = AppRun.next(orders, ApplyServerActivity.class);
		assertNotNull(server);
		// The request screen must be given the delivered line's Siid from the order row.
		assertEquals("51001", server.getIntent().getStringExtra("Siid"));

		// no cause yet: refused
		server.findViewById(R.id.btn_confirm).performClick();
		assertEquals("请选择原因", ShadowToast.getTextOfLatestToast());

		// the causes screen answers the chosen cause
		server.findViewById(R.id.tv_cause).performClick();
		Intent causeIntent = Shadows.shadowOf(server).getNextStartedActivity();
		ReturnProdCauseActivity causes = Robolectric.buildActivity(ReturnProdCauseActivity.class, causeIntent).setup().get();
		ListView list = (ListView) causes.findViewById(R.id.listview);
		AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000);
		String cause = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_title)).getText().toString();
		// Clicking the first cause sets the causes screen's result, which is then delivered to the
		// request screen as a RESULT_OK answer.
		list.performItemClick(null, 0, 0);
		Shadows.shadowOf(server).receiveResult(causeIntent, Activity.RESULT_OK, Shadows.shadowOf(causes).getResultIntent());
		assertEquals(cause, ((TextView) server.findViewById(R.id.tv_cause)).getText().toString());

		((TextView) server.findViewById(R.id.edit_intro_detail)).setText("罐子压坏了");
		server.findViewById(R.id.btn_confirm).performClick();
		// Submitting shows a dialog once the request is handled; this wait's result is not
		// asserted, and the fresh list below carries the check.
		AppRun.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
				&& org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing(), 10000);

		// stored: the line no longer offers after-sale
		View again = MallMyOrdersTest.orderRow(MallMyOrdersTest.orderList(
				Robolectric.buildActivity(MyOrderListActivity.class).setup().get()), "M100001");
		assertEquals(View.GONE, again.findViewById(R.id.tv_after_sale).getVisibility());
	}

	@Test
	public void quantityStartsAtOneWithMinusOff() {
		AppRun.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyServerActivity.class)
				.putExtra("Code", "M100001-1").putExtra("Siid", "51001").putExtra("Number", 3);
		ApplyServerActivity server = Robolectric.buildActivity(ApplyServerActivity.class, intent).setup().get();
		// three bought, one claimed: minus may not take the claim to zero
		assertEquals("1", ((TextView) server.findViewById(R.id.tv_count)).getText().toString());
		assertFalse(server.findViewById(R.id.btn_minus).isEnabled());
	}
}
