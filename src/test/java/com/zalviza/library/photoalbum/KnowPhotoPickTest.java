/*
 * Drives a reply with a phone photo through the whole picker flow under Robolectric. Pictures are
 * written into external storage, and the post page starts the folder picker for a result. The
 * folder list and album grid are built by hand from the intents they are started with, and their
 * result intents are fed back in reverse order. The sent reply is then checked twice: in the
 * server's stored floors, and in the page's last row. photos is public and static so other tests
 * can seed storage the same way.
 */
package com.zalviza.library.photoalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson2.JSONObject;
import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.know.KnowSteps;
import com.zalviza.know.PostDetailActivity;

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
public class KnowPhotoPickTest {

	/** Puts pictures into a folder of the phone's storage; returns the folder. */
	public static File photos(String folder, String... names) throws Exception {
		// Marks external storage as mounted before its directory is asked for, so the folder below
		// is created on it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Environment.getExternalStorageDirectory(), folder);
		// mkdirs returns false when the folder already exists; the result is ignored, so a second
		// call with the same folder only rewrites the files.
		dir.mkdirs();
		// Every name gets the same PNG bytes from the server's work folder, whatever its
		// extension, so the notes.txt file below holds picture bytes under a non-picture name.
		byte[] png = Files.readAllBytes(AppRun.server().workFolder().resolve("files/pic1.png"));
		for (String name : names) {
			Files.write(new File(dir, name).toPath(), png);
		}
		return dir;
	}

	/**
	 * A reply with a photo from the phone: the picker lists the folders with pictures,
	 * then the folder's pictures; the picked one goes with the reply and is stored.
	 */
	@Test
	public void replyWithAPhotoFromThePhone() throws Exception {
		MainActivity main = AppRun.start();
		assertTrue(AppRun.login("13800000001"));
		// Three files, two with picture extensions; the folder row must then show (2) and the
		// album grid two cells.
		File dir = photos("DCIM/K3photos", "a.png", "b.jpg", "notes.txt");
		View know = KnowSteps.tab(main, MainActivity.MainMenu.Know).getView();
		ListView posts = KnowSteps.waitList(know.findViewById(R.id.fl_content_know), 10000);
		// Opens the first post of the Know list, whichever post that is.
		KnowSteps.tapRow(posts, 0);
		PostDetailActivity detail = AppRun.next(main, PostDetailActivity.class);
		ListView floors = KnowSteps.waitList(detail.findViewById(R.id.fl_content), 10000);

		detail.findViewById(R.id.lL_add_from_photo).performClick();
		AppRun.waitFor(() -> false, 100);
		// Robolectric does not really start the picker; the started intent and its request code
		// are taken from the shadow of the post page.
		ShadowActivity.IntentForResult pick = Shadows.shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(42164, pick.requestCode);
		// The folder screen is built from the captured intent, so the extras the post page put in
		// reach it.
		SmartPhotoDirectoryActivity folders = Robolectric.buildActivity(SmartPhotoDirectoryActivity.class, pick.intent)
				.setup().get();
		ListView list = (ListView) folders.findViewById(R.id.listView);
		assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() > 0, 10000));
		List<View> rows = AppRun.rows(list);
		// The loop keeps the last matching row, not the first; -1 stays when no row's text
		// mentions K3photos.
		int row = -1;
		for (int i = 0; i < rows.size(); i++) {
			if (KnowSteps.texts(rows.get(i)).contains("K3photos")) {
				row = i;
			}
		}
		assertTrue(row >= 0);
		assertTrue(KnowSteps.texts(rows.get(row)).contains("(2)"));
		// The click passes the bound row view itself, with position row and id 0.
		list.performItemClick(rows.get(row), row, 0);
		ShadowActivity.IntentForResult open = Shadows.shadowOf(folders).getNextStartedActivityForResult();
		// The album screen must be handed the folder's full path in the filePath extra.
		assertEquals(dir.getPath(), open.intent.getStringExtra("filePath"));
		SmartPhotoAlbumActivity album = Robolectric.buildActivity(SmartPhotoAlbumActivity.class, open.intent).setup().get();
		GridView grid = (GridView) album.findViewById(R.id.gridview);
		assertTrue(AppRun.waitFor(() -> grid.getAdapter().getCount() == 2, 10000));
		// Tapping cell 0 picks one picture, and the album then finishes with RESULT_OK, as
		// asserted next.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		assertTrue(album.isFinishing());
		ShadowActivity shadowAlbum = Shadows.shadowOf(album);
		assertEquals(Activity.RESULT_OK, shadowAlbum.getResultCode());
		String picked = shadowAlbum.getResultIntent().getStringArrayListExtra("selectedDataList").get(0);
		assertTrue(picked, picked.startsWith(dir.getPath()));

		// Results travel back by hand: the album's result goes to the folder screen, which
		// finishes, and its result goes to the post page under the original picker intent.
		Shadows.shadowOf(folders).receiveResult(open.intent, Activity.RESULT_OK, shadowAlbum.getResultIntent());
		assertTrue(folders.isFinishing());
		Shadows.shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, Shadows.shadowOf(folders).getResultIntent());
		// Gives the post page time to take in the picture before send is pressed.
		AppRun.waitFor(() -> false, 200);
		detail.findViewById(R.id.btn_send).performClick();
		// Polls the stored floors until the newest record has exactly one image and urid 10001.
		assertTrue(AppRun.waitFor(() -> {
			JSONObject f = KnowSteps.newest("floors");
			return f.getJSONArray("imgs") != null && f.getJSONArray("imgs").size() == 1
					&& "10001".equals(f.getString("urid"));
		}, 10000));
		// the reply shows with its picture once the page is read again
		assertTrue(AppRun.waitFor(() -> {
			// The new reply is taken to be the last row; its ll_pics box must hold exactly one
			// view.
			List<View> r = AppRun.rows(floors);
			LinearLayout pics = (LinearLayout) r.get(r.size() - 1).findViewById(R.id.ll_pics);
			return pics.getChildCount() == 1;
		}, 10000));
	}
}
