/*
 * Checks the version check against the "version" document served by AppRun.server(). When that
 * document names a newer version, MainActivity opens UpdateVersionActivity. Its Update Now button
 * passes the download URL to DownLoadManageActivity, which downloads the file through
 * DownloadService into a local file that is compared with the server's copy. A forced version
 * hides Update Later and turns Back into a quit prompt. A check started from the settings reports
 * either that nothing is new or that the check failed.
 */
package com.zalviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zalviza.download.DownLoadManageActivity;
import com.zalviza.download.DownloadService;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The version check at start, UpdateVersionActivity, and the download of the new version from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CoreUpdateTest {

	/**
	 * Replaces the served version document. The value of force is written into "forcedown", where
	 * "1" makes the update forced and "0" leaves it optional.
	 */
	private static void offer(String v, String force) {
		AppRun.server().putDoc("version", "version", "{\"v\":\"" + v + "\",\"desc\":\"修复了一些问题\",\"downurl\":\"files/app.apk\",\"forcedown\":\""
				+ force + "\"}");
	}

	@After
	public void backToTheSeedVersion() {
		AppRun.server().putDoc("version", "version",
				"{\"v\":\"5.0.0.0\",\"desc\":\"当前已是最新版本\",\"downurl\":\"files/app.apk\",\"forcedown\":\"0\"}");
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aNewVersionIsOfferedAtStartAndDownloadedFromTheServer() {
		offer("5.1.0.0", "0");
		MainActivity main = AppRun.start();
		// The version check runs after the start, so the test waits up to 10 seconds for
		// MainActivity to start another screen.
		AppRun.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 10000);
		UpdateVersionActivity update = AppRun.next(main, UpdateVersionActivity.class);
		assertNotNull("the new version is offered", update);
		assertEquals("发现新版本: 5.1.0.0", text(update, R.id.UpdateVersionStatus));
		assertEquals("修复了一些问题", text(update, R.id.Description));
		// With forcedown "0" the user may postpone, so Update Later stays visible; the forced test
		// expects it GONE.
		assertEquals(View.VISIBLE, update.findViewById(R.id.UpdateLater).getVisibility());

		// no app store here: the new version is downloaded from the server
		update.findViewById(R.id.UpdateNow).performClick();
		Intent job = shadowOf(update).getNextStartedActivity();
		assertEquals(DownLoadManageActivity.class.getName(), job.getComponent().getClassName());
		// The relative downurl "files/app.apk" is resolved against the server's base URL.
		assertEquals(AppRun.server().url() + "/files/app.apk", job.getStringExtra("joburl"));
		assertTrue(update.isFinishing());

		// the download manager binds the download service, as Android does
		DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), DownloadService.class), service.onBind(job));
		Robolectric.buildActivity(DownLoadManageActivity.class, job).setup();
		// The download goes to the directory and file name that the job intent carries in its
		// "rootdir" and "filename" extras.
		File apk = new File(job.getStringExtra("rootdir"), job.getStringExtra("filename"));
		assertTrue("the new version is downloaded", AppRun.waitFor(() -> apk.length() > 0, 15000));
		// Equal lengths with the file in the server's work folder mean the whole file was
		// downloaded, not just part of it.
		assertEquals(new File(AppRun.server().workFolder().toFile(), "files/app.apk").length(), apk.length());
	}

	@Test
	public void aForcedVersionCannotBeLeftButByQuitting() {
		offer("5.1.0.0", "1");
		MainActivity main = AppRun.start();
		AppRun.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 10000);
		UpdateVersionActivity update = AppRun.next(main, UpdateVersionActivity.class);
		assertNotNull(update);
		assertEquals(View.GONE, update.findViewById(R.id.UpdateLater).getVisibility());
		// Back is sent straight to onKeyDown; a forced update must answer with a quit dialog while
		// keeping the screen open.
		update.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull("Back asks to quit", quit);
		assertTrue(quit.isShowing());
		assertEquals(false, update.isFinishing());
	}

	@Test
	public void theCheckFromTheSettingsSaysWhenThereIsNothingNewOrNoAnswer() {
		AppRun.start();
		// as SettingsActivity starts it
		Intent check = new Intent(RuntimeEnvironment.getApplication(), UpdateVersionActivity.class)
				.putExtra("forceUpdate", false).putExtra("checkAgain", true);
		UpdateVersionActivity update = Robolectric.buildActivity(UpdateVersionActivity.class, check).setup().get();
		assertTrue(AppRun.waitFor(() -> "当前已是最新版本".equals(text(update, R.id.UpdateVersionStatus)), 10000));
		// When there is no newer version, Update Now is INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, update.findViewById(R.id.UpdateNow).getVisibility());

		// Nothing listens on port 9 of the loopback address, so the check fails to connect and the
		// screen should report failure.
		com.zalviza.util.MbConstant.changeServerTo(RuntimeEnvironment.getApplication(), "http://127.0.0.1:9");
		UpdateVersionActivity failed = Robolectric.buildActivity(UpdateVersionActivity.class, check).setup().get();
		boolean shown = AppRun.waitFor(() -> "检查更新失败".equals(text(failed, R.id.UpdateVersionStatus)), 10000);
		// The outcome is saved first and asserted only after this call, so the call runs even when
		// the failure text never appears.
		AppRun.server();
		assertTrue(shown);
	}
}
