package com.zalviza.util;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns a horizontal fling into flingToNext (finger to the left) or flingToPrevious (to the
 * right) on its OnFlingListener (MbViewFlipper).
 */
public class MbGestureListener extends GestureDetector.SimpleOnGestureListener {
	/**
	 * Pixels, and pixels per second for the velocity, not scaled for screen density.
	 */
	private static final int FLING_MIN_DISTANCE = 100;
	private static final int FLING_MIN_VELOCITY = 200;

	/**
	 * Told the direction of a fling. (MbViewFlipper.OnFlingListener is the next step: the flipper
	 * tells its user which page a fling brought up.)
	 */
	public interface OnFlingListener {
		void flingToNext();

		void flingToPrevious();
	}

	private OnFlingListener mOnFlingListener;

	public void setOnFlingListener(OnFlingListener listener) {
		mOnFlingListener = listener;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Without a listener or either event there is nothing to report; returning false leaves
		// the fling unconsumed.
		if (mOnFlingListener == null || e1 == null || e2 == null) {
			return false;
		}
		float dx = e2.getX() - e1.getX();
		// Only a mostly horizontal fling counts.
		if (Math.abs(dx) < FLING_MIN_DISTANCE || Math.abs(velocityX) < FLING_MIN_VELOCITY
				|| Math.abs(velocityX) < Math.abs(velocityY)) {
			return false;
		}
		// A negative dx means the finger moved left, which brings up the next page.
		if (dx < 0) {
			mOnFlingListener.flingToNext();
		} else {
			mOnFlingListener.flingToPrevious();
		}
		return true;
	}
}
