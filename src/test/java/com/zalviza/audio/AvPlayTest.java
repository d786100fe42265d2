/*
 * Drives voice-clip playback under Robolectric in three ways. One test walks from the main screen
 * to a voice show's detail page and plays its clip. Another drives MbAudioPlayer directly against
 * the test server's clip, and the last checks the speaker switch's label, the AudioManager mode
 * and the saved choice. AvSteps.media installs a create listener before anything is built, so
 * every ShadowMediaPlayer the app makes lands in the returned list, and AvSteps.playing picks the
 * first one in STARTED state. Fetching and preparing happen off the test thread, so results are
 * polled with AppRun.waitFor and a timeout.
 */
package com.zalviza.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.datacenter.MbConfigure;
import com.zalviza.show.MmdFragment;
import com.zalviza.show.ShowDetailActivity;
import com.zalviza.show.ShowMoreActivity;
import com.zalviza.show.ShowSteps;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

/** Play a voice clip: a voice show's clip is fetched and played; the voice player's countdown and speaker switch. */
@RunWith(RobolectricTestRunner.class)
public class AvPlayTest {

	@Test
	public void playAVoiceShow() throws Exception {
		// Every media source reports a 6000 ms length, and the list only fills from now on, so
		// this must run before the activity starts.
		List<ShadowMediaPlayer> players = AvSteps.media(6000);
		MainActivity main = ShowSteps.start();
		ShowMoreActivity more = AvSteps.more(main, "萌萌哒", MmdFragment.class, "萌宝声音");
		GridView grid = (GridView) more.findViewById(R.id.more_detail_gridview);
		List<View> rows = AppRun.rows(grid);
		// Scans rows until one shows the wanted title; if none does, rows.get throws and the test
		// fails there.
		int at = 0;
		while (AppRun.text(rows.get(at), "咿咿呀呀") == null) {
			at++;
		}
		grid.performItemClick(rows.get(at), at, 0);
		ShowDetailActivity detail = AppRun.next(more, ShowDetailActivity.class);
		// off WiFi nothing is fetched until the play button is tapped
		ShowSteps.toast(main.getString(R.string.open_wifi_alert));
		View play = detail.findViewById(R.id.mp_show).findViewById(R.id.btn_play);
		assertEquals(View.VISIBLE, play.getVisibility());
		// An empty list proves no MediaPlayer was created before the tap.
		assertTrue(players.isEmpty());

		play.performClick();
		// Polled for up to 10 s because the clip is downloaded and prepared asynchronously.
		assertTrue("the clip does not play", AppRun.waitFor(() -> AvSteps.playing(players) != null, 10000));
		ShadowMediaPlayer playing = AvSteps.playing(players);
		// The file handed to the player must equal the served file byte for byte, so the whole
		// clip was saved locally.
		assertArrayEquals(AvSteps.served("files/clip.aac"), Files.readAllBytes(Paths.get(AvSteps.source(playing))));
		// The same button toggles the same player: the second tap pauses it and the third resumes
		// it.
		play.performClick();
		assertEquals(State.PAUSED, playing.getState());
		play.performClick();
		assertEquals(State.STARTED, playing.getState());
	}

	@Test
	public void thePlayerFetchesPlaysAndCountsDown() {
		List<ShadowMediaPlayer> players = AvSteps.media(6000);
		// Points straight at the test server's clip, with no show page in between.
		String url = AppRun.server().url() + "/files/clip.aac";
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		MbAudioPlayer player = new MbAudioPlayer(host, null);
		// nanoTime gives each run a distinct local file name.
		player.setAudioInfo(new AudioInfo("av_" + System.nanoTime() + ".aac", url));
		player.play();
		assertTrue("the clip does not play", AppRun.waitFor(() -> player.isPlaying() && AvSteps.playing(players) != null, 10000));
		ShadowMediaPlayer playing = AvSteps.playing(players);
		TextView rest = (TextView) player.findViewById(R.id.audio_player_rest_time);
		// With a 6000 ms clip the remaining time starts near 00:06 and shows 00:05 after about a
		// second of playback; the failure message carries the label's last text.
		assertTrue(rest.getText().toString(), AppRun.waitFor(() -> "00:05".contentEquals(rest.getText()), 3000));
		player.findViewById(R.id.audio_play_stop).performClick();
		assertFalse(player.isPlaying());
		// END, not STOPPED, in MediaPlayer's state machine means the player was released.
		assertEquals(State.END, playing.getState());
	}

	@Test
	public void speakerSwitchIsKeptAndRefusedModesAreTold() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AudioManager am = (AudioManager) host.getSystemService(Context.AUDIO_SERVICE);
		// A bare host activity gives the view a context without the app's own screens.
		Button speaker = (Button) new MbAudioPlayer(host, null).findViewById(R.id.audio_speaker_switch);
		assertEquals("免提", speaker.getText().toString());
		speaker.performClick();
		assertEquals("听筒", speaker.getText().toString());
		// MODE_IN_CALL is the mode that routes sound to the earpiece.
		assertEquals(AudioManager.MODE_IN_CALL, am.getMode());
		// the next player starts on the earpiece
		speaker = (Button) new MbAudioPlayer(host, null).findViewById(R.id.audio_speaker_switch);
		// A brand-new player shows the earpiece label, so the choice is stored outside the view,
		// in MbConfigure.
		assertEquals("听筒", speaker.getText().toString());
		assertFalse(MbConfigure.getIsAudioListenHandFree(host));

		// a phone that keeps its audio mode: the user is told and the label stays
		shadowOf(am).lockMode(true);
		speaker.performClick();
		ShowSteps.toast("您的手机可能禁止了修改音频模式的权限，无法为您切换至免提模式");
		assertEquals("听筒", speaker.getText().toString());
	}
}
