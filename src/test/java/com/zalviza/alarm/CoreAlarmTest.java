/*
 * Checks a daily diary reminder from start to finish. AlarmUtil schedules a repeating wake-up
 * alarm. Firing its PendingIntent posts notification 7 with the reminder's title, and the
 * notification's saved intent, built into MainActivity, opens RemindListActivity for baby "20001".
 * Cancelling with the same action and id leaves no alarm scheduled.
 */
package com.zalviza.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.diary.RemindListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** A diary reminder set with AlarmUtil rings as a notification whose tap opens the baby's reminders. */
@RunWith(RobolectricTestRunner.class)
public class CoreAlarmTest {

	/**
	 * The Robolectric application serves as the context for scheduling, notifying and cancelling,
	 * so all of them act on the same system services.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void theReminderRingsAndItsTapOpensTheReminders() throws Exception {
		AppRun.start();
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// as DiaryAlarmtActivity sets a reminder
		long first = System.currentTimeMillis() + 60000;
		// The 7 is the request id that this test expects both the notification and the cancel to
		// use, and "20001" is the baby id that the tap should carry through.
		AlarmUtil.setAlarmTime(app, first, AlarmManager.INTERVAL_DAY, 7, "该给宝宝补钙了", "20001");
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(first, alarm.getTriggerAtMs());
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

		// it rings
		alarm.operation.send();
		AppRun.waitFor(() -> shadowOf(nm).getNotification(7) != null, 2000);
		Notification n = shadowOf(nm).getNotification(7);
		assertNotNull(n);
		assertEquals("该给宝宝补钙了", n.extras.getString(Notification.EXTRA_TITLE));

		// the tap opens the main screen, which opens the reminders of that baby
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
		Intent remind = shadowOf(main).getNextStartedActivity();
		assertEquals(RemindListActivity.class.getName(), remind.getComponent().getClassName());
		assertEquals("20001", remind.getStringExtra("Id"));

		// cancelled: it no longer rings
		AlarmUtil.cancelAlarm(app, AlarmUtil.AlarmAction, 7);
		assertNull(shadowOf(am).getNextScheduledAlarm());
	}
}
