/*
 * Adds, renames and deletes a baby for a freshly registered user. With no baby yet, the baby
 * centre starts an add form for result with ColumnType 23. The test builds that form from the
 * captured intent, checks the missing-name toast, and then fills the name and sex through dialogs
 * and saves. Each later visit builds a new BabyCenterActivity through myBabies and waits for the
 * loaded rows before reading or changing them. After deletion the add form is started again.
 */
package com.zalviza.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** With no baby yet "my babys" opens the add form; the baby is added, renamed and deleted, each shown on the next visit, with no loading text left above it. */
@RunWith(RobolectricTestRunner.class)
public class UserBabiesTest {

	/** "My babys" from the user centre: the baby pages (ColumnType 18). */
	static BabyCenterActivity myBabies(MainActivity main) {
		// Every call walks from the user centre, so each visit yields a new BabyCenterActivity
		// instance.
		UserCenterActivity uc = UserSteps.userCentre(main);
		uc.findViewById(R.id.lay_mybaby).performClick();
		return UserSteps.next(uc, BabyCenterActivity.class);
	}

	/**
	 * The row is looked up on each poll because it can be absent until the page has loaded, which
	 * is why the callers test for null first.
	 */
	static View nameRow(Activity a) {
		return a.findViewById(R.id.lay_nickname);
	}

	@Test
	public void addRenameAndDeleteABaby() {
		MainActivity main = AppRun.start();
		UserSteps.register("abc123");

		// no baby: the add form opens by itself
		BabyCenterActivity center = myBabies(main);
		Intent addIntent = null;
		// The add form is started for result rather than shown, and Robolectric only records it,
		// so the test waits for the recorded intent.
		assertTrue(AppRun.waitFor(() -> shadowOf(center).peekNextStartedActivityForResult() != null, 5000));
		addIntent = shadowOf(center).getNextStartedActivityForResult().intent;
		assertEquals(23, addIntent.getIntExtra("ColumnType", 0));
		// Robolectric does not launch recorded activities, so the add screen is built and set up
		// by hand from the captured intent.
		BabyCenterActivity add = Robolectric.buildActivity(BabyCenterActivity.class, addIntent).setup().get();
		assertEquals(add.getString(R.string.add_baby), UserSteps.text(add.getWindow().getDecorView(), R.id.title_title));
		// Saving with no name must stop with the input_name_please toast.
		add.findViewById(R.id.ll_rightOperation).performClick();
		assertEquals(add.getString(R.string.input_name_please), ShadowToast.getTextOfLatestToast());
		nameRow(add).performClick();
		UserProfileTest.editInDialog("小米粒");
		add.findViewById(R.id.lay_sex).performClick();
		// Choice 1 in the sex dialog is what the next visit shows as liter_girl.
		UserSteps.pickInDialog(1);
		add.findViewById(R.id.ll_rightOperation).performClick();
		assertTrue(AppRun.waitFor(add::isFinishing, 5000));
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

		// the baby's page shows it; renamed there
		BabyCenterActivity mine = myBabies(main);
		assertTrue(AppRun.waitFor(() -> nameRow(mine) != null && "小米粒".equals(UserSteps.text(nameRow(mine), R.id.tv_title)), 5000));
		assertEquals(mine.getString(R.string.liter_girl), UserSteps.text(mine.findViewById(R.id.lay_sex), R.id.tv_title));
		// Once the data is shown, no visible text starting with 正在加载 may remain.
		assertNull(AppRun.find(mine.getWindow().getDecorView(), android.widget.TextView.class, t -> t.isShown() && t.getText().toString().startsWith("正在加载")));
		nameRow(mine).performClick();
		UserProfileTest.editInDialog("米粒");
		UserSteps.shown(mine, R.id.ll_rightOperation).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast(), AppRun.waitFor(mine::isFinishing, 5000));

		BabyCenterActivity again = myBabies(main);
		assertTrue(AppRun.waitFor(() -> nameRow(again) != null && "米粒".equals(UserSteps.text(nameRow(again), R.id.tv_title)), 5000));
		again.findViewById(R.id.btn_delete).performClick();
		// On this dialog the negative button confirms the deletion.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(AppRun.waitFor(again::isFinishing, 5000));

		// none left: the add form opens again
		BabyCenterActivity none = myBabies(main);
		// With no baby left, opening the pages starts the add form again, just as at the start.
		assertTrue(AppRun.waitFor(() -> shadowOf(none).peekNextStartedActivityForResult() != null, 5000));
	}
}
