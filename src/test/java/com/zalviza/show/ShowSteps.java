package com.zalviza.show;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.util.MbBottomBar;

import java.util.ArrayList;

import org.robolectric.shadows.ShadowEnvironment;
import java.util.List;

/** Steps of the show and diary part's tests, taken as a user takes them. */
final class ShowSteps {
	private ShowSteps() {
	}

	/** Starts the app on a phone with its storage card in (the show and diary editors need one). */
	static MainActivity start() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = AppRun.start();
		assertNotNull("the app did not reach MainActivity", main);
		return main;
	}

	/** Taps the Show tab of the bottom bar and returns its fragment. */
	static BabyShowFragment showTab(MainActivity main) {
		MbBottomBar bar = (MbBottomBar) main.findViewById(R.id.main_bottombar);
		bar.getTabView(String.valueOf(MainActivity.MainMenu.Show)).performClick();
		AppRun.waitFor(() -> false, 100);
		BabyShowFragment show = (BabyShowFragment) main.getSupportFragmentManager()
				.findFragmentByTag(String.valueOf(MainActivity.MainMenu.Show));
		assertNotNull("no show tab", show);
		return show;
	}

	/** Taps the channel tab with this name and returns its fragment once it shows its list. */
	@SuppressWarnings("unchecked")
	static <T extends Fragment> T channel(BabyShowFragment show, String name, Class<T> type) {
		TextView tab = find(show.getView(), TextView.class, v -> name.contentEquals(v.getText()) && v.getId() == R.id.tv_nor);
		((View) tab.getParent()).performClick();
		T[] f = (T[]) new Fragment[1];
		assertTrue("channel " + name + " shows no list", AppRun.waitFor(() -> {
			for (Fragment c : show.getChildFragmentManager().getFragments()) {
				if (type.isInstance(c) && c.getView() != null && list(c.getView()) != null) {
					f[0] = (T) c;
					return true;
				}
			}
			return false;
		}, 10000));
		return f[0];
	}

	/** The first list view under v that has an adapter, or null. */
	static ListView list(View v) {
		return find(v, ListView.class, l -> l.getAdapter() != null && l.isShown() || l.getAdapter() != null && l.getParent() != null);
	}

	/** The rows of a list as its adapter makes them (headers left out), with the items they show. */
	static List<View> rows(AdapterView<?> list) {
		List<View> rows = new ArrayList<>();
		ListAdapter a = (ListAdapter) list.getAdapter();
		int head = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		int foot = list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0;
		for (int i = head; i < a.getCount() - foot; i++) {
			rows.add(a.getView(i, null, list));
		}
		return rows;
	}

	/** The first view under v of this type that passes the test, or null. */
	@SuppressWarnings("unchecked")
	static <V extends View> V find(View v, Class<V> type, java.util.function.Predicate<V> test) {
		if (type.isInstance(v) && test.test((V) v)) {
			return (V) v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				V f = find(g.getChildAt(i), type, test);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** The text view under v showing exactly this text, or null. */
	static TextView text(View v, String text) {
		return find(v, TextView.class, t -> text.contentEquals(t.getText()));
	}

	/** All texts shown under v, joined. */
	static String texts(View v) {
		StringBuilder b = new StringBuilder();
		if (v instanceof TextView) {
			b.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				b.append(texts(g.getChildAt(i)));
			}
		}
		return b.toString();
	}
}
