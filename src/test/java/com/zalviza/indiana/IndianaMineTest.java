/*
 * Tests a logged-in user's draw list in the user center. tapMyDraw opens the list and taps a named
 * button in the row of one period code. It returns the list screen, so the next screen can be
 * found from it. One test fills in a prize address: it checks an empty name is refused, picks a
 * region, confirms and stores the address, after which the row's buttons change. Another follows a
 * sent prize to its delivery trace. A third publishes a share-order, which is refused without a
 * picture and accepted once a photo is picked.
 */
package com.zalviza.indiana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.mall.LogisticsListActivity;
import com.zalviza.sell.SellSteps;
import com.zalviza.user.MyIndianaListActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My draws; a won prize's address, its delivery, and its share-order. */
@RunWith(RobolectricTestRunner.class)
public class IndianaMineTest {

	/** The user center's "my draws", and the button of the draw of this period code. */
	static Activity tapMyDraw(MainActivity main, String code, String button) {
		MyIndianaListActivity mine = SellSteps.userCenterRow(main, R.id.lay_myindiana, MyIndianaListActivity.class);
		// Wrapping the code in "|" matches it only as a whole field, so "202" does not match a row
		// whose code merely contains it.
		SellSteps.button(SellSteps.rowIn(mine.getWindow().getDecorView(), "|" + code + "|"), button).performClick();
		return mine;
	}

	@Test
	public void aWinnerGivesThePrizeAddress() throws Exception {
		MainActivity main = AppRun.start();
		assertTrue(AppRun.login("13800000001"));
		Activity mine = tapMyDraw(main, "202", "填写地址");
		IndianaInputAddressActivity address = SellSteps.next(mine, IndianaInputAddressActivity.class);
		SellSteps.waitFor(() -> false, 1000); // the saved address fills the form
		((EditText) address.findViewById(R.id.et_name)).setText("");
		address.findViewById(R.id.btn_ok).performClick();
		// The expected toast joins a fixed prefix with the receiving_name string.
		assertEquals("请输入" + address.getString(R.string.receiving_name), ShadowToast.getTextOfLatestToast());
		((EditText) address.findViewById(R.id.et_name)).setText("Alice");
		((EditText) address.findViewById(R.id.et_phone)).setText("13800000001");

		SellSteps.pickRegion(address, R.id.lay_area, "浙江", "杭州", "西湖区");
		// The region label joins the three picked levels with no separator.
		assertEquals("浙江杭州西湖区", ((TextView) address.findViewById(R.id.lay_area).findViewById(R.id.tv_title)).getText()
				.toString());
		((EditText) address.findViewById(R.id.et_detail)).setText("文三路8号");
		address.findViewById(R.id.btn_ok).performClick();
		// Submitting opens a confirmation dialog, which must be accepted before the screen
		// finishes.
		SellSteps.confirm();
		assertTrue(SellSteps.waitFor(address::isFinishing, 10000));
		assertEquals("地址已提交", ShadowToast.getTextOfLatestToast());
		assertTrue(SellSteps.stored("indiana").contains("文三路8号"));
		// given: my draws no longer ask for it
		MyIndianaListActivity again = SellSteps.userCenterRow(main, R.id.lay_myindiana, MyIndianaListActivity.class);
		String row = SellSteps.texts(SellSteps.rowIn(again.getWindow().getDecorView(), "|202|"));
		assertTrue(row, row.contains("晒单") && !row.contains("填写地址"));
	}

	@Test
	public void aSentPrizeShowsItsDelivery() {
		MainActivity main = AppRun.start();
		// A second account, which owns period 201, is used here.
		assertTrue(AppRun.login("13800000002"));
		Activity mine = tapMyDraw(main, "201", "查看物流");
		LogisticsListActivity trace = SellSteps.next(mine, LogisticsListActivity.class);
		assertTrue(SellSteps.waitFor(() -> SellSteps.texts(trace.getWindow().getDecorView()).contains("奖品已发出"), 10000));
	}

	@Test
	public void aWinnerPublishesAShareOrder() throws Exception {
		MainActivity main = AppRun.start();
		assertTrue(AppRun.login("13800000001"));
		Activity mine = tapMyDraw(main, "202", "晒单");
		IndianaShareOrderPublishActivity publish = SellSteps.next(mine, IndianaShareOrderPublishActivity.class);
		GridView pictures = (GridView) publish.findViewById(R.id.gv_picture);

		// no photo yet
		((EditText) publish.findViewById(R.id.et_content)).setText("平衡车收到了,谢谢!");
		publish.findViewById(R.id.btn_public).performClick();
		assertEquals("请增加图片！", ShadowToast.getTextOfLatestToast());

		// the "add" icon: a photo from the phone
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// Position 0 of the picture grid is the add icon.
		pictures.performItemClick(null, 0, 0);
		// Index 1 of the dialog's list chooses a photo from the phone.
		SellSteps.listDialog().performItemClick(null, 1, 1);
		Intent pick = shadowOf(publish).getNextStartedActivity();
		ArrayList<String> picked = new ArrayList<>();
		picked.add(SellSteps.photo("bike.png"));
		// The picker's result is handed back with one path under "selectedData".
		shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectedData", picked));
		// Two items: the one picked photo plus the add icon.
		assertEquals(2, pictures.getAdapter().getCount());

		publish.findViewById(R.id.btn_public).performClick();
		assertTrue(SellSteps.waitFor(publish::isFinishing, 10000));
		assertEquals("晒单成功", ShadowToast.getTextOfLatestToast());
		assertTrue(SellSteps.stored("indiana_shows").contains("平衡车收到了,谢谢!"));
	}
}
