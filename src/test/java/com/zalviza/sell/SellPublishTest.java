/*
 * Drives the sell editor through Robolectric as a logged-in user. The first test opens it with a
 * photo and a category, swaps the category through the class list, fills in the description,
 * prices and region, and publishes. It then checks the toast and the record written to the
 * server's sells.json. The second test presses publish on an incomplete form and expects one toast
 * per missing field, in the order description, transfer price, region, with the editor still open.
 */
package com.zalviza.sell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Publish a listing with photos in a category, with its region; the form's checks. */
@RunWith(RobolectricTestRunner.class)
public class SellPublishTest {

	@Test
	public void publishAListingWithAPhoto() throws Exception {
		MainActivity main = AppRun.start();
		assertTrue(AppRun.login("13800000001"));
		SellEditActivity edit = SellSteps.sellEdit(main, "玩具", SellSteps.photo("blocks.png"));
		assertEquals("玩具", ((TextView) edit.findViewById(R.id.tv_product_class)).getText().toString());
		// another category after all
		edit.findViewById(R.id.rl_product_class).performClick();
		// The started intent is peeked rather than removed, so it stays queued for the next step
		// and can still be passed to receiveResult below as the request being answered.
		Intent asked = shadowOf(edit).peekNextStartedActivity();
		SellProductClassListActivity classes = SellSteps.next(edit, SellProductClassListActivity.class);
		SellSteps.tapRow(SellSteps.list(classes.findViewById(R.id.fl_content), ListView.class), "童车");
		// Robolectric does not deliver a finished activity's result by itself. Feeding the class
		// list's result code and intent back into the editor is what changes tv_product_class.
		shadowOf(edit).receiveResult(asked, shadowOf(classes).getResultCode(), shadowOf(classes).getResultIntent());
		assertEquals("童车", ((TextView) edit.findViewById(R.id.tv_product_class)).getText().toString());
		((EditText) edit.findViewById(R.id.et_detailed_describe)).setText("一套木头积木,九成新");
		((EditText) edit.findViewById(R.id.et_transfer_price)).setText("30");
		((EditText) edit.findViewById(R.id.et_original_price)).setText("88");
		SellSteps.pickRegion(edit, R.id.rl_mycity, "浙江", "杭州", "西湖区");
		assertEquals("浙江杭州西湖区", ((TextView) edit.findViewById(R.id.tv_mycity)).getText().toString());

		edit.findViewById(R.id.btn_publish).performClick();
		// Polls for up to 10 s for the editor to finish. That is taken as the sign that publishing
		// completed before the toast and the server file are read.
		assertTrue(SellSteps.waitFor(edit::isFinishing, 10000));
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// All whitespace is stripped from the file so the pattern below matches however the JSON
		// is laid out; spaces inside string values are removed as well.
		String sells = Files.readString(AppRun.server().workFolder().resolve("sells.json")).replaceAll("\\s", "");
		// (?s) lets .* cross line breaks. The record must hold name, intro and scid next to each
		// other in that order, with pcdid somewhere after them. name carries the category picked,
		// not a title.
		assertTrue(sells, sells.matches("(?s).*\"name\":\"童车\",\"intro\":\"一套木头积木,九成新\",\"scid\":\"32\".*\"pcdid\":\"107301\".*"));
	}

	@Test
	public void publishChecksTheFormFirst() throws Exception {
		MainActivity main = AppRun.start();
		assertTrue(AppRun.login("13800000001"));
		SellEditActivity edit = SellSteps.sellEdit(main, "玩具", SellSteps.photo("car.png"));
		edit.findViewById(R.id.btn_publish).performClick();
		// Each press stops at the first empty field, so the toasts come one at a time as the
		// fields are filled in.
		assertEquals("一定要填写描述噢", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.et_detailed_describe)).setText("小汽车");
		edit.findViewById(R.id.btn_publish).performClick();
		assertEquals("一定要填写转让价噢", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.et_transfer_price)).setText("10");
		((EditText) edit.findViewById(R.id.et_original_price)).setText("20");
		// no region yet (no location either)
		edit.findViewById(R.id.btn_publish).performClick();
		assertEquals("请选择您的城市噢", ShadowToast.getTextOfLatestToast());
		// None of the three refused presses may close the editor.
		assertTrue(!edit.isFinishing());
	}
}
