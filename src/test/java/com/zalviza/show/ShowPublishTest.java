/*
 * Publishes a photo show end to end. photo writes a random 320×240 JPEG to a temp file. editor
 * goes from the 萌宝大赛 more page through the dialog, hands that file back as the picker's result and
 * waits for ShowEditorActivity. One test registers, checks that the editor holds the photo and
 * offers the activity, and publishes with a unique intro; it then finds the intro on the show page
 * and the image in shows.json. The other test publishes with no intro and expects a toast with the
 * editor still open.
 */
package com.zalviza.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** "I want to show" a photo, write about it, publish it; it shows in its activity. */
@RunWith(RobolectricTestRunner.class)
public class ShowPublishTest {

	/** A photo on the phone, as the picker hands it over. */
	public static String photo() throws Exception {
		File f = File.createTempFile("photo", ".jpg");
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(320, 240, java.awt.image.BufferedImage.TYPE_INT_RGB);
		// The fixed seed gives the same pixels on every run. Random pixels keep the JPEG from
		// compressing to almost nothing.
		java.util.Random r = new java.util.Random(1);
		for (int y = 0; y < 240; y++)
			for (int x = 0; x < 320; x++)
				img.setRGB(x, y, r.nextInt());
		// TYPE_INT_RGB has no alpha channel, which lets the standard JPEG writer accept the image.
		javax.imageio.ImageIO.write(img, "jpg", f);
		return f.getAbsolutePath();
	}

	/**
	 * From a photo activity's "more" page (the vote match, not the first photo activity): I want to show,
	 * a photo from the phone, the editor.
	 */
	static ShowEditorActivity editor(MainActivity main) throws Exception {
		MmxFragment mmx = ShowSteps.channel(ShowSteps.showTab(main), "萌萌星", MmxFragment.class);
		ShowChannelsTest.row(AppRun.rows(ShowSteps.list(mmx.getView())), "萌宝大赛").findViewById(R.id.tv_more).performClick();
		ShowMoreActivity more = AppRun.next(main, ShowMoreActivity.class);
		assertNotNull(more);
		more.findViewById(R.id.ll_rightOperation).performClick();
		((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).performItemClick(null, 1, 1);
		// The picker's intent is taken so the result below can be returned as the answer to it.
		Intent pick = shadowOf(more).getNextStartedActivity();
		ArrayList<String> picked = new ArrayList<>();
		picked.add(photo());
		// The picker's answer is a string list under selectedData holding the temp file's path,
		// sent with RESULT_OK.
		shadowOf(more).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectedData", picked));
		ShowEditorActivity editor = AppRun.next(more, ShowEditorActivity.class);
		assertNotNull("the photo opened no show editor", editor);
		return editor;
	}

	@Test
	public void publishAPhotoShow() throws Exception {
		MainActivity main = ShowSteps.start();
		ShowSteps.register();
		ShowEditorActivity editor = editor(main);
		AdapterView<?> pics = (AdapterView<?>) editor.findViewById(R.id.gv_hlist);
		// Exactly one picture, the one handed over, is expected in gv_hlist.
		assertTrue("the photo is not in the editor", AppRun.waitFor(() -> pics.getAdapter() != null && pics.getAdapter().getCount() == 1, 5000));
		AdapterView<?> acts = (AdapterView<?>) editor.findViewById(R.id.lv_action);
		assertTrue("no activities to join", AppRun.waitFor(() -> acts.getAdapter() != null && acts.getAdapter().getCount() > 0, 5000));
		List<View> rows = AppRun.rows(acts);
		assertNotNull(AppRun.text(rows.get(0), "萌宝大赛"));

		// nanoTime makes the intro unique per run, so the check below cannot match a show left by
		// an earlier run.
		String intro = "第一次坐 " + System.nanoTime();
		((EditText) editor.findViewById(R.id.et_input)).setText(intro);
		editor.findViewById(R.id.btn_publish).performClick();
		// The editor finishing within 10 s is taken as the sign that the show was published.
		assertTrue("the show was not published", AppRun.waitFor(editor::isFinishing, 10000));
		ShowSteps.toast("发布成功");

		// the next read of the channel shows it first in the activity chosen; its photo is kept as a picture
		ShowDetailActivity shown = ShowDetailTest.open(ShowSteps.start(), "萌宝大赛");
		// The page opened from a fresh MainActivity must show this intro, so the new show must be
		// the column's first picture.
		assertEquals(intro, ((TextView) shown.findViewById(R.id.tv_introduce)).getText().toString());
		JSONArray shows = JSON.parseArray(Files.readString(AppRun.server().workFolder().resolve("shows.json")));
		// The last entry in shows.json is taken as the show just published.
		String img = shows.getJSONObject(shows.size() - 1).getString("img");
		// The stored img must be a relative path files/<name>.jpg, the name made only of word
		// characters.
		assertTrue(img, img.matches("files/\\w+\\.jpg"));
	}

	@Test
	public void publishNeedsAnIntro() throws Exception {
		MainActivity main = ShowSteps.start();
		ShowEditorActivity editor = editor(main);
		// No account is registered here; the empty intro alone must be refused, with
		// input_introduce_please as the toast.
		editor.findViewById(R.id.btn_publish).performClick();
		ShowSteps.toast(editor.getString(R.string.input_introduce_please));
		assertTrue(!editor.isFinishing());
	}
}
