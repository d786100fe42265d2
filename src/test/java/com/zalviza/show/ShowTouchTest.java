/*
 * Drives the app under Robolectric through the 萌感动 channel of the show tab. The first test opens
 * the first story of the first day row and checks that its title reaches the detail screen in the
 * "Title" extra. It then publishes a story with a unique title and, after a fresh start, finds
 * that story in the first row. It also reads the page the detail WebView loaded to confirm the
 * body text. The second test presses publish with nothing typed and expects the empty-input toast.
 */
package com.zalviza.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The 萌感动 channel lists touching stories by day; one opens; a user publishes one. */
@RunWith(RobolectricTestRunner.class)
public class ShowTouchTest {

	@Test
	public void readAndPublishAStory() throws Exception {
		MainActivity main = ShowSteps.start();
		ShowSteps.register();
		BabyShowFragment show = ShowSteps.showTab(main);
		MgdFragment mgd = ShowSteps.channel(show, "萌感动", MgdFragment.class);
		List<View> days = AppRun.rows(ShowSteps.list(mgd.getView()));
		// The predicate t -> true takes the first TextView inside the first day's item container,
		// so the story under test is whichever one the list shows first.
		TextView story = AppRun.find(days.get(0).findViewById(R.id.ll_items), TextView.class, t -> true);
		String title = story.getText().toString();
		story.performClick();
		MTouchDetailActivity detail = AppRun.next(main, MTouchDetailActivity.class);
		assertNotNull(detail);
		assertEquals(title, detail.getIntent().getStringExtra("Title"));

		// on this channel the title button publishes
		show.getView().findViewById(R.id.ll_rightOperation).performClick();
		MTouchPuhlishActivity publish = AppRun.next(main, MTouchPuhlishActivity.class);
		assertNotNull(publish);
		// Appending System.nanoTime makes the title unique, so the later lookup cannot match a
		// story left by an earlier run.
		String mine = "宝宝的第一句话 " + System.nanoTime();
		((EditText) publish.findViewById(R.id.lay_method2).findViewById(R.id.et_title)).setText(mine);
		((EditText) publish.findViewById(R.id.met_input).findViewById(R.id.et_input)).setText("早上醒来,她叫了一声妈妈");
		publish.findViewById(R.id.ll_rightOperation).performClick();
		// Publishing counts as done once the publish screen is finishing; a screen that stays open
		// fails with "not published".
		assertTrue("not published", AppRun.waitFor(publish::isFinishing, 10000));

		// A second MainActivity makes the channel list load again, and the new story must then be
		// in the first row.
		MainActivity next = ShowSteps.start();
		MgdFragment again = ShowSteps.channel(ShowSteps.showTab(next), "萌感动", MgdFragment.class);
		TextView listed = AppRun.text(AppRun.rows(ShowSteps.list(again.getView())).get(0), mine);
		assertNotNull("the story is not listed", listed);
		// its page shows what was written
		listed.performClick();
		ViewGroup page = (ViewGroup) AppRun.next(next, MTouchDetailActivity.class).findViewById(R.id.fl_content);
		// The content frame receives its child after a delay, so the test waits for it before
		// casting the child to WebView.
		assertTrue(AppRun.waitFor(() -> page.getChildCount() > 0, 5000));
		String url = shadowOf((WebView) page.getChildAt(0)).getLastLoadedUrl();
		// The URL the WebView last loaded is fetched directly and decoded as UTF-8, so the check
		// is on the served page rather than on rendering.
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("早上醒来,她叫了一声妈妈"));
		}
	}

	@Test
	public void emptyStoryIsRefused() {
		// Nothing is typed on the publish screen, so the press must stop at the input_null_alert
		// toast.
		MainActivity main = ShowSteps.start();
		BabyShowFragment show = ShowSteps.showTab(main);
		ShowSteps.channel(show, "萌感动", MgdFragment.class);
		show.getView().findViewById(R.id.ll_rightOperation).performClick();
		MTouchPuhlishActivity publish = AppRun.next(main, MTouchPuhlishActivity.class);
		publish.findViewById(R.id.ll_rightOperation).performClick();
		ShowSteps.toast(publish.getString(R.string.input_null_alert));
	}
}
