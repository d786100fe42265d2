/*
 * A ListView that keeps track of one footer view and, by default, measures with a near-unbounded
 * height limit so it can sit inside a ScrollView.
 */
package com.zalviza.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class MbListView extends ListView {

	View footView;
	
	boolean isInScrollView = true;

	public MbListView(Context context) {
		super(context);
	}
	
	public MbListView(Context context,AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MbListView(Context context,AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);
	}
	
	@Override
	public void addFooterView(View v) {
		// Removing the previous footer first means at most one footer added through this method is
		// attached.
		removeFooterView(footView);
		super.addFooterView(v);
		footView = v;
	}
	
	public boolean removeFooterView() {
		return this.removeFooterView(footView);
	}
	
	@Override
	public boolean removeFooterView(View v) {
		if (super.removeFooterView(v)) {
			footView = null;
			return true;
		}
		return false;
	}
	
	public View getFooterView() {
		return footView;
	}
	
	public boolean isInScrollView() {
		return isInScrollView;
	}

	public void setInScrollView(boolean isInScrollView) {
		this.isInScrollView = isInScrollView;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
		// Integer.MAX_VALUE >> 2 is 536870911, the largest size that fits beside the two mode bits
		// of a MeasureSpec. With AT_MOST, the list may grow to its full content height.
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
