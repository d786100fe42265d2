/*
 * Walks from the Show tab's diary to the baby album, then into the beautify template list, and
 * checks buying and applying a template and that a purchase without enough M coins is refused. The
 * templates helper is the shared route: it waits for the diary cover to load the current baby
 * before looking for the album button, and returns the list once its grid holds at least three
 * templates. A template's state is read from its row's buttons: a visible btn_right means it is
 * still for sale, and a disabled btn_left means it is applied.
 */
package com.zalviza.diary;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.show.ShowSteps;
import com.zalviza.user.UserSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My baby's album page, and buying and applying a beautify template for it. */
@RunWith(RobolectricTestRunner.class)
public class DiaryAlbumTest {

	static GlorifyListActivity templates(MainActivity main) {
		BabyDiaryFragment diary = DiarySteps.open(main);
		MbDiaryCoverView cover = (MbDiaryCoverView) diary.getView().findViewById(R.id.dcv_title);
		assertTrue(AppRun.waitFor(() -> cover.getCurBaby() != null, 5000));
		View button = UserSteps.shown(cover, R.id.iv_album);
		assertNotNull("the album button does not show", button);
		button.performClick();
		DiaryAlbumActivity album = AppRun.next(diary.getActivity(), DiaryAlbumActivity.class);
		assertNotNull(album);
		album.findViewById(R.id.itv_beauty).performClick();
		GlorifyListActivity list = AppRun.next(album, GlorifyListActivity.class);
		assertNotNull(list);
		// grid is looked up again on each poll because it is null until a GridView with an adapter
		// exists.
		assertTrue("no templates", AppRun.waitFor(() -> grid(list) != null && grid(list).getAdapter().getCount() >= 3, 10000));
		return list;
	}

	static GridView grid(GlorifyListActivity list) {
		// Searches the whole window for a GridView that already has an adapter.
		return AppRun.find(list.getWindow().getDecorView(), GridView.class, g -> g.getAdapter() != null);
	}

	/** The first template row whose buy button shows. */
	static View forSale(GlorifyListActivity list) {
		// Rows are scanned in grid order, so the first template still for sale is picked; null
		// when every row's buy button is hidden.
		for (View r : AppRun.rows(grid(list)))
			if (r.findViewById(R.id.btn_right).getVisibility() == View.VISIBLE)
				return r;
		return null;
	}

	@Test
	public void buyAndApplyATemplate() {
		MainActivity main = DiarySteps.start();
		assertTrue(AppRun.login("13800000001"));
		GlorifyListActivity list = templates(main);
		assertNotNull(AppRun.text(AppRun.rows(grid(list)).get(0), "粉色相框"));
		View sale = forSale(list);
		assertNotNull("nothing left to buy", sale);
		// The row's first text, before the first '|', is taken as the template's name and used to
		// find its row again after the list reloads.
		String name = ShowSteps.texts(sale).split("\\|")[0];
		sale.findViewById(R.id.btn_right).performClick();
		// bought: the list is read again and the template is owned
		assertTrue("not bought", AppRun.waitFor(() -> {
			// The row is found by name on each poll, and the hidden buy button marks the purchase;
			// false until a row with that name shows.
			for (View r : AppRun.rows(grid(list)))
				if (AppRun.text(r, name) != null)
					return r.findViewById(R.id.btn_right).getVisibility() != View.VISIBLE;
			return false;
		}, 5000));
		// The left button of the same template applies it.
		for (View r : AppRun.rows(grid(list)))
			if (AppRun.text(r, name) != null)
				r.findViewById(R.id.btn_left).performClick();
		assertTrue("not applied", AppRun.waitFor(() -> {
			for (View r : AppRun.rows(grid(list)))
				if (AppRun.text(r, name) != null)
					return !r.findViewById(R.id.btn_left).isEnabled();
			return false;
		}, 5000));
	}

	@Test
	public void withoutCoinsNothingIsBought() {
		MainActivity main = DiarySteps.start();
		// Bob has fewer M coins than 星空 costs
		assertTrue(AppRun.login("13800000002"));
		GlorifyListActivity list = templates(main);
		// Only the row showing 星空 gets its buy button clicked, and the M币不足 toast is expected
		// after it.
		for (View r : AppRun.rows(grid(list)))
			if (AppRun.text(r, "星空") != null)
				r.findViewById(R.id.btn_right).performClick();
		ShowSteps.toast("M币不足");
	}
}
