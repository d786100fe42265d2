/*
 * Follows one try-out through the user centre's try-out list with an existing account. First the
 * report screen refuses a short text. Then two photos are added through the grid's first cell, a
 * picker option and a hand-fed selectedData result, and the report is submitted. The same row then
 * offers to check the report, which loads a page whose URL contains getCheckReport. The report
 * list of the try-out is opened by its tpid extra, and the report must appear there with both
 * photos.
 */
package com.zalviza.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.evaluating.CheckTryOutReportActivity;
import com.zalviza.evaluating.FillTrialReportActivity;
import com.zalviza.evaluating.TryOutReportListActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** From "my try-outs", write the report of a won and delivered try-out with photos; it is then shown and readable. */
@RunWith(RobolectricTestRunner.class)
public class UserTryOutReportTest {

	/**
	 * Writes an 8 by 8 pixel JPEG at quality 80 into the app cache under the given name and
	 * returns its absolute path. An existing file of that name is overwritten.
	 */
	static String photo(String name) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		return f.getAbsolutePath();
	}

	/** The row of my try-out named name, waiting until the list shows it. */
	static View myTryOut(Activity list, String name) {
		// Each poll looks the list up again, so a reloaded list is also found. row[0] holds the
		// last row examined, which is the matching row whenever the wait succeeds. A missing list
		// simply counts as not yet.
		View[] row = new View[1];
		assertTrue(name + " not in my try-outs", AppRun.waitFor(() -> {
			AbsListView l = UserSteps.list(list);
			for (int i = 0; l != null && i < UserSteps.rows(l); i++)
				if (name.equals(UserSteps.text(row[0] = UserSteps.row(l, i), R.id.tv_name)))
					return true;
			return false;
		}, 5000));
		return row[0];
	}

	@Test
	public void writeReportWithPhotosThenReadIt() throws Exception {
		MainActivity main = AppRun.start();
		assertTrue(AppRun.login("13800000001"));
		UserCenterActivity uc = UserSteps.userCentre(main);
		uc.findViewById(R.id.lay_mytryout).performClick();
		MyTryOutListActivity list = UserSteps.next(uc, MyTryOutListActivity.class);
		View row = myTryOut(list, "防漏学饮杯");
		assertEquals("恭喜中选", UserSteps.text(row, R.id.tv_status));
		assertEquals(list.getString(R.string.tryout_write_report), UserSteps.text(row, R.id.btn_report));
		row.findViewById(R.id.btn_report).performClick();
		FillTrialReportActivity fill = UserSteps.next(list, FillTrialReportActivity.class);

		// too short a text is refused on the screen
		((EditText) fill.findViewById(R.id.et_input)).setText("很好");
		fill.findViewById(R.id.btn_submit_applyers).performClick();
		assertEquals(fill.getString(R.string.please_input_more), ShadowToast.getTextOfLatestToast());

		// two photos from the phone's album, through the add cell
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		AbsListView pics = (AbsListView) fill.findViewById(R.id.ggv_pic);
		shadowOf(pics).populateItems();
		// Position 0 of the photo grid is clicked as the add cell. Option 1 of the dialog that
		// follows then starts the picker for a result.
		pics.performItemClick(pics.getChildAt(0), 0, 0);
		UserSteps.pickInDialog(1);
		Intent pick = shadowOf(fill).getNextStartedActivityForResult().intent;
		ArrayList<String> chosen = new ArrayList<>();
		chosen.add(photo("cup1.jpg"));
		chosen.add(photo("cup2.jpg"));
		shadowOf(fill).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectedData", chosen));
		// Two chosen photos plus the add cell give the grid three entries.
		assertEquals(3, pics.getAdapter().getCount());

		String text = "杯子很好用,宝宝一周就学会了自己喝水,不漏水也好清洗。";
		((EditText) fill.findViewById(R.id.et_input)).setText(text);
		fill.findViewById(R.id.btn_submit_applyers).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast(), AppRun.waitFor(() -> "报告已提交".equals(ShadowToast.getTextOfLatestToast()), 8000));
		// the screen closes a second later, once the toast was read
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertTrue(fill.isFinishing());

		// my list reloads: the report can now be read
		assertTrue(AppRun.waitFor(() -> list.getString(R.string.tryout_check_report).equals(
				UserSteps.text(myTryOut(list, "防漏学饮杯"), R.id.btn_report)), 5000));
		// myTryOut is called again because the list reloaded, so the row found before may no
		// longer be the shown one.
		myTryOut(list, "防漏学饮杯").findViewById(R.id.btn_report).performClick();
		CheckTryOutReportActivity check = UserSteps.next(list, CheckTryOutReportActivity.class);
		WebView page = (WebView) check.findViewById(R.id.webview);
		assertTrue(AppRun.waitFor(() -> shadowOf(page).getLastLoadedUrl() != null, 5000));
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("getCheckReport"));

		// and it is among the try-out's reports, with its two photos
		Intent reports = new Intent(main, TryOutReportListActivity.class).putExtra("tpid", "91002");
		TryOutReportListActivity all = Robolectric.buildActivity(TryOutReportListActivity.class, reports).setup().get();
		// At least two reports are expected for this try-out. The loop looks for the one whose
		// content equals the submitted text, and that row's picture grid must hold the two photos
		// with no add cell.
		AbsListView rows = UserSteps.waitList(all, 2);
		boolean found = false;
		for (int i = 0; i < UserSteps.rows(rows); i++) {
			View r = UserSteps.row(rows, i);
			if (text.equals(UserSteps.text(r, R.id.tv_content))) {
				found = true;
				assertEquals(2, ((AbsListView) r.findViewById(R.id.gv_pics)).getAdapter().getCount());
			}
		}
		assertTrue(found);
	}
}
