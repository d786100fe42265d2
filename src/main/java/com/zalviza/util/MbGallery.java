/*
 * A Gallery whose selected item can be pinch-zoomed, and panned when enlarged, before the gallery
 * itself scrolls. The touch listener finds the selected view's R.id.img_zoom image and records its
 * scale on ACTION_DOWN. During two-finger moves it zooms by the ratio of the current finger
 * distance to the first one, and returns false so the Gallery still gets the event. onScroll pans
 * an image larger than the screen until an edge is reached and only then scrolls the gallery;
 * flings are ignored.
 */
package com.zalviza.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import com.zalviza.R;

public class MbGallery extends Gallery {
	private MbGalleryImageView imageView;
	private String TAG = "MbGallery";
	private boolean resizable = true;
	private int ScreenWidth = 0;
	private int ScreenHeight = 0;

	/**
	 * This constructor sets no touch listener and reads no screen size, so pinch zoom is off and
	 * ScreenWidth and ScreenHeight stay 0.
	 */
	public MbGallery(Context context) {
		super(context);
	}
	
	public MbGallery(final Context context, AttributeSet attrs) {
		super(context, attrs);
		ScreenWidth = HardWare.getScreenWidth(context);
		ScreenHeight = HardWare.getScreenHeight(context);
		setOnTouchListener(new OnTouchListener(){
			float baseValue;
			float originalScale;
			
			public boolean onTouch(View v, MotionEvent event)  
			{
				if(resizable){
					View view = MbGallery.this.getSelectedView();
					imageView = (MbGalleryImageView)view.findViewById(R.id.img_zoom);
					if(imageView != null)
					{
						if(event.getAction() == MotionEvent.ACTION_DOWN)
						{
							baseValue = 0;
							originalScale = imageView.getScale();
						}
						// 双指移动时按两指间距变化缩放
						if(event.getAction() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 2)
						{
							float x = event.getX(0) - event.getX(1);  
			                float y = event.getY(0) - event.getY(1);  
			                float value = (float) Math.sqrt(x * x + y * y);
			                // The first two-finger move only records the baseline distance; for
			                // example fingers 100px apart then 150px give scale 1.5, so the image
			                // zooms to originalScale times 1.5.
			                if(baseValue == 0)
	                		{
	                			baseValue = value;
	                		}else
	                		{
	                			float scale = value / baseValue;
	                			// event.getX(1) + x equals event.getX(0), and likewise for y, so
	                			// the zoom centres on the first pointer.
	                			imageView.zoomTo(originalScale * scale, event.getX(1) + x,event.getY(1) + y);
	                		}
						}
					}
				}
				return false;
			}
		});
	}
	
  	
	public void setResizable(boolean resizable) {
		this.resizable = resizable;
	}
	
	/**
	 * Returns false without calling the Gallery's own handling, so a fling does not move the
	 * gallery.
	 */
	public boolean onFling (MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		return false;
	}

    
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) 
	{ 
		boolean ret = false; 
		if((imageView = (MbGalleryImageView) getSelectedView().findViewById(R.id.img_zoom)) != null)
		{
			float[] matrix = new float[9];
			
			Matrix m = imageView.getImageMatrix();
			m.getValues(matrix);
			float width= imageView.getScale() * imageView.getImageWidth();
			float height = imageView.getScale() * imageView.getImageHeight();
			// The scaled image fits the screen, so the gallery scrolls, with horizontal distance
			// doubled.
			if((int)width<=ScreenWidth && (int)height<=ScreenHeight)
			{
				ret = super.onScroll(e1, e2, 2*distanceX, distanceY); 
			}
			else
			{
				// 图片放大超出屏幕时，先平移图片，到达边缘后再滚动gallery
				if(MbConstant.DEBUG)
				Log.e(TAG, "distanceX: " + distanceX + ";distanceY: " + distanceY);
				// MTRANS_X is the image's left edge after translation; adding the scaled width
				// gives its right edge.
				float left = matrix[Matrix.MTRANS_X];
				float right = left + width;
				Rect r = new Rect();
				imageView.getGlobalVisibleRect(r);
				
				// Content moving left: the gallery scrolls only when the left edge is at or before
				// 0 and the right edge is within the screen; otherwise the image is panned.
				if(distanceX>0)
				{
					if(left>0) imageView.postTranslate(-distanceX, -distanceY);
					else if(right <= ScreenWidth)
					{
						super.onScroll(e1, e2, distanceX, distanceY);
					}else imageView.postTranslate(-distanceX, -distanceY);
				}
				else if(distanceX<0)
				{
					// Content moving right: the image pans while its right edge is inside the
					// screen or its left edge is before 0; the gallery scrolls only when neither
					// holds.
					if(right < ScreenWidth) imageView.postTranslate(-distanceX, -distanceY);
					else 
					{
						if(left<0) imageView.postTranslate(-distanceX, -distanceY);
						else super.onScroll(e1, e2, distanceX, distanceY);
					}
				}
				else ret = super.onScroll(e1, e2, distanceX, distanceY);
			}
		}
		else
		{
			ret = super.onScroll(e1, e2, distanceX, distanceY); 
		}
		return ret;
	} 
}
