/*
 * Shows full-width header rows above a grid's items by putting a wrapper adapter between the grid
 * and the caller's adapter. addHeaderView wraps each header in a FullWidthLayout and keeps it in
 * mHeaderViews. setAdapter builds a HeaderViewGridAdapter on that same list object, so headers
 * added later reach an existing wrapper once it is notified. onMeasure passes the measured column
 * count to the wrapper. The wrapper maps each grid position to a header, to a PlaceholderView for
 * the rest of that header's row, or to the wrapped item at the position minus the header cells.
 */
package com.zalviza.util;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * GridView with header views above the cells (addHeaderView, before setAdapter). A header fills a
 * whole row: it sits in the row's first cell, stretched over the grid's width, and the other cells
 * of that row are empty placeholders of its height. So grid positions start with
 * getHeadersCount() * getmNumColumns() header cells before the adapter's items; those cells are
 * not clickable items.
 */
public class HeaderGridView extends GridView {
	/**
	 * Holds the FullWidthLayout containers, not the caller's views, and is the same list object
	 * each wrapper keeps as mHeaders, so additions here are seen by the wrapper.
	 */
	private final ArrayList<View> mHeaderViews = new ArrayList<View>();

	public HeaderGridView(Context context) {
		super(context);
	}

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addHeaderView(View v) {
		ListAdapter adapter = getAdapter();
		// Only a HeaderViewGridAdapter reads mHeaderViews, so once a plain adapter is set a new
		// header would have nowhere to appear; a null adapter or an existing wrapper lets the call
		// go on.
		if (adapter != null && !(adapter instanceof HeaderViewGridAdapter)) {
			throw new IllegalStateException("addHeaderView must be called before setAdapter");
		}
		// The grid gets the container, not v, as the header cell, so the container's measuring
		// decides that the header spans the full width.
		FullWidthLayout container = new FullWidthLayout(getContext());
		container.addView(v);
		mHeaderViews.add(container);
		// Notifying makes the grid read getCount again, which has grown by one header times the
		// column count, e.g. 3 more cells on a 3-column grid.
		if (adapter != null) {
			((HeaderViewGridAdapter) adapter).notifyDataSetChanged();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// With no headers the caller's adapter is set unwrapped, so getAdapter returns it and grid
		// positions are its own positions.
		if (mHeaderViews.size() > 0) {
			HeaderViewGridAdapter wrapper = new HeaderViewGridAdapter(mHeaderViews, adapter);
			// Gives the wrapper a starting column count before the first layout; onMeasure
			// replaces it once the grid has measured its columns.
			wrapper.setNumColumns(getNumColumns());
			super.setAdapter(wrapper);
		} else {
			super.setAdapter(adapter);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The column count is known only once the grid is measured (e.g. auto_fit).
		ListAdapter adapter = getAdapter();
		// This runs on every measure, but setNumColumns notifies only when the count really
		// changes, so an unchanged count sends no data-set notification.
		if (adapter instanceof HeaderViewGridAdapter) {
			((HeaderViewGridAdapter) adapter).setNumColumns(getNumColumns());
		}
	}

	/**
	 * Holds a header and measures it to the grid's full inner width instead of one column's.
	 */
	private class FullWidthLayout extends FrameLayout {
		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Uses the grid's own measured width less its side padding, e.g. 720 wide with 16
			// padding on each side gives 688, sent as an EXACTLY spec whatever column width the
			// grid offered.
			int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
					- HeaderGridView.this.getPaddingRight();
			// Before the grid has a measured width the result is 0 or less, and the spec the grid
			// passed in is kept.
			if (width > 0) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Empty cell after a header in its row, as tall as the header.
	 */
	private static class PlaceholderView extends View {
		/**
		 * The header of the same row; its height is read at measure time, so the placeholder takes
		 * whatever height the header last measured to.
		 */
		private final View header;

		PlaceholderView(Context context, View header) {
			super(context);
			this.header = header;
			// INVISIBLE rather than GONE, so the cell still takes its place in the row while
			// drawing nothing.
			setVisibility(INVISIBLE);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Width is the cell width the grid offers and height is the header's, so the header's
			// row keeps one height across all its cells.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
		}
	}

	/**
	 * The grid's adapter while it has headers: header cells (numColumns per header) first, then the
	 * wrapped adapter's items.
	 */
	public static class HeaderViewGridAdapter implements WrapperListAdapter {
		/**
		 * Observers registered on this wrapper; notifyDataSetChanged reaches them directly, and
		 * registerDataSetObserver also hands them to the wrapped adapter so its own changes reach
		 * the grid.
		 */
		private final DataSetObservable mObservable = new DataSetObservable();
		private final ArrayList<View> mHeaders;
		private final ListAdapter mAdapter;
		/**
		 * Starts at 1 so each header counts as one cell until a real column count arrives.
		 */
		private int mNumColumns = 1;

		public HeaderViewGridAdapter(ArrayList<View> headers, ListAdapter adapter) {
			mHeaders = headers;
			mAdapter = adapter;
		}

		public int getHeadersCount() {
			return mHeaders.size();
		}

		public int getmNumColumns() {
			return mNumColumns;
		}

		public void setNumColumns(int numColumns) {
			// Counts below 1 are ignored, keeping at least one cell per header, and an unchanged
			// count sends no notification.
			if (numColumns >= 1 && numColumns != mNumColumns) {
				mNumColumns = numColumns;
				notifyDataSetChanged();
			}
		}

		public void notifyDataSetChanged() {
			mObservable.notifyChanged();
		}

		private int getHeaderCells() {
			// Header cells come first, e.g. 2 headers on a 3-column grid give 6 cells, positions 0
			// to 5.
			return mHeaders.size() * mNumColumns;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public int getCount() {
			// Counts are recomputed on each call, so added headers or wrapped-item changes need no
			// bookkeeping here; a null wrapped adapter leaves only the header cells.
			return getHeaderCells() + (mAdapter == null ? 0 : mAdapter.getCount());
		}

		@Override
		public boolean isEmpty() {
			return getCount() == 0;
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Any header makes this false, because header cells report themselves disabled in
			// isEnabled.
			return mHeaders.isEmpty() && (mAdapter == null || mAdapter.areAllItemsEnabled());
		}

		@Override
		public boolean isEnabled(int position) {
			int cells = getHeaderCells();
			// Header cells are never enabled; item positions are shifted back by the header cells,
			// e.g. position 7 with 6 header cells asks the wrapped adapter about item 1.
			return position >= cells && mAdapter != null && mAdapter.isEnabled(position - cells);
		}

		@Override
		public Object getItem(int position) {
			int cells = getHeaderCells();
			// Header cells and a missing wrapped adapter give null; otherwise the position is
			// shifted as in isEnabled.
			return position >= cells && mAdapter != null ? mAdapter.getItem(position - cells) : null;
		}

		@Override
		public long getItemId(int position) {
			int cells = getHeaderCells();
			// Header cells and a missing wrapped adapter give id -1.
			return position >= cells && mAdapter != null ? mAdapter.getItemId(position - cells) : -1;
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter != null && mAdapter.hasStableIds();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int cells = getHeaderCells();
			if (position < cells) {
				// Integer division picks the row's header: with 3 columns, positions 3, 4 and 5
				// all belong to header 1.
				View header = mHeaders.get(position / mNumColumns);
				if (position % mNumColumns == 0) {
					return header;
				}
				// Position 3 gives 3 % 3 == 0 and returns the header itself; positions 4 and 5 get
				// a new placeholder on each call, without using convertView.
				return new PlaceholderView(parent.getContext(), header);
			}
			return mAdapter.getView(position - cells, convertView, parent);
		}

		@Override
		public int getItemViewType(int position) {
			int cells = getHeaderCells();
			if (position < cells) {
				// Header and placeholder cells use AdapterView's header-or-footer type, so they
				// stay out of the wrapped adapter's view types.
				return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
			}
			return mAdapter == null ? 0 : mAdapter.getItemViewType(position - cells);
		}

		@Override
		public int getViewTypeCount() {
			// Header cells need no type of their own here because they use the header-or-footer
			// type, so the count is only the wrapped adapter's.
			return mAdapter == null ? 1 : mAdapter.getViewTypeCount();
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// The same observer is also put on the wrapped adapter so its changes reach the grid
			// without going through this wrapper.
			mObservable.registerObserver(observer);
			if (mAdapter != null) {
				mAdapter.registerDataSetObserver(observer);
			}
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mObservable.unregisterObserver(observer);
			if (mAdapter != null) {
				mAdapter.unregisterDataSetObserver(observer);
			}
		}
	}
}
