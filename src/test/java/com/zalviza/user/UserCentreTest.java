/*
 * Checks the logged-in user's own centre and logging out. After login, the centre shows the user's
 * name, the me title, a coin label ending in m_coin and a single medal whose tap opens an alert.
 * The friends row starts MyFriendListActivity at once, and the level button starts
 * ActivityIntroduceActivity after a wait. The logout test registers a user and confirms the
 * title-bar dialog. It then waits for the app to be logged out under a different user id, with the
 * title button reading login_or_regist.
 */
package com.zalviza.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.GridView;
import android.widget.TextView;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.datacenter.MbConfigure;
import com.zalviza.show.ActivityIntroduceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** My user centre (another user's: UserFriendsTest); log out. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

	/**
	 * Casts the found view to TextView, so the id must belong to a TextView or the cast throws.
	 */
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** My centre from the tab's title bar: my name, coins and medals; its rows open my lists. */
	@Test
	public void myCentreShowsMeAndOpensMyLists() {
		MainActivity main = AppRun.start();
		assertTrue(AppRun.login("13800000001"));
		UserCenterActivity uc = UserSteps.userCentre(main);
		assertTrue(AppRun.waitFor(() -> "Alice妈妈".equals(text(uc, R.id.tv_add_info)), 5000));
		assertEquals(uc.getString(R.string.me), text(uc, R.id.title_title));
		// Only the suffix is checked, because the coin count in front of it depends on the
		// account.
		assertTrue(text(uc, R.id.btn_point).endsWith(uc.getString(R.string.m_coin)));
		GridView medals = (GridView) uc.findViewById(R.id.gv_medal);
		assertEquals(1, medals.getAdapter().getCount());
		// Robolectric does not lay out GridView children on its own; without populateItems,
		// getChildAt(0) would be null.
		shadowOf(medals).populateItems();
		medals.performItemClick(medals.getChildAt(0), 0, 0);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		uc.findViewById(R.id.lay_myfrinds).performClick();
		// The friends row starts its activity straight away, so the recorded intent can be read
		// without waiting.
		assertEquals(MyFriendListActivity.class.getName(), shadowOf(uc).getNextStartedActivity().getComponent().getClassName());
		uc.findViewById(R.id.btn_level).performClick();
		// The level button starts its activity only after a delay, so the test waits for the
		// recorded intent first.
		assertTrue(AppRun.waitFor(() -> shadowOf(uc).peekNextStartedActivity() != null, 5000));
		assertEquals(ActivityIntroduceActivity.class.getName(), shadowOf(uc).getNextStartedActivity().getComponent().getClassName());
	}

	/** Log out from the title bar after confirming: the app is anonymous again and offers to log in. */
	@Test
	public void logOut() {
		MainActivity main = AppRun.start();
		UserSteps.register("abc123");
		String me = MbConfigure.getUserId(main);
		UserCenterActivity uc = UserSteps.userCentre(main);
		assertTrue(AppRun.waitFor(() -> uc.getString(R.string.loginout).equals(text(uc, R.id.title_rightOperation)), 5000));
		uc.findViewById(R.id.ll_rightOperation).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// On this dialog the negative button confirms the logout.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(AppRun.waitFor(() -> !MbConfigure.isLogined(main), 5000));
		// After logout the app carries a different user id from the one it registered.
		assertNotEquals(me, MbConfigure.getUserId(main));
		assertTrue(AppRun.waitFor(() -> uc.getString(R.string.login_or_regist).equals(text(uc, R.id.title_rightOperation)), 5000));
	}
}
