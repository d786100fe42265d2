/*
 * Opens the growth diary from the Show tab and checks two cases. With the account logged in, its
 * baby's name shows on the cover and its entries are listed newest first. With no login, the diary
 * shows its default alert, and the add button leads to the baby center instead of the editor.
 */
package com.zalviza.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.common.CommonFragmentActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Show tab's 萌宝日记 opens my baby's growth diary, read from the phone. */
@RunWith(RobolectricTestRunner.class)
public class DiaryBookTest {

	@Test
	public void aliceSeesHerBabysDiary() {
		MainActivity main = DiarySteps.start();
		assertTrue(AppRun.login("13800000001"));
		BabyDiaryFragment diary = DiarySteps.open(main);
		AdapterView<?> list = (AdapterView<?>) diary.getView().findViewById(R.id.lv_diary);
		// At least two rows are needed because the first two are checked by their text below.
		assertTrue("no diary entries", AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2, 10000));
		assertEquals("小米粒", ((MbDiaryCoverView) diary.getView().findViewById(R.id.dcv_title)).getCurBaby().getName());
		List<View> rows = AppRun.rows(list);
		// newest first
		assertNotNull(AppRun.text(rows.get(0), "第一次吃米粉"));
		assertNotNull(AppRun.text(rows.get(1), "今天会翻身了!"));
	}

	@Test
	public void withoutBabyTheDiaryAsksForOne() {
		MainActivity main = DiarySteps.start();
		BabyDiaryFragment diary = DiarySteps.open(main);
		// The diary_default_alert string is searched for anywhere in the fragment's view, up to
		// 10000 ms.
		assertTrue(AppRun.waitFor(() -> AppRun.text(diary.getView(), diary.getString(R.string.diary_default_alert)) != null, 10000));
		diary.getView().findViewById(R.id.btn_add_diary).performClick();
		assertNotNull(AppRun.next(diary.getActivity(), com.zalviza.user.BabyCenterActivity.class));
	}
}
