/*
 * A LinearLayout that can be made to take every touch event away from its children, and that also
 * hands its own touch events to an optional view given by setView.
 */
package com.zalviza.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class MbLinearLayout extends LinearLayout {
    private boolean isInterceptTouchEvent = false;
    private View view;
    
    public MbLinearLayout(Context context){
        super(context);
    }
    
    public MbLinearLayout(Context context, AttributeSet attrs){
        super(context, attrs);
    }
    
    @Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

    	// With the flag set, no event reaches the children; each one goes to this layout's
    	// onTouchEvent.
    	return isInterceptTouchEvent?true:super.onInterceptTouchEvent(ev);
	}
 
    public void setInterceptTouchEvent(boolean isInterceptTouchEvent) {
		
		this.isInterceptTouchEvent = isInterceptTouchEvent;
	}

	//把触摸事件同时转给view
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The other view's return value is ignored; only the LinearLayout result decides
		// consumption.
		if (view != null) {
			view.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}

	public void setView(View view) {
		this.view = view;
	}
   
}
