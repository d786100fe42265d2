/*
 * Drives the app from startup through login and the friend screens to another user's baby diary,
 * checking what the stub server's seed data makes the screens show. Each test starts the app
 * through DiarySteps.start and logs a seed user in through AppRun.login. It then either walks the
 * screens by clicks or builds one screen directly from an Intent carrying the extras the app
 * sends. Content loads in the background, so each check on loaded data follows AppRun.waitFor,
 * which idles the main looper between polls.
 */
package com.zalviza.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.audio.AvSteps;
import com.zalviza.show.ShowSteps;
import com.zalviza.user.MyFriendListActivity;
import com.zalviza.user.SearchFriendActivity;
import com.zalviza.user.UserCenterActivity;
import com.zalviza.user.UserSteps;
import com.zalviza.util.MbBannerBar;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Another parent's baby diary, from their user centre, and one entry of it. */
@RunWith(RobolectricTestRunner.class)
public class DiaryFriendTest {

	@Test
	public void readAlicesDiary() {
		MainActivity main = DiarySteps.start();
		// The account 13800000002 is the viewer; the account 13800000001 is the one searched for
		// below.
		assertTrue(AppRun.login("13800000002"));
		// Bob finds Alice by her phone from his friend list and taps her baby row on her centre
		UserCenterActivity mine = UserSteps.userCentre(main);
		mine.findViewById(R.id.lay_myfrinds).performClick();
		MyFriendListActivity friends = UserSteps.next(mine, MyFriendListActivity.class);
		friends.findViewById(R.id.ll_rightOperation).performClick();
		SearchFriendActivity search = UserSteps.next(friends, SearchFriendActivity.class);
		((AutoCompleteTextView) search.findViewById(R.id.title_search)).setText("13800000001");
		search.findViewById(R.id.title_search_btn).performClick();
		// The search asks the server, so the result list is waited for through UserSteps.waitList
		// before its first row is tapped; that row opens the found user's centre.
		UserSteps.row(UserSteps.waitList(search, 1), 0).performClick();
		UserCenterActivity alice = UserSteps.next(search, UserCenterActivity.class);
		View babies = UserSteps.shown(alice, R.id.lay_mybaby);
		assertNotNull("TA的宝宝 does not show", babies);
		assertEquals(alice.getString(R.string.ta_babys), UserSteps.text(babies, R.id.tv_title));
		babies.performClick();
		// AppRun.next returns null when the last started screen is of another class, so the
		// assertNotNull below also checks that the baby row opened this screen.
		FriendDiaryDetailActivity diary = AppRun.next(alice, FriendDiaryDetailActivity.class);
		assertNotNull(diary);
		// The add-entry button belongs to one's own diary only, so on another user's diary
		// UserSteps.shown must give null.
		assertNull("the own diary's 写日记 shows on Alice's diary", UserSteps.shown(diary, R.id.btn_add_diary));
		ListView[] list = new ListView[1];
		// The lambda stores the list it finds under the decor view into the one-element array so
		// the loop below can reuse it; the wait also needs at least one row besides headers and
		// footers.
		assertTrue("no entries", AppRun.waitFor(() -> (list[0] = ShowSteps.list(diary.getWindow().getDecorView())) != null
				&& AppRun.rows(list[0]).size() > 0, 10000));
		// AppRun.text matches the whole text, not a part of it; if several rows match, the last
		// one is kept.
		View entry = null;
		for (View r : AppRun.rows(list[0]))
			if (AppRun.text(r, "今天会翻身了!") != null)
				entry = r;
		assertNotNull("the entry is not listed", entry);
		entry.performClick();
		// The click is not followed into a built screen; the started Intent is read so its class
		// and its Type and Id extras can be checked, then reused to build the detail screen.
		Intent open = org.robolectric.Shadows.shadowOf(diary).getNextStartedActivity();
		assertEquals(DiaryDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(DiaryDetailActivity.DiaryDetailType.Friend, open.getIntExtra("Type", -1));
		assertEquals("21001", open.getStringExtra("Id"));

		// the entry as the server has it; Bob likes it
		DiaryDetailActivity detail = Robolectric.buildActivity(DiaryDetailActivity.class, open).setup().get();
		TextView content = (TextView) detail.findViewById(R.id.tv_content);
		// The content view stays empty until the server's answer arrives, hence the wait on its
		// exact text.
		assertTrue("the entry is empty", AppRun.waitFor(() -> "今天会翻身了!".contentEquals(content.getText()), 10000));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_frd_visiable).getVisibility());
		TextView like = (TextView) detail.findViewById(R.id.tv_zan);
		// The seed entry starts with two likes; a stored like must raise the count to 3 and mark
		// the view selected.
		assertEquals("2", like.getText().toString());
		like.performClick();
		assertTrue("the like is not stored", AppRun.waitFor(() -> like.isSelected() && "3".contentEquals(like.getText()), 10000));
	}

	@Test
	public void babyWithoutCoverShowsTheDefaultCover() {
		MainActivity main = DiarySteps.start();
		assertTrue(AppRun.login("13800000002"));
		// Coco's baby has no cover picture
		Intent open = new Intent(main, FriendDiaryDetailActivity.class).putExtra("Id", "10004");
		FriendDiaryDetailActivity diary = Robolectric.buildActivity(FriendDiaryDetailActivity.class, open).setup().get();
		MbBannerBar banner = (MbBannerBar) diary.findViewById(R.id.bannerbar);
		assertTrue("no cover shown", AppRun.waitFor(() -> banner.getBannerChildCount() == 1, 10000));
	}

	@Test
	public void bobsVoiceEntryPlaysFromItsUrl() {
		// The player shadows come from AvSteps.media before the app starts, so the player the
		// detail screen creates is among them.
		List<ShadowMediaPlayer> players = AvSteps.media(6000);
		MainActivity main = DiarySteps.start();
		assertTrue(AppRun.login("13800000001"));
		// Bob's entry with a voice clip, opened from his diary as a friend's entry
		Intent open = new Intent(main, DiaryDetailActivity.class).putExtra("Type", DiaryDetailActivity.DiaryDetailType.Friend)
				.putExtra("Id", "21003");
		DiaryDetailActivity detail = Robolectric.buildActivity(DiaryDetailActivity.class, open).setup().get();
		assertTrue("the clip does not play", AppRun.waitFor(() -> AvSteps.playing(players) != null, 10000));
		// The clip URL must be the stub server's base URL plus the file path; server() returns the
		// same instance within one test, so the URLs match.
		assertEquals(AppRun.server().url() + "/files/clip.aac", AvSteps.source(AvSteps.playing(players)));
		// The audio area shows the clip length as a label, here "6S".
		assertNotNull(AppRun.text(detail.findViewById(R.id.fl_audio), "6S"));
	}
}
