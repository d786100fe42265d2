/*
 * Grid that, while isInScrollView is true (the default), measures itself tall enough for every row
 * instead of the height its parent offers; set it to false and the grid measures like a plain
 * GridView again.
 */
package com.zalviza.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that, like MbListView, shows all its rows at full height when it sits inside a
 * ScrollView (the default).
 */
public class MbGridView extends GridView {

	boolean isInScrollView = true;

	public MbGridView(Context context) {
		super(context);
	}

	public MbGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MbGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean isInScrollView() {
		return isInScrollView;
	}

	/**
	 * Only read in onMeasure, so a change shows at the next measure pass and not before.
	 */
	public void setInScrollView(boolean isInScrollView) {
		this.isInScrollView = isInScrollView;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2 is the largest
		// size it can carry; with AT_MOST the grid takes the full height of all its rows, and the
		// enclosing ScrollView does the scrolling.
		if (isInScrollView) {
			// 在ScrollView中展开全部高度
			int expandSpec = MeasureSpec.makeMeasureSpec(
					Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
