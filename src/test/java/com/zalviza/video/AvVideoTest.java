/*
 * Tests video recording and playback on the show screens. recorder builds VideoRecordActivity and
 * calls its surface callbacks by hand, so the camera preview exists before recording starts.
 * Recording is followed through the MediaRecorder shadow, read from the activity's mediarecorder
 * field, and the clip's bytes are written into the SavePath file as the filmed content. The saved
 * video is then played from the editor and published, and the stored show must carry the same
 * bytes. Other tests fetch and pause a published video and check that the player closes on
 * completion, on error and with no video.
 */
package com.zalviza.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson2.JSONObject;
import com.zalviza.AppRun;
import com.zalviza.BaseActivity;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.audio.AvSteps;
import com.zalviza.show.MwsFragment;
import com.zalviza.show.ShowDetailActivity;
import com.zalviza.show.ShowEditorActivity;
import com.zalviza.show.ShowMoreActivity;
import com.zalviza.show.ShowSteps;
import com.zalviza.util.FileManager;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

/** Record a 10 s video for a video show and play it; play a video show and a video screen. */
@RunWith(RobolectricTestRunner.class)
public class AvVideoTest {

	/** The recorder screen, with its preview surface made as the window would make it. */
	static VideoRecordActivity recorder(Intent i) {
		// Robolectric creates no real surface. Each callback registered on the fake holder gets
		// surfaceCreated and then surfaceChanged at 640 by 480 pixels, in that order, before
		// recording can use the preview.
		VideoRecordActivity rec = Robolectric.buildActivity(VideoRecordActivity.class, i).setup().get();
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(rec.findViewById(R.id.surfaceview)))
				.getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
			cb.surfaceCreated(holder);
			cb.surfaceChanged(holder, 0, 640, 480);
		}
		return rec;
	}

	@Test
	public void recordAVideoShowAndPlayIt() throws Exception {
		MainActivity main = ShowSteps.start();
		ShowSteps.register();
		ShowMoreActivity more = AvSteps.more(main, "萌微视", MwsFragment.class, "萌宝微视");
		more.findViewById(R.id.ll_rightOperation).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(more).getNextStartedActivityForResult();
		assertEquals(VideoRecordActivity.class.getName(), asked.intent.getComponent().getClassName());
		VideoRecordActivity rec = recorder(asked.intent);
		TextView timer = (TextView) rec.findViewById(R.id.tv_timer);
		assertEquals("10", timer.getText().toString());

		rec.findViewById(R.id.btn_record).performClick();
		// The recorder is reached through the activity's mediarecorder field, so it exists only
		// after the record click.
		ShadowMediaRecorder camcorder = shadowOf((MediaRecorder) ReflectionHelpers.getField(rec, "mediarecorder"));
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, camcorder.getState());
		assertEquals(MediaRecorder.VideoSource.CAMERA, camcorder.getVideoSource());
		String saved = asked.intent.getStringExtra("SavePath");
		assertEquals(saved, camcorder.getOutputPath());
		// The chosen size must not exceed 1280 by 720 in pixel count.
		assertTrue(camcorder.getVideoWidth() * camcorder.getVideoHeight() <= 1280 * 720);
		// what the camera films
		Files.write(Paths.get(saved), AvSteps.served("files/clip.mp4"));
		// recording ends by itself after 10 s
		assertTrue(timer.getText().toString(), AppRun.waitFor(() -> "0 S".contentEquals(timer.getText()), 13000));
		// The 13 s wait above leaves 3 s beyond the 10 s limit for the timer to reach "0 S". At
		// that point save replaces record and the recorder must be released.
		assertEquals(View.VISIBLE, rec.findViewById(R.id.btn_save).getVisibility());
		assertEquals(View.GONE, rec.findViewById(R.id.btn_record).getVisibility());
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, camcorder.getState());

		rec.findViewById(R.id.btn_save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(rec).getResultCode());
		// The recorder's result is handed back to the more screen, which is expected to start the
		// editor from it. The 300 ms wait lets the editor settle before its thumbnail is pressed.
		shadowOf(more).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(rec).getResultIntent());
		ShowEditorActivity editor = AppRun.next(more, ShowEditorActivity.class);
		assertNotNull("the video opened no editor", editor);
		AppRun.waitFor(() -> false, 300);

		// the kept video plays from its thumbnail
		editor.findViewById(R.id.iv_thumbnail).performClick();
		VideoPlayerActivity player = AppRun.next(editor, VideoPlayerActivity.class);
		ShadowVideoView screen = shadowOf((VideoView) player.findViewById(R.id.vv_video));
		assertEquals(ShadowVideoView.START, screen.getCurrentVideoState());
		// The player must be pointed at a file holding exactly the bytes written into SavePath.
		assertArrayEquals(AvSteps.served("files/clip.mp4"), Files.readAllBytes(Paths.get(screen.getVideoPath())));

		// The nanoTime suffix makes the intro unique, so AvSteps.storedShow finds this run's show
		// and not one left by an earlier run.
		String intro = "第一次走路 " + System.nanoTime();
		((EditText) editor.findViewById(R.id.et_input)).setText(intro);
		editor.findViewById(R.id.btn_publish).performClick();
		assertTrue("the show was not published", AppRun.waitFor(editor::isFinishing, 10000));
		JSONObject show = AvSteps.storedShow(intro);
		assertNotNull("not stored", show);
		// A published video show is stored with type 2, and its media must serve the same bytes as
		// the clip.
		assertEquals(2, show.getIntValue("type"));
		assertArrayEquals(AvSteps.served("files/clip.mp4"), AvSteps.served(show.getString("media")));
	}

	@Test
	public void aVideoStoppedBeforeAnythingIsFilmedIsNotKept() {
		AppRun.server();
		// The intent built by BaseActivity sets a 10 second limit and a save path under
		// FileManager's edit-video folder.
		Intent i = BaseActivity.MakeRecordVideoIntent(RuntimeEnvironment.getApplication());
		assertEquals(10, i.getIntExtra("MaxSecond", 0));
		assertTrue(i.getStringExtra("SavePath").startsWith(FileManager.getEditvideodirex()));
		VideoRecordActivity rec = recorder(i);
		// Two clicks start and at once stop recording, and nothing is written to the save path.
		// Save still shows, but pressing it returns RESULT_CANCELED and closes the screen.
		rec.findViewById(R.id.btn_record).performClick();
		rec.findViewById(R.id.btn_record).performClick();
		assertEquals(View.VISIBLE, rec.findViewById(R.id.btn_save).getVisibility());
		rec.findViewById(R.id.btn_save).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(rec).getResultCode());
		assertTrue(rec.isFinishing());
	}

	@Test
	public void aVideoShowIsFetchedAndPlayed() throws Exception {
		MainActivity main = ShowSteps.start();
		ShowMoreActivity more = AvSteps.more(main, "萌微视", MwsFragment.class, "萌宝微视");
		GridView grid = (GridView) more.findViewById(R.id.more_detail_gridview);
		List<View> rows = AppRun.rows(grid);
		grid.performItemClick(rows.get(0), 0, 0);
		ShowDetailActivity detail = AppRun.next(more, ShowDetailActivity.class);
		View box = detail.findViewById(R.id.mp_video);
		View play = box.findViewById(R.id.btn_play);
		ShadowVideoView screen = shadowOf((VideoView) box.findViewById(R.id.vv_video));
		assertTrue(AppRun.waitFor(() -> play.getVisibility() == View.VISIBLE, 5000));
		play.performClick();
		// Pressing play first fetches the video. Once the VideoView has a path, that file must
		// match the served clip.
		assertTrue("the video is not fetched", AppRun.waitFor(() -> screen.getVideoPath() != null, 10000));
		assertArrayEquals(AvSteps.served("files/clip.mp4"), Files.readAllBytes(Paths.get(screen.getVideoPath())));
		// it plays once ready
		screen.getOnPreparedListener().onPrepared(null);
		assertEquals(ShadowVideoView.START, screen.getCurrentVideoState());
		play.performClick();
		assertEquals(ShadowVideoView.PAUSE, screen.getCurrentVideoState());
	}

	@Test
	public void thePlayerClosesAtTheEndOnAnErrorAndWithoutAVideo() {
		String url = "http://127.0.0.1:1/files/clip.mp4";
		// The URL is only handed to the VideoView, and the test checks that it arrives there
		// unchanged and starts at once.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class).putExtra("VIDEO_URL", url);
		VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, i).setup().get();
		ShadowVideoView screen = shadowOf((VideoView) player.findViewById(R.id.vv_video));
		assertEquals(url, screen.getVideoURIString());
		assertEquals(ShadowVideoView.START, screen.getCurrentVideoState());
		// A completed video closes the player.
		screen.getOnCompletionListener().onCompletion(null);
		assertTrue(player.isFinishing());

		player = Robolectric.buildActivity(VideoPlayerActivity.class, i).setup().get();
		// An error shows a toast and also closes the player.
		shadowOf((VideoView) player.findViewById(R.id.vv_video)).getOnErrorListener().onError(null, 1, 0);
		assertEquals("视频无法播放", ShadowToast.getTextOfLatestToast());
		assertTrue(player.isFinishing());

		Intent none = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class);
		// With no URL extra, the player is already finishing when setup returns.
		assertTrue(Robolectric.buildActivity(VideoPlayerActivity.class, none).setup().get().isFinishing());
	}
}
