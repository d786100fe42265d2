/*
 * Logs in and opens the red envelope and greeting home from the found tab, then checks its two
 * tips and badges. The envelope badge must show a count of at least one, while the greeting badge
 * stays gone.
 */
package com.zalviza.redenvelopegreeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.common.CommonFragmentActivity;
import com.zalviza.sell.SellSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The red envelope and greeting home from the found tab, as far as its code goes (it only shows). */
@RunWith(RobolectricTestRunner.class)
public class RedEnvelopeHomeTest {

	@Test
	public void homeShowsEnvelopesWaitingToBeOpened() {
		MainActivity main = AppRun.start();
		assertTrue(AppRun.login("13800000002"));
		CommonFragmentActivity home = SellSteps.foundFunction(main, "红包贺卡", CommonFragmentActivity.class);
		TextView tip = (TextView) home.findViewById(R.id.tv_redenvelope_tip);
		// Waiting for the tip text lets the page load before the badges are read.
		assertTrue(SellSteps.waitFor(() -> "拆红包,领现金".contentEquals(tip.getText()), 10000));
		TextView badge = (TextView) home.findViewById(R.id.tv_redpoint_redenvelope);
		assertEquals(View.VISIBLE, badge.getVisibility());
		// parseInt throws on a blank or non-numeric badge, which fails the test with that text.
		assertTrue(badge.getText().toString(), Integer.parseInt(badge.getText().toString()) >= 1);
		assertEquals("送贺卡,传祝福", ((TextView) home.findViewById(R.id.tv_greeting_tip)).getText().toString());
		assertEquals(View.GONE, home.findViewById(R.id.tv_redpoint_greeting).getVisibility());
	}
}
