package com.zalviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.zalviza.datacenter.ImagesManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Back on the main screen asks to quit; quitting closes the screens and stops the data service. */
@RunWith(RobolectricTestRunner.class)
public class CoreQuitTest {

	/**
	 * Runs after every test, failed or not.
	 */
	@After
	public void freshImageManager() {
		// the quit stopped the image loader of this JVM
		ImagesManager.getInstance().destroy();
	}

	@Test
	public void quittingStopsTheDataServiceAndCancelKeepsTheApp() {
		MbApplication app = (MbApplication) RuntimeEnvironment.getApplication();
		MainActivity main = AppRun.start();
		main.onBackPressed();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertEquals("退出", shadowOf(ask).getTitle().toString());
		// The negative button cancels, and the app must stay open.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// 200 ms for a finish to happen if the cancel were taken as a quit.
		AppRun.waitFor(() -> false, 200);
		assertEquals(false, main.isFinishing());

		main.onBackPressed();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// the close reaches the main handler, which asks MbApplication to stop its service; that
		// ends the process (System.exit), so the test takes the request off the queue instead
		for (int i = 0; i < 1000 && !MbApplication.getHandler().hasMessages(16720689); i++) {
			// At most 1000 tasks, so if the request never comes the assertion fails instead of the
			// loop hanging.
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertTrue(main.isFinishing());
		assertTrue(MbApplication.getHandler().hasMessages(16720689));
		// Taken off before it can run, so the service stop does not end the test JVM.
		MbApplication.getHandler().removeMessages(16720689);
		assertTrue(app.getAppStop());
	}
}
