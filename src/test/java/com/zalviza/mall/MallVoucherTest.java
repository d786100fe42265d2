/*
 * Drives the mall voucher screens through Robolectric. One test reaches the voucher list from the
 * mall's title bar by way of the user center. The other opens the voucher picker from an order
 * confirmation screen and submits codes to it. Both rely on AppRun to start the app and to build
 * the next started activity, so each step must run in the order shown.
 */
package com.zalviza.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.mall.model.VoucherInfo;
import com.zalviza.user.UserCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** My vouchers; and the voucher choice of an order. */
@RunWith(RobolectricTestRunner.class)
public class MallVoucherTest {

	@Test
	public void myVouchersListsTheUsableOnesFirst() {
		MainActivity main = AppRun.start();
		assertTrue(AppRun.login("13800000001"));
		// The left button of the mall fragment's title bar starts the user center, and AppRun.next
		// then builds the activity that click queued.
		MallHomeTest.openMall(main).getView().findViewById(R.id.title_leftOperation).performClick();
		UserCenterActivity center = AppRun.next(main, UserCenterActivity.class);
		center.findViewById(R.id.lay_myvouchers).performClick();
		MyVouchersListActivity vouchers = AppRun.next(center, MyVouchersListActivity.class);
		assertNotNull(vouchers);
		ListView list = MallMyOrdersTest.listOf(vouchers, VoucherInfo.class);
		// Position getHeaderViewsCount() is the first data row, so any header views are skipped
		// before the voucher's fields are read.
		View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		// V2024A (from 199) is left for this test: usable, and listed first
		assertEquals("券号：V2024A", ((TextView) first.findViewById(R.id.tv_voucher_code)).getText().toString());
		assertEquals("可使用", ((TextView) first.findViewById(R.id.tv_state)).getText().toString());
		assertEquals("¥20", ((TextView) first.findViewById(R.id.tv_price)).getText().toString());
	}

	@Test
	public void orderVoucherCodeIsCheckedByTheServer() {
		// buyNow returns the confirmation screen for product 50003 bought by this account. Tapping
		// the voucher row only queues the picker, which is then built by hand from that intent.
		MallShoppingOrderConfirmActivity confirm = MallOrderTest.buyNow("13800000001", "50003");
		confirm.findViewById(R.id.ll_voucher).performClick();
		Intent pick = Shadows.shadowOf(confirm).getNextStartedActivity();
		SelectVoucherActivity select = Robolectric.buildActivity(SelectVoucherActivity.class, pick).setup().get();
		select.findViewById(R.id.btn_confirm).performClick();
		// An empty field is refused on the device before any request is sent.
		assertEquals("请输入优惠券", ShadowToast.getTextOfLatestToast());
		// V2024A needs an order of 199; this one is 129
		((TextView) select.findViewById(R.id.edit_input_voucher)).setText("V2024A");
		select.findViewById(R.id.btn_confirm).performClick();
		// waitFor polls until the server's answer has shown its toast or ten seconds pass. If the
		// toast never comes, the assert below reports the toast that was actually shown.
		AppRun.waitFor(() -> "订单满199元才能使用".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals("订单满199元才能使用", ShadowToast.getTextOfLatestToast());
		((TextView) select.findViewById(R.id.edit_input_voucher)).setText("NOSUCH");
		select.findViewById(R.id.btn_confirm).performClick();
		AppRun.waitFor(() -> "优惠券不存在".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals("优惠券不存在", ShadowToast.getTextOfLatestToast());
		// Neither refused code closes the picker.
		assertTrue(!select.isFinishing());
	}
}
