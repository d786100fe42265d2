package com.zalviza.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;

import com.zalviza.R;

/**
 * Image view that also shows GIFs (android.graphics.Movie), fitted and centred in the view.
 * setGif(path, autoPlay) shows an image file: a GIF is animated when autoPlay, else its first
 * frame is shown; a file that is no GIF is shown as a still bitmap. The layout attribute auto_play
 * (R.styleable.PowerImageView) sets the default. Setting an ordinary image drops the GIF.
 */
public class PowerImageView extends MbImageView {
	private Movie mMovie;
	private boolean mAutoPlay;
	/**
	 * 0 means not started; the next draw sets it.
	 */
	private long mMovieStart;

	public PowerImageView(Context context) {
		super(context);
	}

	public PowerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PowerImageView);
		mAutoPlay = a.getBoolean(R.styleable.PowerImageView_auto_play, false);
		a.recycle();
	}

	public void setGif(String path, boolean autoPlay) {
		mAutoPlay = autoPlay;
		Movie movie = path == null ? null : Movie.decodeFile(path);
		// A file that is no GIF gives null or a zero size; it is then shown as a bitmap, and a
		// null path clears the image.
		if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
			setImageBitmap(path == null ? null : BitmapFactory.decodeFile(path));
			return;
		}
		mMovie = movie;
		// Makes the animation start over from the next draw.
		mMovieStart = 0;
		// Measuring depends on the movie's size.
		requestLayout();
		invalidate();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// An ordinary image replaces the GIF, so onMeasure and onDraw fall back to ImageView.
		mMovie = null;
		super.setImageDrawable(drawable);
	}

	@Override
	public void setImageResource(int resId) {
		mMovie = null;
		super.setImageResource(resId);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMovie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int w = mMovie.width() + getPaddingLeft() + getPaddingRight();
		int h = mMovie.height() + getPaddingTop() + getPaddingBottom();
		// The movie's size plus padding, limited by the parent's spec.
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie == null) {
			super.onDraw(canvas);
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (mMovieStart == 0) {
			mMovieStart = now;
		}
		int duration = mMovie.duration();
		// Loops over the duration: with 1200 ms, 2500 ms after start shows time 100. When not
		// playing, or with no duration, the first frame is shown.
		mMovie.setTime(mAutoPlay && duration > 0 ? (int) ((now - mMovieStart) % duration) : 0);
		float availW = getWidth() - getPaddingLeft() - getPaddingRight();
		float availH = getHeight() - getPaddingTop() - getPaddingBottom();
		// Fits the whole movie. A 200x100 movie in 300x300 gets scale 1.5, drawn 300x150, and is
		// shifted down 75 to centre it.
		float scale = Math.min(availW / mMovie.width(), availH / mMovie.height());
		// save and restore keep the translate and scale from reaching later drawing.
		canvas.save();
		canvas.translate(getPaddingLeft() + (availW - mMovie.width() * scale) / 2,
				getPaddingTop() + (availH - mMovie.height() * scale) / 2);
		canvas.scale(scale, scale);
		mMovie.draw(canvas, 0, 0);
		canvas.restore();
		if (mAutoPlay && duration > 0) {
			// Redrawing every frame keeps it moving; a still first frame is drawn only when asked.
			invalidate();
		}
	}
}
