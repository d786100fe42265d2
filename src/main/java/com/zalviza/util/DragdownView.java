/*
 * Supplies fixed answers to the hooks of AbstractDragdownView: holder type 0 for both the root and
 * sub levels, both images hidden, and findViews looks up nothing.
 */
package com.zalviza.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DragdownView extends AbstractDragdownView {

	public DragdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getRootHolderType() {
		return 0;
	}

	@Override
	protected boolean isShowRootImage() {
		return false;
	}

	@Override
	protected int getSubHolderType() {
		return 0;
	}

	@Override
	protected boolean isShowSubImage() {
		return false;
	}

	@Override
	protected void findViews(View view) {
	}
}
