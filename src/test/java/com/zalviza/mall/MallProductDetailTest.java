/*
 * Tests of ProductDetailActivity opened from the mall home's recommended grid. They check the
 * product's name and prices; its links to comments, the shopping guide, the chat and phone
 * dialling; and the sold-out and quantity rules. openFromHome finds the recommended product by id,
 * clicks its position and, through loaded, waits until the name text is non-empty. MallOrderTest
 * reaches a detail through it. Each link is checked by the intent the detail starts, not by
 * running the target screen.
 */
package com.zalviza.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.chat.ChatActivity;
import com.zalviza.common.CommentListActivity;
import com.zalviza.show.ActivityIntroduceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A product's detail, its comments, its shopping guide and the customer service. */
@RunWith(RobolectricTestRunner.class)
public class MallProductDetailTest {

	/** Waits until the detail has shown its product. */
	public static ProductDetailActivity loaded(ProductDetailActivity detail) {
		TextView name = (TextView) detail.findViewById(R.id.tv_name);
		// A non-empty name is taken as the sign that the product data has been bound.
		AppRun.waitFor(() -> name.getText().length() > 0, 10000);
		return detail;
	}

	/** The product of spid, opened from the mall home's recommended grid. */
	public static ProductDetailActivity openFromHome(MainActivity main, String spid) {
		MallMainFragment mall = MallHomeTest.openMall(main);
		GridView rcmd = (GridView) mall.getView().findViewById(R.id.gv_rcmdprod);
		for (int i = 0; i < rcmd.getAdapter().getCount(); i++) {
			// Only products in the recommended grid can be reached; any other id ends in the
			// AssertionError below.
			if (spid.equals(((com.zalviza.mall.model.ProductInfo) rcmd.getAdapter().getItem(i)).getId())) {
				// A null view is passed, so only the position and id are given with the click.
				rcmd.performItemClick(null, i, 0);
				return loaded(AppRun.next(main, ProductDetailActivity.class));
			}
		}
		throw new AssertionError("no recommended product " + spid);
	}

	@Test
	public void detailShowsTheProductAndItsLinks() {
		MainActivity main = AppRun.start();
		ProductDetailActivity detail = openFromHome(main, "50001");
		assertEquals("婴儿配方奶粉1段", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("258.00", ((TextView) detail.findViewById(R.id.tv_price_now)).getText().toString());
		assertEquals("298.00", ((TextView) detail.findViewById(R.id.tv_price_old)).getText().toString());
		// two sizes: the type row asks for a choice, no number picker
		assertEquals(View.VISIBLE, detail.findViewById(R.id.lay_choose).getVisibility());

		detail.findViewById(R.id.ll_comment).performClick();
		// getNextStartedActivity removes the intent it returns, so each later check sees only the
		// intent started after it.
		Intent comments = Shadows.shadowOf(detail).getNextStartedActivity();
		assertEquals(CommentListActivity.class.getName(), comments.getComponent().getClassName());
		// The default of 0 makes a missing extra fail instead of passing.
		assertEquals(17, comments.getIntExtra("ColumnType", 0));
		assertEquals("50001", comments.getStringExtra("Id"));

		detail.findViewById(R.id.lay_shopping_intro).performClick();
		// Unlike the comment link, the guide screen is started only after a delay, hence the
		// polling with peek before the intent is taken.
		assertTrue(AppRun.waitFor(() -> Shadows.shadowOf(detail).peekNextStartedActivity() != null, 5000));
		Intent guide = Shadows.shadowOf(detail).getNextStartedActivity();
		assertEquals(ActivityIntroduceActivity.class.getName(), guide.getComponent().getClassName());
		// The guide's page comes from the same local server the app talks to.
		assertTrue(guide.getStringExtra("url").startsWith(AppRun.server().url()));

		// customer service: a chat with the shop's waiter about this product
		detail.findViewById(R.id.btn_cus_server).performClick();
		Intent chat = Shadows.shadowOf(detail).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertTrue(chat.getStringExtra("defaulturl").contains("50001"));
		detail.findViewById(R.id.lL_phone).performClick();
		// The phone entry starts a dial intent for the user to confirm, not a call.
		assertEquals(Intent.ACTION_DIAL, Shadows.shadowOf(detail).getNextStartedActivity().getAction());
	}

	@Test
	public void soldOutAndNumberLimitsRules() {
		MainActivity main = AppRun.start();
		// nothing left: marked sold out, nothing to buy
		ProductDetailActivity soldOut = openFromHome(main, "50004");
		// Product 50004 has nothing left: the sold-out layer shows and both buy and cart buttons
		// are disabled.
		assertEquals(View.VISIBLE, soldOut.findViewById(R.id.fL_sold_out).getVisibility());
		assertEquals(false, soldOut.findViewById(R.id.btn_buy).isEnabled());
		assertEquals(false, soldOut.findViewById(R.id.btn_car).isEnabled());

		// one size: the number picker, from 1 to 10
		ProductDetailActivity blocks = openFromHome(main, "50003");
		TextView count = (TextView) blocks.findViewById(R.id.tv_count);
		assertEquals(View.VISIBLE, blocks.findViewById(R.id.lL_number_picker).getVisibility());
		// The picker starts at 1; pressing minus at 1 shows the minimum toast.
		assertEquals("1", count.getText().toString());
		blocks.findViewById(R.id.btn_minus).performClick();
		assertEquals("最少购买1件", ShadowToast.getTextOfLatestToast());
		// Nine presses take the count from 1 to 10. A tenth press beyond the cap shows the maximum
		// toast and leaves 10.
		for (int i = 0; i < 9; i++) {
			blocks.findViewById(R.id.btn_plus).performClick();
		}
		assertEquals("10", count.getText().toString());
		blocks.findViewById(R.id.btn_plus).performClick();
		assertEquals("最多购买10件", ShadowToast.getTextOfLatestToast());
		assertEquals("10", count.getText().toString());
	}
}
