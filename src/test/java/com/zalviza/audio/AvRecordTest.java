/*
 * Exercises voice recording at three levels. Through the show editor's AudioRecordDialog it
 * records, plays back, publishes and abandons a clip. AACAudioRecorder is driven directly for its
 * state callbacks and time limit, and AudioRecordControl for press-and-hold. AvSteps.Mic.plugIn
 * installs a microphone that returns a fixed byte pattern at real-time pace and keeps every byte
 * it gave, so stored clips and reported levels can be checked against what was read. The recorder
 * helper opens the editor, then polls ShadowDialog's shown dialogs until the recorder dialog
 * appears.
 */
package com.zalviza.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson2.JSONObject;
import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.show.AudioRecordDialog;
import com.zalviza.show.MmdFragment;
import com.zalviza.show.ShowEditorActivity;
import com.zalviza.show.ShowMoreActivity;
import com.zalviza.show.ShowSteps;
import com.zalviza.util.FileManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Record a voice clip in the voice show editor, hear it back and publish it; the recorder's rules. */
@RunWith(RobolectricTestRunner.class)
public class AvRecordTest {

	/** 萌宝声音's "I want to show": the voice editor opens on its recorder. */
	static AudioRecordDialog recorder(MainActivity main, ShowEditorActivity[] editor) {
		ShowMoreActivity more = AvSteps.more(main, "萌萌哒", MmdFragment.class, "萌宝声音");
		more.findViewById(R.id.ll_rightOperation).performClick();
		// The editor goes back through the caller's one-element array, because the method's return
		// value is the dialog.
		editor[0] = AppRun.next(more, ShowEditorActivity.class);
		assertNotNull("no voice editor", editor[0]);
		// A one-element array lets the polling lambda store its find, since a lambda may only
		// capture effectively final locals.
		AudioRecordDialog[] dialog = new AudioRecordDialog[1];
		assertTrue("the recorder did not open", AppRun.waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				// Only dialogs still showing count, so one that was dismissed but stays in the
				// shown list is skipped; the last showing match wins.
				if (d instanceof AudioRecordDialog && d.isShowing()) {
					dialog[0] = (AudioRecordDialog) d;
				}
			}
			return dialog[0] != null;
		}, 5000));
		return dialog[0];
	}

	@Test
	public void recordAndPublishAVoiceShow() throws Exception {
		// The microphone must be installed before any recorder starts reading.
		AvSteps.Mic mic = AvSteps.Mic.plugIn();
		List<ShadowMediaPlayer> players = AvSteps.media(2000);
		MainActivity main = ShowSteps.start();
		ShowSteps.register();
		ShowEditorActivity[] editor = new ShowEditorActivity[1];
		AudioRecordDialog dialog = recorder(main, editor);
		TextView clock = (TextView) dialog.findViewById(R.id.tv_time);
		// The clock starts at the full 60 s limit.
		assertEquals("01:00", clock.getText().toString());

		CheckBox start = (CheckBox) dialog.findViewById(R.id.cb_start);
		start.performClick();
		// the clock counts down the 60 s a clip may last
		assertTrue(clock.getText().toString(), AppRun.waitFor(() -> "00:58".contentEquals(clock.getText()), 5000));
		// A second tap on the same checkbox stops recording, and the dialog then closes.
		start.performClick();
		assertTrue("the recorder stays open", AppRun.waitFor(() -> !dialog.isShowing(), 2000));

		// the editor plays back the clip it keeps
		assertTrue("the clip is not played back", AppRun.waitFor(() -> AvSteps.playing(players) != null, 5000));
		String kept = AvSteps.source(AvSteps.playing(players));
		// The played-back file lies in FileManager's edit-audio directory, which shows the editor
		// kept its own copy.
		assertTrue(kept, kept.contains(FileManager.getEditaudiodirex()));

		// nanoTime makes the intro unique, so storedShow finds this run's show among those stored
		// by earlier runs.
		String intro = "宝宝在唱歌 " + System.nanoTime();
		((EditText) editor[0].findViewById(R.id.et_input)).setText(intro);
		editor[0].findViewById(R.id.btn_publish).performClick();
		assertTrue("the show was not published", AppRun.waitFor(editor[0]::isFinishing, 10000));
		ShowSteps.toast("发布成功");

		JSONObject show = AvSteps.storedShow(intro);
		assertNotNull("not stored", show);
		assertEquals(3, show.getIntValue("type"));
		// the stand-in encoder keeps the PCM: the clip is what the microphone heard
		assertTrue("the stored clip is not the recording", AvSteps.isStartOf(AvSteps.served(show.getString("media")), mic.given()));

		// the next read of the activity lists it
		ShowMoreActivity again = AvSteps.more(ShowSteps.start(), "萌萌哒", MmdFragment.class, "萌宝声音");
		GridView grid = (GridView) again.findViewById(R.id.more_detail_gridview);
		assertNotNull(AppRun.text(AppRun.rows(grid).get(0), intro));
	}

	@Test
	public void leavingTheRecorderStopsItAndClosesTheEditor() {
		AvSteps.Mic mic = AvSteps.Mic.plugIn();
		MainActivity main = ShowSteps.start();
		ShowEditorActivity[] editor = new ShowEditorActivity[1];
		AudioRecordDialog dialog = recorder(main, editor);
		((CheckBox) dialog.findViewById(R.id.cb_start)).performClick();
		// Bytes from the microphone prove the reads have begun before the recorder is left.
		assertTrue("not recording", AppRun.waitFor(() -> mic.given().length > 0, 3000));
		dialog.findViewById(R.id.title_leftOperation).performClick();
		assertTrue("the editor stays open", AppRun.waitFor(editor[0]::isFinishing, 3000));
		assertTrue(!dialog.isShowing());
		// a read under way when leaving still ends
		AppRun.waitFor(() -> false, 400);
		int heard = mic.given().length;
		AppRun.waitFor(() -> false, 800);
		assertEquals("the microphone is still read", heard, mic.given().length);
	}

	@Test
	public void theRecorderReportsItsStatesAndStopsAtItsLimit() throws Exception {
		AvSteps.Mic mic = AvSteps.Mic.plugIn();
		List<Integer> states = Collections.synchronizedList(new ArrayList<>());
		List<Integer> levels = Collections.synchronizedList(new ArrayList<>());
		AACAudioRecorder recorder = new AACAudioRecorder();
		recorder.setOnRecorderStateChangeListener(new AACAudioRecorder.OnRecorderStateChangeListener() {
			@Override
			public void onStateChange(AACAudioRecorder r, int state) {
				states.add(state);
			}

			@Override
			public void onIntensityChange(AACAudioRecorder r, int level) {
				levels.add(level);
			}
		});
		File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "limit.aac");
		// The 1 is the limit the test expects the recorder to stop at by itself: about one second.
		recorder.prepare(clip.getPath(), 1);
		recorder.startRecoding();
		assertTrue(recorder.isRecording());
		assertTrue("no stop after 1 s", AppRun.waitFor(() -> states.contains(AACAudioRecorder.RECORDER_STATE_STOPPED), 3000));
		// The states must arrive in exactly this order, each once, ending with STOPPED.
		assertEquals(Arrays.asList(AACAudioRecorder.RECORDER_STATE_INITIALIZED, AACAudioRecorder.RECORDER_STATE_RECORDING,
				AACAudioRecorder.RECORDER_STATE_AAC_DATAREDAY, AACAudioRecorder.RECORDER_STATE_STOPPED), states);
		assertTrue(!recorder.isRecording());
		// every read is in the file (the stand-in encoder keeps the PCM), about one second of it
		byte[] heard = mic.given();
		assertTrue(Arrays.equals(heard, Files.readAllBytes(clip.toPath())));
		// 16-bit PCM at 8000 Hz is 16000 bytes a second, so one second of reads is about 16000
		// bytes; the 12000 to 24000 range allows for read sizes and timing.
		assertTrue("" + heard.length, heard.length >= 12000 && heard.length <= 24000);
		// the level of a read is the root of the mean square of its bytes
		long sum = 0;
		for (int i = 0; i < mic.firstRead; i++) {
			sum += heard[i] * heard[i];
		}
		assertEquals((int) Math.sqrt(sum / mic.firstRead), (int) levels.get(0));
	}

	static void touch(View v, int action) {
		// Down time and event time are the same instant; going through dispatchTouchEvent lets the
		// view's own touch handling see the event at (10, 10).
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
	}

	@Test
	public void holdToRecordAndATapIsNoClip() {
		AvSteps.Mic.plugIn();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The control is built on a bare host activity, apart from the show editor.
		AudioRecordControl control = new AudioRecordControl(host, null);
		View hold = control.findViewById(R.id.lL_audiorecord_operate);
		TextView text = (TextView) control.findViewById(R.id.tv_audiorecord_operate);
		TextView length = (TextView) control.findViewById(R.id.tv_audiorecord_duration);
		touch(hold, MotionEvent.ACTION_DOWN);
		assertEquals("松开结束录音", text.getText().toString());
		// Playback is disabled while a recording is under way.
		assertTrue(!control.findViewById(R.id.lL_play).isEnabled());
		// The duration label ticks to one second while the press is held.
		assertTrue(length.getText().toString(), AppRun.waitFor(() -> "01\"".contentEquals(length.getText()), 3000));
		touch(hold, MotionEvent.ACTION_UP);
		// Releasing stops the recorder asynchronously, so the state is polled.
		assertTrue("still recording", AppRun.waitFor(() -> !control.isRecording(), 3000));
		assertEquals("按住开始录音", text.getText().toString());
		assertTrue(control.findViewById(R.id.lL_play).isEnabled());
		assertTrue(control.hasAudio());

		// released before the first second: no clip
		touch(hold, MotionEvent.ACTION_DOWN);
		touch(hold, MotionEvent.ACTION_UP);
		assertTrue("still recording", AppRun.waitFor(() -> !control.isRecording(), 3000));
		assertTrue(!control.hasAudio());
	}
}
