/*
 * Exercises the Found tab of the main screen and the pages it opens: the mall entry with the cart
 * badge, early-education places with their filter dialog and detail page, recommended apps, and
 * child tools. Each test starts the app with AppRun.start and reaches rows through KnowSteps
 * helpers. Where the whole screen matters, it follows the started screen with AppRun.next; where
 * only extras matter, it reads the started Intent directly. Server-side effects, such as a counted
 * download, are checked by polling the server's stored records through KnowSteps.stored until the
 * expected value appears.
 */
package com.zalviza.found;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson2.JSONObject;
import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.common.CommentListActivity;
import com.zalviza.know.KnowSteps;
import com.zalviza.mall.ShoppingCartListActivity;
import com.zalviza.show.ActivityIntroduceActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class KnowFoundTest {

	/** The Found tab shows the mall and the function groups, and the cart count of the user. */
	@Test
	public void foundTabShowsMallFunctionsAndCartCount() {
		MainActivity main = AppRun.start();
		// The cart count belongs to the logged-in user, so the login comes before the badge is
		// read.
		assertTrue(AppRun.login("13800000001"));
		ListView list = KnowSteps.foundList(main);
		List<View> rows = AppRun.rows(list);
		assertTrue(KnowSteps.texts(rows.get(0)).contains("自营商城"));
		// All row texts are joined into one string, so each function name may sit in any row; only
		// the mall has to be in the first row.
		String functions = rows.stream().map(KnowSteps::texts).reduce("", String::concat);
		assertTrue(functions, functions.contains("早教机构") && functions.contains("育儿工具")
				&& functions.contains("应用推荐") && functions.contains("附近机构"));

		// The Found tab's fragment is looked up by the tag "5"; its view holds the title bar with
		// the badge.
		View found = main.getSupportFragmentManager().findFragmentByTag("5").getView();
		TextView badge = (TextView) found.findViewById(R.id.right_tv_renew);
		// The badge fills in after the cart request answers, so visibility and non-empty text are
		// waited for first; parseInt below would throw on empty text.
		assertTrue(AppRun.waitFor(() -> badge.getVisibility() == View.VISIBLE && badge.getText().length() > 0, 10000));
		assertTrue(Integer.parseInt(badge.getText().toString()) > 0);
		// The title's right button opens the cart; AppRun.next returns null for any other screen.
		KnowSteps.titleRight(found);
		assertNotNull(AppRun.next(main, ShoppingCartListActivity.class));
	}

	/**
	 * Early-education places, narrowed by a specialty; a place's page shows its details,
	 * calls it, lists its comments and offers to share it.
	 */
	@Test
	public void organizationsFilterAndDetail() {
		MainActivity main = AppRun.start();
		// Tapping the row with this label opens the place list, which then loads into fl_content
		// in the background.
		KnowSteps.function(KnowSteps.foundList(main), "早教机构");
		OrganizationListActivity orgs = AppRun.next(main, OrganizationListActivity.class);
		assertNotNull(orgs);
		ListView list = KnowSteps.waitList(orgs.findViewById(R.id.fl_content), 10000);
		String shown = AppRun.rows(list).stream().map(KnowSteps::texts).reduce("", String::concat);
		assertTrue(shown, shown.contains("小树苗早教中心") && shown.contains("彩虹美术馆"));
		// No row may contain the hospital text, so the list holds only the early-education places.
		assertFalse(shown, shown.contains("医院"));

		// filter by specialty: 美术, in the filter opened a second time
		AppRun.waitFor(() -> false, 500);
		// The filter is opened, closed with its close button and opened again, so the checks below
		// run on the reopened dialog; getLatestDialog gives the newest dialog each time.
		KnowSteps.titleRight(orgs);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_close).performClick();
		KnowSteps.titleRight(orgs);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof FilterDialog);
		ListView groups = (ListView) dialog.findViewById(R.id.lv_list);
		List<View> groupRows = AppRun.rows(groups);
		View specialty = null;
		// The group row whose text includes the by-specialty label is kept; if several match, the
		// last one wins.
		for (View g : groupRows) {
			if (KnowSteps.texts(g).contains(orgs.getString(R.string.by_specialty))) {
				specialty = g;
			}
		}
		assertNotNull(specialty);
		String options = KnowSteps.texts(specialty);
		// Equal first and last indexes mean the all-option appears at most once in the group's
		// text after reopening (both are -1 when it is absent).
		assertEquals(options, options.indexOf("|全部|"), options.lastIndexOf("|全部|"));
		AppRun.text(specialty, "美术").performClick();
		dialog.findViewById(R.id.btn_commit).performClick();
		// After commit the list reloads with the filter; the list is found anew on each poll, and
		// the wait passes only with exactly one row, the art place.
		assertTrue(AppRun.waitFor(() -> {
			List<View> r = AppRun.rows(KnowSteps.list(orgs.findViewById(R.id.fl_content)));
			return r.size() == 1 && KnowSteps.texts(r.get(0)).contains("彩虹美术馆");
		}, 10000));

		// the place's page
		KnowSteps.tapRow(KnowSteps.list(orgs.findViewById(R.id.fl_content)), 0);
		EducationDetailActivity detail = AppRun.next(orgs, EducationDetailActivity.class);
		assertNotNull(detail);
		TextView name = (TextView) detail.findViewById(R.id.tv_name);
		assertTrue(AppRun.waitFor(() -> "彩虹美术馆".contentEquals(name.getText()), 10000));
		assertEquals("美术", ((TextView) detail.findViewById(R.id.tv_tags)).getText().toString());
		TextView intro = (TextView) detail.findViewById(R.id.lay_intro).findViewById(R.id.tv_title);
		assertEquals("儿童创意美术。", intro.getText().toString());
		// The intro page is recognised by its DataType extra of 1102; it is then taken off the
		// queue so the later reads see the next start.
		intro.performClick();
		assertTrue("the intro page did not open", AppRun.waitFor(() -> {
			Intent page = Shadows.shadowOf(detail).peekNextStartedActivity();
			return page != null && page.getIntExtra("DataType", 0) == 1102;
		}, 10000));
		Shadows.shadowOf(detail).getNextStartedActivity();
		View tel = detail.findViewById(R.id.lay_tel);
		// Tapping the phone row starts a dial Intent carrying the place's number.
		tel.findViewById(R.id.tv_title).performClick();
		Intent dial = Shadows.shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0571-88880002", dial.getDataString());
		detail.findViewById(R.id.lay_comment).findViewById(R.id.tv_title).performClick();
		Intent comments = Shadows.shadowOf(detail).getNextStartedActivity();
		assertEquals(CommentListActivity.class.getName(), comments.getComponent().getClassName());
		// The comment list is opened with ColumnType 14 and the place's Id.
		assertEquals(14, comments.getIntExtra("ColumnType", 0));
		assertEquals("60002", comments.getStringExtra("Id"));
		KnowSteps.titleRight(detail);
		// The share dialog is told apart from the filter dialog by identity, because
		// getLatestDialog keeps returning the filter dialog until a new one appears.
		assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing(), 10000));
	}

	/** Recommended apps by group; an app opens its page and its download is counted. */
	@Test
	public void softwareListOpensAppAndCountsDownload() {
		MainActivity main = AppRun.start();
		KnowSteps.function(KnowSteps.foundList(main), "应用推荐");
		com.zalviza.common.CommonFragmentActivity apps = AppRun.next(main, com.zalviza.common.CommonFragmentActivity.class);
		assertNotNull(apps);
		ListView list = KnowSteps.waitList(apps.getWindow().getDecorView(), 10000);
		List<View> rows = AppRun.rows(list);
		assertTrue(KnowSteps.texts(rows.get(0)).contains("儿歌大全"));
		// The download count of app 96002 is read from the stored records before the tap; the sum
		// gives 0 when no record matches.
		long before = KnowSteps.stored("software").stream().filter(s -> "96002".equals(((JSONObject) s).getString("id")))
				.mapToLong(s -> ((JSONObject) s).getLongValue("downcount")).sum();
		KnowSteps.tapRow(list, 0);
		Intent web = Shadows.shadowOf(apps).getNextStartedActivity();
		assertEquals(com.zalviza.MbWebViewActivity.class.getName(), web.getComponent().getClassName());
		// The row opens the web view screen with a URL ending in the APK file path.
		assertTrue(web.getStringExtra("webview_url").endsWith("files/app.apk"));
		// The count is posted in the background, so the stored records are polled until the same
		// id shows exactly one more download than before.
		assertTrue(AppRun.waitFor(() -> KnowSteps.stored("software").stream().anyMatch(s -> "96002".equals(
				((JSONObject) s).getString("id")) && ((JSONObject) s).getLongValue("downcount") == before + 1), 10000));
	}

	/** The child tools; a tool opens its page. */
	@Test
	public void childToolsOpenTheirPage() {
		MainActivity main = AppRun.start();
		KnowSteps.function(KnowSteps.foundList(main), "育儿工具");
		ChildToolsListActivity tools = AppRun.next(main, ChildToolsListActivity.class);
		assertNotNull(tools);
		ListView list = KnowSteps.waitList(tools.findViewById(R.id.fl_content), 10000);
		List<View> rows = AppRun.rows(list);
		// The seed data gives three tools; the second row is the due-date calculator tapped below.
		assertEquals(3, rows.size());
		assertTrue(KnowSteps.texts(rows.get(1)).contains("预产期计算"));
		KnowSteps.tapRow(list, 1);
		// The start is waited for, with the looper idled, before it is taken off the queue.
		assertTrue(AppRun.waitFor(() -> Shadows.shadowOf(tools).peekNextStartedActivity() != null, 10000));
		Intent page = Shadows.shadowOf(tools).getNextStartedActivity();
		assertEquals(ActivityIntroduceActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("预产期计算", page.getStringExtra("title"));
		// The page URL must carry the tool's id 95002.
		assertTrue(page.getStringExtra("url"), page.getStringExtra("url").contains("95002"));
	}
}
