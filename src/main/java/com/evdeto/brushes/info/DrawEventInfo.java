package com.evdeto.brushes.info;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * A touch on the blackboard independent of the canvas size: the pointers' positions as fractions
 * of the canvas width and height (0..1), so it replays the same on a canvas of another size.
 */
public class DrawEventInfo {
	private final float[] x;
	private final float[] y;
	private final int actionMasked;

	public DrawEventInfo(float[] x, float[] y, int actionMasked) {
		this.x = x;
		this.y = y;
		this.actionMasked = actionMasked;
	}

	/**
	 * Converts a touch on the view to a DrawEventInfo relative to canvas.
	 */
	public static DrawEventInfo systemTouch2GcTouch(Canvas canvas, MotionEvent event) {
		// One entry per pointer in pointer-index order, so x[i] and y[i] always belong to the same
		// finger.
		int count = event.getPointerCount();
		float[] x = new float[count];
		float[] y = new float[count];
		for (int i = 0; i < count; i++) {
			// Divides view coordinates by the canvas size. For example, a touch at x 200 on a
			// 400-wide canvas is stored as 0.5.
			x[i] = event.getX(i) / canvas.getWidth();
			y[i] = event.getY(i) / canvas.getHeight();
		}
		return new DrawEventInfo(x, y, event.getActionMasked());
	}

	public float[] getX() {
		return x;
	}

	public float[] getY() {
		return y;
	}

	public int getActionMasked() {
		return actionMasked;
	}
}
