/*
 * Flips between child views on swipe gestures. A GestureDetector built on MbGestureListener, with
 * this view as its fling callback, reads intercepted touches and leads to flingToNext or
 * flingToPrevious. With an OnViewFlipperListener set, each fling inserts a supplied view at index
 * 0 and keeps at most two children. Otherwise, with an OnFlingListener, it steps through the
 * existing children and reports the new index.
 */
package com.zalviza.util;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

import com.zalviza.R;

public class MbViewFlipper extends ViewFlipper implements MbGestureListener.OnFlingListener {
	private String TAG = "WccViewFlipper";
	private GestureDetector mGestureDetector = null;
	private OnViewFlipperListener mOnViewFlipperListener = null;
	private OnFlingListener mOnFlingListener = null;
	
	public MbViewFlipper(Context context) {
		super(context);
		init();
	}

	
	public MbViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}


	private void init() {
		if(MbConstant.DEBUG) {
			Log.d(TAG,"init :: ");
		}
		MbGestureListener myGestureListener = new MbGestureListener();
		myGestureListener.setOnFlingListener(this);
		mGestureDetector = new GestureDetector(myGestureListener);
	}
	
	public void setOnViewFlipperListener(OnViewFlipperListener l) {
		mOnViewFlipperListener = l;
	}
	
	public void setOnFlingListener(OnFlingListener l) {
		mOnFlingListener = l;
	}
	
	public GestureDetector getGestureDetector() {
		return mGestureDetector;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		//统一处理  当前的view和文档的view
		return mGestureDetector != null ? mGestureDetector.onTouchEvent(ev) : super.onInterceptTouchEvent(ev);
	}

	@Override
	public void flingToNext() {
		int childCnt = this.getChildCount();
		if(MbConstant.DEBUG) {
			Log.d(TAG,"flingToNext :: childCnt = "+childCnt);
		}
		
		// With exactly one child, both modes return at once. In listener mode, a count of two
		// drops the child at index 1 before the new view goes in at index 0, so at most two
		// children remain. A count of zero adds the view with no animation.
		if(childCnt == 1) return;
		
		if (mOnViewFlipperListener != null) {
			if(childCnt == 2) {
				this.removeViewAt(1);
			}
			this.addView(mOnViewFlipperListener.getNextView(), 0);
			if(childCnt != 0) {
				this.setInAnimation(getContext(), R.anim.left_in);
				this.setOutAnimation(getContext(), R.anim.left_out);
				this.setDisplayedChild(0);
			}
		} else if (mOnFlingListener!=null){
			this.setInAnimation(getContext(), R.anim.left_in);
			this.setOutAnimation(getContext(), R.anim.left_out);
			this.showNext();
			// Reports the index of the child now shown; showNext wraps from the last child back to
			// the first.
			mOnFlingListener.onFling(this.indexOfChild(this.getCurrentView()));
		}
	}

	@Override
	public void flingToPrevious() {
		// Mirrors flingToNext, using getPreviousView and the right-side animations.
		int childCnt = this.getChildCount();
		if(MbConstant.DEBUG) {
			Log.d(TAG,"flingToPrevious :: childCnt = "+childCnt);
		}
		
		if(childCnt==1) return;
		
		if (mOnViewFlipperListener != null) {	
			if(childCnt==2) {
				this.removeViewAt(1);
			}
			
			this.addView(mOnViewFlipperListener.getPreviousView(), 0);
			
			if(childCnt!=0) {
				this.setInAnimation(getContext(), R.anim.right_in);
				this.setOutAnimation(getContext(), R.anim.right_out);
				this.setDisplayedChild(0);
			}
		} else if (mOnFlingListener!=null){
			this.setInAnimation(getContext(), R.anim.right_in);
			this.setOutAnimation(getContext(), R.anim.right_out);
			this.showPrevious();
			mOnFlingListener.onFling(this.indexOfChild(this.getCurrentView()));
		}
	}

	/**
	 * Supplies the view to insert on each fling. Each returned view must not already have a
	 * parent, because addView throws for a view that is already attached.
	 */
	public static interface OnViewFlipperListener {
		View getNextView();
		View getPreviousView();
	}
	
	/**
	 * Receives the index of the child displayed after a fling; it is used only when no
	 * OnViewFlipperListener is set.
	 */
	public static interface OnFlingListener {
	 void onFling(int childIndex);
	}
}
