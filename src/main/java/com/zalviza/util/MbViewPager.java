package com.zalviza.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off (setListenerTouch(false)); pages then change only
 * through setCurrentItem, e.g. from a tab bar.
 */
public class MbViewPager extends ViewPager {
	private boolean listenerTouch = true;

	public MbViewPager(Context context) {
		super(context);
	}

	public MbViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListenerTouch(boolean listenerTouch) {
		this.listenerTouch = listenerTouch;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When off, nothing is intercepted and touches still reach the pages' own views.
		return listenerTouch && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false leaves the event unconsumed, so the parent may handle it.
		return listenerTouch && super.onTouchEvent(ev);
	}
}
