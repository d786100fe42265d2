package com.zalviza.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** U4: edit my nickname, role and signature from the user centre; the saved profile shows there. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

	static void editInDialog(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_dialog_input)).setText(text);
		d.findViewById(R.id.btn_dialog_right).performClick();
	}

	@Test
	public void editAndSaveMyProfile() {
		MainActivity main = AppRun.start();
		String phone = UserSteps.register("abc123");
		UserCenterActivity uc = UserSteps.userCentre(main);
		assertTrue(AppRun.waitFor(() -> ("萌友" + phone.substring(7)).equals(UserSteps.text(uc.getWindow().getDecorView(), R.id.tv_add_info)), 5000));
		uc.findViewById(R.id.lay_title).performClick();
		UserInfomationActivity info = UserSteps.next(uc, UserInfomationActivity.class);
		android.view.View nameRow = info.findViewById(R.id.lay_nickname);
		assertTrue(AppRun.waitFor(() -> ("萌友" + phone.substring(7)).equals(UserSteps.text(nameRow, R.id.tv_title)), 5000));

		// an empty nickname is not saved
		nameRow.performClick();
		editInDialog("");
		info.findViewById(R.id.ll_rightOperation).performClick();
		assertEquals(info.getString(R.string.input_name_please), ShadowToast.getTextOfLatestToast());
		assertFalse(info.isFinishing());

		nameRow.performClick();
		editInDialog("豆豆妈");
		assertEquals("豆豆妈", UserSteps.text(nameRow, R.id.tv_title));
		info.findViewById(R.id.lay_sex).performClick();
		UserSteps.pickInDialog(0);
		assertEquals(info.getString(R.string.hot_mother), UserSteps.text(info.findViewById(R.id.lay_sex), R.id.tv_title));
		info.findViewById(R.id.lay_sign).performClick();
		editInDialog("爱笑的妈妈");
		info.findViewById(R.id.ll_rightOperation).performClick();
		assertTrue(AppRun.waitFor(info::isFinishing, 5000));
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());

		// the user centre reads it back from the stand-in
		UserCenterActivity again = UserSteps.userCentre(main);
		assertTrue(AppRun.waitFor(() -> "豆豆妈".equals(UserSteps.text(again.getWindow().getDecorView(), R.id.tv_add_info)), 5000));
		assertEquals("爱笑的妈妈", UserSteps.text(again.getWindow().getDecorView(), R.id.tv_sign));
	}
}
