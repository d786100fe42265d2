package com.zalviza.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.know.KnowSteps;
import com.zalviza.show.ActivityIntroduceActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The Know tab's book page and the two list pages it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class KnowBookTest {

	/** Switches the Know tab to its book page and returns the Know tab's view. */
	static View bookTab(MainActivity main) {
		View know = KnowSteps.tab(main, MainActivity.MainMenu.Know).getView();
		AppRun.text(know, main.getString(R.string.mbabyBook)).performClick();
		// waitFor with a condition that is never true is a plain pause; here it lets the page
		// switch settle.
		AppRun.waitFor(() -> false, 100);
		return know;
	}

	/**
	 * The book page shows the sections and the articles grouped by day; an article opens
	 * its page, a topic lists its articles, a section lists its articles.
	 */
	@Test
	public void bookPageSectionsGroupsTopicsAndArticles() {
		MainActivity main = AppRun.start();
		View know = bookTab(main);
		View content = know.findViewById(R.id.fl_content_know);
		// Waits up to 10 s for the grouped list to be filled from the server.
		ListView groups = KnowSteps.waitList(content, 10000);
		List<View> days = AppRun.rows(groups);
		// newest day first: 2024-05-20 with its article
		assertTrue(KnowSteps.texts(days.get(0)).contains("2024-05-20"));
		assertTrue(KnowSteps.texts(days.get(0)).contains("宝宝辅食添加时间表"));

		// an article of a day opens its page
		LinearLayout articles = (LinearLayout) days.get(0).findViewById(R.id.ll_articles);
		articles.getChildAt(0).performClick();
		AppRun.waitFor(() -> false, 100);
		Intent page = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityIntroduceActivity.class.getName(), page.getComponent().getClassName());
		// The article page needs DataType 1037, the article id, and a url naming getArticleDetail
		// with that id.
		assertEquals(1037, page.getIntExtra("DataType", 0));
		assertEquals("33004", page.getStringExtra("Id"));
		assertTrue(page.getStringExtra("url"), page.getStringExtra("url").contains("getArticleDetail")
				&& page.getStringExtra("url").contains("33004"));

		// a topic lists its articles (BookListActivity 1038)
		int topicDay = -1;
		// Keeps the last day that lists the topic. If none does, topicDay stays -1 and the get
		// below throws.
		for (int i = 0; i < days.size(); i++) {
			if (KnowSteps.texts(days.get(i)).contains("第一口辅食吃什么")) {
				topicDay = i;
			}
		}
		((LinearLayout) days.get(topicDay).findViewById(R.id.ll_articles)).getChildAt(0).performClick();
		AppRun.waitFor(() -> false, 100);
		BookListActivity topic = AppRun.next(main, BookListActivity.class);
		assertNotNull(topic);
		ListView inTopic = KnowSteps.waitList(topic.findViewById(R.id.fl_content), 10000);
		assertEquals(1, AppRun.rows(inTopic).size());
		assertTrue(KnowSteps.texts(AppRun.rows(inTopic).get(0)).contains("宝宝辅食添加时间表"));
		inTopic.performItemClick(inTopic.getChildAt(0), 0, 0); // the pull-refresh header opens nothing
		// its article opens its page after the detail address is fetched (1037)
		KnowSteps.tapRow(inTopic, 0);
		// The page starts only after the detail address arrives, so this polls rather than reading
		// at once.
		assertTrue(AppRun.waitFor(() -> Shadows.shadowOf(topic).peekNextStartedActivity() != null, 10000));
		Intent read = Shadows.shadowOf(topic).getNextStartedActivity();
		assertEquals(ActivityIntroduceActivity.class.getName(), read.getComponent().getClassName());
		assertEquals("33004", read.getStringExtra("Id"));
		assertTrue(read.getStringExtra("url").contains("33004"));

		// the sections above the groups: a section lists its articles (BookListActivity 1036)
		GridView sections = (GridView) know.findViewById(R.id.gridView_mid);
		List<View> cells = AppRun.rows(sections);
		// The seeded data has exactly two sections.
		assertEquals(2, cells.size());
		assertTrue(KnowSteps.texts(cells.get(0)).contains("早教游戏"));
		sections.performItemClick(cells.get(0), 0, 0);
		BookListActivity section = AppRun.next(main, BookListActivity.class);
		ListView inSection = KnowSteps.waitList(section.findViewById(R.id.fl_content), 10000);
		String shown = AppRun.rows(inSection).stream().map(KnowSteps::texts).reduce("", String::concat);
		assertTrue(shown, shown.contains("0-1岁宝宝早教游戏") && shown.contains("和宝宝一起读绘本"));
		// No food article shows, so the section lists only its own articles.
		assertTrue(!shown.contains("辅食"));
	}
}
