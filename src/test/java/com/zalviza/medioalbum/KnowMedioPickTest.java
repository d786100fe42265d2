/*
 * Exercises the media picker end to end. Files are copied onto emulated external storage, and the
 * folder list opened from MakeLoadAllFileIntent is checked. A folder is then opened in the album
 * grid and one file is picked. The album's result intent is passed back to the folder screen with
 * receiveResult, and that screen finishes with the picked path.
 */
package com.zalviza.medioalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.zalviza.AppRun;
import com.zalviza.BaseActivity;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.know.KnowSteps;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KnowMedioPickTest {

	/**
	 * Creates the folder if needed and writes a copy of files/<from> from the server's work folder
	 * under the new name. The picker therefore sees the extension given in name.
	 */
	static void copy(File dir, String from, String name) throws Exception {
		dir.mkdirs();
		Files.write(new File(dir, name).toPath(), Files.readAllBytes(AppRun.server().workFolder().resolve("files/" + from)));
	}

	/**
	 * The media picker (BaseActivity.MakeLoadAllFileIntent: any media, one file) lists the
	 * folders holding pictures, videos or sounds with their counts; a folder shows its files and
	 * the tapped one is handed back.
	 */
	@Test
	public void pickAMediaFileByFolder() throws Exception {
		MainActivity main = AppRun.start();
		// External storage must read as mounted before files are written there and before the
		// picker scans it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File clips = new File(Environment.getExternalStorageDirectory(), "MA1clips");
		copy(clips, "clip.mp4", "walk.mp4");
		copy(clips, "clip.aac", "song.aac");
		copy(clips, "app.apk", "other.apk");
		// This folder holds only an apk, and the folder list must leave it out.
		copy(new File(Environment.getExternalStorageDirectory(), "MA1empty"), "app.apk", "only.apk");

		Intent pick = BaseActivity.MakeLoadAllFileIntent(main);
		MbMedioDirectoryActivity folders = Robolectric.buildActivity(MbMedioDirectoryActivity.class, pick).setup().get();
		ListView list = (ListView) folders.findViewById(R.id.listView);
		// The scan fills the adapter asynchronously, so waiting for a first row keeps the checks
		// below from reading an empty list.
		assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() > 0, 10000));
		List<View> rows = AppRun.rows(list);
		String all = rows.stream().map(KnowSteps::texts).reduce("", String::concat);
		assertFalse(all, all.contains("MA1empty"));
		int row = -1;
		for (int i = 0; i < rows.size(); i++) {
			if (KnowSteps.texts(rows.get(i)).contains("MA1clips")) {
				row = i;
			}
		}
		assertTrue(all, row >= 0);
		// The count (2) covers the mp4 and the aac; the apk in the same folder is not counted.
		assertTrue(KnowSteps.texts(rows.get(row)).contains("(2)"));

		// Tapping the folder row starts the album for a result, and the album is built from that
		// queued intent.
		list.performItemClick(rows.get(row), row, 0);
		ShadowActivity.IntentForResult open = Shadows.shadowOf(folders).getNextStartedActivityForResult();
		MbMedioAlbumActivity album = Robolectric.buildActivity(MbMedioAlbumActivity.class, open.intent).setup().get();
		GridView grid = (GridView) album.findViewById(R.id.gridView);
		assertTrue(AppRun.waitFor(() -> grid.getAdapter().getCount() == 2, 10000));
		// Position 1 is the second of the two files. With a single-file pick, one tap finishes the
		// album.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
		assertTrue(album.isFinishing());
		String picked = Shadows.shadowOf(album).getResultIntent().getStringArrayListExtra("selectedDataList").get(0);
		assertTrue(picked, picked.startsWith(clips.getPath()));

		// The folder screen hands back the same path, but under the key selectedData instead of
		// selectedDataList.
		Shadows.shadowOf(folders).receiveResult(open.intent, Activity.RESULT_OK, Shadows.shadowOf(album).getResultIntent());
		assertTrue(folders.isFinishing());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(folders).getResultCode());
		assertEquals(picked, Shadows.shadowOf(folders).getResultIntent().getStringArrayListExtra("selectedData").get(0));
	}
}
