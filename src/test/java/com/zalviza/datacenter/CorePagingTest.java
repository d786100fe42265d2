package com.zalviza.datacenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalviza.AppRun;
import com.zalviza.know.model.PostInfo;
import com.zalviza.know.model.PostSheetInfo;
import com.zalviza.util.MbMapCache;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A paged sheet as a list screen reads it (KnowListActivity's post list, DataType 1046): the agent
 * DataProvider hands out parses each reply, page 1 sets the sheet, page 2 is appended, and the last page
 * marks the end so no further page is asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class CorePagingTest {

	/**
	 * Matches the MapKey that ask builds for 1046, so page() reads the agent the reply went to.
	 */
	private static final String KEY = "CorePagingTest@1046";

	/**
	 * kv holds key, value pairs in turn; an unpaired trailing key is dropped. Each ask waits up to
	 * 10 seconds.
	 */
	private Object ask(int type, String... kv) {
		MbMapCache map = new MbMapCache();
		map.put("MapKey", "CorePagingTest@" + type);
		map.put("DataType", type);
		for (int i = 0; i + 1 < kv.length; i += 2)
			map.put(kv[i], kv[i + 1]);
		return AppRun.ask(map, 10000);
	}

	private PostSheetInfo page(String section, int page) {
		// A sheet request answers with its MapKey; the posts themselves are read from the agent.
		assertEquals(KEY, ask(1046, "Id", section, "PageNum", "" + page));
		return (PostSheetInfo) DataProvider.getInstance(RuntimeEnvironment.getApplication())
				.getPostSheetInfoAgent(KEY).getCurData();
	}

	@Test
	public void secondPageIsAppendedAndTheLastStops() {
		AppRun.start();
		// posting needs an account: a new one, whatever others did to the seed users
		String phone = String.format("137%08d", System.nanoTime() % 100000000L);
		assertEquals("0", ((BaseInfo) ask(1256, "Phone", phone)).getErrno());
		assertEquals("0", ((BaseInfo) ask(1257, "Phone", phone, "Captcha", AppRun.server().captcha(phone), "Passwd",
				"abc123")).getErrno());
		// a section of its own with 11 posts: two pages of 10
		String section = "s" + System.nanoTime();
		// Eleven posts at a page size of 10 give 10 posts on page 1 and 1 on page 2.
		for (int i = 0; i < 11; i++)
			assertEquals("0", ((BaseInfo) ask(1063, "Id", section, "Title", "post " + i, "Content", "c")).getErrno());

		PostSheetInfo sheet = page(section, 1);
		assertEquals(10, sheet.size());
		assertEquals(1, sheet.getCurRemotePage());
		assertEquals(2, sheet.getRemoteTotalPageNum());
		assertEquals(10, sheet.getPageSize());
		assertFalse(sheet.isNoMoreDatas());

		// the list view asks for getNextRemotePageNum; the page goes on the tail of the same sheet
		assertSame(sheet, page(section, sheet.getNextRemotePageNum()));
		assertEquals(11, sheet.size());
		assertEquals(2, sheet.getCurRemotePage());
		assertTrue(sheet.isNoMoreDatas());
		// a page asked for twice is not added twice
		assertEquals(11, page(section, 2).size());
		Set<String> titles = new HashSet<>();
		for (PostInfo p : sheet.getDatas())
			titles.add(p.getTitle());
		// Eleven distinct titles show that the repeated page 2 added no duplicate.
		assertEquals(11, titles.size());

		// pulling to refresh (page 1) starts the list again
		sheet = page(section, 1);
		assertEquals(10, sheet.size());
		assertFalse(sheet.isNoMoreDatas());
	}
}
