/*
 * Drives the diary's reminder screens in Robolectric the way a user would: it logs in, opens the
 * baby diary through DiarySteps, waits for the cover to have a current baby, then goes from the
 * reminder list to the alarm editor and back. The first test runs every step on one list activity
 * and reuses the preset's text throughout, so each later check depends on the earlier saves. The
 * second test builds the editor directly and checks that saving with no text is refused.
 */
package com.zalviza.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.sell.SellSteps;
import com.zalviza.show.ShowSteps;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** A daily reminder for my baby: picked from the presets, set as an alarm, listed, edited, then marked done. */
@RunWith(RobolectricTestRunner.class)
public class DiaryRemindTest {

	/**
	 * Scans the rows of the first list view under the reminder list's window for one holding the
	 * given text. It returns null both when no list is laid out yet and when no row matches, so
	 * callers can poll it inside AppRun.waitFor.
	 */
	static View row(RemindListActivity list, String text) {
		ListView lv = ShowSteps.list(list.getWindow().getDecorView());
		if (lv == null)
			return null;
		for (View r : AppRun.rows(lv))
			if (AppRun.text(r, text) != null)
				return r;
		return null;
	}

	@Test
	public void setAndFinishAReminder() {
		MainActivity main = DiarySteps.start();
		assertTrue(AppRun.login("13800000001"));
		BabyDiaryFragment diary = DiarySteps.open(main);
		// The reminder button is pressed only once the cover view reports a current baby, waiting
		// up to five seconds.
		assertTrue(AppRun.waitFor(() -> ((MbDiaryCoverView) diary.getView().findViewById(R.id.dcv_title)).getCurBaby() != null, 5000));
		diary.getView().findViewById(R.id.btn_diary_alert).performClick();
		RemindListActivity list = AppRun.next(diary.getActivity(), RemindListActivity.class);
		assertNotNull(list);

		// Finds the button by its parent's id, the title bar ll_title, rather than by its own id.
		// Robolectric records started activities without launching them, so the started intent is
		// then used to build the editor by hand.
		AppRun.find(list.getWindow().getDecorView(), android.widget.Button.class, b -> b.getParent() != null
				&& ((View) b.getParent()).getId() == R.id.ll_title).performClick();
		Intent add = shadowOf(list).getNextStartedActivity();
		DiaryAlarmtActivity alarm = org.robolectric.Robolectric.buildActivity(DiaryAlarmtActivity.class, add).setup().get();
		AdapterView<?> presets = (AdapterView<?>) alarm.findViewById(R.id.gv_pics);
		List<View> rows = AppRun.rows(presets);
		// Taps the first preset. Its text is kept in text to find the saved reminder's row later
		// and to check the reloaded editor.
		presets.performItemClick(rows.get(0), 0, 0);
		String text = ((EditText) alarm.findViewById(R.id.et_input)).getText().toString();
		assertTrue("the preset filled nothing", text.length() > 0);
		alarm.findViewById(R.id.lay_repeat).performClick();
		AlertDialog repeat = ShadowAlertDialog.getLatestAlertDialog();
		SellSteps.tapRow(SellSteps.list(repeat.getWindow().getDecorView(), ListView.class), "每天");
		// Saving must finish the editor and leave an alarm scheduled with the shadow AlarmManager.
		alarm.findViewById(R.id.ll_rightOperation).performClick();
		assertTrue("not saved", AppRun.waitFor(alarm::isFinishing, 5000));
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		assertNotNull("no alarm set", shadowOf(am).getNextScheduledAlarm());

		// Feeds RESULT_OK back to the list as the result for the same intent; the list must then
		// show the new row.
		shadowOf(list).receiveResult(add, Activity.RESULT_OK, new Intent());
		assertTrue("not listed", AppRun.waitFor(() -> row(list, text) != null, 5000));
		View mine = row(list, text);
		assertFalse(((CheckBox) mine.findViewById(R.id.cb_done)).isChecked());

		// tapped, it opens for editing and, saved again, stays daily
		mine.performClick();
		assertTrue(AppRun.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null, 5000));
		DiaryAlarmtActivity edit = AppRun.next(list, DiaryAlarmtActivity.class);
		assertTrue("not loaded", AppRun.waitFor(() -> text.equals(((EditText) edit.findViewById(R.id.et_input)).getText().toString()), 5000));
		assertEquals(View.VISIBLE, edit.findViewById(R.id.lay_endtime).getVisibility());
		String end = ((TextView) edit.findViewById(R.id.lay_endtime).findViewById(R.id.tv_subtitle)).getText().toString();
		assertTrue("end stored as " + end, end.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
		edit.findViewById(R.id.ll_rightOperation).performClick();
		assertTrue("edit not saved", AppRun.waitFor(edit::isFinishing, 5000));
		// After the re-save, the next alarm must repeat every AlarmManager.INTERVAL_DAY
		// milliseconds, the interval the earlier repeat choice should give.
		assertEquals(AlarmManager.INTERVAL_DAY, shadowOf(am).getNextScheduledAlarm().getIntervalMs());
		mine.performLongClick();
		// repeat is the earlier repeat dialog, so the wait ends once a different dialog is the
		// latest one. That dialog's negative button must then check the row's done box.
		assertTrue(AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != repeat, 5000));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue("not done", AppRun.waitFor(() -> row(list, text) != null
				&& ((CheckBox) row(list, text).findViewById(R.id.cb_done)).isChecked(), 5000));
	}

	@Test
	public void emptyReminderIsRefused() {
		MainActivity main = DiarySteps.start();
		// Opens the editor with an Id extra and no text typed. Saving must show the
		// input_alert_please toast and leave the activity running.
		Intent i = new Intent(main, DiaryAlarmtActivity.class).putExtra("Id", "1");
		DiaryAlarmtActivity alarm = org.robolectric.Robolectric.buildActivity(DiaryAlarmtActivity.class, i).setup().get();
		alarm.findViewById(R.id.ll_rightOperation).performClick();
		ShowSteps.toast(alarm.getString(R.string.input_alert_please));
		assertFalse(alarm.isFinishing());
	}
}
