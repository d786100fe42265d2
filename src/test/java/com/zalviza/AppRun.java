package com.zalviza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalviza.datacenter.MbConfigure;
import com.zalviza.util.MbConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Test harness: starts the backend stand-in, points the app at it through its own setting (the CurServer
 * preference applied by MbConstant.changeServerTo, as MbApplication.onCreate does), and runs the app from
 * StartupActivity as Android would.
 */
public final class AppRun {
	private static StubServer server;

	private AppRun() {
	}

	/** The stand-in of this test, started from the seed data on first use in each test, with the app pointed at it. */
	public static StubServer server() {
		MbApplication app = (MbApplication) RuntimeEnvironment.getApplication();
		try {
			if (server == null || lastApp != app) {
				if (server != null) {
					server.stop();
				}
				server = StubServer.start();
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		if (lastApp != null && lastApp != app) {
			// the picture download loop of the test before runs until stopped; one left per test fills its pool
			com.zalviza.datacenter.ImagesManager.getInstance().stop();
			waitForOldTasks();
			forgetSingletons();
		}
		lastApp = app;
		MbConfigure.setCurServer(app, MbConstant.changeServerTo(app, server.url()));
		// the two weibo hosts are stood in for by the same server
		com.zalviza.datacenter.RemoteServer.SINA_API = server.url();
		com.zalviza.datacenter.RemoteServer.TENCENT_API = server.url();
		return server;
	}

	private static MbApplication lastApp;

	/**
	 * Robolectric makes a new application for each test of this JVM, but the app's singletons keep the
	 * Context (and database files) of the test that made them; they are dropped when the application changes.
	 */
	private static void waitForOldTasks() {
		// a request of the test before that still runs would make a singleton again with that test's Context
		long end = System.currentTimeMillis() + 5000;
		for (String f : new String[] { "DATA_TASK_EXECUTOR", "LOCALIMG_TASK_EXECUTOR", "DOWNLOAD_IMG_TASK_EXECUTOR",
				"SYNC_DIARY_TASK_EXECUTOR" }) {
			java.util.concurrent.ThreadPoolExecutor e = org.robolectric.util.ReflectionHelpers.getStaticField(
					AsyncTaskManager.class, f);
			while ((e.getActiveCount() > 0 || !e.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException x) {
					return;
				}
			}
		}
	}

	private static void forgetSingletons() {
		String[] names = { "datacenter.DataProvider", "util.HardWare", "datacenter.MbReportManager",
				"datacenter.AdvertisementManager", "datacenter.db.UserDataHelper", "datacenter.db.RedPointDataHelper",
				"datacenter.db.ChatDataHelper", "datacenter.db.ChatDataHelperV4_0", "datacenter.db.DataBaseHelper",
				"datacenter.db.CityDataHelper", "datacenter.db.HotKeywordSqliteHelper", "datacenter.db.DiaryDataHelper",
				"datacenter.db.DataCacheSqliteHelper", "xiaomipush.XiaomiPushTagManager", "HelpImageManager", "datacenter.ImagesManager",
				"diary.DiarySyncManager" };
		for (String n : names) {
			try {
				org.robolectric.util.ReflectionHelpers.setStaticField(Class.forName("com.zalviza." + n), "instance", null);
			} catch (Exception e) {
				throw new IllegalStateException(n, e);
			}
		}
		// the main screen of the former test is never destroyed: its handler would take NetReady
		org.robolectric.util.ReflectionHelpers.setStaticField(MainActivity.class, "handler", null);
	}

	/** Lets the main looper and the app's background work run until cond holds or ms pass. */
	public static boolean waitFor(BooleanSupplier cond, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** The activity the given one started last, built and resumed, or null. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent i = shadowOf(from).peekNextStartedActivity();
		if (i == null || !type.getName().equals(i.getComponent().getClassName())) {
			// another screen's start stays for the caller to read
			return null;
		}
		shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(type, i).setup().get();
	}

	/** Destroys the screen as Android does, then returns the handlers HardWare still holds, by key. */
	public static java.util.Map<Integer, android.os.Handler> handlersAfterDestroy(Activity a) {
		new android.app.Instrumentation().callActivityOnDestroy(a);
		return org.robolectric.util.ReflectionHelpers.getField(com.zalviza.util.HardWare.getInstance(a), "handlers");
	}

	/**
	 * Sends a request through the app's message hub (16711753) as the screens do, map holding MapKey,
	 * DataType and the arguments; returns what the hub hands the callback when it is done (msg.obj of
	 * 16711683), or null after ms.
	 */
	public static Object ask(com.zalviza.util.MbMapCache map, long ms) {
		Object[] got = new Object[1];
		boolean[] done = new boolean[1];
		map.put("Callback", new android.os.Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 16711683) {
					got[0] = msg.obj;
					done[0] = true;
				}
			}
		});
		com.zalviza.util.HardWare.sendMessage(MbApplication.getHandler(), 16711753, map);
		waitFor(() -> done[0], ms);
		return got[0];
	}

	/**
	 * Logs in as a seed user (password 123456) through LoginActivity (Type 1, as the screens open it)
	 * and waits until the login screen closes; true when the app then counts as logged in.
	 */
	public static boolean login(String phone) {
		return login(phone, "123456");
	}

	/** Logs in through LoginActivity (Type 1) with this password; true when the app then counts as logged in. */
	public static boolean login(String phone, String password) {
		server();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), com.zalviza.user.LoginActivity.class).putExtra("Type", 1);
		Activity login = Robolectric.buildActivity(com.zalviza.user.LoginActivity.class, i).setup().get();
		((android.widget.EditText) login.findViewById(R.id.et_account)).setText(phone);
		((android.widget.EditText) login.findViewById(R.id.et_passwd)).setText(password);
		login.findViewById(R.id.btn_commit).performClick();
		waitFor(login::isFinishing, 10000);
		return MbConfigure.isLogined(login);
	}

	/** Starts the app at StartupActivity and follows it to MainActivity (the help pages, when due, are skipped). */
	public static MainActivity start() {
		server();
		// starts earlier in the same test must not be taken for StartupActivity's
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		Activity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(startup).peekNextStartedActivity()) != null, 15000);
		if (started[0] == null) {
			throw new AssertionError("StartupActivity started nothing");
		}
		// next() takes the intent off the queue, so only look for the help pages when they were started
		Activity a = HelpActivity.class.getName().equals(started[0].getComponent().getClassName())
				? next(startup, HelpActivity.class) : null;
		if (a != null) {
			waitFor(() -> shadowOf(a).peekNextStartedActivity() != null || a.isFinishing(), 1000);
			a.onBackPressed();
			return next(a, MainActivity.class);
		}
		return next(startup, MainActivity.class);
	}

	/** The rows of a list as its adapter makes them (headers left out). */
	public static List<View> rows(AdapterView<?> list) {
		List<View> rows = new ArrayList<>();
		ListAdapter a = (ListAdapter) list.getAdapter();
		int head = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		int foot = list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0;
		for (int i = head; i < a.getCount() - foot; i++) {
			rows.add(a.getView(i, null, list));
		}
		return rows;
	}

	/** The first view under v of this type that passes the test, or null. */
	@SuppressWarnings("unchecked")
	public static <V extends View> V find(View v, Class<V> type, Predicate<V> test) {
		if (type.isInstance(v) && test.test((V) v)) {
			return (V) v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				V f = find(g.getChildAt(i), type, test);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** The text view under v showing exactly this text, or null. */
	public static TextView text(View v, String text) {
		return find(v, TextView.class, t -> text.contentEquals(t.getText()));
	}
}
