/*
 * Checks PopMessageView for each of its three PopType values. Type "2" shows a dialog whose
 * positive button closes the screen. Type "0" shows a progress bar and stays open until a message
 * sent through HardWare closes it. Type "1" hides the progress bar and closes on its own.
 */
package com.zalviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalviza.util.HardWare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The pop-up notice PopMessageView by its PopType: "0" waits for the close message, "1" closes itself, "2" asks to confirm. */
@RunWith(RobolectricTestRunner.class)
public class CorePopTest {

	/**
	 * Builds the screen through setup(), so its creation and resume steps have run before the
	 * caller inspects it.
	 */
	private static PopMessageView pop(String type, String title, String message) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PopMessageView.class).putExtra("PopType", type)
				.putExtra("Title", title).putExtra("Message", message);
		return Robolectric.buildActivity(PopMessageView.class, i).setup().get();
	}

	@Test
	public void eachPopTypeShowsAndClosesAsItSays() {
		AppRun.start();
		PopMessageView confirm = pop("2", "提示", "您的订单已提交");
		// The confirm type shows an AlertDialog with its own layout, so the title and message are
		// read from the dialog's own view ids.
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("提示", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("您的订单已提交", ((TextView) d.findViewById(R.id.w_content2)).getText().toString());
		d.findViewById(R.id.tv_positive).performClick();
		assertTrue(confirm.isFinishing());

		// A null title is accepted; only the message is shown.
		PopMessageView waiting = pop("0", null, "请稍候");
		assertEquals(View.VISIBLE, waiting.findViewById(R.id.popview_progressbar).getVisibility());
		assertEquals(false, waiting.isFinishing());
		// CLOSE_DIALOG to every registered screen
		HardWare.getInstance(waiting).sendMessage(16711689);
		// The close arrives through the message queue, not immediately, so the test polls for up
		// to a second before asserting.
		AppRun.waitFor(waiting::isFinishing, 1000);
		assertTrue(waiting.isFinishing());

		PopMessageView toast = pop("1", null, "已保存");
		assertEquals(View.GONE, toast.findViewById(R.id.popview_progressbar).getVisibility());
		// Nothing is clicked or sent here, so finishing within 3 seconds shows the self-closing
		// behaviour.
		assertTrue(AppRun.waitFor(toast::isFinishing, 3000));
	}
}
