/*
 * Tests MallSearchActivity reached from the mall home's search field: an empty keyword is refused,
 * a keyword opens a product list, and the search history is kept for later visits. The search
 * helper types a key into the title field and clicks the search button. Later visits are built as
 * new search activities from the first one's intent, so any history shown there must come from
 * storage that outlives a single activity.
 */
package com.zalviza.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Product search from the mall home's search bar, with its history. */
@RunWith(RobolectricTestRunner.class)
public class MallSearchTest {

	static void search(MallSearchActivity search, String key) {
		((TextView) search.findViewById(R.id.title_search)).setText(key);
		search.findViewById(R.id.title_search_btn).performClick();
	}

	@Test
	public void searchFindsProductsAndKeepsTheKeyword() {
		MainActivity main = AppRun.start();
		View field = MallHomeTest.openMall(main).getView().findViewById(R.id.title_search);
		long t = SystemClock.uptimeMillis();
		// The field is opened by a touch-up event sent straight to it, not by a click.
		field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		MallSearchActivity search = AppRun.next(main, MallSearchActivity.class);
		assertNotNull("the search bar opened no MallSearchActivity", search);
		assertEquals(1, search.getIntent().getIntExtra("searchtype", 0));

		// an empty search is refused
		search(search, "");
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		// No screen is started for the empty keyword.
		assertNull(org.robolectric.Shadows.shadowOf(search).getNextStartedActivity());

		search(search, "积木");
		ProdListActivity result = AppRun.next(search, ProdListActivity.class);
		List<String> names = MallProductsTest.shownNames(result);
		// Only one product matches this keyword.
		assertEquals(List.of("木质大颗粒积木"), names);

		// the next visit lists the keyword; a tap searches it again, the cross deletes it
		MallSearchActivity again = Robolectric.buildActivity(MallSearchActivity.class, search.getIntent()).setup().get();
		ListView history = (ListView) again.findViewById(R.id.list_historys);
		assertEquals(View.VISIBLE, history.getVisibility());
		View row = history.getAdapter().getView(0, null, history);
		assertEquals("积木", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		history.performItemClick(row, 0, 0);
		// Tapping a history row searches again, passing the keyword as the "keyword" extra.
		assertEquals("积木", AppRun.next(again, ProdListActivity.class).getIntent().getStringExtra("keyword"));
		row.findViewById(R.id.img_delete).performClick();
		// Deleting the only entry hides the history list.
		assertEquals(View.GONE, history.getVisibility());
		// A third visit shows the deletion was kept, not just removed from the open screen.
		MallSearchActivity third = Robolectric.buildActivity(MallSearchActivity.class, search.getIntent()).setup().get();
		assertEquals(View.GONE, third.findViewById(R.id.list_historys).getVisibility());
	}
}
