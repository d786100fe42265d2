/*
 * Manages a user's own listings across the on-sale and delisted lists. One listing published for
 * the test is delisted, then republished through the edit screen, after which the market shows it
 * again under its category. Another is shown to be not yet refreshable on the day it is published,
 * then is delisted and deleted after a confirmation. Each list screen replaces its list on every
 * load, so checks read the whole fl_content through shown() rather than a ListView kept from
 * before.
 */
package com.zalviza.sell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My listings on sale and delisted: delist, republish, delete, refresh. */
@RunWith(RobolectricTestRunner.class)
public class SellManageTest {

	/**
	 * Finds the ListView now under fl_content. Call it again after a reload, because a kept one
	 * may have been replaced.
	 */
	static ListView listOf(Activity a) {
		return SellSteps.list(a.findViewById(R.id.fl_content), ListView.class);
	}

	/** What the list screen shows now (each load puts up a new list). */
	static String shown(Activity a) {
		// Reads the text of the whole container, so a newly loaded list is seen without holding a
		// reference to it.
		return SellSteps.texts(a.findViewById(R.id.fl_content));
	}

	@Test
	public void delistAndRepublishAListing() throws Exception {
		MainActivity main = AppRun.start();
		assertTrue(AppRun.login("13800000001"));
		// Published with category 33 and price 45. The returned spid is later compared with the
		// edit screen's extra.
		String spid = SellSteps.publish("木马SL6", "33", "45");

		MyPublishListActivity onSale = SellSteps.userCenterRow(main, R.id.lay_mypublish, MyPublishListActivity.class);
		ListView list = listOf(onSale);
		SellSteps.row(list, "木马SL6").findViewById(R.id.btn_left).performClick();
		// Waiting on the container's text sees the list that reloads after the delist reply.
		assertTrue(SellSteps.waitFor(() -> !shown(onSale).contains("木马SL6"), 10000));
		assertEquals(onSale.getString(R.string.downsell_seccess), ShadowToast.getTextOfLatestToast());

		MyOpsProductActiivity delisted = SellSteps.userCenterRow(main, R.id.lay_opsproduct, MyOpsProductActiivity.class);
		ListView down = listOf(delisted);
		SellSteps.row(down, "木马SL6").findViewById(R.id.btn_right).performClick();
		// The right button may start the edit screen only after a load. peek waits without taking
		// the intent that AppRun.next consumes.
		assertTrue(SellSteps.waitFor(() -> shadowOf(delisted).peekNextStartedActivity() != null, 5000));
		Intent asked = shadowOf(delisted).peekNextStartedActivity();
		SellEditActivity edit = AppRun.next(delisted, SellEditActivity.class);
		assertNotNull(edit);
		assertEquals(spid, asked.getStringExtra("spid"));
		TextView price = (TextView) edit.findViewById(R.id.et_transfer_price);
		assertTrue(SellSteps.waitFor(() -> "45.00".contentEquals(price.getText()), 10000));
		edit.findViewById(R.id.btn_publish).performClick();
		assertTrue(SellSteps.waitFor(edit::isFinishing, 10000));
		// The edit screen's result is handed to the delisted list by hand, and that list then
		// reloads without the listing.
		shadowOf(delisted).receiveResult(asked, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertTrue(SellSteps.waitFor(() -> !shown(delisted).contains("木马SL6"), 10000));
		// on sale again, in its category of the market
		assertTrue(SellSteps.texts(listOf(SellSteps.userCenterRow(main, R.id.lay_mypublish, MyPublishListActivity.class)))
				.contains("木马SL6"));
		SellActivity market = SellSteps.foundFunction(main, "宝贝出售", SellActivity.class);
		// The listing published with category 33 must show in the market's 玩具 row.
		assertTrue(SellSteps.texts(SellSteps.row(listOf(market), "玩具")).contains("木马SL6"));
	}

	@Test
	public void deleteAsksFirstAndRefreshOncePerDay() throws Exception {
		MainActivity main = AppRun.start();
		assertTrue(AppRun.login("13800000001"));
		SellSteps.publish("摇铃SL6", "33", "5");
		MyPublishListActivity onSale = SellSteps.userCenterRow(main, R.id.lay_mypublish, MyPublishListActivity.class);
		ListView list = listOf(onSale);
		// published today: no refresh until tomorrow
		assertFalse(SellSteps.row(list, "摇铃SL6").findViewById(R.id.btn_right).isEnabled());
		SellSteps.row(list, "摇铃SL6").findViewById(R.id.btn_left).performClick();
		assertTrue(SellSteps.waitFor(() -> !shown(onSale).contains("摇铃SL6"), 10000));

		MyOpsProductActiivity delisted = SellSteps.userCenterRow(main, R.id.lay_opsproduct, MyOpsProductActiivity.class);
		ListView down = listOf(delisted);
		SellSteps.row(down, "摇铃SL6").findViewById(R.id.btn_left).performClick();
		// Deleting asks first. SellSteps.confirm accepts the dialog, and afterwards the server's
		// sells store must no longer hold the name.
		SellSteps.confirm();
		assertTrue(SellSteps.waitFor(() -> "已删除".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(SellSteps.stored("sells").contains("摇铃SL6"));
	}
}
