/*
 * Exercises the profile screen reached from the user centre title, using the shared helpers of
 * UserSteps. editInDialog fills and confirms the latest text dialog. The name, role and signature
 * are set through dialogs, and the region goes through CitySettingsActivity, whose result is fed
 * back by hand. A save is then checked in three places: the screen's result code, the users.json
 * file in the server's work folder, and a freshly opened user centre. A second test opens the
 * screen with no account loaded.
 */
package com.zalviza.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.city.CitySettingsActivity;
import com.zalviza.health.KnowHealthTest;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Edit my nickname, role and signature from the user centre; the saved profile shows there. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

	/**
	 * Works on whichever dialog was shown last, so the row must have been clicked just before. The
	 * right button confirms the input.
	 */
	static void editInDialog(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_dialog_input)).setText(text);
		d.findViewById(R.id.btn_dialog_right).performClick();
	}

	@Test
	public void editAndSaveMyProfile() throws Exception {
		MainActivity main = AppRun.start();
		String phone = UserSteps.register("abc123");
		UserCenterActivity uc = UserSteps.userCentre(main);
		// The default nickname is a fixed prefix plus the phone from character 7 on. An 11-digit
		// number such as 13900123456 gives its last four digits, 3456.
		assertTrue(AppRun.waitFor(() -> ("萌友" + phone.substring(7)).equals(UserSteps.text(uc.getWindow().getDecorView(), R.id.tv_add_info)), 5000));
		uc.findViewById(R.id.lay_title).performClick();
		UserInfomationActivity info = UserSteps.next(uc, UserInfomationActivity.class);
		android.view.View nameRow = info.findViewById(R.id.lay_nickname);
		assertTrue(AppRun.waitFor(() -> ("萌友" + phone.substring(7)).equals(UserSteps.text(nameRow, R.id.tv_title)), 5000));

		// an empty nickname is not saved
		nameRow.performClick();
		// An empty name is only rejected at save time. The toast must be input_name_please and the
		// screen must stay open.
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
		// the region is chosen down to a district
		info.findViewById(R.id.lay_area).performClick();
		// The area row starts the city screen for a result, so that screen is built from the same
		// intent. Once it finishes, its result intent is handed back through receiveResult with
		// RESULT_OK.
		ShadowActivity.IntentForResult asked = shadowOf(info).getNextStartedActivityForResult();
		CitySettingsActivity city = Robolectric.buildActivity(CitySettingsActivity.class, asked.intent).setup().get();
		for (String region : new String[] { "浙江", "杭州", "西湖区" })
			KnowHealthTest.pick(city, region);
		assertTrue(AppRun.waitFor(city::isFinishing, 10000));
		shadowOf(info).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(city).getResultIntent());
		info.findViewById(R.id.ll_rightOperation).performClick();
		assertTrue(AppRun.waitFor(info::isFinishing, 5000));
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
		// Finds the saved account in users.json by phone. findFirst().get() throws if no entry
		// matches, so a missing account fails here.
		JSONObject me = JSON.parseArray(Files.readString(AppRun.server().workFolder().resolve("users.json")))
				.stream().map(u -> (JSONObject) u).filter(u -> phone.equals(u.getString("phone"))).findFirst().get();
		assertEquals("107301", me.getString("ciid"));
		assertEquals("西湖区", me.getString("city"));

		// the user centre reads it back from the stand-in
		UserCenterActivity again = UserSteps.userCentre(main);
		assertTrue(AppRun.waitFor(() -> "豆豆妈".equals(UserSteps.text(again.getWindow().getDecorView(), R.id.tv_add_info)), 5000));
		assertEquals("爱笑的妈妈", UserSteps.text(again.getWindow().getDecorView(), R.id.tv_sign));
	}

	/** With no profile loaded (none stored yet), the name and signature rows still open their dialogs. */
	@Test
	public void editRowsWithoutProfile() {
		// Only the server is started, with no login, so the info screen loads without a profile.
		// The wait on a condition that never holds just lets 1 s pass for any load to settle.
		AppRun.server();
		UserInfomationActivity info = Robolectric.buildActivity(UserInfomationActivity.class).setup().get();
		AppRun.waitFor(() -> false, 1000);
		info.findViewById(R.id.lay_nickname).performClick();
		editInDialog("豆豆妈");
		assertEquals("豆豆妈", UserSteps.text(info.findViewById(R.id.lay_nickname), R.id.tv_title));
		// A fresh screen is built so the signature dialog is not seeded by the name edited above.
		// Its input must start empty.
		info = Robolectric.buildActivity(UserInfomationActivity.class).setup().get();
		AppRun.waitFor(() -> false, 1000);
		info.findViewById(R.id.lay_sign).performClick();
		assertEquals("", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_dialog_input)).getText().toString());
	}
}
