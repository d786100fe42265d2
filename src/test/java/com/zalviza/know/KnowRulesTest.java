package com.zalviza.know;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.common.SearchActivity;
import com.zalviza.datacenter.MbConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Which buttons show depends on who reads and on whether a reply is already accepted; liking needs
 * a login and an empty search opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class KnowRulesTest {

	/** Finds a post by searching the Know tab and opens its page; returns its list of floors. */
	static ListView openPost(MainActivity main, String keyword, String title) {
		KnowPostTest.knowList(main);
		KnowSteps.titleRight(main.getSupportFragmentManager().findFragmentByTag("6").getView());
		SearchActivity search = AppRun.next(main, SearchActivity.class);
		((EditText) search.findViewById(R.id.title_search)).setText(keyword);
		search.findViewById(R.id.title_search_btn).performClick();
		KnowListActivity found = AppRun.next(search, KnowListActivity.class);
		ListView results = KnowSteps.waitList(found.findViewById(R.id.fl_content), 10000);
		// The title must appear in the results. Otherwise rowWith gives -1 and the tap lands on a
		// header position or fails.
		KnowSteps.tapRow(results, KnowPostTest.rowWith(results, title));
		PostDetailActivity detail = AppRun.next(found, PostDetailActivity.class);
		return KnowSteps.waitList(detail.findViewById(R.id.fl_content), 10000);
	}

	/**
	 * Visibility of view id in the first row showing text. The text must be shown, or get(-1)
	 * throws IndexOutOfBoundsException.
	 */
	static int visibility(ListView floors, String text, int id) {
		return AppRun.rows(floors).get(KnowPostTest.rowWith(floors, text)).findViewById(id).getVisibility();
	}

	/**
	 * What a reader may do follows who reads: Bob, not the post's author, can delete only his
	 * own reply and accept none; a post's author accepts others' replies until one is accepted.
	 */
	@Test
	public void postButtonsFollowTheReader() {
		MainActivity main = AppRun.start();
		assertTrue(AppRun.login("13800000002"));
		ListView alice = openPost(main, "不爱吃饭", "一岁宝宝不爱吃饭怎么办");
		// Alice's post 30003 with Bob's reply 31004, seen by Bob
		assertEquals(View.GONE, visibility(alice, "每顿饭都要追着喂", R.id.tv_delete));
		// His own reply has a delete, but not being the post's author he can accept none.
		assertEquals(View.VISIBLE, visibility(alice, "让他自己抓着吃试试", R.id.tv_delete));
		assertEquals(View.GONE, visibility(alice, "让他自己抓着吃试试", R.id.tv_setsatisfy));
	}

	/** A post whose reply is already accepted offers no more accepting, even to its author. */
	@Test
	public void anAcceptedAnswerEndsAccepting() {
		MainActivity main = AppRun.start();
		assertTrue(AppRun.login("13800000002"));
		// Bob's post 30002 has Alice's reply 31003 accepted
		ListView floors = openPost(main, "黄疸", "新生儿黄疸多久能退?");
		// The accepted reply carries the satisfy mark, and its accept button is gone.
		assertEquals(View.VISIBLE, visibility(floors, "多晒太阳", R.id.tv_satisfy));
		assertEquals(View.GONE, visibility(floors, "多晒太阳", R.id.tv_setsatisfy));
	}

	/** Liking without an account is refused with the stand-in's message and changes nothing. */
	@Test
	public void likingWithoutLoginIsRefused() {
		MainActivity main = AppRun.start();
		MbConfigure.setIsLogined(main, false);
		ListView floors = openPost(main, "黄疸", "新生儿黄疸多久能退?");
		View post = AppRun.rows(floors).get(0);
		String likes = ((TextView) post.findViewById(R.id.tv_attent)).getText().toString();
		post.findViewById(R.id.tv_attent).performClick();
		// The refusal comes back from the server, so the toast is waited for, not read at once.
		assertTrue(AppRun.waitFor(() -> "请先登录".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10000));
		// The count must be unchanged after the refused like.
		assertEquals(likes, ((TextView) AppRun.rows(floors).get(0).findViewById(R.id.tv_attent)).getText().toString());
	}

	/** Searching with nothing typed opens nothing. */
	@Test
	public void emptySearchOpensNothing() {
		MainActivity main = AppRun.start();
		KnowPostTest.knowList(main);
		KnowSteps.titleRight(main.getSupportFragmentManager().findFragmentByTag("6").getView());
		SearchActivity search = AppRun.next(main, SearchActivity.class);
		assertNotNull(search);
		search.findViewById(R.id.title_search_btn).performClick();
		// Gives any start the click posted time to run before the check.
		AppRun.waitFor(() -> false, 100);
		// null means no activity was started.
		assertEquals(null, Shadows.shadowOf(search).getNextStartedActivity());
	}
}
