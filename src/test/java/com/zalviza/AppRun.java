package com.zalviza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zalviza.datacenter.MbConfigure;
import com.zalviza.util.MbConstant;

import java.util.function.BooleanSupplier;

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

	/** The stand-in of this JVM, started on first use, with the app pointed at it. */
	public static StubServer server() {
		try {
			if (server == null) {
				server = StubServer.start();
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		MbApplication app = (MbApplication) RuntimeEnvironment.getApplication();
		MbConfigure.setCurServer(app, MbConstant.changeServerTo(app, server.url()));
		return server;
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
		Intent i = shadowOf(from).getNextStartedActivity();
		if (i == null || !type.getName().equals(i.getComponent().getClassName())) {
			return null;
		}
		return Robolectric.buildActivity(type, i).setup().get();
	}

	/** Starts the app at StartupActivity and follows it to MainActivity (the help pages, when due, are skipped). */
	public static MainActivity start() {
		server();
		Activity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(startup).peekNextStartedActivity()) != null, 15000);
		if (started[0] == null) {
			throw new AssertionError("StartupActivity started nothing");
		}
		Activity a = next(startup, HelpActivity.class);
		if (a != null) {
			waitFor(() -> shadowOf(a).peekNextStartedActivity() != null || a.isFinishing(), 1000);
			a.onBackPressed();
			return next(a, MainActivity.class);
		}
		return next(startup, MainActivity.class);
	}
}
