/*
 * Checks that a product's pictures open full screen and that one can be saved. The test opens
 * product 50001 from the home screen, waits for its picture banner, taps the first picture and
 * captures the intent that tap starts. It then builds ShowBigImageActivity from that same intent,
 * so the gallery's page count can be compared with the intent's "images" list, and checks that
 * taps on the picture hide and show the title. Finally it rebuilds the screen with "has_save" set
 * and checks the save button and its toast. Native graphics mode lets the saved picture be
 * decoded.
 */
package com.zalviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalviza.mall.MallProductDetailTest;
import com.zalviza.mall.ProductDetailActivity;
import com.zalviza.util.MbBannerBar;
import com.zalviza.util.MbGallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** A product's pictures full screen, and saving one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // MediaStore decodes the saved picture
public class CommonBigImageTest {

	@Test
	public void productPicturesOpenFullScreenAndSave() {
		MainActivity main = AppRun.start();
		ProductDetailActivity detail = MallProductDetailTest.openFromHome(main, "50001");
		MbBannerBar pictures = (MbBannerBar) detail.findViewById(R.id.bb_show);
		// The banner fills in after the screen opens, and getBannerChild(0) needs at least one
		// child, so this polls for up to 10 seconds first.
		AppRun.waitFor(() -> pictures.getBannerChildCount() > 0, 10000);
		pictures.getBannerChild(0).performClick();
		// Robolectric records started activities instead of launching them, so the test pops the
		// intent here and builds the big-image screen itself.
		Intent big = Shadows.shadowOf(detail).getNextStartedActivity();
		assertEquals(ShowBigImageActivity.class.getName(), big.getComponent().getClassName());
		ShowBigImageActivity show = Robolectric.buildActivity(ShowBigImageActivity.class, big).setup().get();
		MbGallery gallery = (MbGallery) show.findViewById(R.id.mbgallery);
		// The number of pictures passed in the "images" extra is the number of pages the gallery
		// adapter must report.
		int n = big.getParcelableArrayListExtra("images").size();
		assertEquals(n, gallery.getAdapter().getCount());
		// Asking for page 0 with no view to reuse builds a fresh page, which must contain the
		// zoomable image view.
		assertNotNull(gallery.getAdapter().getView(0, null, gallery).findViewById(R.id.img_zoom));
		// a tap on the picture hides the title, another shows it
		gallery.performItemClick(null, 0, 0);
		assertEquals(View.GONE, show.findViewById(R.id.rL_title).getVisibility());
		gallery.performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, show.findViewById(R.id.rL_title).getVisibility());

		// opened to save (as the try-out and draw screens do): the button saves the shown picture
		ShowBigImageActivity save = Robolectric.buildActivity(ShowBigImageActivity.class,
				new Intent(big).putExtra("has_save", true)).setup().get();
		// The screen is rebuilt from a copy of the first intent, so it shows the same pictures and
		// differs only in "has_save".
		TextView button = (TextView) save.findViewById(R.id.btn_share);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		// The save does not finish within the click, so the test waits up to 5 seconds for a toast
		// before checking its text.
		AppRun.waitFor(() -> ShadowToast.getLatestToast() != null, 5000);
		assertEquals("图片成功保存到相册!", ShadowToast.getTextOfLatestToast());
	}
}
