/*
 * Logs in, opens the baby diary, waits for its current baby and opens the tips list from the
 * diary's right title button. Once the tips list has rows, the test checks their text and taps the
 * first row. It then builds the editor from the started intent, saves an entry, and reloads the
 * diary to find the entry at the top.
 */
package com.zalviza.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.show.ShowSteps;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The diary's tips for the baby's age; a tip opens what it suggests. */
@RunWith(RobolectricTestRunner.class)
public class DiaryTipsTest {

	@Test
	public void tipsForMyBaby() {
		MainActivity main = DiarySteps.start();
		assertTrue(AppRun.login("13800000001"));
		BabyDiaryFragment diary = DiarySteps.open(main);
		assertTrue(AppRun.waitFor(() -> ((MbDiaryCoverView) diary.getView().findViewById(R.id.dcv_title)).getCurBaby() != null, 5000));
		diary.getView().findViewById(R.id.ll_rightOperation).performClick();
		TipsListActivity tips = AppRun.next(diary.getActivity(), TipsListActivity.class);
		assertNotNull(tips);
		// the list is added to the screen when the tips arrive
		assertTrue("no tips", AppRun.waitFor(() -> {
			AdapterView<?> l = (AdapterView<?>) tips.findViewById(R.id.lv_tips);
			return l != null && l.getAdapter() != null && l.getAdapter().getCount() > 0;
		}, 10000));
		AdapterView<?> list = (AdapterView<?>) tips.findViewById(R.id.lv_tips);
		List<View> rows = AppRun.rows(list);
		// Joins the texts of every laid-out row, so the expected tip can be found in any row.
		String shown = "";
		for (View r : rows)
			shown += ShowSteps.texts(r);
		assertTrue(shown, shown.contains("添加辅食的信号"));
		int first = 0;
		list.performItemClick(rows.get(first), first, 0);
		Intent next = shadowOf(tips).getNextStartedActivity();
		// 添加辅食的信号 suggests writing a diary entry
		assertEquals(DiaryEditorActivity.class.getName(), next.getComponent().getClassName());
		// The intent must carry type 1; a missing extra reads as the default 0 and fails.
		assertEquals(1, next.getIntExtra("type", 0));

		// the entry written from the tip goes to the baby's diary
		DiaryEditorActivity editor = Robolectric.buildActivity(DiaryEditorActivity.class, next).setup().get();
		// System.nanoTime() makes the text unique per run, so the row check cannot match an entry
		// saved earlier.
		String text = "宝宝想吃饭了 " + System.nanoTime();
		((EditText) editor.findViewById(R.id.met_diary).findViewById(R.id.et_input)).setText(text);
		editor.findViewById(R.id.ll_rightOperation).performClick();
		assertTrue("not saved", AppRun.waitFor(editor::isFinishing, 5000));
		// The diary is refreshed by hand, and its first row must hold the new text, so the newest
		// entry must sort first.
		diary.startGetData();
		AdapterView<?> entries = (AdapterView<?>) diary.getView().findViewById(R.id.lv_diary);
		assertTrue("the entry is not listed", AppRun.waitFor(() -> entries.getAdapter() != null
				&& AppRun.text(AppRun.rows(entries).get(0), text) != null, 5000));
	}
}
