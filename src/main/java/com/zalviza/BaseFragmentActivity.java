/*
 * Base activity that runs application-wide init, reports resume and pause to the application
 * handler, and drives a sliding panel and a shared failure/loading view. The panel is the static
 * rLShow, moved by changing its left margin within -MAX_WIDTH to 0. onTouch feeds events to the
 * GestureDetector, onScroll drags the margin, and on release or a tap an AsynMove task steps it to
 * one end. MAX_WIDTH stays 0, which pins the margin at 0, until rLShow and fLDrawer are set and
 * getMAX_WIDTH has measured the drawer. lLTransparent is visible only while the margin equals
 * marginLeft minus screenWidth.
 */
package com.zalviza;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalviza.datacenter.ImagesManager;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageTextView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MessageConstant;

public class BaseFragmentActivity extends FragmentActivity
	implements View.OnTouchListener, GestureDetector.OnGestureListener{
	private String TAG = "BaseFragmentActivity";
	//记录当前界面， 作用：当切换主界面时，判断当前界面做相应的操作
	int actTag = -1;
	protected Context context = this;
	protected int screenWidth;
	/**
	 * Static, so one panel reference is shared by every instance of this class and its subclasses;
	 * each use checks it for null first.
	 */
	protected static RelativeLayout	rLShow = null;
	protected int marginLeft;
	/**
	 * Drawer width in pixels, measured by getMAX_WIDTH; it is both the margin's lower bound and
	 * the distance AsynMove covers.
	 */
	private int MAX_WIDTH = 0;
	/**
	 * Pixels moved per AsynMove step; onCreate replaces the default from the screen width.
	 */
	protected int SPEED = 15;
	private GestureDetector mGestureDetector;
	protected LinearLayout lLTransparent;
	private float mScrollX;
	/**
	 * True only while onScroll is moving the panel; onTouch starts a snap on release only when it
	 * is set.
	 */
	private boolean isScrolling = false;
	protected FrameLayout fLDrawer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((MbApplication)getApplication()).globalInit();
		getWindow().setBackgroundDrawable(null);
		screenWidth = HardWare.getScreenWidth(context);
		// The step grows with screen width, e.g. a 720-pixel screen falls in the 641-800 band and
		// gets 25 pixels per step.
		if(screenWidth <= 480){
			SPEED = 15;
		}else if(screenWidth <= 640){
			SPEED = 20;
		}else if(screenWidth <= 800){
			SPEED = 25;
		}else{
			SPEED = 30;
		}
		
		if(MbConstant.DEBUG) Log.e(TAG, "SPEED is :" + SPEED);
		
		mGestureDetector = new GestureDetector(this);
		// With long press off, holding the finger still before dragging does not stop the detector
		// from reporting scrolls.
		mGestureDetector.setIsLongpressEnabled(false);
	}
	
	protected void onResume() {
		super.onResume();
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.WakeUp);
	}
	
	protected void onPause() {
		super.onPause();
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.CheckBackground);
	}
	
	//主界面切换判断当前界面
	public void setActTag(int action) { actTag = action; }
	
	//主界面切换判断当前界面
	public int getActTag() { return actTag; }
	
	public boolean onDown(MotionEvent e) {
		// Scroll state resets for each new touch; returning true makes the detector report the
		// down as handled so the rest of the gesture follows.
		mScrollX = 0;
		isScrolling = false;
		return true;
	}
	
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
	
	public void onLongPress(MotionEvent e) {
	}
	
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		boolean ret = false;
		if(rLShow == null){
			isScrolling = false;
			return ret;
		}
		isScrolling = true;
		if(MbConstant.DEBUG) Log.e(TAG, "onScroll " + " distanceX:" +distanceX);
		
		mScrollX += distanceX;
		
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)rLShow.getLayoutParams();
		if(MbConstant.DEBUG) Log.e(TAG, "onScroll " + " layoutParams.leftMargin:" +layoutParams.leftMargin);
		
		// A panel resting at margin 0 is not dragged; only a panel already shifted left moves, and
		// the event is reported as consumed.
		if(layoutParams.leftMargin == 0){
			isScrolling = false;
			return true;
		}
		// mScrollX holds the total distance since onDown; each event subtracts only its own
		// delta from the current margin.
		layoutParams.leftMargin -= distanceX;
		//左边不能滑出边界
		if(layoutParams.leftMargin >= 0){
			// Reaching either bound ends the drag so no snap runs on release; e.g. margin -20 with
			// distanceX -30 gives +10, clamped to 0.
			isScrolling = false;
			layoutParams.leftMargin = 0;
		}
		
		//右边不能滑出边界
		if(layoutParams.leftMargin <= -MAX_WIDTH){
			// With MAX_WIDTH 300 and margin -290, distanceX 25 gives -315, clamped to -300.
			isScrolling = false;
			layoutParams.leftMargin = -MAX_WIDTH;
		}
		
		if(null != lLTransparent){
			// onDrawerActionOff fires only when the overlay goes from hidden to visible, not on
			// every scroll event at that exact margin.
			if((marginLeft - screenWidth) == layoutParams.leftMargin){
				if(View.GONE == lLTransparent.getVisibility()){
					onDrawerActionOff();
				}
				lLTransparent.setVisibility(View.VISIBLE);
			}else{
				lLTransparent.setVisibility(View.GONE);
			}
		}

		rLShow.setLayoutParams(layoutParams);
		
		// ret is still false here, so a moving scroll is reported as unconsumed.
		return ret;
	}
	
	/**
	 * Called when the overlay is shown; empty here, subclasses may override it.
	 */
	public void onDrawerActionOff(){
		
	}
	
	public void onShowPress(MotionEvent e) {
	}
	
	public boolean onSingleTapUp(MotionEvent e) {
		boolean ret = false;
		if(rLShow == null ){
			return ret;
		}
		// A failure in the cast or task start is swallowed, leaving ret false.
		try{
			//滑入 
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)rLShow.getLayoutParams();
			// A tap at margin 0 does nothing; a positive margin animates left, a negative one
			// animates right toward 0.
			if (layoutParams.leftMargin == 0) { return false; }
			//判断距离，执行异步线程
			if (layoutParams.leftMargin > 0) {
				new AsynMove().execute(-SPEED);
			} else { new AsynMove().execute(SPEED); }
			ret = true;
		}catch(Exception e1){

		}
		return ret; 
	}
	
	public boolean onTouch(View v, MotionEvent event) {
		if(MbConstant.DEBUG) Log.e(TAG, "onTouch " + " isScrolling: " + isScrolling + ";Action: " + event.getAction());

		// After a drag ends, the panel snaps to the nearer end: on a 720-pixel screen, margin -400
		// is past -360 and goes to -MAX_WIDTH, while -200 returns to 0. The event still reaches
		// the detector afterwards.
		if(((MotionEvent.ACTION_UP == event.getAction())||(MotionEvent.ACTION_CANCEL == event.getAction()) )&& isScrolling){
			if(rLShow == null){
				return mGestureDetector.onTouchEvent(event);
			}
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)rLShow.getLayoutParams();
			if (layoutParams.leftMargin < -screenWidth/2) {
				new AsynMove().execute(-SPEED);
			} else { new AsynMove().execute(SPEED); }
		}
		return mGestureDetector.onTouchEvent(event);
	}
	
	
	/**
	 * Does nothing unless both views exist. The pre-draw listener stays registered across frames
	 * until fLDrawer reports a width above 0. It then removes itself, fixes rLShow's width to the
	 * display width and stores the drawer width in MAX_WIDTH.
	 */
	public void getMAX_WIDTH() {
		if ((rLShow != null) &&(fLDrawer != null)) {
			ViewTreeObserver viewTreeObserver = rLShow.getViewTreeObserver();
			viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					try {
						if (fLDrawer.getWidth() > 0) {
							rLShow.getViewTreeObserver().removeOnPreDrawListener(this);
        
							Display display = getWindowManager().getDefaultDisplay();
							// This local shadows the screenWidth field.
							int screenWidth = display.getWidth();
							RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)rLShow.getLayoutParams();
							layoutParams.width = screenWidth;
							rLShow.setLayoutParams(layoutParams);
        
							MAX_WIDTH = fLDrawer.getWidth();
						}
						if (MbConstant.DEBUG) {
							Log.v(TAG, "onPreDraw :: MAX_WIDTH = " + MAX_WIDTH);
						}
        				
					} catch (IllegalStateException e) {
						// An IllegalStateException from the observer is only logged.
						if (MbConstant.DEBUG) {
							Log.e(TAG, "onPreDraw :: IllegalStateException = " + e);
						}
					}
					// Returning true lets every frame draw, including those before the drawer has
					// a width.
					return true;
				}
			});
		}
	}
	
	/**
	 * Sleeps between steps on a background thread and applies each step to the margin on the UI
	 * thread through onProgressUpdate.
	 */
	public class AsynMove extends AsyncTask<Integer, Integer, Void> {

		@Override
		protected Void doInBackground(Integer... params) {
			int times;
			// Steps needed to cover MAX_WIDTH, rounded up: MAX_WIDTH 300 with step 25 gives 12,
			// MAX_WIDTH 310 gives 12 + 1 = 13; MAX_WIDTH 0 gives no steps. The step must not be 0.
			if (MAX_WIDTH % Math.abs(params[0]) == 0) {
				times =  MAX_WIDTH / Math.abs(params[0]);
			} else {
				times =  MAX_WIDTH / Math.abs(params[0]) + 1;
			}
			for (int i = 0; i < times; i++) {
				publishProgress(params[0]);
				try {
					// The pause is half the step in milliseconds, e.g. 25 / 2 = 12 ms.
					Thread.sleep(Math.abs(params[0] / 2));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			if(rLShow == null){
				return;
			}
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)rLShow.getLayoutParams();  
			if (values[0] > 0) {
				// Positive steps clamp at 0 and negative ones at -MAX_WIDTH, so a final partial
				// step just holds the panel at the end.
				layoutParams.leftMargin = Math.min(layoutParams.leftMargin + values[0], 0);
			} else {
				layoutParams.leftMargin = Math.max(layoutParams.leftMargin + values[0], (-MAX_WIDTH));
			}
			
			if(null != lLTransparent){
				// Unlike onScroll, this calls onDrawerActionOff on every step that lands on the
				// overlay margin, including repeated clamped steps.
				if((marginLeft - screenWidth) == layoutParams.leftMargin){
					lLTransparent.setVisibility(View.VISIBLE);
					onDrawerActionOff();
				}else{
					lLTransparent.setVisibility(View.GONE);
				}
			}
			
			rLShow.setLayoutParams(layoutParams);
		}
	}
	
	
	ImageTextView failview;
	/**
	 * Stores the view that showFailView, showWaitingView and hideFailView act on, creating a
	 * default ImageTextView when none is given. The callback is attached only if it is non-null,
	 * and the view starts hidden.
	 */
	protected ImageTextView setFailView(ImageTextView view,android.view.View.OnClickListener updatecallback){
		failview = view;		
		if(failview == null){
			failview = new ImageTextView(this, true);
		}
		
		if(updatecallback != null){
			failview.setOnClickListener(updatecallback);
		}
		failview.setVisibility(View.GONE);        		
		return failview;
	}
	
	/**
	 * 
	 * @param toast 为true且无网络时toast
	 * @param FailLoad  对应fail view上的点击提示，是否重刷
	 * @param content 不重刷时显示的文字
	 */
	protected void showFailView(boolean toast,boolean FailLoad,String content){
		// The toast depends only on the flag and network state, and shows even when failview is
		// null.
		if(toast && !HardWare.isNetworkAvailable(this)){
			Toast.makeText(BaseFragmentActivity.this, "网络服务异常!", Toast.LENGTH_SHORT).show();
		}
		
		if(failview != null){
			// True gives a clickable refresh prompt with an icon; false shows the given text with
			// no image and no click.
			if(FailLoad){
				failview.setText("点击刷新");
				failview.setTextColor(getResources().getColor(R.color.black));
				failview.setImageResource(R.drawable.icon_caicuo);
				failview.setClickable(true);
			}else{
				failview.setText(content);
				failview.setTextColor(getResources().getColor(R.color.black));
				failview.hideImage();
				failview.setClickable(false);
			}
			failview.setVisibility(View.VISIBLE);
		}
	}
	
	public void showWaitingView(Context context){
		if(failview != null){
			failview.setText("正在加载...");
			failview.setImageResource(R.anim.round_progressbar);
			int size = HardWare.dip2px(context, 40);
			failview.getImageView().getLayoutParams().height = size;
			failview.getImageView().getLayoutParams().width = size;
			// Any view animation is cleared, and the drawable is started only if the progress
			// resource produced an AnimationDrawable.
			failview.getImageView().clearAnimation();//清除可能得动画效果
			if(failview.getImageView().getDrawable() instanceof AnimationDrawable){
				((AnimationDrawable)failview.getImageView().getDrawable()).start();//启动加载动画
			}
			
			// While loading, taps do not reach the refresh callback.
			failview.setClickable(false);
			failview.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 隱藏
	 */
	protected void hideFailView(){
		if(failview != null){
			failview.setVisibility(View.GONE);
		}
	}
	
	public void onLowMemory() {
		// The image cache is released before the framework's own low-memory handling.
		ImagesManager.getInstance().release();
		super.onLowMemory();
	}
	
	protected void onDestroy() {
		// An exception from super.onDestroy is caught and logged only in debug builds.
		try{
			super.onDestroy();
		}catch(Exception e){
			 if(MbConstant.DEBUG) Log.d(TAG,"unfix exception:"+e.toString());
		}
	}
}
