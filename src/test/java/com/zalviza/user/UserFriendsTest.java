/*
 * Two users befriend each other and part again. Two accounts are registered in a row, so B is the
 * current user; B searches for A's phone, opens A's centre, checks that it is the "Ta" view with
 * zero counts and no private rows, and sends a request. After logging in as A, the request appears
 * under btn_right and is accepted. In the friends tab the single friend row opens ChatActivity on
 * tap and is deleted through a long press and confirmation. The test ends with A still logged in.
 */
package com.zalviza.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.chat.ChatActivity;
import com.zalviza.datacenter.MbConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Find a user by phone and ask them as a friend (and another user's centre); they accept, chat opens from the list, and the friend is deleted. */
@RunWith(RobolectricTestRunner.class)
public class UserFriendsTest {

	private static MyFriendListActivity myFriends(MainActivity main) {
		UserCenterActivity uc = UserSteps.userCentre(main);
		uc.findViewById(R.id.lay_myfrinds).performClick();
		return AppRun.next(uc, MyFriendListActivity.class);
	}

	@Test
	public void searchAddAcceptChatAndDelete() {
		MainActivity main = AppRun.start();
		String a = UserSteps.register("abc123");
		// The expected default nickname is 萌友 plus the phone's characters from index 7 on; an
		// 11-digit phone 13912345678 gives 萌友5678.
		String aName = "萌友" + a.substring(7);
		String b = UserSteps.register("abc123");

		// B finds A by phone and asks
		MyFriendListActivity list = myFriends(main);
		list.findViewById(R.id.ll_rightOperation).performClick();
		SearchFriendActivity search = AppRun.next(list, SearchFriendActivity.class);
		((AutoCompleteTextView) search.findViewById(R.id.title_search)).setText(a);
		search.findViewById(R.id.title_search_btn).performClick();
		// Results load asynchronously and the list is null until they arrive; the wait needs
		// exactly one row, carrying A's name.
		assertTrue(AppRun.waitFor(() -> {
			AbsListView l = UserSteps.list(search);
			return l != null && UserSteps.rows(l) == 1 && aName.equals(UserSteps.text(UserSteps.row(l, 0), R.id.tv_name));
		}, 5000));
		AbsListView found = UserSteps.list(search);
		UserSteps.row(found, 0).performClick();
		UserCenterActivity ta = UserSteps.next(search, UserCenterActivity.class);
		assertTrue(AppRun.waitFor(() -> ta.findViewById(R.id.btn_add).isShown(), 5000));
		// another user's centre: "Ta", without my private rows
		assertEquals("Ta", UserSteps.text(ta.getWindow().getDecorView(), R.id.title_title));
		assertEquals(View.GONE, ta.findViewById(R.id.lay_mycollect).getVisibility());
		// Another user's counters read zero, a newline and the label.
		assertEquals("0\n" + ta.getString(R.string.m_coin), UserSteps.text(ta.getWindow().getDecorView(), R.id.btn_point));
		assertEquals("0\n" + ta.getString(R.string.gift), UserSteps.text(ta.getWindow().getDecorView(), R.id.btn_gift));
		ta.findViewById(R.id.btn_add).performClick();
		assertTrue(AppRun.waitFor(() -> ta.findViewById(R.id.btn_wait).isShown(), 5000));
		assertEquals("好友请求已发送", ShadowToast.getTextOfLatestToast());
		// Once the request is sent, btn_wait replaces btn_add.
		assertFalse(ta.findViewById(R.id.btn_add).isShown());

		// A sees the request among the new friends and accepts it
		assertTrue(AppRun.login(a, "abc123"));
		MyFriendListActivity mine = myFriends(main);
		// btn_right switches the friend list to incoming requests, and btn_left switches it back
		// to friends.
		mine.findViewById(R.id.btn_right).performClick();
		AbsListView asks = UserSteps.waitList(mine, 1);
		View row = UserSteps.row(asks, 0);
		assertEquals("萌友" + b.substring(7), UserSteps.text(row, R.id.tv_name));
		row.findViewById(R.id.btn_agree).performClick();
		assertTrue(AppRun.waitFor(() -> "已添加好友".equals(ShadowToast.getTextOfLatestToast()), 5000));

		// now a friend: a tap opens the chat with them; a long press deletes them
		assertTrue("no request is left", AppRun.waitFor(() -> UserSteps.list(mine) == null, 5000));
		mine.findViewById(R.id.btn_left).performClick();
		assertTrue(AppRun.waitFor(() -> {
			AbsListView l = UserSteps.list(mine);
			// A friend row differs from a request row in that its btn_agree is not visible.
			return l != null && UserSteps.rows(l) == 1 && UserSteps.row(l, 0).findViewById(R.id.btn_agree).getVisibility() != View.VISIBLE;
		}, 5000));
		AbsListView friends = UserSteps.list(mine);
		UserSteps.row(friends, 0).performClick();
		assertNotNull(UserSteps.next(mine, ChatActivity.class));
		// The chat was opened from the friends list; the same row is then long-pressed to bring up
		// the delete dialog.
		UserSteps.row(friends, 0).performLongClick();
		// The condition never holds, so this is a 100 pause that lets the long-press dialog appear
		// before it is read.
		AppRun.waitFor(() -> false, 100);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppRun.waitFor(() -> "已删除".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// Deleting the only friend empties the friends tab, so its list is null again.
		assertTrue(AppRun.waitFor(() -> UserSteps.list(mine) == null, 5000));
		assertEquals(a, MbConfigure.getAccount(mine));
	}
}
