/*
 * Drives SimpleBlackBoradView under Robolectric's native graphics. board() gives each test a
 * laid-out 200 x 100 board, stroke() draws on it with real touch events, and ink() reads a pixel
 * from a copy of what was drawn. The replay check copies one board's recorded page into a second
 * fresh board. Saving and brush downloads finish on background threads, so each such test waits
 * with AppRun.waitFor until a callback array is filled.
 */
package com.evdeto.brushes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.evdeto.brushes.info.BlackboardEventInfo;
import com.evdeto.brushes.info.XmlLoadInfo;
import com.zalviza.AppRun;
import com.zalviza.listener.OnOperateListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The drawing blackboard (no screen of the app shows it yet): strokes, eraser, undo, clear, replay, save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EvBlackboardTest {

	static SimpleBlackBoradView board() {
		// The board needs a resumed host activity for its context and window.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		SimpleBlackBoradView board = new SimpleBlackBoradView(host, null);
		host.setContentView(board);
		// Gives the board its 200 x 100 size; every pixel checked below lies inside it.
		board.layout(0, 0, 200, 100);
		board.setDrawingBackground(Color.WHITE);
		board.setPenColor(Color.RED);
		board.setPenSize(6, 6);
		return board;
	}

	/** A finger drawn across the board along y, from x0 to x1. */
	static void stroke(SimpleBlackBoradView board, int y, int x0, int x1) {
		// One timestamp serves as both down time and event time for every event of the stroke.
		long t = SystemClock.uptimeMillis();
		board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
		// Moves every 20 px: for x0 20 and x1 180 they land at 40, 60 and so on up to 180, then
		// the up event repeats 180, so the last written x is 180.
		for (int x = x0 + 20; x <= x1; x += 20) {
			board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1, y, 0));
	}

	static Bitmap image(String path) {
		try {
			byte[] png = java.nio.file.Files.readAllBytes(new File(path).toPath());
			return BitmapFactory.decodeByteArray(png, 0, png.length);
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	static int ink(SimpleBlackBoradView board, int x, int y) {
		// With false the copy holds only the ink: a pixel nothing was drawn on reads TRANSPARENT,
		// though the background is white.
		return board.copyBitmap(false).getPixel(x, y);
	}

	@Test
	public void drawEraseUndoAndClear() {
		SimpleBlackBoradView board = board();
		List<Integer> written = new ArrayList<>();
		// Records the x of each written point, so the first and last x of the stroke can be
		// checked.
		board.setOnWriteListener((history, e, x, y) -> written.add(x));
		stroke(board, 30, 20, 180);
		assertEquals(Color.RED, ink(board, 100, 30));
		// 40 px below the stroke line, well beyond the 6 px pen.
		assertEquals(Color.TRANSPARENT, ink(board, 100, 70));
		assertEquals(20, (int) written.get(0));
		assertEquals(180, (int) written.get(written.size() - 1));

		// the background colour is the eraser
		board.setPenColor(Color.WHITE);
		// Covers x = 100 but not x = 40, so one point is erased and one keeps its red.
		stroke(board, 30, 80, 120);
		assertEquals(Color.TRANSPARENT, ink(board, 100, 30));
		assertEquals(Color.RED, ink(board, 40, 30));
		// Only the eraser stroke is taken back, so the red returns at x = 100.
		board.undo(false);
		assertEquals(Color.RED, ink(board, 100, 30));

		// a clear wipes the board but stays in the list, so a replay keeps only what follows it
		board.setPenColor(Color.RED);
		board.clear(false);
		assertEquals(Color.TRANSPARENT, ink(board, 100, 30));
		stroke(board, 70, 20, 180);
		// With the eraser stroke undone, the clear is expected between the two red strokes, at
		// index 1.
		List<Object> page = board.getSavePath();
		assertTrue(page.get(1) instanceof BlackboardEventInfo);
		SimpleBlackBoradView other = board();
		// On the fresh board the replayed clear wipes the y = 30 stroke, and only the y = 70
		// stroke stays.
		other.setPageData(page);
		assertEquals(Color.TRANSPARENT, ink(other, 100, 30));
		assertEquals(Color.RED, ink(other, 100, 70));
	}

	@Test
	public void savedDrawingsAreImages() {
		SimpleBlackBoradView board = board();
		stroke(board, 50, 20, 180);
		// Slot 0 takes the saved file's path on success, slot 1 a marker on failure.
		String[] saved = new String[2];
		board.setOnSaveCallback(new OnOperateListener() {
			@Override
			public boolean onSuccess(Object... r) {
				saved[0] = (String) r[0];
				return true;
			}

			@Override
			public boolean onFail(Object... r) {
				saved[1] = "failed";
				return true;
			}

			@Override
			public boolean onCancel(Object... r) {
				return true;
			}
		});
		File dir = board.getContext().getCacheDir();
		// Without the background the file keeps the board's transparency.
		board.saveDrawing(dir.getPath() + "/", "plain.png", false);
		assertTrue("not saved", AppRun.waitFor(() -> saved[0] != null || saved[1] != null, 5000));
		Bitmap plain = image(saved[0]);
		assertEquals(Color.RED, plain.getPixel(100, 50));
		assertEquals(Color.TRANSPARENT, plain.getPixel(100, 10));

		// with its background, and no media scanner in the folder
		saved[0] = null;
		board.saveDrawing(dir.getPath() + "/", "board.png", true);
		assertTrue("not saved", AppRun.waitFor(() -> saved[0] != null || saved[1] != null, 5000));
		// The failure marker is the assertion's message, shown if no path came back.
		assertNotNull(saved[1], saved[0]);
		Bitmap full = image(saved[0]);
		assertEquals(Color.WHITE, full.getPixel(100, 10));
		assertEquals(Color.RED, full.getPixel(100, 50));
		assertTrue(new File(dir, ".nomedia").exists());
		// the board itself keeps no background
		assertEquals(Color.TRANSPARENT, ink(board, 100, 10));
	}

	@Test
	public void brushImagesAreFetchedOnce() throws Exception {
		// A fresh name per run, so no earlier download of this brush can already be on the phone.
		String url = AppRun.server().url() + "/files/pic1.png";
		String name = "brush_" + System.nanoTime() + ".png";
		XmlLoadInfo[] done = new XmlLoadInfo[2];
		XmlLoadInfo.OnLoadCompletionListener told = new XmlLoadInfo.OnLoadCompletionListener() {
			@Override
			public void onLoadFinished(XmlLoadInfo info) {
				done[0] = info;
			}

			@Override
			public void onLoadFailure(XmlLoadInfo info) {
				done[1] = info;
			}
		};
		XmlLoadInfo brush = new XmlLoadInfo(name, url);
		brush.setOnLoadCompletionListener(told);
		brush.startload();
		assertTrue("not fetched", AppRun.waitFor(() -> done[0] != null || done[1] != null, 10000));
		assertEquals(brush, done[0]);
		// The downloaded file must match the server's copy byte for byte.
		assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(AppRun.server().workFolder().resolve("files/pic1.png")),
				java.nio.file.Files.readAllBytes(new File(brush.getFilePath()).toPath())));
		// the next board finds it on the phone
		assertTrue(new XmlLoadInfo(name, url).isFinished());

		XmlLoadInfo missing = new XmlLoadInfo("none_" + name, AppRun.server().url() + "/files/none.png");
		missing.setOnLoadCompletionListener(told);
		missing.startload();
		// a brush the server does not have is marked missing (not a network failure)
		assertTrue("not marked missing", AppRun.waitFor(missing::isNotFind, 10000));
		assertEquals(null, done[1]);
	}
}
