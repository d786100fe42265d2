/*
 * Writes diary entries through the editor and checks them in the list, the detail screen and on
 * the test server. The write helper drives the editor: each photo comes back as the result of the
 * picker activity the load button starts, the text goes into the editor's input, and once saving
 * closes the editor the fragment is asked to reload. The sync test calls wifi() before the app
 * starts and then watches diaries.json on the server. The delete test opens an entry, confirms the
 * delete in a dialog and checks that the list no longer shows it.
 */
package com.zalviza.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.show.ShowPublishTest;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Write a diary entry (kept on the phone, synced over Wi-Fi), read it and delete it. */
@RunWith(RobolectricTestRunner.class)
public class DiaryEntryTest {

	/**
	 * Makes the shadow ConnectivityManager report a connected Wi-Fi network as the active one.
	 */
	static void wifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** The server's entry with this text, or null. */
	static JSONObject onServer(String content) {
		// Any failure, such as diaries.json not yet written, counts as no entry, so the caller's
		// wait simply polls again.
		try {
			JSONArray all = JSON.parseArray(Files.readString(AppRun.server().workFolder().resolve("diaries.json")));
			for (int i = 0; i < all.size(); i++)
				if (content.equals(all.getJSONObject(i).getString("content")))
					return all.getJSONObject(i);
		} catch (Exception e) {
		}
		return null;
	}

	/** Writes an entry (with photos from the phone) for the diary's current baby and waits until the list shows it. */
	static View write(BabyDiaryFragment diary, String text, String... photos) {
		diary.getView().findViewById(R.id.btn_add_diary).performClick();
		DiaryEditorActivity editor = AppRun.next(diary.getActivity(), DiaryEditorActivity.class);
		assertNotNull(editor);
		for (String photo : photos) {
			editor.findViewById(R.id.iv_load_pic).performClick();
			// The picker's start request is answered with RESULT_OK and a selectedData list
			// holding one path, as if that photo were chosen; one round per photo.
			shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK,
					new Intent().putStringArrayListExtra("selectedData", new ArrayList<>(List.of(photo))));
		}
		((EditText) editor.findViewById(R.id.met_diary).findViewById(R.id.et_input)).setText(text);
		editor.findViewById(R.id.ll_rightOperation).performClick();
		// The editor finishing is taken as the sign the entry was saved.
		assertTrue("not saved", AppRun.waitFor(editor::isFinishing, 5000));
		// startGetData reloads the list so the new entry can show.
		diary.startGetData();
		AdapterView<?> list = (AdapterView<?>) diary.getView().findViewById(R.id.lv_diary);
		// A one-element array lets the lambda hand back the row it found; row 0 is read because
		// the newest entry is listed first.
		View[] row = new View[1];
		assertTrue("the entry is not listed", AppRun.waitFor(() -> list.getAdapter() != null
				&& (row[0] = AppRun.rows(list).get(0)) != null && AppRun.text(row[0], text) != null, 5000));
		return row[0];
	}

	@Test
	public void writeAndSyncAnEntry() throws Exception {
		wifi();
		MainActivity main = DiarySteps.start();
		assertTrue(AppRun.login("13800000001"));
		BabyDiaryFragment diary = DiarySteps.open(main);
		String text = "今天第一次叫妈妈 " + System.nanoTime();
		View row = write(diary, text, ShowPublishTest.photo());
		// the entry reaches the server with its photo, kept as a picture
		assertTrue("not synced to the server", AppRun.waitFor(() -> onServer(text) != null
				&& onServer(text).getJSONArray("imgs").size() == 1, 10000));
		// The stored url must be files/ then word characters then .jpg, for example
		// files/ab12.jpg.
		String url = onServer(text).getJSONArray("imgs").getJSONObject(0).getString("url");
		assertTrue(url, url.matches("files/\\w+\\.jpg"));
		// the sync's reply, stored on the phone, keeps the entry visible to friends (the editor's default)
		AppRun.waitFor(() -> false, 200);
		row.performClick();
		DiaryDetailActivity detail = AppRun.next(diary.getActivity(), DiaryDetailActivity.class);
		assertTrue(AppRun.waitFor(() -> text.contentEquals(((TextView) detail.findViewById(R.id.tv_content)).getText()), 5000));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_frd_visiable).getVisibility());
	}

	@Test
	public void readAndDeleteAnEntry() {
		MainActivity main = DiarySteps.start();
		assertTrue(AppRun.login("13800000001"));
		BabyDiaryFragment diary = DiarySteps.open(main);
		String text = "会坐了 " + System.nanoTime();
		write(diary, text).performClick();
		DiaryDetailActivity detail = AppRun.next(diary.getActivity(), DiaryDetailActivity.class);
		assertNotNull(detail);
		TextView content = (TextView) detail.findViewById(R.id.tv_content);
		assertTrue(AppRun.waitFor(() -> text.contentEquals(content.getText()), 5000));

		// The top-right action opens a confirm dialog, whose positive button deletes the entry and
		// closes the detail screen.
		detail.findViewById(R.id.ll_rightOperation).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue("not deleted", AppRun.waitFor(detail::isFinishing, 5000));
		diary.startGetData();
		AdapterView<?> list = (AdapterView<?>) diary.getView().findViewById(R.id.lv_diary);
		// Holds only when no row shows the text, so an empty list also passes.
		assertTrue(AppRun.waitFor(() -> {
			for (View r : AppRun.rows(list))
				if (AppRun.text(r, text) != null)
					return false;
			return true;
		}, 5000));
	}
}
