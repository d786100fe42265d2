/*
 * Stand-in for the pull-to-refresh library's scroll view (served on Maven Central only as an
 * apklib lacking the members the code calls: the app used a modified copy with a scroll
 * listener and scrollToTop). See PullToRefreshBase.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public interface OnScrollChangedListener {
		/** The vertical scroll position of the content changed to scrollY. */
		void onScrollState(int scrollY);
	}

	private OnScrollChangedListener onScrollChangedListener;

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context) {
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				if (onScrollChangedListener != null) {
					onScrollChangedListener.onScrollState(t);
				}
			}
		};
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollView scrollView = getRefreshableView();
		View content = scrollView.getChildAt(0);
		return content == null || scrollView.getScrollY() >= content.getHeight() - scrollView.getHeight();
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		onScrollChangedListener = listener;
	}

	/** Scrolls the content to (x, y); the code passes (0, 0), the top. */
	public void scrollToTop(int x, int y) {
		getRefreshableView().scrollTo(x, y);
	}
}
