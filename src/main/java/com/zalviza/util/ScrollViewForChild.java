/*
 * Stops the parent ScrollView from taking over touches while a gesture is inside this nested
 * ScrollView, and lets it intercept again on release. Without a parent set, it acts as a plain
 * ScrollView.
 */
package com.zalviza.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/*
 * 嵌套在父scrollview中的scrollview
 * 按下时禁止父scrollview拦截触摸事件，抬起时恢复
 * */
public class ScrollViewForChild extends ScrollView{
	
	private ScrollView parent_scrollview;//父scrollview

	public ScrollView getParent_scrollview() {
		return parent_scrollview;
	}

	public void setParent_scrollview(ScrollView parent_scrollview) {
		this.parent_scrollview = parent_scrollview;
	}

	public ScrollViewForChild(Context context) {
		super(context);
		
	}

	public ScrollViewForChild(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		
	}

	int currentY ;
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean b = false;
		if(parent_scrollview == null){
			b = super.onInterceptTouchEvent(ev);
		}else{
			// On DOWN the parent is told not to intercept, so vertical drags scroll this view and
			// not the outer one; UP lifts that ban.
			if(ev.getAction()== MotionEvent.ACTION_DOWN){
				currentY = (int) ev.getY();//开始y坐标
				setParentScrollAble(false);
				b = super.onInterceptTouchEvent(ev);
			}else if(ev.getAction() == MotionEvent.ACTION_UP){
				setParentScrollAble(true);
				b = super.onInterceptTouchEvent(ev);
			}else{
				b = super.onInterceptTouchEvent(ev);	
			}
		}
		// The return value is always ScrollView's own decision; only the parent's permission
		// changes.
		return b;
		 
		
	}

	/**
	 * Passing true allows the parent to intercept again, because the flag is inverted for
	 * requestDisallowInterceptTouchEvent.
	 */
	private void setParentScrollAble(boolean flag){
		parent_scrollview.requestDisallowInterceptTouchEvent(!flag);
	}
}
