package com.zalviza.know;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.alibaba.fastjson2.JSONObject;
import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.datacenter.MbConfigure;
import com.zalviza.user.LoginActivity;
import com.zalviza.util.MbEditText;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Publishing, deleting, liking, favouriting, accepting and replying on Know posts, each checked in
 * the server's stored records as well as on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class KnowPostTest {

	/** Opens the Know tab of a started app and returns the posts list. */
	static ListView knowList(MainActivity main) {
		View know = KnowSteps.tab(main, MainActivity.MainMenu.Know).getView();
		return KnowSteps.waitList(know.findViewById(R.id.fl_content_know), 10000);
	}

	/** Confirms the latest dialog with its left (positive) button. */
	static void confirm() {
		// Fails with "no dialog" if the last click opened none.
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no dialog", d);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the main looper run what the positive button posted before the caller checks its
		// effects.
		AppRun.waitFor(() -> false, 50);
	}

	/** The first row of a list whose texts contain text, or -1. */
	static int rowWith(ListView list, String text) {
		List<View> rows = AppRun.rows(list);
		for (int i = 0; i < rows.size(); i++) {
			if (KnowSteps.texts(rows.get(i)).contains(text)) {
				return i;
			}
		}
		// -1 when no row holds the text; callers test it with >= 0 or < 0.
		return -1;
	}

	/**
	 * Publish a question from the Know tab; it is stored under the chosen section and tops the
	 * list; its author can delete it again from its page.
	 */
	@Test
	public void publishPostShowsAtTopOfKnowTabAndCanBeDeleted() {
		MainActivity main = AppRun.start();
		assertTrue(AppRun.login("13800000001"));
		// Opening the tab first waits for the session and a loaded list; the publish button is
		// used only after both.
		knowList(main);
		main.findViewById(R.id.btn_publish).performClick();
		PublishPostActivity publish = AppRun.next(main, PublishPostActivity.class);
		assertNotNull(publish);
		View title = publish.findViewById(R.id.titlebar);

		// no title: the screen stays and says so; a title without any content neither
		KnowSteps.titleRight(title);
		// The title is checked before the content: with both empty, only the title message shows.
		assertEquals(publish.getString(R.string.input_title), KnowSteps.toast());
		((EditText) publish.findViewById(R.id.et_title)).setText("K4 宝宝几个月长牙");
		KnowSteps.titleRight(title);
		assertEquals(publish.getString(R.string.public_post_null_alert), KnowSteps.toast());
		// After both refusals the screen must still be open.
		assertFalse(publish.isFinishing());

		Spinner sections = (Spinner) publish.findViewById(R.id.sp_filter);
		// Three sections. Index 1 is stored as bfid "2", checked below.
		assertEquals(3, sections.getAdapter().getCount());
		sections.setSelection(1);
		// Lets the selection reach the screen before publishing, so the post goes under the chosen
		// section.
		AppRun.waitFor(() -> false, 100);
		((MbEditText) publish.findViewById(R.id.met_input)).setText("七个月了还没有牙");
		KnowSteps.titleRight(title);
		assertTrue(AppRun.waitFor(publish::isFinishing, 10000));

		JSONObject stored = KnowSteps.newest("posts");
		assertEquals("K4 宝宝几个月长牙", stored.getString("title"));
		assertEquals("七个月了还没有牙", stored.getString("content"));
		assertEquals("2", stored.getString("bfid"));
		// "10001" is the account logged in above. The post is stored under its writer.
		assertEquals("10001", stored.getString("urid"));

		// back on the Know tab (the main screen comes to the front again) the list is read again
		KnowSteps.restart(main);
		View know = main.findViewById(R.id.fl_content_know);
		// The new read arrives later; row 0 is polled until it shows the new title.
		assertTrue(AppRun.waitFor(() -> KnowSteps.texts(AppRun.rows(KnowSteps.list(know)).get(0))
				.contains("K4 宝宝几个月长牙"), 10000));

		// the author deletes it from its page
		KnowSteps.tapRow(KnowSteps.list(know), 0);
		PostDetailActivity detail = AppRun.next(main, PostDetailActivity.class);
		ListView floors = KnowSteps.waitList(detail.findViewById(R.id.fl_content), 10000);
		View post = AppRun.rows(floors).get(0);
		assertTrue(KnowSteps.texts(post).contains("七个月了还没有牙"));
		post.findViewById(R.id.tv_delete).performClick();
		confirm();
		// The id is taken from the record read before the delete; that record is not re-read.
		String zpid = stored.getString("zpid");
		assertTrue(AppRun.waitFor(() -> KnowSteps.stored("posts").stream()
				.noneMatch(p -> zpid.equals(((JSONObject) p).getString("zpid"))), 10000));
	}

	/** An anonymous user who publishes is sent to the login screen (the stand-in answers 200). */
	@Test
	public void publishWithoutLoginOpensLogin() {
		MainActivity main = AppRun.start();
		// Marked logged out after start, so the session from start-up remains and only the login
		// flag is off.
		MbConfigure.setIsLogined(main, false);
		knowList(main);
		main.findViewById(R.id.btn_publish).performClick();
		PublishPostActivity publish = AppRun.next(main, PublishPostActivity.class);
		((EditText) publish.findViewById(R.id.et_title)).setText("匿名的问题");
		((MbEditText) publish.findViewById(R.id.met_input)).setText("内容");
		KnowSteps.titleRight(publish.findViewById(R.id.titlebar));
		// The login screen is started from the publish screen, which stays open behind it.
		assertTrue(AppRun.waitFor(() -> org.robolectric.Shadows.shadowOf(publish).peekNextStartedActivity() != null,
				10000));
		assertNotNull(AppRun.next(publish, LoginActivity.class));
		assertFalse(publish.isFinishing());
	}

	/**
	 * The author of a post, found by searching the Know tab, likes it, adds it to her
	 * favourites, accepts a reply as satisfying, replies and deletes her reply; a reply's own page
	 * lists the answers to it and takes a new one.
	 */
	@Test
	public void postPageLikeFavouriteSatisfyReplyDelete() {
		MainActivity main = AppRun.start();
		assertTrue(AppRun.login("13800000001"));
		knowList(main);
		// Tag "6" must be the one tab() looks the Know fragment up by,
		// String.valueOf(MainMenu.Know).
		KnowSteps.titleRight(main.getSupportFragmentManager().findFragmentByTag("6").getView());
		com.zalviza.common.SearchActivity search = AppRun.next(main, com.zalviza.common.SearchActivity.class);
		assertNotNull(search);
		((EditText) search.findViewById(R.id.title_search)).setText("咖啡");
		search.findViewById(R.id.title_search_btn).performClick();
		KnowListActivity found = AppRun.next(search, KnowListActivity.class);
		ListView results = KnowSteps.waitList(found.findViewById(R.id.fl_content), 10000);
		int row = rowWith(results, "孕期能喝咖啡吗");
		assertTrue(row >= 0);
		KnowSteps.tapRow(results, row);
		PostDetailActivity detail = AppRun.next(found, PostDetailActivity.class);
		ListView floors = KnowSteps.waitList(detail.findViewById(R.id.fl_content), 10000);

		// like the post: stored, and the count goes up
		View post = AppRun.rows(floors).get(0);
		// The count is read before the tap, so the check below compares with the count before
		// liking.
		int likes = Integer.parseInt(((android.widget.TextView) post.findViewById(R.id.tv_attent)).getText().toString());
		post.findViewById(R.id.tv_attent).performClick();
		assertTrue(AppRun.waitFor(() -> KnowSteps.stored("acclaims").stream().anyMatch(a -> "30001".equals(
				((JSONObject) a).getString("id")) && "10001".equals(((JSONObject) a).getString("urid"))), 10000));
		// The stored like can come before the row updates; 200 ms lets the screen catch up.
		AppRun.waitFor(() -> false, 200);
		// Row 0 is fetched again because the list may have rebuilt its rows since post was taken.
		assertEquals("" + (likes + 1), ((android.widget.TextView) AppRun.rows(floors).get(0)
				.findViewById(R.id.tv_attent)).getText().toString());

		// the post's likers, Alice among them
		AppRun.rows(floors).get(0).findViewById(R.id.ll_like).performClick();
		AcclaimUserListActivity postLikers = AppRun.next(detail, AcclaimUserListActivity.class);
		assertTrue(rowWith(KnowSteps.waitList(postLikers.findViewById(R.id.fl_content), 10000), "Alice") >= 0);

		// favourite: stored, and the title's button now offers to take it back
		KnowSteps.titleRight(detail.findViewById(R.id.titlebar));
		assertTrue(AppRun.waitFor(() -> detail.getString(R.string.uncollect).contentEquals(
				((android.widget.TextView) detail.findViewById(R.id.title_rightOperation)).getText()), 10000));
		assertTrue(KnowSteps.stored("favorites").stream().anyMatch(f -> "30001".equals(((JSONObject) f).getString("id"))
				&& "10001".equals(((JSONObject) f).getString("urid"))));

		// accept Bob's reply as satisfying
		int bob = rowWith(floors, "少量可以");
		View bobRow = AppRun.rows(floors).get(bob);
		assertEquals(View.VISIBLE, bobRow.findViewById(R.id.tv_setsatisfy).getVisibility());
		bobRow.findViewById(R.id.tv_setsatisfy).performClick();
		confirm();
		assertTrue(AppRun.waitFor(() -> KnowSteps.stored("floors").stream().anyMatch(f -> "31001".equals(
				((JSONObject) f).getString("zrid")) && ((JSONObject) f).getIntValue("issatisfy") == 1), 10000));
		// The row is looked up again on every poll, because a refresh rebuilds the rows.
		assertTrue(AppRun.waitFor(() -> AppRun.rows(floors).get(rowWith(floors, "少量可以"))
				.findViewById(R.id.tv_satisfy).getVisibility() == View.VISIBLE, 10000));
		// one accepted reply is all: Coco's reply can no longer be accepted
		assertEquals(View.GONE, AppRun.rows(floors).get(rowWith(floors, "建议换成无咖啡因的"))
				.findViewById(R.id.tv_setsatisfy).getVisibility());

		// reply with text: stored, shown after the page is read again, and deleted by its writer
		EditText input = (EditText) detail.findViewById(R.id.et_sendmessage);
		input.setText("K3 谢谢大家");
		detail.findViewById(R.id.btn_send).performClick();
		// Greater than 0, not >= 0: row 0 is the post itself, so the reply must show below it.
		assertTrue(AppRun.waitFor(() -> rowWith(floors, "K3 谢谢大家") > 0, 10000));
		// Read before the delete; the zrid is needed afterwards to check that the record is gone.
		JSONObject reply = KnowSteps.newest("floors");
		assertEquals("K3 谢谢大家", reply.getString("content"));
		AppRun.rows(floors).get(rowWith(floors, "K3 谢谢大家")).findViewById(R.id.tv_delete).performClick();
		confirm();
		assertTrue(AppRun.waitFor(() -> rowWith(floors, "K3 谢谢大家") < 0, 10000));
		assertNull(KnowSteps.stored("floors").stream().filter(f -> reply.getString("zrid").equals(
				((JSONObject) f).getString("zrid"))).findFirst().orElse(null));

		// a reply's own page: the answers to it, and a new one addressed to its writer
		AppRun.rows(floors).get(rowWith(floors, "少量可以")).findViewById(R.id.tv_reply).performClick();
		FloorDetailActivity floor = AppRun.next(detail, FloorDetailActivity.class);
		assertNotNull(floor);
		ListView answers = KnowSteps.waitList(floor.findViewById(R.id.fl_content), 10000);
		assertTrue(rowWith(answers, "谢谢!") >= 0);
		// like the reply on its page: stored, and the count goes up
		android.widget.TextView attent = (android.widget.TextView) floor.findViewById(R.id.tv_attent);
		int floorLikes = Integer.parseInt(attent.getText().toString());
		attent.performClick();
		// On the reply's page the count updates in the same TextView, so the view taken above is
		// polled.
		assertTrue(AppRun.waitFor(() -> ("" + (floorLikes + 1)).contentEquals(attent.getText()), 10000));
		assertTrue(KnowSteps.stored("acclaims").stream().anyMatch(a -> "31001".equals(((JSONObject) a).getString("id"))
				&& "floor".equals(((JSONObject) a).getString("columntype"))
				&& "10001".equals(((JSONObject) a).getString("urid"))));
		// Tapping reply on an answer addresses the new reply to that answer's writer.
		AppRun.rows(answers).get(rowWith(answers, "谢谢!")).findViewById(R.id.tv_reply).performClick();
		((EditText) floor.findViewById(R.id.et_sendmessage)).setText("K3 不客气");
		floor.findViewById(R.id.btn_send).performClick();
		assertTrue(AppRun.waitFor(() -> rowWith(answers, "K3 不客气") >= 0, 10000));
		// A reply to a reply is stored in "replyx" under the zrid of the reply it belongs to.
		JSONObject x = KnowSteps.newest("replyx");
		assertEquals("31001", x.getString("zrid"));
		assertEquals("K3 不客气", x.getString("content"));
		// the page read again lists Alice among those who liked the reply
		floor.findViewById(R.id.ll_like).performClick();
		AcclaimUserListActivity likers = AppRun.next(floor, AcclaimUserListActivity.class);
		assertNotNull(likers);
		ListView users = KnowSteps.waitList(likers.findViewById(R.id.fl_content), 10000);
		assertTrue(rowWith(users, "Alice") >= 0);
	}
}
