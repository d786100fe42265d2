package com.zalviza.audio;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.show.ShowMoreActivity;
import com.zalviza.show.ShowSteps;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Steps and devices of the voice and video tests. */
public final class AvSteps {
	private AvSteps() {
	}

	/** From the Show tab: the channel, then the "more" page of one of its show activities, once it lists its shows. */
	public static ShowMoreActivity more(MainActivity main, String channel, Class<? extends Fragment> type, String activity) {
		// Keeps the last row that shows the activity's name, and fails if none does.
		Fragment f = ShowSteps.channel(ShowSteps.showTab(main), channel, type);
		View row = null;
		for (View r : AppRun.rows(ShowSteps.list(f.getView()))) {
			if (AppRun.text(r, activity) != null) {
				row = r;
			}
		}
		assertNotNull("no activity " + activity, row);
		row.findViewById(R.id.tv_more).performClick();
		ShowMoreActivity more = AppRun.next(main, ShowMoreActivity.class);
		assertNotNull(more);
		GridView grid = (GridView) more.findViewById(R.id.more_detail_gridview);
		// Polls up to 10 s, since the grid is filled only once the shows have been fetched.
		assertTrue("no shows listed", AppRun.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 10000));
		return more;
	}

	/** The stored show with this intro, or null. */
	public static JSONObject storedShow(String intro) throws Exception {
		// Read anew on each call, so a show published moments ago is found. The first match wins.
		JSONArray shows = JSON.parseArray(Files.readString(AppRun.server().workFolder().resolve("shows.json")));
		for (int i = 0; i < shows.size(); i++) {
			if (intro.equals(shows.getJSONObject(i).getString("intro"))) {
				return shows.getJSONObject(i);
			}
		}
		return null;
	}

	/** The bytes of a file the stand-in serves (e.g. "files/clip.aac"). */
	public static byte[] served(String path) throws Exception {
		return Files.readAllBytes(AppRun.server().workFolder().resolve(path));
	}

	/** Every media file opens as a clip of ms milliseconds; returns the players the app makes from now on. */
	public static List<ShadowMediaPlayer> media(int ms) {
		// The provider and the create listener are static on ShadowMediaPlayer. Each call replaces
		// the listener, so only the newest list grows.
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(ms, 0));
		ShadowMediaPlayer.setCreateListener((p, shadow) -> players.add(shadow));
		return players;
	}

	/** The first of these players that is playing, or null. */
	public static ShadowMediaPlayer playing(List<ShadowMediaPlayer> players) {
		for (ShadowMediaPlayer p : players) {
			if (p.getState() == ShadowMediaPlayer.State.STARTED) {
				return p;
			}
		}
		return null;
	}

	/** The file or URL a player was given. */
	public static String source(ShadowMediaPlayer player) {
		// Reads the private "dataSource" field by reflection; this breaks if that field is
		// renamed.
		return org.robolectric.util.ReflectionHelpers.getField(player.getDataSource(), "dataSource");
	}

	/** The microphone: 16-bit PCM at 8000 Hz, at its real pace; keeps every byte it gave. */
	public static final class Mic implements ShadowAudioRecord.AudioRecordSource {
		/**
		 * Guarded by the monitor: reads come from the recorder's thread while given() is called
		 * from the test thread.
		 */
		private final ByteArrayOutputStream given = new ByteArrayOutputStream();
		private int n;
		/** The length of the first read. */
		public int firstRead;

		public static Mic plugIn() {
			Mic mic = new Mic();
			ShadowAudioRecord.setSource(mic);
			return mic;
		}

		@Override
		public synchronized int readInByteArray(byte[] b, int off, int len, boolean blocking) {
			try {
				// Paces reads at 16000 bytes per second (8000 Hz × 2 bytes); for example, 4096
				// bytes sleeps 256 ms. When interrupted it gives 0 bytes and writes nothing.
				Thread.sleep(len * 1000L / 16000);
			} catch (InterruptedException e) {
				return 0;
			}
			for (int i = 0; i < len; i++) {
				// Counts on across reads, so the bytes run 0 to 100 and repeat, and any lost or
				// reordered read shows in the data.
				b[off + i] = (byte) (n++ % 101);
			}
			// Set only by the read that finds nothing given yet, that is, the first.
			if (given.size() == 0) {
				firstRead = len;
			}
			given.write(b, off, len);
			return len;
		}

		public synchronized byte[] given() {
			return given.toByteArray();
		}
	}

	/** Whether part starts data and holds more than one read of it. */
	public static boolean isStartOf(byte[] part, byte[] data) {
		// A part of 4096 bytes or less counts as no more than one read. A part longer than data
		// cannot be its start.
		if (part.length <= 4096 || part.length > data.length) {
			return false;
		}
		for (int i = 0; i < part.length; i++) {
			if (part[i] != data[i]) {
				return false;
			}
		}
		return true;
	}
}
