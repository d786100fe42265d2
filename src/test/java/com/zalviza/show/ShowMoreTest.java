/*
 * Opens a 萌萌哒 column's more page and waits until its grid lists shows. For the photo column, the
 * test checks the first two cells and that tapping a cell starts ShowDetailActivity. It also
 * checks that the right-hand action opens a dialog whose item at position 1 starts the photo
 * directory picker. For the voice column, the same action starts ShowEditorActivity directly with
 * type 3.
 */
package com.zalviza.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.library.photoalbum.SmartPhotoDirectoryActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** An activity's "more" page lists its shows; a show opens, and "I want to show" joins it. */
@RunWith(RobolectricTestRunner.class)
public class ShowMoreTest {

	/**
	 * Used by both tests. It reaches a column's more page by name and fails if the grid lists
	 * nothing within 10 s.
	 */
	static ShowMoreActivity more(MainActivity main, String column) {
		MmdFragment mmd = ShowSteps.channel(ShowSteps.showTab(main), "萌萌哒", MmdFragment.class);
		ShowChannelsTest.row(AppRun.rows(ShowSteps.list(mmd.getView())), column).findViewById(R.id.tv_more).performClick();
		ShowMoreActivity more = AppRun.next(main, ShowMoreActivity.class);
		assertNotNull(more);
		GridView grid = (GridView) more.findViewById(R.id.more_detail_gridview);
		assertTrue("no shows listed", AppRun.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 10000));
		return more;
	}

	@Test
	public void morePageListsShowsAndJoins() {
		MainActivity main = ShowSteps.start();
		ShowMoreActivity more = more(main, "萌宝晒照");
		GridView grid = (GridView) more.findViewById(R.id.more_detail_gridview);
		List<View> rows = AppRun.rows(grid);
		// The texts of the first two cells are joined, so the two shows may sit in either cell.
		String shown = ShowSteps.texts(rows.get(0)) + ShowSteps.texts(rows.get(1));
		assertTrue(shown, shown.contains("吃手手") && shown.contains("第一次笑出声"));
		// Position 0 is tapped, so PictureId 40002 must belong to the first cell.
		grid.performItemClick(rows.get(0), 0, 0);
		Intent detail = shadowOf(more).getNextStartedActivity();
		assertEquals(ShowDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("40002", detail.getStringExtra("PictureId"));

		// a picture activity: take a photo or pick one from the phone
		more.findViewById(R.id.ll_rightOperation).performClick();
		ListView items = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		// Position 1 must start the photo directory picker, not the camera.
		items.performItemClick(null, 1, 1);
		Intent pick = shadowOf(more).getNextStartedActivity();
		assertEquals(SmartPhotoDirectoryActivity.class.getName(), pick.getComponent().getClassName());
	}

	@Test
	public void voiceActivityOpensTheVoiceEditor() {
		MainActivity main = ShowSteps.start();
		ShowMoreActivity more = more(main, "萌宝声音");
		more.findViewById(R.id.ll_rightOperation).performClick();
		// No dialog here: the voice column starts the editor straight away.
		Intent edit = shadowOf(more).getNextStartedActivity();
		assertEquals(ShowEditorActivity.class.getName(), edit.getComponent().getClassName());
		// The default 0 makes a missing extra fail the check.
		assertEquals(3, edit.getIntExtra("type", 0));
	}
}
