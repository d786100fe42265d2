/*
 * Plain ScrollView: its three constructors only pass their arguments on, and it overrides nothing,
 * so it behaves as ScrollView does.
 */
package com.zalviza.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The app's ScrollView (used from layouts).
 */
public class MbScrollView extends ScrollView {

	public MbScrollView(Context context) {
		super(context);
	}

	public MbScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MbScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
