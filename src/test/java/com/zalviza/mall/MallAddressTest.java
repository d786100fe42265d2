/*
 * Checks the shipping-address flow end to end. After login, the test goes from the mall's title
 * bar to the user center and its address list, adds an address field by field, sees it become the
 * default, and deletes it by long press. Each child screen is built by hand from the intent its
 * parent started, and its result is fed back to the parent so the list reloads. row finds an
 * address through the list's adapter by its street text, not through the views on screen.
 */
package com.zalviza.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.found.model.AddressInfo;
import com.zalviza.user.UserCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** My shipping addresses, from the user center the mall's title bar opens. */
@RunWith(RobolectricTestRunner.class)
public class MallAddressTest {

	/** The row of the address whose detail is street, bound anew, or null. */
	static View row(ListView list, String street) {
		// Starts past the header rows, since adapter positions include headers; footer items fail
		// the AddressInfo check and are skipped.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof AddressInfo && street.equals(((AddressInfo) item).getAddress())) {
				// The row is bound fresh from the wrapped adapter, whose positions leave headers
				// out. The cast requires the list to have header or footer views, for only then
				// does ListView wrap its adapter this way.
				return ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(
						i - list.getHeaderViewsCount(), null, list);
			}
		}
		// null means no address has exactly this street, which the polls below use to tell when a
		// reload has added or dropped the row.
		return null;
	}

	@Test
	public void addAnAddressAsDefaultThenDeleteIt() {
		MainActivity main = AppRun.start();
		assertTrue(AppRun.login("13800000002"));
		// A title-bar button of the mall fragment opens the user center.
		MallHomeTest.openMall(main).getView().findViewById(R.id.title_leftOperation).performClick();
		UserCenterActivity center = AppRun.next(main, UserCenterActivity.class);
		assertNotNull("the title bar opened no user center", center);
		center.findViewById(R.id.lay_myaddress).performClick();
		AddressListActivity addresses = AppRun.next(center, AddressListActivity.class);
		ListView list = MallMyOrdersTest.listOf(addresses, AddressInfo.class);
		// The seeded address must already be listed before anything is added.
		assertNotNull(row(list, "中关村大街1号"));

		// add: each field is asked for in turn
		addresses.findViewById(R.id.ll_rightOperation).performClick();
		// The edit screen is built from the intent the add button started; addIntent is kept so
		// its result can be returned to the list later.
		Intent addIntent = Shadows.shadowOf(addresses).getNextStartedActivity();
		AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class, addIntent).setup().get();
		// With nothing filled in, OK only shows the message for the first missing field, the
		// receiver.
		edit.findViewById(R.id.btn_ok).performClick();
		assertEquals("请输入收货人", ShadowToast.getTextOfLatestToast());
		((TextView) edit.findViewById(R.id.et_name)).setText("Bob");
		((TextView) edit.findViewById(R.id.et_phone)).setText("13800000002");
		edit.findViewById(R.id.btn_ok).performClick();
		// Name and phone now pass, so the next missing field reported is the region.
		assertEquals("请输入所在地区", ShadowToast.getTextOfLatestToast());
		// the region comes from the city screen
		edit.findViewById(R.id.lay_area).performClick();
		Intent city = Shadows.shadowOf(edit).getNextStartedActivity();
		// The city screen is never built: its result, a Ctid extra and a region text, is handed
		// straight to the edit screen.
		Shadows.shadowOf(edit).receiveResult(city, Activity.RESULT_OK,
				new Intent().putExtra("Ctid", "1073").putExtra("Address", "杭州 西湖区"));
		((TextView) edit.findViewById(R.id.et_detail)).setText("湖滨路8号");
		// Marks the new address as default; after the reload that mark moves off the seeded
		// address.
		edit.findViewById(R.id.lay_default).performClick();
		edit.findViewById(R.id.btn_ok).performClick();
		// Waits for the save to finish the screen, and only then reads the toast.
		AppRun.waitFor(edit::isFinishing, 10000);
		assertEquals("已保存", ShadowToast.getTextOfLatestToast());

		// the list reloads with the new default
		Shadows.shadowOf(addresses).receiveResult(addIntent, Activity.RESULT_OK, new Intent());
		// Returning RESULT_OK to the list starts its reload; each poll fetches the list anew,
		// since the reload may replace it.
		AppRun.waitFor(() -> row(MallMyOrdersTest.listOf(addresses, AddressInfo.class), "湖滨路8号") != null, 10000);
		ListView reloaded = MallMyOrdersTest.listOf(addresses, AddressInfo.class);
		View added = row(reloaded, "湖滨路8号");
		assertEquals(View.VISIBLE, added.findViewById(R.id.tv_default).getVisibility());
		// Only the new address shows the default mark; the seeded one loses it.
		assertEquals(View.GONE, row(reloaded, "中关村大街1号").findViewById(R.id.tv_default).getVisibility());
		// no invoice was picked, so it is saved as type 1, "no invoice"
		for (int i = reloaded.getHeaderViewsCount(); i < reloaded.getAdapter().getCount(); i++) {
			Object item = reloaded.getAdapter().getItem(i);
			if (item instanceof AddressInfo && "湖滨路8号".equals(((AddressInfo) item).getAddress()))
				assertEquals(1, ((AddressInfo) item).getInvoice().getType());
		}

		// a long press offers delete
		added.performLongClick();
		// The long press opens a delete prompt as an AlertDialog, and its positive button
		// confirms.
		AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 2000);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The wait ends once a reload no longer lists the street; the assert after it fails if the
		// wait timed out instead.
		AppRun.waitFor(() -> row(MallMyOrdersTest.listOf(addresses, AddressInfo.class), "湖滨路8号") == null, 10000);
		assertEquals(null, row(MallMyOrdersTest.listOf(addresses, AddressInfo.class), "湖滨路8号"));
	}
}
