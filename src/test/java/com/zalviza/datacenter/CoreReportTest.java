/*
 * Checks that client reports queued by MbReportManager in the local database reach the test server
 * and leave the queue only after the server takes them. One test queues a report and presses Back
 * on the main screen, then finds it in the server's reports.json with its action, user id and
 * city. The other points the app at an address where nothing answers, sends, sees the report still
 * queued, then restores the server and sends again.
 */
package com.zalviza.datacenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.MbApplication;
import com.zalviza.datacenter.db.DataBaseHelper;
import com.zalviza.util.MbConstant;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The client reports MbReportManager queues; a batch leaves the queue only once the stand-in accepts it. */
@RunWith(RobolectricTestRunner.class)
public class CoreReportTest {

	private final MbApplication app = (MbApplication) RuntimeEnvironment.getApplication();

	/**
	 * The server's stored reports as JSON text, or an empty string when it has written none yet.
	 */
	private static String stored() throws Exception {
		Path f = AppRun.server().workFolder().resolve("reports.json");
		return Files.exists(f) ? Files.readString(f) : "";
	}

	/**
	 * Counts queued reports by iobj, so only this test's report is counted even if others wait in
	 * the database.
	 */
	private int queued(String iobj) {
		int n = 0;
		for (com.zalviza.MbClientReport r : DataBaseHelper.getInstance(app).getReportList(app)) {
			if (iobj.equals(r.iobj))
				n++;
		}
		return n;
	}

	@Test
	public void aReportIsSentOnQuitAndDeletedOnceAccepted() throws Exception {
		MainActivity main = AppRun.start();
		MbConfigure.setSelectedCityId(app, "1074");
		// The nanoTime suffix makes the iobj unique, so the search of reports.json below finds
		// only this report.
		String iobj = "quit" + System.nanoTime();
		// as the screens record an action (e.g. BabyDiaryFragment's "show.activity")
		MbReportManager.getInstance(app).addReport(app, "show.activity", "dairy", iobj);
		assertEquals(1, queued(iobj));
		// Back on the main screen asks to quit, which sends the reports first
		main.onBackPressed();
		assertTrue(AppRun.waitFor(() -> queued(iobj) == 0, 10000));
		com.alibaba.fastjson.JSONObject sent = null;
		com.alibaba.fastjson.JSONArray all = com.alibaba.fastjson.JSONArray.parseArray(stored());
		for (int i = 0; i < all.size(); i++) {
			if (iobj.equals(all.getJSONObject(i).optString("iobj")))
				sent = all.getJSONObject(i);
		}
		assertEquals("show.activity", sent.optString("action"));
		assertEquals(MbConfigure.getUserId(app), sent.optString("urid"));
		assertEquals("1074", sent.optString("city"));
	}

	@Test
	public void aBatchTheServerDoesNotAcceptStaysQueued() throws Exception {
		AppRun.start();
		String iobj = "kept" + System.nanoTime();
		MbReportManager.getInstance(app).addReport(app, "click.buy", "mall", iobj);
		// Waits until isReporting is false before the explicit passes below.
		AppRun.waitFor(() -> !MbReportManager.isReporting, 10000);
		// no server answers
		MbConstant.changeServerTo(app, "http://127.0.0.1:9");
		MbReportManager.getInstance(app).readAndSendReport(app);
		assertEquals(1, queued(iobj));
		// the server is back: the next pass sends it
		AppRun.server();
		// Each pass runs on the test thread, and the queue count is checked right after it with no
		// wait.
		MbReportManager.getInstance(app).readAndSendReport(app);
		assertEquals(0, queued(iobj));
		assertTrue(stored().contains(iobj));
	}
}
