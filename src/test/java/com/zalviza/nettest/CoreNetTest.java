/*
 * Runs the developer network screens against the server the app is pointed at. The network test
 * button's request must show code 200 and the whole JSON body. The traffic list's report must
 * reach the server's stored feedbacks; this is checked by polling a file in the server's work
 * folder.
 */
package com.zalviza.nettest;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zalviza.AppRun;
import com.zalviza.R;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The developer's network test (against the server the app is set to) and the traffic list with its report. */
@RunWith(RobolectricTestRunner.class)
public class CoreNetTest {

	@Test
	public void theNetworkTestAsksTheServerAndShowsItsAnswer() {
		AppRun.start();
		NetTestActivity test = Robolectric.buildActivity(NetTestActivity.class).setup().get();
		TextView shown = (TextView) test.findViewById(R.id.show_tv);
		test.findViewById(R.id.btn_test).performClick();
		assertTrue(AppRun.waitFor(() -> shown.getText().toString().contains("result:"), 10000));
		String text = shown.getText().toString();
		assertTrue(text, text.contains("ResponseCode:200"));
		assertTrue(text, text.contains("\"mberr\":\"0\""));
		// the whole body is shown, from its first character
		assertTrue(text, text.contains("\nresult:{"));
	}

	@Test
	public void theTrafficListShowsTheRequestsAndReportsThem() throws Exception {
		AppRun.start();
		NetworkTrafficListActivity list = Robolectric.buildActivity(NetworkTrafficListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NetworkTrafficListActivity.class)).setup().get();
		ListView rows = list.getListView();
		// The list already holds entries from the requests the app made while starting.
		assertTrue(rows.getAdapter().getCount() > 0);
		String first = ((NetworkTrafficInfo) rows.getAdapter().getItem(0)).getTag();
		list.findViewById(R.id.SendReport).performClick();
		// The report must reach feedbacks.json in the server's work folder and contain the
		// total-count label and the first row's tag.
		Path feedbacks = AppRun.server().workFolder().resolve("feedbacks.json");
		assertTrue(AppRun.waitFor(() -> {
			try {
				return Files.exists(feedbacks) && Files.readString(feedbacks).contains("总次数") && Files.readString(feedbacks).contains(first);
			} catch (Exception e) {
				// Reading can fail while the file is still being written; that counts as not yet,
				// and the poll goes on.
				return false;
			}
		}, 10000));
	}
}
