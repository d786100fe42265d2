/*
 * Follows an article from the Know tab's book page into its page activity. It checks that the
 * page's web view loaded the intent's url and that this address serves the article's text. It then
 * opens the share dialog, uses its last item to keep the article, and looks for the matching
 * record among the stored favourites. Finally the user centre's favourites list shows the article,
 * and tapping it reopens the page with the same Id and url.
 */
package com.zalviza.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.know.KnowSteps;
import com.zalviza.user.MyFavListActivity;
import com.zalviza.user.UserCenterActivity;
import com.zalviza.user.UserSteps;
import com.zalviza.util.HtmlTextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/** An article read from the book page is shared and kept in the user's favourites. */
@RunWith(RobolectricTestRunner.class)
public class CommonArticleTest {

	/**
	 * Reads the whole response body from the url and decodes it as UTF-8. Any I/O failure
	 * propagates and fails the test.
	 */
	static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void articleIsSharedAndKeptInFavourites() throws Exception {
		MainActivity main = AppRun.start();
		assertTrue(AppRun.login("13800000002"));
		// Know tab, book page: the newest day's article opens its page
		View know = KnowSteps.tab(main, MainActivity.MainMenu.Know).getView();
		AppRun.text(know, main.getString(R.string.mbabyBook)).performClick();
		ListView groups = KnowSteps.waitList(know.findViewById(R.id.fl_content_know), 10000);
		((LinearLayout) AppRun.rows(groups).get(0).findViewById(R.id.ll_articles)).getChildAt(0).performClick();
		ActivityIntroduceActivity page = UserSteps.next(main, ActivityIntroduceActivity.class);

		// the page loads the article's address from the stand-in into its web view
		HtmlTextView[] web = new HtmlTextView[1];
		// The one-element array lets the lambda hand the found view out. The predicate accepts any
		// HtmlTextView, so the first one under fl_content is taken as soon as it exists.
		assertTrue(AppRun.waitFor(() -> (web[0] = AppRun.find(page.findViewById(R.id.fl_content), HtmlTextView.class,
				v -> true)) != null, 5000));
		// The Robolectric shadow records the last url given to the view, so the check needs no
		// rendered page.
		String url = Shadows.shadowOf(web[0]).getLastLoadedUrl();
		assertEquals(page.getIntent().getStringExtra("url"), url);
		assertTrue(fetch(url).contains("宝宝辅食添加时间表"));

		// share: the dialog offers no WeChat (not installed), and a last item keeps the article
		KnowSteps.titleRight(page);
		assertTrue(AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView targets = AppRun.find(dialog.getWindow().getDecorView(), ListView.class, v -> true);
		// Five share targets are expected, with 短信分享 at position 2 and the item that keeps the
		// article at the last position, 4.
		assertEquals(5, targets.getAdapter().getCount());
		assertEquals("短信分享", targets.getAdapter().getItem(2).toString());
		// A null view is enough here; performItemClick passes position 4 to the list's item click
		// listener.
		targets.performItemClick(null, 4, 0);
		assertTrue(AppRun.waitFor(() -> "收藏成功".equals(KnowSteps.toast()), 5000));
		// The stored favourites are searched rather than indexed, so earlier entries do not
		// matter. One record must carry urid 10002, columntype 7 and id 33004 together.
		assertTrue(KnowSteps.stored("favorites").stream().anyMatch(o -> {
			com.alibaba.fastjson2.JSONObject f = (com.alibaba.fastjson2.JSONObject) o;
			return "10002".equals(f.getString("urid")) && "7".equals(f.getString("columntype"))
					&& "33004".equals(f.getString("id"));
		}));

		// My favourites lists it and opens it again as the same article
		UserCenterActivity uc = UserSteps.userCentre(main);
		uc.findViewById(R.id.lay_mycollect).performClick();
		MyFavListActivity favs = UserSteps.next(uc, MyFavListActivity.class);
		android.widget.AbsListView list = UserSteps.waitList(favs, 1);
		assertEquals("宝宝辅食添加时间表", UserSteps.text(UserSteps.row(list, 0), R.id.tv_title));
		UserSteps.tapRow(list, 0);
		ActivityIntroduceActivity again = UserSteps.next(favs, ActivityIntroduceActivity.class);
		assertNotNull(again);
		// The reopened page must receive 33004 under Id and the very url loaded the first time, so
		// the favourite leads back to the same article.
		assertEquals("33004", again.getIntent().getStringExtra("Id"));
		assertEquals(url, again.getIntent().getStringExtra("url"));
	}
}
