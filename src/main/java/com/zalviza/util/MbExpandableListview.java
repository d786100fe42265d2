/*
 * Subclass of ExpandableListView that adds only the three standard constructors and overrides
 * nothing. Layouts can inflate it under this name and get unchanged list behaviour.
 */
package com.zalviza.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * The app's ExpandableListView (used from layouts).
 */
public class MbExpandableListview extends ExpandableListView {

	public MbExpandableListview(Context context) {
		super(context);
	}

	public MbExpandableListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MbExpandableListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
