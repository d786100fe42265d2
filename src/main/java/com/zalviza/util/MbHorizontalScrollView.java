package com.zalviza.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports its scrolling: every computeScroll step (also during a fling)
 * and every change of the scroll position together with the largest possible scroll.
 */
public class MbHorizontalScrollView extends HorizontalScrollView {

	public interface OnComputeScrollListener {
		void onComputeScroll(int l, int t);
	}

	public interface OnScrollChangedListener {
		/**
		 * @param maxScrollX the scroll at which the content's right edge is reached
		 * @param scrollX the current scroll
		 */
		void onScrollState(int maxScrollX, int scrollX);
	}

	private OnComputeScrollListener mComputeScrollListener;
	private OnScrollChangedListener mScrollChangedListener;

	public MbHorizontalScrollView(Context context) {
		super(context);
	}

	public MbHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MbHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnComputeScrollListener(OnComputeScrollListener listener) {
		mComputeScrollListener = listener;
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		mScrollChangedListener = listener;
	}

	@Override
	public void computeScroll() {
		// super runs first, so getScrollX already holds this step of a running fling.
		super.computeScroll();
		if (mComputeScrollListener != null) {
			mComputeScrollListener.onComputeScroll(getScrollX(), getScrollY());
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Without a child there is no content width to report.
		if (mScrollChangedListener != null && getChildCount() > 0) {
			View child = getChildAt(0);
			// The child's width less the inner width; a narrower child comes out negative and is
			// reported as 0. A child 800 wide in a 320 view padded 10 on each side gives 500.
			int maxScrollX = child.getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight());
			// l is the new scroll x.
			mScrollChangedListener.onScrollState(Math.max(0, maxScrollX), l);
		}
	}
}
