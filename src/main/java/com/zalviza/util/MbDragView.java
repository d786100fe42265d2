package com.zalviza.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Floating button the user can drag around inside its parent. While dragged it moves by layout();
 * on release the new place is reported through MoveViewCallback, whose owner keeps it (sets the
 * margins). A touch that does not move further than the touch slop stays a click.
 */
public class MbDragView extends MbImageView {

	public interface MoveViewCallback {
		void positionChange(int left, int top, int right, int bottom);
	}

	private MoveViewCallback moveCallback;
	private int maxBottom; // lowest place for the bottom edge; 0 = the parent's height
	private float downX, downY, lastX, lastY;
	private boolean moved;
	private final int touchSlop;

	public MbDragView(Context context) {
		this(context, null);
	}

	public MbDragView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMaxBottom(int maxBottom) {
		this.maxBottom = maxBottom;
	}

	public void setMoveCallback(MoveViewCallback callback) {
		this.moveCallback = callback;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Raw screen coordinates, because the view itself moves during the drag and view-relative
		// ones would shift with it.
		float x = event.getRawX();
		float y = event.getRawY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = lastY = y;
			moved = false;
			// Lets the base class start its press and click handling; returning true keeps the
			// rest of the gesture coming here.
			super.onTouchEvent(event);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!moved) {
				// Within the slop on both axes it may still be a click, so nothing moves.
				if (Math.abs(x - downX) < touchSlop && Math.abs(y - downY) < touchSlop) {
					return true;
				}
				moved = true;
				// From here on it is a drag, not a click.
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				// The cancel clears the pressed state, so no click fires on release.
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			moveBy((int) (x - lastX), (int) (y - lastY));
			lastX = x;
			lastY = y;
			return true;
		case MotionEvent.ACTION_UP:
			if (moved) {
				if (moveCallback != null) {
					// A layout() place is lost at the next layout pass unless the owner stores it.
					moveCallback.positionChange(getLeft(), getTop(), getRight(), getBottom());
				}
				return true;
			}
			// A release without a drag goes to the base class so the click fires.
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Moves the view, kept inside the parent and above maxBottom.
	 */
	private void moveBy(int dx, int dy) {
		View parent = (View) getParent();
		int w = getWidth();
		int h = getHeight();
		int bottomLimit = parent.getHeight();
		if (maxBottom > 0 && maxBottom < bottomLimit) {
			bottomLimit = maxBottom;
		}
		// Clamped to the parent: with parent 1080, w 120 and getLeft() + dx = 1100, left becomes
		// 960.
		int left = Math.max(0, Math.min(parent.getWidth() - w, getLeft() + dx));
		int top = Math.max(0, Math.min(bottomLimit - h, getTop() + dy));
		layout(left, top, left + w, top + h);
	}
}
