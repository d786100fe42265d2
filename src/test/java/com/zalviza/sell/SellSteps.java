package com.zalviza.sell;

import static com.zalviza.AppRun.find;
import static com.zalviza.AppRun.rows;
import static com.zalviza.AppRun.text;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.util.HeaderGridView;
import com.zalviza.util.MbBottomBar;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLooper;

/** Steps of the sell, indiana, red envelope and city tests, taken as a user takes them. */
public final class SellSteps {
	private SellSteps() {
	}

	/** Taps a tab of the main screen's bottom bar and returns the tab's root view once shown. */
	public static View tab(MainActivity main, int menu) {
		MbBottomBar bar = (MbBottomBar) main.findViewById(R.id.main_bottombar);
		bar.getTabView(String.valueOf(menu)).performClick();
		// The condition never holds, so this always waits the full 100 ms, giving the tap time to
		// attach the tab's fragment before it is looked up by tag.
		AppRun.waitFor(() -> false, 100);
		// The fragment's tag is the menu id as a string, the same key the bottom bar's tab uses.
		View root = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(menu)).getView();
		assertNotNull("tab " + menu + " has no view", root);
		return root;
	}

	/** The screen `from` starts, once it has (the tap's message may still be on its way); built and resumed. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		// Peeking leaves the intent queued, so AppRun.next can still take it once it arrives.
		waitFor(() -> org.robolectric.Shadows.shadowOf(from).peekNextStartedActivity() != null, 5000);
		T next = AppRun.next(from, type);
		assertNotNull(type.getSimpleName() + " not opened", next);
		return next;
	}

	/** Opens the user center from the found tab's title bar (its left button). */
	public static com.zalviza.user.UserCenterActivity userCenter(MainActivity main) {
		View found = tab(main, MainActivity.MainMenu.Found);
		found.findViewById(R.id.title_leftOperation).performClick();
		com.zalviza.user.UserCenterActivity uc = AppRun.next(main, com.zalviza.user.UserCenterActivity.class);
		assertNotNull("no user center", uc);
		return uc;
	}

	/** Taps a row of the user center and returns the screen it opens. */
	public static <T extends Activity> T userCenterRow(MainActivity main, int row, Class<T> type) {
		com.zalviza.user.UserCenterActivity uc = userCenter(main);
		uc.findViewById(row).performClick();
		T next = AppRun.next(uc, type);
		assertNotNull(type.getSimpleName() + " not opened", next);
		return next;
	}

	/**
	 * The row (as its list's adapter makes it) of any list under root that shows this text, once one
	 * does.
	 */
	public static View rowIn(View root, String text) {
		// A one-element array carries the found row out of the lambda, which may only capture
		// effectively final locals.
		View[] found = new View[1];
		assertTrue("no row shows " + text, waitFor(() -> (found[0] = rowUnder(root, text)) != null, 10000));
		return found[0];
	}

	static View rowUnder(View v, String text) {
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			ListAdapter a = (ListAdapter) ((AdapterView<?>) v).getAdapter();
			// A ListView's adapter counts its header and footer views too, so only positions
			// between them are data rows; e.g. 1 header, 3 items and 1 footer give a count of 5
			// and rows 1 to 3.
			int head = v instanceof ListView ? ((ListView) v).getHeaderViewsCount() : 0;
			int foot = v instanceof ListView ? ((ListView) v).getFooterViewsCount() : 0;
			for (int i = head; i < a.getCount() - foot; i++) {
				// A null convertView makes the adapter build a fresh row, so this works on a list
				// that was never laid out.
				View row = a.getView(i, null, (ViewGroup) v);
				// A row that is itself a list is never returned as the match.
				if (row != null && !(row instanceof AdapterView) && texts(row).contains(text)) {
					return row;
				}
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View r = rowUnder(((ViewGroup) v).getChildAt(i), text);
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}

	/** The button under v that shows this text. */
	public static View button(View v, String text) {
		View b = text(v, text);
		assertNotNull("no button " + text + " in " + texts(v), b);
		return b;
	}

	/** Taps the first (positive) button of the newest alert dialog showing. */
	public static void confirm() {
		android.widget.Button[] ok = new android.widget.Button[1];
		assertTrue("no dialog asks", waitFor(() -> {
			List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
			// The newest dialog is checked first, so it wins when several are showing.
			for (int i = shown.size() - 1; i >= 0; i--) {
				if (shown.get(i) instanceof android.app.AlertDialog && shown.get(i).isShowing()) {
					ok[0] = ((android.app.AlertDialog) shown.get(i)).getButton(android.content.DialogInterface.BUTTON_POSITIVE);
					// Only a visible positive button counts, so a dialog without one is passed
					// over.
					if (ok[0] != null && ok[0].getVisibility() == View.VISIBLE) {
						return true;
					}
				}
			}
			return false;
		}, 5000));
		// Once the wait succeeds, ok[0] holds the button found in the last round.
		ok[0].performClick();
	}

	/**
	 * Publishes a listing of the logged-in user through the app's request hub (DataType 1414, as
	 * the edit screen sends it) and returns its spid.
	 */
	public static String publish(String name, String scid, String price) throws java.io.IOException {
		com.zalviza.datacenter.ImageAble img = new com.zalviza.datacenter.ImageAble();
		img.setLocalImagePath(photo(name + ".png"), 1, true);
		List<com.zalviza.datacenter.ImageAble> imgs = new ArrayList<>();
		imgs.add(img);
		com.zalviza.util.MbMapCache map = new com.zalviza.util.MbMapCache();
		map.put("MapKey", "test@1414");
		map.put("DataType", 1414);
		map.put("imgs[]", imgs);
		map.put("name", name);
		map.put("intro", name + "的介绍");
		map.put("scid", scid);
		map.put("oprice", "99");
		map.put("cprice", price);
		map.put("pcdid", "107301");
		com.zalviza.datacenter.BaseInfo done = (com.zalviza.datacenter.BaseInfo) AppRun.ask(map, 10000);
		// Only errno "0" counts as published.
		assertTrue("not published", done != null && "0".equals(done.getErrno()));
		// The name goes into the pattern as it stands, so it must hold no regex special
		// characters. [^{}]*? keeps spid and name inside one flat object, with spid first; with
		// two listings of one name, the first stored wins.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"spid\":\\s*\"(\\d+)\"[^{}]*?\"name\":\\s*\""
				+ name + "\"").matcher(stored("sells"));
		assertTrue("no listing " + name + " stored", m.find());
		return m.group(1);
	}

	/** What the stand-in stores in a data file (e.g. "sells"), as text. */
	public static String stored(String doc) throws java.io.IOException {
		// Files.readString decodes UTF-8 and throws if the file does not exist.
		return java.nio.file.Files.readString(AppRun.server().workFolder().resolve(doc + ".json"));
	}

	/** A photo file on the phone (a 64x64 picture), as the album hands it over. */
	public static String photo(String name) throws java.io.IOException {
		java.io.File dir = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
		// An existing folder is fine; the result of mkdirs is not checked.
		dir.mkdirs();
		java.io.File f = new java.io.File(dir, name);
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 64; y++) {
				// Red is x*4 and green is y*4, both at most 252 for x, y up to 63. Blue is the low
				// byte of the name's hash. E.g. pixel (10, 5) has red 40 and green 20, so
				// differently named photos differ in blue.
				img.setRGB(x, y, (x * 4 << 16) | (y * 4 << 8) | (name.hashCode() & 0xff));
			}
		}
		javax.imageio.ImageIO.write(img, "png", f);
		return f.getPath();
	}

	/** The list of the newest dialog shown that has one (a choice the app offers). */
	public static ListView listDialog() {
		List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing() && shown.get(i).getWindow() != null) {
				// Takes the first ListView anywhere in the dialog's window.
				ListView l = find(shown.get(i).getWindow().getDecorView(), ListView.class, x -> true);
				if (l != null) {
					return l;
				}
			}
		}
		throw new AssertionError("no dialog with a list shows");
	}

	/**
	 * From the app's start: the market home, the category's "I want to sell" tile, "from the phone's
	 * photos" in the dialog, the album's answer (this photo), and the edit screen that opens.
	 */
	public static SellEditActivity sellEdit(MainActivity main, String category, String photo) {
		SellActivity home = foundFunction(main, "宝贝出售", SellActivity.class);
		ListView list = list(home.findViewById(R.id.fl_content), ListView.class);
		AdapterView<?> grid = (AdapterView<?>) row(list, category).findViewById(R.id.gv_prod);
		// the phone has its SD card in (the app asks for one before taking photos)
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// Position 0 is the first cell of the category's grid.
		grid.performItemClick(null, 0, 0);
		// Position 1 is the second item of the choice dialog.
		listDialog().performItemClick(null, 1, 1);
		// Taking (not peeking) the album's intent removes it from the queue, so the screen looked
		// up next is the edit screen.
		android.content.Intent pick = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
		assertNotNull("no album opened", pick);
		java.util.ArrayList<String> picked = new java.util.ArrayList<>();
		picked.add(photo);
		// The result must be delivered with the very intent that was started, since Robolectric
		// finds its request code from it; the album's paths travel as "selectedData".
		org.robolectric.Shadows.shadowOf(home).receiveResult(pick, Activity.RESULT_OK,
				new android.content.Intent().putStringArrayListExtra("selectedData", picked));
		SellEditActivity edit = AppRun.next(home, SellEditActivity.class);
		assertNotNull("no edit screen", edit);
		return edit;
	}

	/**
	 * Opens the region picker with the tap on `row` of `from`, taps the regions with these names
	 * level by level (the last one ends the pick) and hands the picker's answer back to `from`.
	 */
	public static com.zalviza.city.CitySettingsActivity pickRegion(Activity from, int row, String... names) {
		from.findViewById(row).performClick();
		// Peeked, not taken: the same intent is needed below to hand the result back.
		android.content.Intent asked = org.robolectric.Shadows.shadowOf(from).peekNextStartedActivity();
		com.zalviza.city.CitySettingsActivity city = AppRun.next(from, com.zalviza.city.CitySettingsActivity.class);
		assertNotNull("no region picker", city);
		for (String name : names) {
			ListView regions = list(city.findViewById(R.id.fl_content), ListView.class);
			// The '|' after the name stops a longer name starting with it from passing, e.g. "AB|"
			// does not contain "A|".
			assertTrue("no region " + name, waitFor(() -> texts(regions).contains(name + "|"), 10000));
			tapRow(regions, name);
		}
		// The picker finishes itself after the last level is tapped.
		assertTrue("the pick did not end", waitFor(city::isFinishing, 10000));
		// Robolectric does not return the result to `from` by itself, so the picker's code and
		// intent are passed over here.
		org.robolectric.Shadows.shadowOf(from).receiveResult(asked, org.robolectric.Shadows.shadowOf(city).getResultCode(),
				org.robolectric.Shadows.shadowOf(city).getResultIntent());
		return city;
	}

	/** Taps the found tab's function with this name (a cell of the found list) and returns the screen it opens. */
	public static <T extends Activity> T foundFunction(MainActivity main, String name, Class<T> type) {
		View found = tab(main, MainActivity.MainMenu.Found);
		ListView[] list = new ListView[1];
		// The found list counts as shown once some ListView under the tab has a non-empty adapter.
		java.util.function.BooleanSupplier shown = () -> (list[0] = find(found, ListView.class,
				l -> l.getAdapter() != null && l.getAdapter().getCount() > 0)) != null;
		if (!AppRun.waitFor(shown, 10000)) {
			// the found page loads again each time it is shown: away to the mall tab and back
			tab(main, MainActivity.MainMenu.Mall);
			tab(main, MainActivity.MainMenu.Found);
		}
		assertTrue("found tab lists nothing", AppRun.waitFor(shown, 10000));
		for (View row : rows(list[0])) {
			TextView t = text(row, name);
			if (t != null) {
				// The text itself may have no listener; the tap goes to the nearest parent that
				// has one.
				clickable(t).performClick();
				T next = AppRun.next(main, type);
				assertNotNull(name + " opened no " + type.getSimpleName(), next);
				return next;
			}
		}
		throw new AssertionError("no found function " + name);
	}

	/** v or the nearest of its parents that has a click listener. */
	public static View clickable(View v) {
		// Without any listener on the way up, the climb stops at the topmost View and returns it.
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		return v;
	}

	/**
	 * Waits until the first list (or grid) under v with a filled adapter shows, and returns it. The
	 * main looper's clock moves on meanwhile, so what the screen posts with a delay runs too.
	 */
	@SuppressWarnings("unchecked")
	public static <L extends AdapterView<?>> L list(View v, Class<L> type) {
		Object[] l = new Object[1];
		// The count must exceed the header and footer entries, so a list holding only those does
		// not count as filled.
		assertTrue("no " + type.getSimpleName() + " shows anything", waitFor(() -> (l[0] = find(v, type,
				x -> x.getAdapter() != null && x.getAdapter().getCount() > headers(x))) != null, 10000));
		return (L) l[0];
	}

	/** AppRun.waitFor, moving the main looper's clock on by 50 ms a round. */
	public static boolean waitFor(java.util.function.BooleanSupplier cond, long ms) {
		return AppRun.waitFor(() -> {
			// Each round moves the main looper's clock on 50 ms, so runnables posted with a delay
			// run during the wait.
			ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
			return cond.getAsBoolean();
		}, ms);
	}

	static int headers(AdapterView<?> l) {
		if (l.getAdapter() instanceof HeaderGridView.HeaderViewGridAdapter) {
			HeaderGridView.HeaderViewGridAdapter a = (HeaderGridView.HeaderViewGridAdapter) l.getAdapter();
			// Everything the wrapper adds beyond the wrapped adapter counts as a header; e.g.
			// count 4 with 3 wrapped items gives 1. With no wrapped adapter, every entry counts.
			return a.getCount() - (a.getWrappedAdapter() == null ? 0 : a.getWrappedAdapter().getCount());
		}
		// Other AdapterViews are taken to have none.
		return l instanceof ListView ? ((ListView) l).getHeaderViewsCount() + ((ListView) l).getFooterViewsCount() : 0;
	}

	/** The row of a list that shows this text. */
	public static View row(AdapterView<?> list, String text) {
		// Matches on a substring, and the first matching row wins.
		for (View row : rows(list)) {
			if (texts(row).contains(text)) {
				return row;
			}
		}
		throw new AssertionError("no row shows " + text + " in " + texts(list));
	}

	/** Taps the item of a list (or grid) showing this text, at its adapter position (headers counted). */
	public static void tapRow(AdapterView<?> list, String text) {
		ListAdapter a = (ListAdapter) list.getAdapter();
		// Header positions are included, so i is the adapter position performItemClick expects.
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, list);
			if (row != null && texts(row).contains(text)) {
				list.performItemClick(row, i, 0);
				return;
			}
		}
		throw new AssertionError("no row shows " + text + " in " + texts(list));
	}

	/** All texts shown under v (a list's rows as its adapter makes them), joined by '|'. */
	public static String texts(View v) {
		StringBuilder b = new StringBuilder();
		// Each text ends with '|', so callers can match a text's end.
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			b.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			// a list shows the rows its adapter makes (a list never laid out has none of its own)
			ListAdapter a = (ListAdapter) ((AdapterView<?>) v).getAdapter();
			for (int i = 0; i < a.getCount(); i++) {
				View row = a.getView(i, null, (ViewGroup) v);
				if (row != null) {
					b.append(texts(row));
				}
			}
		} else if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				b.append(texts(g.getChildAt(i)));
			}
		}
		return b.toString();
	}
}
