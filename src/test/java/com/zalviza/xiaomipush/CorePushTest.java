/*
 * Hands push payloads to MiPushClient.deliverMessage and reads the NotificationManager's shadow to
 * see what was posted. It follows the notification's content intent through MainActivity to the
 * product screen. It checks that the MbConfigure switch and text that is not JSON each suppress
 * the notification. It also checks that the subscribed topics move from the guest's pair to the
 * member's pair after login.
 */
package com.zalviza.xiaomipush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.datacenter.MbConfigure;
import com.zalviza.mall.ProductDetailActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push message becomes a notification whose tap opens its target; the push topics follow the user. */
@RunWith(RobolectricTestRunner.class)
public class CorePushTest {

	private final Context app = RuntimeEnvironment.getApplication();

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void aPushIsNotifiedAndItsTapOpensItsTarget() {
		AppRun.start();
		// "title" and "mbdesc" become the notification's title and text; "go" and "goid" decide
		// the screen and its Spid.
		String push = "{\"bnid\":\"p1\",\"title\":\"新品上架\",\"mbdesc\":\"奶粉限时特惠\",\"type\":1,\"go\":\"12\",\"goid\":\"50001\"}";
		MiPushClient.deliverMessage(app, push, false);
		AppRun.waitFor(() -> !notifications().isEmpty(), 2000);
		assertEquals(1, notifications().size());
		Notification n = notifications().get(0);
		assertEquals("新品上架", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("奶粉限时特惠", n.extras.getString(Notification.EXTRA_TEXT));

		// the tap opens the main screen with the payload, which opens the product
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		// The tapped intent carries the payload, and MainActivity built from it must start the
		// product screen at once.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
		Intent target = shadowOf(main).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), target.getComponent().getClassName());
		assertEquals("50001", target.getStringExtra("Spid"));
	}

	@Test
	public void noNotificationWhenSwitchedOffOrUnreadable() {
		AppRun.start();
		MbConfigure.setNotificationEnable(app, false);
		MiPushClient.deliverMessage(app, "{\"title\":\"a\",\"type\":1,\"go\":\"12\",\"goid\":\"1\"}", false);
		// A condition that is never true turns waitFor into a fixed 300 pause, giving asynchronous
		// delivery time to post before the empty check.
		AppRun.waitFor(() -> false, 300);
		assertTrue(notifications().isEmpty());
		MbConfigure.setNotificationEnable(app, true);
		MiPushClient.deliverMessage(app, "no json", false);
		AppRun.waitFor(() -> false, 300);
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void theTopicsKeepOneValuePerKeyAndFollowTheLogin() {
		AppRun.start();
		// registered: its id is kept, and the main screen sets this guest's topics (request 1303)
		assertEquals(MiPushClient.getRegId(app), MbConfigure.getBaiduPushUserId(app));
		String guest = "user_" + MbConfigure.getUserId(app);
		assertTrue(AppRun.waitFor(() -> MiPushClient.getAllTopic(app).contains(guest), 10000));
		assertTrue(MiPushClient.getAllTopic(app).contains("role_guest"));

		assertTrue(AppRun.login("13800000001"));
		assertTrue(AppRun.waitFor(() -> MiPushClient.getAllTopic(app).contains("user_10001"), 10000));
		// After login, the user_ and role_ keys each hold only the member's value; both guest
		// topics must be gone.
		List<String> topics = MiPushClient.getAllTopic(app);
		assertTrue(topics.contains("role_member"));
		assertEquals(false, topics.contains("role_guest"));
		assertEquals(false, topics.contains(guest));
	}
}
