/*
 * Drives three lists of the user centre from end to end. Each test starts the app, registers a new
 * account with UserSteps.register, and puts one item in place. It then opens the list from the
 * user centre and checks the first row and where a tap on it leads. A favourite is made through
 * the article screen's collect button, while the show draft and the post are sent straight through
 * ask. Removal is checked by long-pressing the row, confirming the latest alert dialog and waiting
 * until UserSteps.list finds no shown list with an adapter.
 */
package com.zalviza.user;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AbsListView;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.evaluating.EvaluatingArticleDetailActivity;
import com.zalviza.know.PostDetailActivity;
import com.zalviza.show.ShowEditorActivity;
import com.zalviza.show.model.EditInfo;
import com.zalviza.util.MbMapCache;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** My favourites, my shows and drafts, my posts, each opened from the user centre. */
@RunWith(RobolectricTestRunner.class)
public class UserMyListsTest {

	/**
	 * Builds one request map and passes it to AppRun.ask with a 5000 ms limit. MapKey is "test@"
	 * plus the data type, and args are read as key, value pairs. For example, ask(1063, "Id", "1",
	 * "Title", t) puts Id to "1" and Title to t. An odd count of args fails on the last key with
	 * an index error, and a key that is not a String fails its cast.
	 */
	static Object ask(int dataType, Object... args) {
		MbMapCache map = new MbMapCache();
		map.put("MapKey", "test@" + dataType);
		map.put("DataType", dataType);
		for (int i = 0; i < args.length; i += 2)
			map.put((String) args[i], args[i + 1]);
		return AppRun.ask(map, 5000);
	}

	/**
	 * Calls the list's own long-click listener with the same row view and position that
	 * UserSteps.tapRow uses, so data row i maps to adapter position i plus the header count.
	 */
	static void longPress(AbsListView l, int i) {
		l.getOnItemLongClickListener().onItemLongClick(l, UserSteps.row(l, i), i + UserSteps.headers(l), 0);
	}

	/** An article kept from its page is listed, opens again, and is dropped with a long press. */
	@Test
	public void favourites() {
		MainActivity main = AppRun.start();
		UserSteps.register("abc123");
		android.content.Intent read = new android.content.Intent(main, EvaluatingArticleDetailActivity.class)
				.putExtra("eeid", "80002").putExtra("title", "奶粉怎么选");
		EvaluatingArticleDetailActivity article = Robolectric.buildActivity(EvaluatingArticleDetailActivity.class, read).setup().get();
		// The collect button is only pressed once mgv_item shows, and success is the collect label
		// changing to the has_collect text rather than the click itself.
		assertTrue(AppRun.waitFor(() -> article.findViewById(R.id.mgv_item).isShown(), 5000));
		article.findViewById(R.id.lL_collect).performClick();
		assertTrue(AppRun.waitFor(() -> article.getString(R.string.has_collect).equals(UserSteps.text(article.getWindow().getDecorView(), R.id.tv_collect)), 5000));

		UserCenterActivity uc = UserSteps.userCentre(main);
		uc.findViewById(R.id.lay_mycollect).performClick();
		MyFavListActivity favs = UserSteps.next(uc, MyFavListActivity.class);
		// Fails unless a list with at least one data row shows within 5 s, so the favourite must
		// already be stored on the server side when the list loads.
		AbsListView list = UserSteps.waitList(favs, 1);
		assertEquals("奶粉怎么选", UserSteps.text(UserSteps.row(list, 0), R.id.tv_title));
		UserSteps.tapRow(list, 0);
		EvaluatingArticleDetailActivity again = UserSteps.next(favs, EvaluatingArticleDetailActivity.class);
		assertEquals("80002", again.getIntent().getStringExtra("eeid"));

		// The row is pressed again on the same list object after the detail screen was built, and
		// the delete is confirmed through the positive button of the most recent alert dialog.
		longPress(list, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Done means no shown list with an adapter is left in the window, not a list with zero
		// rows.
		assertTrue(AppRun.waitFor(() -> UserSteps.list(favs) == null, 5000));
	}

	/** A saved draft is listed with my shows and reopens in the editor; a long press deletes it. Another user's shows are read-only. */
	@Test
	public void showsAndDrafts() {
		MainActivity main = AppRun.start();
		UserSteps.register("abc123");
		EditInfo draft = new EditInfo();
		draft.setTimeStamp(String.valueOf(System.currentTimeMillis()));
		draft.setType(1);
		draft.setContent("宝宝第一次爬");
		com.zalviza.show.model.ShowActivityInfo activity = new com.zalviza.show.model.ShowActivityInfo();
		activity.setName("宝宝爬行赛");
		draft.setActivity(activity);
		draft.setImgs(new ArrayList<>());
		// The draft must come back with errno "0" before the user centre is opened; otherwise the
		// list below would have nothing to show.
		assertEquals("0", ((BaseInfo) ask(1273, "EditInfo", draft)).getErrno());

		UserCenterActivity uc = UserSteps.userCentre(main);
		uc.findViewById(R.id.lay_myshow).performClick();
		MyShowListActivity shows = UserSteps.next(uc, MyShowListActivity.class);
		AbsListView list = UserSteps.waitList(shows, 1);
		View row = UserSteps.row(list, 0);
		// The row's tv_content is expected to carry the activity name of the draft, not its
		// content text.
		assertEquals("宝宝爬行赛", UserSteps.text(row, R.id.tv_content));
		assertTrue(row.findViewById(R.id.tv_draft).isShown());
		UserSteps.tapRow(list, 0);
		ShowEditorActivity editor = UserSteps.next(shows, ShowEditorActivity.class);
		// Tapping a draft opens the editor flagged as a draft and keyed by the same timestamp
		// string that was set on the EditInfo.
		assertTrue(editor.getIntent().getBooleanExtra("IsDraft", false));
		assertEquals(draft.getTimeStamp(), editor.getIntent().getStringExtra("DraftTimeStamp"));

		longPress(list, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppRun.waitFor(() -> UserSteps.list(shows) == null, 5000));

		// Opening the show list with an Id extra loads that account's shows, and there a row's
		// draft mark must stay hidden.
		android.content.Intent bobs = new android.content.Intent(main, MyShowListActivity.class).putExtra("Id", "10002");
		MyShowListActivity other = Robolectric.buildActivity(MyShowListActivity.class, bobs).setup().get();
		AbsListView theirs = UserSteps.waitList(other, 1);
		assertFalse(UserSteps.row(theirs, 0).findViewById(R.id.tv_draft).isShown());
	}

	/** A published post is listed with its title and opens its page. */
	@Test
	public void posts() {
		MainActivity main = AppRun.start();
		UserSteps.register("abc123");
		EditInfo none = new EditInfo();
		none.setImgs(new ArrayList<>());
		// The post goes out with an EditInfo whose image list is empty, and its Title must
		// reappear as the first row's title.
		assertEquals("0", ((BaseInfo) ask(1063, "Id", "1", "Title", "宝宝夜里总醒怎么办", "Content", "八个月,一晚醒三次", "EditInfo", none)).getErrno());

		UserCenterActivity uc = UserSteps.userCentre(main);
		uc.findViewById(R.id.lay_mypost).performClick();
		MyPostListActivity posts = UserSteps.next(uc, MyPostListActivity.class);
		AbsListView list = UserSteps.waitList(posts, 1);
		assertEquals("宝宝夜里总醒怎么办", UserSteps.text(UserSteps.row(list, 0), R.id.tv_title));
		UserSteps.tapRow(list, 0);
		assertNotNull(UserSteps.next(posts, PostDetailActivity.class));
	}
}
