/*
 * Registers a user and opens the article list from the Try-out tab. The test reads the first
 * article, likes it, keeps it, and then comments on it through the comments screen. A second
 * detail activity is built from the first one's intent to check that the like count, the kept
 * state and the newest comment show again.
 */
package com.zalviza.evaluating;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.user.UserSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Evaluation articles from the Try-out tab: read one, like it, keep it, comment on it; all of it shows again. */
@RunWith(RobolectricTestRunner.class)
public class EvaluatingArticleTest {

	@Test
	public void readLikeKeepAndComment() {
		MainActivity main = AppRun.start();
		UserSteps.register("abc123");
		View tab = EvaluatingHomeTest.tryOutTab(main);
		tab.findViewById(R.id.ll_article_region).performClick();
		EvaluatingArticleListActivity list = EvaluatingTryOutTest.next(main, EvaluatingArticleListActivity.class);
		assertEquals("精选测评", EvaluatingTryOutTest.text(list, R.id.title_title));
		// Waits for at least one row; the first row's title must become the detail screen's title.
		AbsListView rows = UserSteps.waitList(list, 1);
		String title = UserSteps.text(UserSteps.row(rows, 0), R.id.tv_title);
		UserSteps.row(rows, 0).performClick();
		EvaluatingArticleDetailActivity detail = EvaluatingTryOutTest.next(list, EvaluatingArticleDetailActivity.class);
		assertEquals(title, EvaluatingTryOutTest.text(detail, R.id.title_title));
		assertTrue(AppRun.waitFor(() -> detail.findViewById(R.id.mgv_item).isShown(), 5000));
		// The like text is saved before the tap so the wait ends on any change. The new value is
		// then parsed and kept as the count the second screen must show.
		String likes = EvaluatingTryOutTest.text(detail, R.id.tv_acclaim);

		detail.findViewById(R.id.lL_acclaim).performClick();
		assertTrue(AppRun.waitFor(() -> !likes.equals(EvaluatingTryOutTest.text(detail, R.id.tv_acclaim)), 5000));
		int liked = Integer.parseInt(EvaluatingTryOutTest.text(detail, R.id.tv_acclaim));
		detail.findViewById(R.id.lL_collect).performClick();
		assertTrue(AppRun.waitFor(() -> detail.getString(R.string.has_collect).equals(
				EvaluatingTryOutTest.text(detail, R.id.tv_collect)), 5000));

		// comments: an empty one is refused, a written one is listed
		detail.findViewById(R.id.fL_comment).performClick();
		AllCommentsActivity comments = EvaluatingTryOutTest.next(detail, AllCommentsActivity.class);
		// Publishing with the box empty must show the can_not_send_empty toast.
		comments.findViewById(R.id.btn_published).performClick();
		assertEquals(comments.getString(R.string.can_not_send_empty), ShadowToast.getTextOfLatestToast());
		((EditText) comments.findViewById(R.id.et_sendmessage)).setText("写得很实用,谢谢");
		comments.findViewById(R.id.btn_published).performClick();
		// The comments list may not exist at first, so a null list is allowed. The new comment
		// must be row 0, so the newest comment must sort first.
		assertTrue(AppRun.waitFor(() -> {
			AbsListView l = UserSteps.list(comments);
			return l != null && UserSteps.rows(l) > 0
					&& "写得很实用,谢谢".equals(UserSteps.text(UserSteps.row(l, 0), R.id.tv_content));
		}, 5000));

		// read again: liked, kept and commented
		EvaluatingArticleDetailActivity again = Robolectric.buildActivity(EvaluatingArticleDetailActivity.class,
				detail.getIntent()).setup().get();
		// The rebuilt screen must show the kept label, the same like count and the new comment as
		// its first row.
		assertTrue(AppRun.waitFor(() -> again.getString(R.string.has_collect).equals(
				EvaluatingTryOutTest.text(again, R.id.tv_collect)), 5000));
		assertEquals(String.valueOf(liked), EvaluatingTryOutTest.text(again, R.id.tv_acclaim));
		// lv_comments is read without waiting, once the kept label has loaded.
		AbsListView latest = (AbsListView) again.findViewById(R.id.lv_comments);
		assertEquals("写得很实用,谢谢", UserSteps.text(UserSteps.row(latest, 0), R.id.tv_content));
	}
}
