/*
 * Drives one user from registration to the vote list, and votes on the first product. After the
 * vote, the row's count must be one higher and its button must show has_voted. A second tap must
 * bring a different toast and leave the count unchanged. The test then opens the suggestion
 * screen: an empty submit must show input_more, and a filled one must close the screen. The steps
 * must run in this order, because each screen is reached from the one before and the vote count is
 * read before voting.
 */
package com.zalviza.evaluating;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.user.UserSteps;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Vote for the products to try next, once each, and suggest one. */
@RunWith(RobolectricTestRunner.class)
public class EvaluatingVoteTest {

	@Test
	public void voteOnceAndSuggest() {
		MainActivity main = AppRun.start();
		UserSteps.register("abc123");
		View tab = EvaluatingHomeTest.tryOutTab(main);
		tab.findViewById(R.id.ll_vote_region).performClick();
		VoteProductListActivity votes = EvaluatingTryOutTest.next(main, VoteProductListActivity.class);
		AbsListView list = UserSteps.waitList(votes, 1);
		View row = UserSteps.row(list, 0);
		String name = UserSteps.text(row, R.id.tv_name);
		// The count is read before voting so the later checks can expect count + 1; a row showing
		// 7 must show "8" afterwards.
		int count = Integer.parseInt(UserSteps.text(row, R.id.tv_count));
		assertEquals(votes.getString(R.string.vote), UserSteps.text(row, R.id.btn_vote));

		row.findViewById(R.id.btn_vote).performClick();
		assertTrue(AppRun.waitFor(() -> "投票成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// The row is looked up again rather than reusing row, so the checks read what the list
		// shows after the vote.
		View voted = UserSteps.row(list, 0);
		assertEquals(name, UserSteps.text(voted, R.id.tv_name));
		assertEquals(String.valueOf(count + 1), UserSteps.text(voted, R.id.tv_count));
		assertEquals(votes.getString(R.string.has_voted), UserSteps.text(voted, R.id.btn_vote));

		// the stand-in keeps one vote a user: a second one is refused and nothing changes
		voted.findViewById(R.id.btn_vote).performClick();
		assertTrue(AppRun.waitFor(() -> "你已经投过了".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals(String.valueOf(count + 1), UserSteps.text(UserSteps.row(list, 0), R.id.tv_count));

		votes.findViewById(R.id.btn_submit).performClick();
		VoteSubmitActivity suggest = EvaluatingTryOutTest.next(votes, VoteSubmitActivity.class);
		suggest.findViewById(R.id.btn_submit).performClick();
		// No wait is needed here, since this toast is checked right after the click.
		assertEquals(suggest.getString(R.string.input_more), ShadowToast.getTextOfLatestToast());
		((EditText) suggest.findViewById(R.id.et_editor)).setText("宝宝防晒霜");
		suggest.findViewById(R.id.btn_submit).performClick();
		assertTrue(AppRun.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// Advances the main looper's clock by one second so that tasks posted with a delay run
		// before isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(suggest.isFinishing());
	}
}
