package com.zalviza.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.zalviza.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal list: the adapter's rows side by side from left to right, android:divider drawn in
 * the dividerWidth gap between them; when the rows are wider than the view it is dragged sideways.
 * Every row is built (the lists shown here are short), and the rows of the last fill are handed
 * back to the adapter as convert views.
 */
public class MbHorizontalScrollListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	private Drawable mDivider;
	private int mDividerWidth;
	/**
	 * Set by the observer and by setAdapter; the next layout rebuilds the rows.
	 */
	private boolean mDataChanged;
	/**
	 * Largest scrollX: content width less inner width, never below 0. At 0 everything fits and
	 * drags are never intercepted.
	 */
	private int mMaxScrollX;
	private float mLastX;
	private boolean mDragging;
	private final int mTouchSlop;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			mDataChanged = true;
			requestLayout();
		}
	};

	public MbHorizontalScrollListView(Context context) {
		this(context, null);
	}

	public MbHorizontalScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MbHorizontalScrollListView);
			mDivider = a.getDrawable(R.styleable.MbHorizontalScrollListView_android_divider);
			mDividerWidth = a.getDimensionPixelSize(R.styleable.MbHorizontalScrollListView_dividerWidth, 0);
			a.recycle();
		}
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// The old rows came from the old adapter, so they are dropped instead of offered as
		// convert views. Scrolling restarts at the left.
		removeAllViewsInLayout();
		scrollTo(0, 0);
		mDataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * Scrolls the row at position to the left edge, as far as the list can scroll.
	 */
	@Override
	public void setSelection(int position) {
		// position is a child index. Rows the adapter returned as null are skipped, so it matches
		// the adapter position only when none were skipped.
		if (position >= 0 && position < getChildCount()) {
			// Subtracting the padding puts the row's left edge at the inner left edge.
			scrollToX(getChildAt(position).getLeft() - getPaddingLeft());
		}
	}

	/**
	 * Rebuilds the rows from the adapter; the old rows are offered back as convert views when the
	 * adapter has a single view type.
	 */
	private void fillRows() {
		// The old rows are kept before removal so they can be offered as convert views.
		List<View> old = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			old.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		// With several view types, a row of one type could be handed over for another, so rows are
		// reused only when there is a single type.
		boolean reuse = mAdapter != null && mAdapter.getViewTypeCount() == 1;
		for (int i = 0; i < count; i++) {
			// Old rows are offered by index: row i gets whatever was child i.
			View convert = reuse && i < old.size() ? old.get(i) : null;
			View row = mAdapter.getView(i, convert, this);
			if (row == null) {
				continue;
			}
			LayoutParams lp = row.getLayoutParams();
			// A row without params wraps its width and fills the height.
			if (lp == null) {
				lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			// addViewInLayout avoids requesting another layout from inside onLayout.
			addViewInLayout(row, -1, lp, true);
		}
		mDataChanged = false;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (mDataChanged) {
			fillRows();
		}
		int height = bottom - top - getPaddingTop() - getPaddingBottom();
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View row = getChildAt(i);
			LayoutParams lp = row.getLayoutParams();
			// A row with a fixed width gets exactly that width. A wrap or match width is measured
			// unbounded, since the list scrolls sideways.
			int widthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			// A fixed height is used as is. A match height fills the inner height. A wrap height
			// is at most the inner height.
			int heightSpec = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(height, lp.height == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
			row.measure(widthSpec, heightSpec);
			row.layout(x, getPaddingTop(), x + row.getMeasuredWidth(), getPaddingTop() + row.getMeasuredHeight());
			// The step adds the divider gap after every row, including the last.
			x += row.getMeasuredWidth() + mDividerWidth;
		}
		// Takes off the gap after the last row. With rows 100 and 150 wide, a gap of 10 and left
		// padding 5, x ends at 275, so the content is 260 wide.
		int contentWidth = getChildCount() == 0 ? 0 : x - mDividerWidth - getPaddingLeft();
		// With 260 of content in a 200 wide view without padding, the list scrolls up to 60.
		mMaxScrollX = Math.max(0, contentWidth - (right - left - getPaddingLeft() - getPaddingRight()));
		// Re-clamps the current scroll, because the content may have shrunk.
		scrollToX(getScrollX());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Dividers are drawn after the rows and only between them, count minus 1 of them.
		super.dispatchDraw(canvas);
		if (mDivider != null && mDividerWidth > 0) {
			for (int i = 0; i < getChildCount() - 1; i++) {
				int l = getChildAt(i).getRight();
				mDivider.setBounds(l, getPaddingTop(), l + mDividerWidth, getHeight() - getPaddingBottom());
				mDivider.draw(canvas);
			}
		}
	}

	private void scrollToX(int x) {
		// Keeps scrollX within 0..mMaxScrollX.
		scrollTo(Math.max(0, Math.min(mMaxScrollX, x)), 0);
	}

	/**
	 * Takes the gesture over from the rows once it turns into a sideways drag, so a tap still
	 * reaches the row.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = ev.getX();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Intercepts only when the content can scroll and the finger has moved past the touch
			// slop. mLastX is reset so the first scroll step leaves out the slop.
			if (mMaxScrollX > 0 && Math.abs(ev.getX() - mLastX) > mTouchSlop) {
				mDragging = true;
				mLastX = ev.getX();
				if (getParent() != null) {
					// Keeps a parent, such as a vertical ScrollView or a pager, from taking the
					// gesture back.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			break;
		}
		// Once this is true, the rest of the gesture goes to onTouchEvent instead of the rows.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving left raises scrollX. Going from x 300 to 280 adds 20.
			scrollToX(getScrollX() + (int) (mLastX - ev.getX()));
			mLastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		// Always consumed, so after a DOWN on empty space the following moves still arrive here.
		return true;
	}
}
