package com.zalviza.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * Zoomable image of a big-image gallery page (MbGallery, ViewHolderFactory.BigImageShowHolder).
 * The image is first fitted into the view; zoomTo and postTranslate then zoom and pan it on top of
 * that fit. Scale 1 is the fitted size (getImageWidth x getImageHeight).
 */
public class MbGalleryImageView extends MbImageView {
	private static final float MIN_SCALE = 0.5f;
	private static final float MAX_SCALE = 4f;

	private Matrix baseMatrix;      // fits the image into the view
	private Matrix suppMatrix;      // the user's zoom and pan
	private Matrix displayMatrix;
	/**
	 * Scratch buffer for getScale, reused instead of allocated on each call.
	 */
	private final float[] values = new float[9];
	private float imageWidth, imageHeight;
	private Bitmap shownBitmap;

	public MbGalleryImageView(Context context) {
		super(context);
		init();
	}

	public MbGalleryImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		baseMatrix = new Matrix();
		suppMatrix = new Matrix();
		displayMatrix = new Matrix();
		// setImageMatrix only takes effect with the MATRIX scale type.
		setScaleType(ScaleType.MATRIX);
		fitImage();
	}

	/**
	 * A new image is fitted anew; the same bitmap again (a list rebinding its rows) keeps the zoom.
	 */
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		Bitmap bmp = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
		// A null bitmap (no drawable or not a bitmap) always refits; only the same bitmap keeps
		// the zoom.
		if (bmp == null || bmp != shownBitmap) {
			shownBitmap = bmp;
			fitImage();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		shownBitmap = null;
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The fit depends on the view size, so a size change refits and drops any zoom.
		fitImage();
	}

	/**
	 * Centres the image in the view at the largest size that fits, and drops any zoom.
	 */
	private void fitImage() {
		// The super constructor sets an XML src before the matrices exist.
		if (baseMatrix == null) {
			return;
		}
		Drawable d = getDrawable();
		int vw = getWidth();
		int vh = getHeight();
		baseMatrix.reset();
		suppMatrix.reset();
		imageWidth = imageHeight = 0;
		// Before layout, or for drawables without a size (intrinsic -1), both matrices stay
		// identity and the fitted size is 0.
		if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			float dw = d.getIntrinsicWidth();
			float dh = d.getIntrinsicHeight();
			// A 2000x1000 image in a 1080x1920 view: scale 0.54, fitted 1080x540, shifted down by
			// 690.
			float scale = Math.min(vw / dw, vh / dh);
			imageWidth = dw * scale;
			imageHeight = dh * scale;
			baseMatrix.postScale(scale, scale);
			baseMatrix.postTranslate((vw - imageWidth) / 2, (vh - imageHeight) / 2);
		}
		apply();
	}

	private void apply() {
		displayMatrix.set(baseMatrix);
		// suppMatrix is applied after the fit, so zoom and pan work in view pixels.
		displayMatrix.postConcat(suppMatrix);
		setImageMatrix(displayMatrix);
	}

	/**
	 * The zoom over the fitted size; 1 when not zoomed.
	 */
	public float getScale() {
		suppMatrix.getValues(values);
		// suppMatrix only gets equal-factor scales and translations, so MSCALE_X is the zoom.
		return values[Matrix.MSCALE_X];
	}

	public float getImageWidth() {
		return imageWidth;
	}

	public float getImageHeight() {
		return imageHeight;
	}

	/**
	 * Zooms to scale (kept between 0.5 and 4) around the point (centerX, centerY) of the view; the
	 * image is then kept centred where it is smaller than the view and without a gap at the edges
	 * where it is larger.
	 */
	public void zoomTo(float scale, float centerX, float centerY) {
		if (getDrawable() == null) {
			return;
		}
		scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
		// The step is relative to the current zoom: from 2 to 3 it is 1.5.
		float delta = scale / getScale();
		suppMatrix.postScale(delta, delta, centerX, centerY);
		apply();
		// The drawable's bounds in view pixels after this zoom.
		RectF r = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
		displayMatrix.mapRect(r);
		suppMatrix.postTranslate(edgeShift(r.left, r.right, getWidth()), edgeShift(r.top, r.bottom, getHeight()));
		apply();
	}

	private static float edgeShift(float start, float end, int size) {
		if (end - start <= size) {
			// Smaller than the view it is centred: 500 wide starting at 100 in 1080 moves by 190.
			// Larger, any gap at an edge is closed.
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}

	/**
	 * Pans the image by (dx, dy) pixels.
	 */
	public void postTranslate(float dx, float dy) {
		// No edge check here, so a pan can leave gaps until the next zoomTo.
		suppMatrix.postTranslate(dx, dy);
		apply();
	}
}
