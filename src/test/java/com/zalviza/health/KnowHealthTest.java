/*
 * Tests the Know tab's health page. healthTab switches the tab and waits for a known weather text,
 * and both tests treat that as the sign the page has loaded. The first test sets the weather city
 * and checks today's figures. It then switches between tomorrow and today, reads the suggestion
 * list, follows a suggestion to the Intent it starts and opens the share dialog. The second test
 * catches the activity-for-result that the city button starts and runs CitySettingsActivity with
 * that Intent. It picks three region levels with pick, then hands the result back to MainActivity
 * by hand, after which the stored weather city and the title change.
 */
package com.zalviza.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.city.CitySettingsActivity;
import com.zalviza.datacenter.MbConfigure;
import com.zalviza.know.KnowSteps;
import com.zalviza.show.ActivityIntroduceActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class KnowHealthTest {

	/** Switches the Know tab to its health page and returns the Know tab's view once the weather shows. */
	static View healthTab(MainActivity main) {
		View know = KnowSteps.tab(main, MainActivity.MainMenu.Know).getView();
		AppRun.text(know, main.getString(R.string.mbabyHealth)).performClick();
		// The view is checked for null before the cast, so the condition returns false while the
		// page is still building instead of throwing; after 10 s the assertion fails with "no
		// weather".
		assertTrue("no weather", AppRun.waitFor(() -> know.findViewById(R.id.tv_weather) != null
				&& "多云".contentEquals(((TextView) know.findViewById(R.id.tv_weather)).getText()), 10000));
		return know;
	}

	/**
	 * Throws if id names no view or a view that is not a TextView; callers pass ids they expect on
	 * screen.
	 */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * The health page shows the weather of the weather city and the day's suggestions; a
	 * suggestion opens its detail page; the share row offers to share the page.
	 */
	@Test
	public void weatherSuggestionsDetailAndShare() {
		MainActivity main = AppRun.start();
		// The weather city is stored before the health page opens, so the page uses it when it
		// loads.
		MbConfigure.setWeaterCity(main, "1073");
		View know = healthTab(main);
		assertEquals("22℃", text(know, R.id.tv_temp));
		assertEquals("18~26℃", text(know, R.id.tv_temp_dur));
		assertEquals("杭州", text(know, R.id.tv_title));
		assertEquals("适合带宝宝户外活动", text(know, R.id.tv_tips));
		// the title's right button names the weather city
		assertTrue(AppRun.waitFor(() -> "杭州".equals(text(know, R.id.title_rightOperation)), 5000));
		// tomorrow's weather is the next day's
		know.findViewById(R.id.btn_tomorrow).performClick();
		assertTrue(AppRun.waitFor(() -> "小雨".equals(text(know, R.id.tv_weather)), 10000));
		know.findViewById(R.id.btn_today).performClick();
		assertTrue(AppRun.waitFor(() -> "多云".equals(text(know, R.id.tv_weather)), 10000));

		ListView list = KnowSteps.waitList(know.findViewById(R.id.fl_suggest), 10000);
		List<View> rows = AppRun.rows(list);
		assertTrue(KnowSteps.texts(rows.get(0)).contains("穿衣建议"));
		assertTrue(KnowSteps.texts(rows.get(0)).contains("薄外套"));
		assertTrue(KnowSteps.texts(rows.get(1)).contains("出行建议"));

		rows.get(0).findViewById(R.id.tv_detail).performClick();
		// peek leaves the Intent queued, so polling does not consume it; getNextStartedActivity
		// then takes it off the queue.
		assertTrue(AppRun.waitFor(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null, 10000));
		Intent detail = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityIntroduceActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1292, detail.getIntExtra("DataType", 0));
		assertEquals("穿衣建议", detail.getStringExtra("title"));
		// The URL is the failure message, so a mismatch shows the URL that was sent.
		assertTrue(detail.getStringExtra("url"), detail.getStringExtra("url").contains("1292"));

		// The share button sits in the list's last row.
		View share = rows.get(rows.size() - 1);
		assertEquals(View.VISIBLE, share.findViewById(R.id.btn_share).getVisibility());
		share.findViewById(R.id.btn_share).performClick();
		// The condition is never true, so waitFor spends its whole 200 ms before the dialog is
		// looked for.
		AppRun.waitFor(() -> false, 200);
		assertNotNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
		assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
	}

	/** The city button opens the region choice; the chosen district becomes the weather city. */
	@Test
	public void changeWeatherCity() {
		MainActivity main = AppRun.start();
		MbConfigure.setWeaterCity(main, "1073");
		View know = healthTab(main);
		KnowSteps.titleRight(know);
		ShadowActivity.IntentForResult asked = Shadows.shadowOf(main).getNextStartedActivityForResult();
		assertEquals(41276, asked.requestCode);
		assertEquals(2, asked.intent.getIntExtra("EndType", 0));
		// The city screen is built from the same Intent, so it sees the extras checked above;
		// setup takes it through create, start and resume.
		CitySettingsActivity city = org.robolectric.Robolectric.buildActivity(CitySettingsActivity.class, asked.intent)
				.setup().get();
		pick(city, "浙江");
		pick(city, "杭州");
		pick(city, "滨江区");
		assertTrue(AppRun.waitFor(city::isFinishing, 10000));
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(city).getResultCode());
		// The two activities were built separately, so the result is handed to MainActivity here,
		// matched by the Intent that asked for it.
		Shadows.shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, Shadows.shadowOf(city).getResultIntent());

		// The stored code changes from "1073" to "107302" once the district is chosen.
		assertTrue(AppRun.waitFor(() -> "107302".equals(MbConfigure.getWeaterCity(main)), 5000));
		assertTrue(AppRun.waitFor(() -> "滨江区".equals(text(know, R.id.tv_title)), 10000));
	}

	/** Taps the row of the region list that names this region. */
	public static void pick(CitySettingsActivity city, String name) {
		View content = city.findViewById(R.id.fl_content);
		assertTrue("no " + name, AppRun.waitFor(() -> {
			// The list is looked up again on each poll, so the wait sees whichever list fl_content
			// holds at that moment.
			ListView l = KnowSteps.list(content);
			return l != null && AppRun.rows(l).stream().anyMatch(r -> KnowSteps.texts(r).contains(name));
		}, 10000));
		ListView l = KnowSteps.list(content);
		List<View> rows = AppRun.rows(l);
		// The first row whose texts contain name is tapped, followed by a 100 ms pause; if no row
		// matches, nothing is tapped.
		for (int i = 0; i < rows.size(); i++) {
			if (KnowSteps.texts(rows.get(i)).contains(name)) {
				KnowSteps.tapRow(l, i);
				AppRun.waitFor(() -> false, 100);
				return;
			}
		}
	}
}
