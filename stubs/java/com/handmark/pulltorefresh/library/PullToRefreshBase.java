/*
 * Stand-in for the pull-to-refresh library's base view (served on Maven Central only as an
 * apklib that lacks members the code calls). A small working replacement: a vertical
 * LinearLayout holding the refreshable view; child views given in XML go into that view. A drag
 * down while the view is at its top (or up while at its bottom, as the mode allows) moves the
 * content with the finger, and a release past the threshold starts a refresh, which calls the
 * listener; onRefreshComplete ends it. No header or footer is drawn.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The content moves half as far as the finger. */
	private static final float FRICTION = 2.0f;

	private final T refreshableView;
	private final int touchSlop;
	private final int refreshThreshold;
	private Mode mode = Mode.PULL_FROM_START;
	private boolean refreshing;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;
	private float initialY;
	private boolean beingDragged;
	private boolean pullFromStart;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshThreshold = (int) (64 * context.getResources().getDisplayMetrics().density);
		refreshableView = createRefreshableView(context, attrs);
		super.addView(refreshableView, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Makes the view that scrolls and gets refreshed; called once, from the constructor. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view is at its top, where a pull down may start. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the refreshable view is at its bottom, where a pull up may start. */
	protected abstract boolean isReadyForPullEnd();

	/** Children added to this layout (from XML too) go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) refreshableView).addView(child, index, params);
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final Mode getMode() {
		return mode;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
		onRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
		onRefreshListener = null;
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	/** Starts a refresh as a pull down does. */
	public final void setRefreshing() {
		startRefresh(true);
	}

	public final void onRefreshComplete() {
		refreshing = false;
		// Jumps straight back to the top, whereas the library's onRefreshComplete scrolls back
		// smoothly and resets its header.
		scrollTo(0, 0);
	}

	private void startRefresh(boolean fromStart) {
		refreshing = true;
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		} else if (onRefreshListener2 != null) {
			if (fromStart) {
				onRefreshListener2.onPullDownToRefresh(this);
			} else {
				onRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	/** Takes up a drag past the touch slop that the mode and the scroll position allow. */
	private void checkDragStart(float y) {
		float dy = y - initialY;
		if (dy > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart()) {
			beingDragged = true;
			pullFromStart = true;
		} else if (dy < -touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
			beingDragged = true;
			pullFromStart = false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mode == Mode.DISABLED || refreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialY = event.getY();
			beingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!beingDragged) {
				checkDragStart(event.getY());
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			beingDragged = false;
			break;
		}
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mode == Mode.DISABLED || refreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when no child took the touch.
			initialY = event.getY();
			beingDragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!beingDragged) {
				checkDragStart(event.getY());
			}
			if (beingDragged) {
				float offset = (event.getY() - initialY) / FRICTION;
				offset = pullFromStart ? Math.max(0, offset) : Math.min(0, offset);
				scrollTo(0, (int) -offset);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (beingDragged) {
				beingDragged = false;
				boolean pastThreshold = Math.abs(getScrollY()) >= refreshThreshold;
				// Snaps back at once on release, whereas the library animates the return and holds
				// its header open while the refresh runs.
				scrollTo(0, 0);
				if (pastThreshold && event.getActionMasked() == MotionEvent.ACTION_UP) {
					startRefresh(pullFromStart);
				}
			}
			return true;
		}
		return false;
	}
}
