/*
 * Exercises the show detail page. open reaches it from a 萌萌星 column and waits for tv_introduce to
 * fill, and likes reads the like counter as a number. One test registers a fresh account, then
 * likes, votes twice, keeps the show, adds a friend and tries a gift. A second test logs in and
 * blows out the birthday candle, then likes, keeps the show, gives a gift and reopens the page
 * from the favourites. The third checks that an anonymous user is turned to login.
 */
package com.zalviza.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.user.LoginActivity;
import com.zalviza.user.MyFavListActivity;
import com.zalviza.user.UserCenterActivity;
import com.zalviza.user.UserSteps;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A show's page, and what a user does on it. */
@RunWith(RobolectricTestRunner.class)
public class ShowDetailTest {

	/** Opens the first picture of a column of the 萌萌星 channel. */
	static ShowDetailActivity open(MainActivity main, String column) {
		MmxFragment mmx = ShowSteps.channel(ShowSteps.showTab(main), "萌萌星", MmxFragment.class);
		// The row found is the column's row; its ll_pics child 1 is the first picture, child 0
		// being the logo.
		View row = ShowChannelsTest.row(AppRun.rows(ShowSteps.list(mmx.getView())), column);
		((ViewGroup) row.findViewById(R.id.ll_pics)).getChildAt(1).performClick();
		ShowDetailActivity detail = AppRun.next(main, ShowDetailActivity.class);
		assertNotNull(detail);
		TextView intro = (TextView) detail.findViewById(R.id.tv_introduce);
		// tv_introduce stays empty until the show has loaded, so an empty text means not loaded
		// yet; up to 10 s are allowed.
		assertTrue("the show did not load", AppRun.waitFor(() -> intro.getText().length() > 0, 10000));
		return detail;
	}

	/**
	 * Drops every non-digit before parsing, so a text such as "(12)" gives 12. A text with no
	 * digits makes parseInt throw and fails the test.
	 */
	static int likes(ShowDetailActivity d) {
		return Integer.parseInt(((TextView) d.findViewById(R.id.tv_good)).getText().toString().replaceAll("\\D", ""));
	}

	@Test
	public void likeVoteFavouriteAndAddFriend() {
		MainActivity main = ShowSteps.start();
		// A new account makes this user's vote the first one, which the refused second vote below
		// depends on.
		ShowSteps.register();
		ShowDetailActivity detail = open(main, "萌宝大赛");
		assertEquals("参赛作品", ((TextView) detail.findViewById(R.id.tv_introduce)).getText().toString());
		// The count is read before the tap so likes left by earlier runs do not matter.
		int before = likes(detail);
		detail.findViewById(R.id.rl_zan).performClick();
		ShowSteps.toast("已赞");
		assertTrue("the like did not show", AppRun.waitFor(() -> likes(detail) == before + 1, 5000));

		// The first vote row must be the 萌宝大赛 entry.
		View vote = AppRun.rows((AdapterView<?>) detail.findViewById(R.id.lv_vote)).get(0);
		assertNotNull(AppRun.text(vote, "萌宝大赛"));
		vote.findViewById(R.id.btn_vote).performClick();
		ShowSteps.toast("投票成功");
		// A second vote by the same user must be refused with a toast, not counted.
		vote.findViewById(R.id.btn_vote).performClick();
		ShowSteps.toast("你已经投过票了");

		detail.findViewById(R.id.rl_collect).performClick();
		ShowSteps.toast("收藏成功");
		detail.findViewById(R.id.btn_add_friend).performClick();
		ShowSteps.toast("好友请求已发送");
		// the gift button opens the gift strip
		View gifts = detail.findViewById(R.id.ll_face);
		detail.findViewById(R.id.rl_gif).performClick();
		// The strip's visibility is polled for up to 5 s after the tap.
		assertTrue("the gift strip did not open", AppRun.waitFor(() -> gifts.getVisibility() == View.VISIBLE, 5000));
		// a new account has no gifts and no M coins
		gifts.performClick();
		ShowSteps.toast("M币不足");
	}

	/** The birthday column (生日提醒, 12): 小米粒's birthday page offers the candle and takes a like, a favourite and a gift; the favourite reopens the page from 我的收藏. */
	@Test
	public void birthdayPageShowsTheBaby() {
		MainActivity main = ShowSteps.start();
		assertTrue(AppRun.login("13800000002"));
		MmxFragment mmx = ShowSteps.channel(ShowSteps.showTab(main), "萌萌星", MmxFragment.class);
		// Goes to the column's more page rather than its pictures, so the baby can be found by
		// name in the grid.
		ShowChannelsTest.row(AppRun.rows(ShowSteps.list(mmx.getView())), "生日提醒").findViewById(R.id.tv_more).performClick();
		ShowMoreActivity more = AppRun.next(main, ShowMoreActivity.class);
		GridView grid = (GridView) more.findViewById(R.id.more_detail_gridview);
		assertTrue(AppRun.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 10000));
		List<View> babies = AppRun.rows(grid);
		int at = 0;
		// Scans the rows until one shows 小米粒. If none does, babies.get throws
		// IndexOutOfBoundsException and the test fails.
		while (AppRun.text(babies.get(at), "小米粒") == null) {
			at++;
		}
		// Passes both the row view and its position, so the grid's item click listener gets the
		// same arguments as from a real tap.
		grid.performItemClick(babies.get(at), at, 0);
		ShowDetailActivity detail = AppRun.next(more, ShowDetailActivity.class);
		TextView intro = (TextView) detail.findViewById(R.id.tv_introduce);
		assertTrue(AppRun.waitFor(() -> intro.getText().toString().equals("小米粒 2023-09-12 生日"), 10000));
		// getLatestAlertDialog returns the most recently created dialog, which must be the candle
		// by the time the intro text is set.
		AlertDialog candle = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("the candle was not offered", candle);
		assertEquals("吹蜡烛", shadowOf(candle).getTitle().toString());
		// Backing out of the dialog must blow out the candle and earn one M coin. The gift later
		// succeeds for this account, unlike for the new account in the first test.
		candle.onBackPressed();
		ShowSteps.toast("蜡烛吹灭了,获得1个M币");

		detail.findViewById(R.id.rl_zan).performClick();
		ShowSteps.toast("已赞");
		// Exactly 1 is expected, so this page must start with no likes.
		assertTrue("the like did not show", AppRun.waitFor(() -> likes(detail) == 1, 5000));
		detail.findViewById(R.id.rl_collect).performClick();
		ShowSteps.toast("收藏成功");
		detail.findViewById(R.id.rl_gif).performClick();
		View gifts = detail.findViewById(R.id.ll_face);
		assertTrue(AppRun.waitFor(() -> gifts.getVisibility() == View.VISIBLE, 5000));
		gifts.performClick();
		ShowSteps.toast("赠送成功");
		AdapterView<?> given = (AdapterView<?>) detail.findViewById(R.id.lv_ver_list);
		// lv_ver_list must gain exactly one row, for the gift just given.
		assertTrue("the gift did not show", AppRun.waitFor(() -> given.getAdapter().getCount() == 1, 5000));

		// the favourite opens the baby's birthday page again from 我的收藏
		UserCenterActivity uc = UserSteps.userCentre(main);
		uc.findViewById(R.id.lay_mycollect).performClick();
		MyFavListActivity favs = UserSteps.next(uc, MyFavListActivity.class);
		AbsListView list = UserSteps.waitList(favs, 1);
		assertEquals("小米粒", UserSteps.text(UserSteps.row(list, 0), R.id.tv_title));
		UserSteps.tapRow(list, 0);
		ShowDetailActivity again = UserSteps.next(favs, ShowDetailActivity.class);
		// Reopening from the favourite must pass ColumnType 12 and PictureId 20001. The page must
		// then load the same birthday text.
		assertEquals(12, again.getIntent().getIntExtra("ColumnType", -1));
		assertEquals("20001", again.getIntent().getStringExtra("PictureId"));
		TextView shown = (TextView) again.findViewById(R.id.tv_introduce);
		assertTrue(AppRun.waitFor(() -> shown.getText().toString().equals("小米粒 2023-09-12 生日"), 10000));
	}

	@Test
	public void anonymousUserIsSentToLogin() {
		MainActivity main = ShowSteps.start();
		ShowDetailActivity detail = open(main, "萌宝大赛");
		detail.findViewById(R.id.rl_zan).performClick();
		// Without an account a like only raises a toast, while adding a friend must start
		// LoginActivity, polled for up to 5 s.
		ShowSteps.toast("请先登录");
		detail.findViewById(R.id.btn_add_friend).performClick();
		assertTrue(AppRun.waitFor(() -> AppRun.next(detail, LoginActivity.class) != null, 5000));
	}
}
