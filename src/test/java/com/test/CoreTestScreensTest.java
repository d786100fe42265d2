/*
 * Opens the developer's test screens under Robolectric after AppRun.start() has pointed the app at
 * the test server. The first test clicks buttons and reads the calls UmsAgent recorded, then
 * checks that the title bar's left button closes NullActivity. The second waits until
 * GcTestListActivity's list has loaded posts, then taps the first post and reads the toast.
 */
package com.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.wbtech.ums.UmsAgent;
import com.zalviza.AppRun;
import com.zalviza.R;
import com.zalviza.know.model.PostInfo;
import com.zalviza.redenvelopegreeting.GcTestListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The developer's test screens, as far as their code goes. */
@RunWith(RobolectricTestRunner.class)
public class CoreTestScreensTest {

	/**
	 * Depth-first search for the first ListView under v; null when the tree holds none.
	 */
	private static ListView list(View v) {
		if (v instanceof ListView)
			return (ListView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = list(((ViewGroup) v).getChildAt(i));
				if (l != null)
					return l;
			}
		}
		return null;
	}

	@Test
	public void theAnalyticsAndSkeletonScreensWork() {
		AppRun.start();
		TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
		test.findViewById(R.id.btn_3).performClick();
		test.findViewById(R.id.btn_4).performClick();
		// The two clicks are expected to log the same event id and label, with counts 1 and 5.
		assertTrue(UmsAgent.getCalls().contains("onEvent:btn_3,label_1,1"));
		assertTrue(UmsAgent.getCalls().contains("onEvent:btn_3,label_1,5"));
		assertTrue(UmsAgent.getCalls().contains("onResume:TestActivity"));

		// the skeleton detail screen: its title bar's back closes it
		NullActivity empty = Robolectric.buildActivity(NullActivity.class,
				new Intent(test, NullActivity.class).putExtra("Id", "1")).setup().get();
		empty.findViewById(R.id.title_leftOperation).performClick();
		assertTrue(empty.isFinishing());
	}

	@Test
	public void theTestListShowsThePostsAndTheirTitleOnTap() {
		AppRun.start();
		// The screen toasts the id it was given, which the next line checks.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GcTestListActivity.class).putExtra("id", "7");
		GcTestListActivity gc = Robolectric.buildActivity(GcTestListActivity.class, i).setup().get();
		assertEquals("getIntentData : 7", ShadowToast.getTextOfLatestToast());
		ListView rows = list(gc.getWindow().getDecorView());
		// Headers and footers alone mean nothing has loaded yet; only post rows raise the count
		// above them.
		assertTrue(AppRun.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getHeaderViewsCount()
				+ rows.getFooterViewsCount(), 10000));
		assertEquals("errcode : 0", ((Button) gc.findViewById(R.id.btn_latest)).getText().toString());
		// The first post sits right after the headers; its position also serves as the row id.
		int row = rows.getHeaderViewsCount();
		PostInfo post = (PostInfo) rows.getAdapter().getItem(row);
		// A null convertView makes getView build a new row to pass as the clicked view.
		rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith(" title : " + post.getTitle()));
	}
}
