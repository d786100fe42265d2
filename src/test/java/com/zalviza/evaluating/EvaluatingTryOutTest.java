/*
 * Opens try-out products from the Try-out tab and follows the links on their detail screens. The
 * helpers read a TextView's text, open grid row i and wait for its name, and wait for the next
 * started activity of a given class. EvaluatingApplyTest and EvaluatingArticleTest reuse these
 * helpers. The test checks an open try-out with its countdown, applicants, applicant profile and
 * rules page, then a closed try-out with its top report and the full report list.
 */
package com.zalviza.evaluating;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.user.UserCenterActivity;
import com.zalviza.user.UserSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A try-out product from the Try-out tab, its rules, its applicants and its reports. */
@RunWith(RobolectricTestRunner.class)
public class EvaluatingTryOutTest {

	/**
	 * Both text overloads cast the found view to TextView, so an id of another view type throws
	 * ClassCastException and a missing id throws NullPointerException.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens grid row i of the Try-out tab. */
	static TryOutDetailActivity openTryOut(MainActivity main, int i) {
		View tab = EvaluatingHomeTest.tryOutTab(main);
		AbsListView grid = (AbsListView) tab.findViewById(R.id.gv_try_out);
		// Lays out the grid's children first; without that, getChildAt(i) finds none.
		shadowOf(grid).populateItems();
		grid.getChildAt(i).performClick();
		TryOutDetailActivity detail = AppRun.next(main, TryOutDetailActivity.class);
		assertTrue("the try-out did not load", AppRun.waitFor(() -> text(detail, R.id.tv_name).length() > 0, 5000));
		return detail;
	}

	static <T extends Activity> T next(Activity from, Class<T> type) {
		// Waits up to five seconds for a started intent before AppRun.next, since the start can
		// come after the click returns. The assertion message names the class when none is found.
		assertTrue(AppRun.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 5000));
		T a = AppRun.next(from, type);
		assertNotNull(type.getSimpleName(), a);
		return a;
	}

	@Test
	public void tryOutShowsItsApplicantsRulesAndReports() {
		MainActivity main = AppRun.start();
		TryOutDetailActivity detail = openTryOut(main, 0);
		assertEquals("有机米粉试用装", text(detail, R.id.tv_name));
		assertEquals("20", text(detail, R.id.tv_limited));
		assertTrue("the countdown runs while the try-out is open", detail.findViewById(R.id.tv_timer).isShown());
		Button apply = (Button) detail.findViewById(R.id.btn_apply);
		assertTrue(apply.isEnabled());
		assertEquals(detail.getString(R.string.apply_to_tryout), apply.getText().toString());
		// At least one applicant is required, which the avatar row below relies on.
		assertTrue(Integer.parseInt(text(detail, R.id.tv_order_count)) >= 1);

		// an applicant's avatar opens all applicants; a row there opens that user
		ViewGroup heads = (ViewGroup) detail.findViewById(R.id.gv_hlist);
		assertTrue(AppRun.waitFor(() -> heads.getChildCount() > 0, 2000));
		View head = heads.getChildAt(0);
		// Goes down through first children until a view with a click listener is found. A leaf
		// without one is clicked anyway.
		while (head instanceof ViewGroup && !head.hasOnClickListeners())
			head = ((ViewGroup) head).getChildAt(0);
		head.performClick();
		ApplyersListActivity applicants = next(detail, ApplyersListActivity.class);
		AbsListView rows = UserSteps.waitList(applicants, 1);
		String name = text(UserSteps.row(rows, 0), R.id.tv_name);
		assertTrue(name.length() > 0);
		UserSteps.tapRow(rows, 0);
		assertNotNull(next(applicants, UserCenterActivity.class));

		detail.findViewById(R.id.lL_apply_tryout).performClick();
		TryOutIntroActivity intro = next(detail, TryOutIntroActivity.class);
		WebView page = (WebView) intro.findViewById(R.id.htv_intro);
		assertTrue(AppRun.waitFor(() -> shadowOf(page).getLastLoadedUrl() != null, 5000));
		// Only the WebView's last loaded URL is checked, for the getTrialIntro path.
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("getTrialIntro"));

		// the finished try-out: ended, and a report on top that leads to all reports
		TryOutDetailActivity done = openTryOut(main, 1);
		assertFalse(((Button) done.findViewById(R.id.btn_apply)).isEnabled());
		assertEquals("暂时无法申请试用，看看其他的吧！", text(done, R.id.btn_apply));
		AbsListView top = (AbsListView) done.findViewById(R.id.lv_top_report);
		assertTrue(top.isShown());
		String report = text(UserSteps.row(top, 0), R.id.tv_content);
		assertEquals("杯子不漏水,宝宝很快就学会了。", report);
		UserSteps.tapRow(top, 0);
		TryOutReportListActivity reports = next(done, TryOutReportListActivity.class);
		AbsListView all = UserSteps.waitList(reports, 1);
		boolean found = false;
		// Checks every laid-out row with |=, so the top report may sit at any position in the full
		// list.
		for (int i = 0; i < UserSteps.rows(all); i++)
			found |= report.equals(text(UserSteps.row(all, i), R.id.tv_content));
		assertTrue(found);
	}
}
