package com.zalviza.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * Image that fills the whole view without distortion (full-screen start-up pictures of any
 * screen ratio): it is scaled to cover the view, aligned to the top, and what does not fit is cut
 * off at the bottom or equally at both sides.
 */
public class SmartImageAdjustView extends MbImageView {

	public SmartImageAdjustView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public SmartImageAdjustView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		boolean changed = super.setFrame(l, t, r, b);
		adjust();
		return changed;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		adjust();
	}

	private void adjust() {
		Drawable d = getDrawable();
		int vw = getWidth() - getPaddingLeft() - getPaddingRight();
		int vh = getHeight() - getPaddingTop() - getPaddingBottom();
		// Before the first layout the size is 0, and some drawables report no intrinsic size (-1).
		// In either case the matrix is left as it was.
		if (d == null || vw <= 0 || vh <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		float dw = d.getIntrinsicWidth();
		float dh = d.getIntrinsicHeight();
		// The larger of the two ratios makes the image cover the view on both axes. For example, a
		// 1000x1000 image in a 1080x1920 view gets max(1.08, 1.92) = 1.92, so it is drawn 1920 px
		// wide.
		float scale = Math.max(vw / dw, vh / dh);
		Matrix m = new Matrix();
		m.setScale(scale, scale);
		// This centres the image across and keeps its top edge. In the example the x shift is
		// (1080 - 1920) / 2 = -420, so 420 px are cut from each side, and extra height falls off
		// the bottom.
		m.postTranslate((vw - dw * scale) / 2, 0);
		setImageMatrix(m);
	}
}
