/*
 * Opens the newborn list from the 萌萌星 channel's 新宝报到 row and checks that the first entry shows 乐乐
 * and its greeting. It then compares the digits shown in the visible number boxes with the count
 * of entries in the server's babies.json.
 */
package com.zalviza.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson2.JSON;
import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The 萌萌星 channel's newborn entry opens the list of newborn babies. */
@RunWith(RobolectricTestRunner.class)
public class ShowNewBabyTest {

	@Test
	public void newbornList() throws Exception {
		MainActivity main = ShowSteps.start();
		MmxFragment mmx = ShowSteps.channel(ShowSteps.showTab(main), "萌萌星", MmxFragment.class);
		View newborn = null;
		// The loop does not break, so if several rows contain the text, the last one is used.
		for (View r : AppRun.rows(ShowSteps.list(mmx.getView()))) {
			if (ShowSteps.texts(r).contains("新宝报到")) {
				newborn = r;
			}
		}
		assertNotNull("no newborn entry: ", newborn);
		newborn.findViewById(R.id.tv_more).performClick();
		NewBabyBornActivity babies = AppRun.next(main, NewBabyBornActivity.class);
		assertNotNull(babies);
		// The list is polled until ShowSteps.list finds one with an adapter under fl_content.
		assertTrue("no babies listed", AppRun.waitFor(() -> ShowSteps.list(babies.findViewById(R.id.fl_content)) != null, 10000));
		String shown = ShowSteps.texts(AppRun.rows(ShowSteps.list(babies.findViewById(R.id.fl_content))).get(0));
		assertTrue(shown, shown.contains("乐乐") && shown.contains("Bob爸爸家的宝宝报到啦"));
		// the board shows how many babies there are, a digit a box
		String count = String.valueOf(JSON.parseArray(Files.readString(AppRun.server().workFolder().resolve("babies.json"))).size());
		int[] boxes = { R.id.tv_num1, R.id.tv_num2, R.id.tv_num3, R.id.tv_num4, R.id.tv_num5 };
		StringBuilder board = new StringBuilder();
		for (int id : boxes) {
			TextView box = (TextView) babies.findViewById(id);
			// Only visible boxes are read. With 12 babies, two boxes must read 1 and 2 in that
			// order and the other three must be hidden.
			if (box.getVisibility() == View.VISIBLE) {
				board.append(box.getText());
			}
		}
		assertEquals(count, board.toString());
	}
}
