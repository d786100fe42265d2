/*
 * Opens the show tab's 萌萌哒 and 萌微视 channels and checks which activity each tap starts. A picture
 * starts ShowDetailActivity with its column type and picture id, and the more link starts
 * ShowMoreActivity with the column's id and title. A clip starts VideoPlayerActivity, and the
 * server's play count for show 40004 must rise by exactly one. The row helper is also used by
 * other show tests.
 */
package com.zalviza.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.video.VideoPlayerActivity;

import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The show tab's channels list their columns; a picture opens its show, a clip plays and counts. */
@RunWith(RobolectricTestRunner.class)
public class ShowChannelsTest {

	/**
	 * Returns the first row in which AppRun.text finds the text. If no row has it, the test fails
	 * instead of getting null.
	 */
	static View row(List<View> rows, String text) {
		for (View r : rows) {
			if (AppRun.text(r, text) != null) {
				return r;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/**
	 * Rereads shows.json from the server's work folder on every call, so each result reflects the
	 * latest write. An unknown shid fails the test.
	 */
	static long playCount(String shid) throws Exception {
		JSONArray shows = JSON.parseArray(Files.readString(AppRun.server().workFolder().resolve("shows.json")));
		for (int i = 0; i < shows.size(); i++) {
			JSONObject s = shows.getJSONObject(i);
			if (shid.equals(s.getString("shid"))) {
				return s.getLongValue("playcount");
			}
		}
		throw new AssertionError("no show " + shid);
	}

	@Test
	public void channelsOpenShowsAndPlayClips() throws Exception {
		MainActivity main = ShowSteps.start();
		BabyShowFragment show = ShowSteps.showTab(main);
		MmdFragment mmd = ShowSteps.channel(show, "萌萌哒", MmdFragment.class);
		View photos = row(AppRun.rows(ShowSteps.list(mmd.getView())), "萌宝晒照");
		ViewGroup pics = (ViewGroup) photos.findViewById(R.id.ll_pics);
		// the column logo, then the newest pictures
		assertEquals(3, pics.getChildCount());
		pics.getChildAt(1).performClick();
		// getNextStartedActivity removes the intent it returns, so the call after the more-link
		// tap sees only that tap's intent.
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(ShowDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("ColumnType", -1));
		assertEquals("40002", detail.getStringExtra("PictureId"));
		photos.findViewById(R.id.tv_more).performClick();
		Intent more = shadowOf(main).getNextStartedActivity();
		assertEquals(ShowMoreActivity.class.getName(), more.getComponent().getClassName());
		assertEquals("1", more.getStringExtra("Id"));
		assertEquals("萌宝晒照", more.getStringExtra("Title"));

		MwsFragment mws = ShowSteps.channel(show, "萌微视", MwsFragment.class);
		View clips = row(AppRun.rows(ShowSteps.list(mws.getView())), "萌宝微视");
		MwsItemView clip = (MwsItemView) ((ViewGroup) clips.findViewById(R.id.ll_pics)).getChildAt(1);
		assertNotNull(AppRun.text(clip, "洗澡啦"));
		// The count is read before the tap so the check below can demand exactly one more play.
		long before = playCount("40004");
		clip.findViewById(R.id.rl_img).performClick();
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertTrue(play.getStringExtra("VIDEO_URL").endsWith("/files/clip.mp4"));
		// The count is polled because it changes some time after the tap. A read that throws
		// counts as not yet, so polling continues until 5 s have passed.
		assertTrue("the play was not counted", AppRun.waitFor(() -> {
			try {
				return playCount("40004") == before + 1;
			} catch (Exception e) {
				return false;
			}
		}, 5000));
	}
}
