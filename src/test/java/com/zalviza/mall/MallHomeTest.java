/*
 * Robolectric tests of the mall home fragment, reached through the main activity's Mall tab.
 * openMall is the shared entry point for this class and for the other mall test classes. It posts
 * a message to MainActivity's handler and waits for the fragment tagged "3". It then waits until
 * the seckill grid holds at least one item, so callers get a fragment whose data has arrived. The
 * tests bind rows afresh from adapters, click them, and then inspect the next started activity,
 * the visibility of views or the latest toast.
 */
package com.zalviza.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.user.UserCenterActivity;
import com.zalviza.util.HardWare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The mall home from the Mall tab. */
@RunWith(RobolectricTestRunner.class)
public class MallHomeTest {

	/** Starts the app, opens the Mall tab as BaseActivity.callMainMenu does and waits for its data. */
	public static MallMainFragment openMall(MainActivity main) {
		// The message code and the Mall menu value are passed as they stand; the fragment lookup
		// below relies on this message showing the Mall tab.
		HardWare.sendMessage(MainActivity.getHandler(), 16711686, MainActivity.MainMenu.Mall, 0);
		AppRun.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("3") != null, 2000);
		MallMainFragment mall = (MallMainFragment) main.getSupportFragmentManager().findFragmentByTag("3");
		// If the tag never appears, the cast of null succeeds and this assertion fails with its
		// own message.
		assertNotNull("the Mall tab opened no MallMainFragment", mall);
		GridView seckill = (GridView) mall.getView().findViewById(R.id.gv_seckill_prod);
		// The seckill grid having items is the readiness signal. The boolean from waitFor is
		// ignored here, so after 20000 ms the fragment is returned anyway and the callers' own
		// assertions fail.
		AppRun.waitFor(() -> seckill.getAdapter() != null && seckill.getAdapter().getCount() > 0, 20000);
		return mall;
	}

	@Test
	public void homeShowsItsSectionsAndASeckillRowOpensTheProduct() {
		MainActivity main = AppRun.start();
		View root = openMall(main).getView();
		GridView seckill = (GridView) root.findViewById(R.id.gv_seckill_prod);
		ListAdapter adapter = seckill.getAdapter();
		assertEquals(View.VISIBLE, root.findViewById(R.id.rL_seckill_region).getVisibility());
		// Passing a null convert view inflates and binds a new row, so the check does not depend
		// on the grid having been laid out.
		View row = adapter.getView(0, null, seckill);
		// the seed's seckill product, with its countdown
		assertEquals("有机强化铁米粉", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		// Only the prefix is compared because the rest of the countdown text changes with time.
		assertTrue(((TextView) row.findViewById(R.id.tv_timer)).getText().toString().startsWith("距秒杀结束"));
		assertEquals(View.VISIBLE, root.findViewById(R.id.list_acts).getVisibility());
		assertTrue(((GridView) root.findViewById(R.id.gv_rcmdprod)).getAdapter().getCount() > 0);

		row.performClick();
		// The condition is never true, so this just lets the main looper run for 200 ms while the
		// click's posted work starts the next screen.
		AppRun.waitFor(() -> false, 200);
		Intent next = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("50002", next.getStringExtra("Spid"));
	}

	/** With goods in the cart the title bar keeps its parts: the search field has its width, a tap on the user button opens my centre. */
	@Test
	public void cartBadgeLeavesTheTitleBarItsParts() {
		// A logged-in user with goods in the cart, whose badge must show before the title bar is
		// measured.
		MainActivity main = AppRun.start();
		assertTrue(AppRun.login("13800000001"));
		View root = openMall(main).getView();
		assertTrue(AppRun.waitFor(() -> root.findViewById(R.id.right_tv_renew).isShown(), 5000));
		assertTrue(root.findViewById(R.id.title_search).getWidth() > 0);
		View user = root.findViewById(R.id.title_leftOperation);
		// A real touch is sent at the centre of the user button through the decor view instead of
		// performClick, so any view laid over the button would take the tap. For example, a button
		// at x 10 with width 40 gets its touch at x 30.
		int[] at = new int[2];
		user.getLocationInWindow(at);
		float x = at[0] + user.getWidth() / 2f, y = at[1] + user.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		AppRun.waitFor(() -> org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity() != null, 2000);
		assertNotNull("the user button opened no user centre", AppRun.next(main, UserCenterActivity.class));
	}

	@Test
	public void pointsButtonCollectsTheDailyPointsOnce() {
		MainActivity first = AppRun.start();
		assertTrue(AppRun.login("13800000004"));
		View root = openMall(first).getView();
		View drag = root.findViewById(R.id.dragView);
		assertEquals(View.VISIBLE, drag.getVisibility());
		drag.performClick();
		AppRun.waitFor(() -> drag.getVisibility() == View.GONE, 5000);
		assertEquals(View.GONE, drag.getVisibility());
		assertEquals(View.VISIBLE, root.findViewById(R.id.lL_attention_info).getVisibility());
		// collected today: the next visit of the mall offers no button
		View again = openMall(AppRun.start()).getView().findViewById(R.id.dragView);
		assertEquals(View.GONE, again.getVisibility());
	}

	@Test
	public void pointsButtonAsksAnAnonymousUserToLogIn() {
		// No login here, so the points button takes the anonymous path.
		View drag = openMall(AppRun.start()).getView().findViewById(R.id.dragView);
		assertEquals(View.VISIBLE, drag.getVisibility());
		drag.performClick();
		AppRun.waitFor(() -> ShadowToast.getLatestToast() != null, 5000);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}
}
