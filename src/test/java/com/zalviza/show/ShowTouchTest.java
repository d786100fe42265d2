package com.zalviza.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** S5: the 萌感动 channel lists touching stories by day; one opens; a user publishes one. */
@RunWith(RobolectricTestRunner.class)
public class ShowTouchTest {

	@Test
	public void readAndPublishAStory() {
		MainActivity main = ShowSteps.start();
		ShowSteps.register();
		BabyShowFragment show = ShowSteps.showTab(main);
		MgdFragment mgd = ShowSteps.channel(show, "萌感动", MgdFragment.class);
		List<View> days = AppRun.rows(ShowSteps.list(mgd.getView()));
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
		String mine = "宝宝的第一句话 " + System.nanoTime();
		((EditText) publish.findViewById(R.id.lay_method2).findViewById(R.id.et_title)).setText(mine);
		((EditText) publish.findViewById(R.id.et_input)).setText("http://example.invalid/story");
		publish.findViewById(R.id.ll_rightOperation).performClick();
		assertTrue("not published", AppRun.waitFor(publish::isFinishing, 10000));

		MgdFragment again = ShowSteps.channel(ShowSteps.showTab(ShowSteps.start()), "萌感动", MgdFragment.class);
		assertNotNull("the story is not listed", AppRun.text(AppRun.rows(ShowSteps.list(again.getView())).get(0), mine));
	}

	@Test
	public void emptyStoryIsRefused() {
		MainActivity main = ShowSteps.start();
		BabyShowFragment show = ShowSteps.showTab(main);
		ShowSteps.channel(show, "萌感动", MgdFragment.class);
		show.getView().findViewById(R.id.ll_rightOperation).performClick();
		MTouchPuhlishActivity publish = AppRun.next(main, MTouchPuhlishActivity.class);
		publish.findViewById(R.id.ll_rightOperation).performClick();
		ShowSteps.toast(publish.getString(R.string.input_null_alert));
	}
}
