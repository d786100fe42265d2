/*
 * Draws an MbImageView's content only inside a circle, recomputed on each draw from the view's
 * current size and kept in one reused Path.
 */
package com.zalviza.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * Round image (avatars): the image is drawn clipped to the largest circle centred in the view.
 */
public class ImageCircleView extends MbImageView {
	private final Path clip = new Path();

	public ImageCircleView(Context context) {
		super(context);
	}

	public ImageCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageCircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// Nothing is drawn until layout has given the view a size.
		if (w == 0 || h == 0) {
			return;
		}
		clip.reset();
		// The circle is centred with half the shorter side as radius, e.g. a 100 by 60 view gives
		// radius 30 at (50, 30).
		clip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		// save and restore limit the clip to this draw, so later drawing on the same canvas is not
		// clipped.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
