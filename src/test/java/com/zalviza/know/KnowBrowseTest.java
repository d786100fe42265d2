/*
 * Browses the Know tab: its post list, a post's detail, the search screen's sections, title
 * suggestions and matches, and the book tab's article search. Where order or section matters, the
 * expected texts come from the server's stored records through KnowSteps.newest and
 * KnowSteps.stored rather than fixed strings. The first test also destroys the main screen and
 * checks HardWare's handler map to show that the tab's handler is gone.
 */
package com.zalviza.know;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson2.JSONObject;
import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.book.BookListActivity;
import com.zalviza.common.SearchActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KnowBrowseTest {

	/** The Know tab lists the posts, newest first; a row opens the post with its replies. */
	@Test
	public void knowTabListsPostsAndOpensOne() {
		MainActivity main = AppRun.start();
		View know = KnowSteps.tab(main, MainActivity.MainMenu.Know).getView();
		ListView list = KnowSteps.waitList(know.findViewById(R.id.fl_content_know), 10000);
		JSONObject newest = KnowSteps.newest("posts");
		// Finding the newest post's title in the first row checks that the list is ordered newest
		// first.
		assertTrue(KnowSteps.texts(AppRun.rows(list).get(0)).contains(newest.getString("title")));
		KnowSteps.tapRow(list, 0);
		PostDetailActivity detail = AppRun.next(main, PostDetailActivity.class);
		assertNotNull(detail);
		// The detail's list shows the post itself as its first row, so that row must hold both its
		// title and its content.
		ListView floors = KnowSteps.waitList(detail.findViewById(R.id.fl_content), 10000);
		String post = KnowSteps.texts(AppRun.rows(floors).get(0));
		assertTrue(post, post.contains(newest.getString("title")) && post.contains(newest.getString("content")));

		// the main screen closed: HardWare no longer holds the tab's handler
		int tab = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(MainActivity.MainMenu.Know)).hashCode();
		assertFalse(AppRun.handlersAfterDestroy(main).containsKey(tab));
	}

	/**
	 * The Know tab's search shows the sections (a section opens its posts), suggests titles
	 * while typing and lists the posts that match; on the book tab it finds articles.
	 */
	@Test
	public void searchKnowSectionsKeywordsAndBooks() {
		MainActivity main = AppRun.start();
		View know = KnowSteps.tab(main, MainActivity.MainMenu.Know).getView();
		KnowSteps.waitList(know.findViewById(R.id.fl_content_know), 10000);
		KnowSteps.titleRight(know);
		SearchActivity search = AppRun.next(main, SearchActivity.class);
		assertNotNull(search);

		// The sections grid is the first GridView under the decor view that has an adapter; it
		// only gets one once the sections load.
		assertTrue(AppRun.waitFor(() -> AppRun.find(search.getWindow().getDecorView(), GridView.class,
				g -> g.getAdapter() != null) != null, 10000));
		GridView sections = AppRun.find(search.getWindow().getDecorView(), GridView.class, g -> g.getAdapter() != null);
		List<View> cells = AppRun.rows(sections);
		assertEquals(3, cells.size());
		assertTrue(KnowSteps.texts(cells.get(1)).contains("新生儿"));
		// Position 1 opens the second section; its posts are checked below.
		sections.performItemClick(cells.get(1), 1, 0);
		KnowListActivity section = AppRun.next(search, KnowListActivity.class);
		ListView posts = KnowSteps.waitList(section.findViewById(R.id.fl_content), 10000);
		for (View row : AppRun.rows(posts)) {
			String t = KnowSteps.texts(row);
			// Each listed post must be a stored post of section bfid 2 whose title the row
			// contains.
			assertTrue(t, KnowSteps.stored("posts").stream().anyMatch(p -> "2".equals(((JSONObject) p).getString("bfid"))
					&& t.contains(((JSONObject) p).getString("title"))));
		}

		AutoCompleteTextView input = (AutoCompleteTextView) search.findViewById(R.id.title_search);
		input.setText("黄疸");
		// Suggestions come from the server while typing, so the adapter is waited for before its
		// first item is read.
		assertTrue(AppRun.waitFor(() -> input.getAdapter() != null && input.getAdapter().getCount() > 0, 10000));
		assertEquals("新生儿黄疸多久能退?", input.getAdapter().getItem(0));
		search.findViewById(R.id.title_search_btn).performClick();
		KnowListActivity result = AppRun.next(search, KnowListActivity.class);
		ListView matches = KnowSteps.waitList(result.findViewById(R.id.fl_content), 10000);
		assertEquals(1, AppRun.rows(matches).size());
		assertTrue(KnowSteps.texts(AppRun.rows(matches).get(0)).contains("新生儿黄疸多久能退?"));

		// the book tab's search looks in the articles
		AppRun.text(know, main.getString(R.string.mbabyBook)).performClick();
		KnowSteps.titleRight(know);
		SearchActivity books = AppRun.next(main, SearchActivity.class);
		((AutoCompleteTextView) books.findViewById(R.id.title_search)).setText("辅食");
		books.findViewById(R.id.title_search_btn).performClick();
		BookListActivity articles = AppRun.next(books, BookListActivity.class);
		ListView rows = KnowSteps.waitList(articles.findViewById(R.id.fl_content), 10000);
		// Both seed articles about first foods must be among the joined row texts.
		String shown = AppRun.rows(rows).stream().map(KnowSteps::texts).reduce("", String::concat);
		assertTrue(shown, shown.contains("第一口辅食吃什么") && shown.contains("宝宝辅食添加时间表"));
	}
}
