/*
 * Checks the shared comment list screen in two ways. Opened from a product detail, it only shows
 * comments and hides the input bar. Opened directly with ColumnType 14 for an organization, it
 * lets a logged-in user post comments and long-press one to delete it, while the other comment
 * stays. The two helpers find a comment by its text in the list's adapter: position gives its
 * index with headers counted, and row binds a fresh view for it. Each send or delete is followed
 * by a wait that polls the adapter until the text appears or is gone.
 */
package com.zalviza.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.mall.MallMyOrdersTest;
import com.zalviza.mall.MallProductDetailTest;
import com.zalviza.mall.ProductDetailActivity;
import com.zalviza.show.model.CommentInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Read and post comments. */
@RunWith(RobolectricTestRunner.class)
public class CommonCommentsTest {

	/** The row of the comment whose text is content, bound anew, or null. */
	static View row(ListView list, String content) {
		// Only the data rows between headers and footers are scanned, so each item there is cast
		// to CommentInfo.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			if (content.equals(((CommentInfo) list.getAdapter().getItem(i)).getContent())) {
				// The wrapped adapter counts from zero without headers, so the index is shifted
				// back by the header count; with one header, list position 3 is wrapped row 2. A
				// null convertView makes a new view each call.
				return ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(
						i - list.getHeaderViewsCount(), null, list);
			}
		}
		return null;
	}

	/**
	 * Returns the index in the full adapter with headers counted, the position the long-click
	 * listener takes; -1 when no comment has that text. The instanceof check skips items that are
	 * not comments.
	 */
	static int position(ListView list, String content) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof CommentInfo && content.equals(((CommentInfo) item).getContent())) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void productCommentsAreReadOnly() {
		MainActivity main = AppRun.start();
		ProductDetailActivity detail = MallProductDetailTest.openFromHome(main, "50001");
		detail.findViewById(R.id.ll_comment).performClick();
		CommentListActivity comments = AppRun.next(detail, CommentListActivity.class);
		assertNotNull(comments);
		ListView list = MallMyOrdersTest.listOf(comments, CommentInfo.class);
		// Wrapped row 0 is the first comment, past any header.
		View first = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
		assertTrue(((TextView) first.findViewById(R.id.tv_content)).getText().length() > 0);
		// a product's comments come from reviews of bought goods: no input bar
		assertEquals(View.GONE, comments.findViewById(R.id.infomationinputbar).getVisibility());
	}

	@Test
	public void postAndDeleteAComment() {
		AppRun.start();
		assertTrue(AppRun.login("13800000004"));
		// the list EducationDetailActivity opens for an organization
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CommentListActivity.class)
				.putExtra("ColumnType", 14).putExtra("Id", "60002");
		CommentListActivity comments = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
		// The condition never holds, so this only lets the screen run until the 1500 ms timeout
		// before the send button is used.
		AppRun.waitFor(() -> false, 1500);
		// nothing typed: refused
		comments.findViewById(R.id.btn_send).performClick();
		assertNotNull(ShadowToast.getLatestToast());
		// nanoTime suffixes keep both texts unique per run, so lookups by content match only this
		// run's comments.
		String kept = "环境很好 " + System.nanoTime();
		String text = "老师很耐心 " + System.nanoTime();
		// Two comments are posted so that, after one is deleted, the other can be checked to still
		// be listed.
		for (String t : new String[] { kept, text }) {
			((TextView) comments.findViewById(R.id.et_sendmessage)).setText(t);
			comments.findViewById(R.id.btn_send).performClick();
			AppRun.waitFor(() -> position(MallMyOrdersTest.listOf(comments, CommentInfo.class), t) >= 0, 10000);
		}
		ListView list = MallMyOrdersTest.listOf(comments, CommentInfo.class);
		View mine = row(list, text);
		assertNotNull("the posted comment is not listed", mine);
		assertTrue(((TextView) mine.findViewById(R.id.tv_name)).getText().length() > 0);

		// a long press on one's own comment offers delete
		int at = position(list, text);
		// The listener is called directly with the full-adapter position, as a real long press
		// would pass it; the row id given is 0.
		list.getOnItemLongClickListener().onItemLongClick(list, mine, at, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.waitFor(() -> position(MallMyOrdersTest.listOf(comments, CommentInfo.class), text) < 0, 10000);
		// row reads the adapter's current data, so null means the deleted comment is no longer
		// listed, while the kept one still binds.
		assertNull(row(MallMyOrdersTest.listOf(comments, CommentInfo.class), text));
		assertNotNull(row(MallMyOrdersTest.listOf(comments, CommentInfo.class), kept));
	}
}
