/*
 * Exercises the recommended-apps download flow, reached from the Know tab through KnowSteps. The
 * first test mounts a card with room and binds the download service's action intent to a service
 * built by Robolectric. It then confirms a download and checks three things: the stored count for
 * the app rises by one, the manager receives the file in full, and the finished row starts an
 * install intent. The second test removes the card and checks for the toast and that no activity
 * is started.
 */
package com.zalviza.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson2.JSONObject;
import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.common.CommonFragmentActivity;
import com.zalviza.know.KnowSteps;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class KnowDownloadTest {

	/**
	 * A recommended app's download button asks to confirm, counts the download and hands
	 * the app to the download manager, whose service fetches the file from the stand-in.
	 */
	@Test
	public void downloadARecommendedApp() throws Exception {
		// the phone has its card in, with room on it
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers a block count, free blocks and available blocks of 1000 each for the external
		// storage directory, so free-space checks find room on the card.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		MainActivity main = AppRun.start();
		// the system binds DownLoadManageActivity's service intent to the (created) download service
		DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
		Intent bind = new Intent(main, DownloadService.class).setAction("com.zalviza.service.action.DownLoadSERVICE");
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(main, DownloadService.class), service.onBind(bind));
		KnowSteps.function(KnowSteps.foundList(main), "应用推荐");
		CommonFragmentActivity apps = AppRun.next(main, CommonFragmentActivity.class);
		ListView list = KnowSteps.waitList(apps.getWindow().getDecorView(), 10000);
		View row = AppRun.rows(list).get(0);
		assertTrue(KnowSteps.texts(row).contains("儿歌大全"));
		// Reads the stored download count before the tap, so the later wait can require exactly
		// one more.
		long before = downloads("96002");
		row.findViewById(R.id.btn_download).performClick();
		AppRun.waitFor(() -> false, 100);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(String.valueOf(confirm), confirm instanceof DownloadAlertDialog && confirm.isShowing());
		// The count is checked while the confirmation dialog is still open, so it must rise when
		// the dialog appears, before the dialog's own download button is pressed.
		assertTrue(AppRun.waitFor(() -> downloads("96002") == before + 1, 10000));
		confirm.findViewById(R.id.btn_download).performClick();

		DownLoadManageActivity manager = AppRun.next(apps, DownLoadManageActivity.class);
		assertNotNull(manager);
		assertEquals(1, manager.getIntent().getIntExtra("type", 0));
		// The file is expected under the rootdir extra, named after the app with an .apk suffix.
		File apk = new File(manager.getIntent().getStringExtra("rootdir"), "儿歌大全.apk");
		// The expected size is that of files/app.apk in the server's work folder. The wait ends
		// only once the whole file is written and the single job row reads as finished.
		long size = new File(AppRun.server().workFolder().toFile(), "files/app.apk").length();
		assertTrue(AppRun.waitFor(() -> apk.length() == size && isFinished(manager), 20000));

		// the finished job's row offers to install it
		ListView jobs = (ListView) manager.findViewById(R.id.downloadjob_list);
		KnowSteps.tapRow(jobs, 0);
		ListView choices = AppRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class,
				l -> true);
		assertEquals("安装", choices.getAdapter().getItem(0));
		// Choosing the first entry must start an ACTION_VIEW intent with the APK MIME type that
		// points at the downloaded file's path.
		choices.performItemClick(null, 0, 0);
		Intent install = Shadows.shadowOf(manager).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
	}

	/** Without a card in the phone the app says so and hands nothing to the download manager. */
	@Test
	public void noDownloadWithoutACard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		MainActivity main = AppRun.start();
		KnowSteps.function(KnowSteps.foundList(main), "应用推荐");
		CommonFragmentActivity apps = AppRun.next(main, CommonFragmentActivity.class);
		ListView list = KnowSteps.waitList(apps.getWindow().getDecorView(), 10000);
		AppRun.rows(list).get(0).findViewById(R.id.btn_download).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_download).performClick();
		assertEquals("未检测到可用的SD卡,无法下载", KnowSteps.toast());
		// With no card, the confirm press must show the toast and start nothing from the apps
		// screen; getNextStartedActivity gives null when no intent is queued.
		assertEquals(null, Shadows.shadowOf(apps).getNextStartedActivity());
	}

	/** The manager's only job row says the download is finished. */
	static boolean isFinished(DownLoadManageActivity manager) {
		List<View> rows = AppRun.rows((ListView) manager.findViewById(R.id.downloadjob_list));
		// Returns false for zero rows or for several, so a duplicate job also keeps the caller's
		// wait going.
		return rows.size() == 1 && KnowSteps.texts(rows.get(0)).contains("完成");
	}

	static long downloads(String id) {
		// Sums downcount over every stored software record whose id matches, so a missing id gives
		// 0 and duplicate records add up.
		return KnowSteps.stored("software").stream().filter(s -> id.equals(((JSONObject) s).getString("id")))
				.mapToLong(s -> ((JSONObject) s).getLongValue("downcount")).sum();
	}
}
