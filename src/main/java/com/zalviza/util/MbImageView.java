package com.zalviza.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The app's ImageView. Bitmaps shown here come from the shared image pool (ImagesManager), which may
 * free a bitmap while a view still shows it, so a recycled bitmap is skipped instead of drawn.
 */
public class MbImageView extends ImageView {

	public MbImageView(Context context) {
		super(context);
	}

	public MbImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MbImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		// Only bitmap drawables are checked; other drawables draw as usual.
		if (d instanceof BitmapDrawable) {
			Bitmap bmp = ((BitmapDrawable) d).getBitmap();
			// Drawing a recycled bitmap throws, so the view stays empty until a new image is set.
			if (bmp != null && bmp.isRecycled()) {
				// The background is drawn outside onDraw, so it still shows.
				return;
			}
		}
		super.onDraw(canvas);
	}
}
