/*
 * Draws a bitmap at the view's top-left corner and lays a text mark over it along a straight path
 * chosen by an orientation code. The setters store the bitmap, text, color and size, then call
 * invalidate; onDraw then dispatches on mOrientation to one of four drawing helpers. The
 * drawable-id setters look up a bitmap in ImagesManager's cache under a key built from the id and
 * scaleType, and on a miss they decode the resource and push it into the cache. setMarkScaleType
 * therefore changes that key only if it is called before them.
 */
package com.zalviza.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.zalviza.datacenter.ImagesManager;

public class WaterMarkView extends View {
	private Bitmap mBitmap;
	
	private String mMark;
	private int scaleType = 0;
	int mFontSize =0;
	/**
	 * Once a size setter makes this true, setWaterMarkView keeps mFontSize instead of resetting it
	 * to the 14dp default.
	 */
	boolean isFontSizeUserDefined = false;
	int mFontColor;
	
	private Paint mPaint;
	private Paint mMarkPaint;
	
	private WaterMarkView(Context context) {
		super(context);
	}
	
	public WaterMarkView(Context context,int imageDrawableId,String mark,int color) {
		super(context);
		setWaterMarkView(imageDrawableId,mark,color);
	}
	
	public WaterMarkView(Context context,Bitmap bitmap, String mark,int color) {
		super(context);
		setWaterMarkView(bitmap,mark,color);
	}	
	
	public WaterMarkView(Context context,Bitmap bitmap, String mark,int color,int orientation) {
		super(context);
		setWaterMarkView(bitmap,mark,color,orientation);
	}	
	
	public WaterMarkView(Context context,AttributeSet attrs){
		super(context,attrs);
	}
	
	
	/**
	 * The three-argument setters leave this unchanged, so an orientation set earlier still applies
	 * to a later bitmap.
	 */
	int mOrientation =  MarkOrientationType.LeftBottomToRightTop;
	
	public void setWaterMarkView(int imageDrawableId, String mark,int color,int orientation){
		// Cache key is id, "mark@", then scaleType; for example, id 5 with scaleType 0 gives
		// "5mark@0".
		String str = new StringBuilder().append(imageDrawableId).append("mark@").append(scaleType).toString();
		Bitmap bitmap = ImagesManager.getInstance().getBitmapCache(str);
		if(bitmap == null){
			bitmap = BitmapFactory.decodeResource(getResources(), imageDrawableId);
			// The bitmap returned by pushQueue replaces the freshly decoded one, so the view draws
			// whatever the cache hands back.
			bitmap = ImagesManager.getInstance().pushQueue(str,bitmap);
		}
		setWaterMarkView(bitmap,mark,color,orientation);
	}	

	public void setWaterMarkView(int imageDrawableId, String mark,int color){
		String str = new StringBuilder().append(imageDrawableId).append("mark@").append(scaleType).toString();
		Bitmap bitmap = ImagesManager.getInstance().getBitmapCache(str);
		if(bitmap == null){
			bitmap = BitmapFactory.decodeResource(getResources(), imageDrawableId);
			bitmap = ImagesManager.getInstance().pushQueue(str,bitmap);
		}
		setWaterMarkView(bitmap,mark,color);
	}	
	
	public void setWaterMarkView(Bitmap bitmap, String mark,int color,int orientation){
		mOrientation = orientation;
		setWaterMarkView(bitmap,mark,color);
		
	}
	/**
	 * Each call rebuilds both paints, so earlier per-paint settings are replaced by the current
	 * color and mFontSize.
	 */
	public void setWaterMarkView(Bitmap bitmap, String mark,int color){  
	    //设置该项会装配置于软件绘制，软件绘制模式下，路径渲染和string自动换行才能够生效
		setLayerTypeSoftware();
		
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mBitmap = bitmap;
		mMark = mark;
		if(!isFontSizeUserDefined)
            mFontSize = HardWare.dip2px(getContext(),14.0F);
		mFontColor = color;
		mMarkPaint = new Paint();
		mMarkPaint.setColor(mFontColor);
		mMarkPaint.setTextSize(mFontSize);
		mMarkPaint.setFakeBoldText(true);mMarkPaint.setAntiAlias(true);mMarkPaint.setDither(true);

		
		invalidate();
	}
	
	public void setText(CharSequence text){
		mMark = text.toString();
		invalidate();
	}
	
	public void setTextSize(int textSize){
        // The argument is in dp and is converted to pixels, while setFontSize stores its argument
        // as pixels unchanged.
        mFontSize = HardWare.dip2px(getContext(),textSize);
        isFontSizeUserDefined = true;
        // The paint is null until setWaterMarkView has run, for example after the AttributeSet
        // constructor, and the size is then applied when the paint is built.
        if(mMarkPaint!=null)
            mMarkPaint.setTextSize(mFontSize);
		invalidate();
	}
	
	public void setFontSize(int FontSize){
	    mFontSize = FontSize;
        isFontSizeUserDefined = true;
        if(mMarkPaint!=null)
            mMarkPaint.setTextSize(FontSize);
		invalidate();
	}
	
	
      private void setLayerTypeSoftware(){
            try {
              // setLayerType is only called on API level 11 and above.
              if (Build.VERSION.SDK_INT >= 11) {
                  setLayerType(LAYER_TYPE_SOFTWARE, null);  
              }
          } catch (Exception e) { 
              e.printStackTrace();
          }  
      }
      
      
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Without a bitmap nothing is drawn; the bitmap is drawn unscaled, and an orientation code
		// with no case draws only the bitmap.
		if(mBitmap != null){
			canvas.drawBitmap(mBitmap, 0, 0,null);
			
			switch(mOrientation){
			 case MarkOrientationType.LeftBottomToRightTop:
		         drawWaterMarkLeftBottomToRightTop(canvas,0.7f,  mBitmap.getWidth(),  mBitmap.getHeight());
			    break;
             case MarkOrientationType.LeftBottomToRightTop0_85:
		         // The extents shrink before the 0.7 ratio applies; a 1000x800 bitmap becomes
		         // 850x680, so the path spans 595 by 476.
		         drawWaterMarkLeftBottomToRightTop(canvas,0.7f, (int)(mBitmap.getWidth()*0.85),  (int)(mBitmap.getHeight()*0.85));
                break;			    
             case MarkOrientationType.LeftBottomToRightTop0_95:
		         drawWaterMarkLeftBottomToRightTop(canvas,0.7f, (int)(mBitmap.getWidth()*0.95),  (int)(mBitmap.getHeight()*0.95));
                break;			    
             case MarkOrientationType.LeftTopToRightBottom:
             	drawWaterMarkLeftTopToRightBottom(canvas, mBitmap.getWidth(), mBitmap.getHeight());
                 break;
             case MarkOrientationType.LeftTopWithVerticalInverse:
		         drawWaterMarkLeftTopWithVerticalInverse(canvas,0.125f,  mBitmap.getWidth(),  mBitmap.getHeight());
                break;	
                
             case MarkOrientationType.CenterWithVerticalInverse:
             	drawWaterMarkCenterWithVerticalInverse(canvas, mBitmap.getWidth(), mBitmap.getHeight());
                 break;
                
             case MarkOrientationType.LeftBottomToRightTopHalfBackground:
            	 // Same diagonal as the first case but with ratio 0.75 on the full bitmap size.
            	 drawWaterMarkLeftBottomToRightTop(canvas,0.75f, mBitmap.getWidth(), mBitmap.getHeight());
                 break;
			}

		}
	}
	
	/**
	 * The path rises from (0, bH*ratio) to (bW*ratio, 0), and hOffset centres the text along it.
	 * Example: bW 300, bH 400, ratio 0.7 gives a length of 350, and text 100 wide gives an hOffset
	 * of 125; the vertical offset of mFontSize/2 sets the text below the line.
	 */
	private void drawWaterMarkLeftBottomToRightTop(Canvas canvas,float ratio, int bW , int bH){
		if(mMark != null){
			// 旋转水印
			Path path = new Path();
			path.moveTo(0, bH*ratio);
			path.lineTo(bW*ratio, 0);
			path.close();
			
			Rect bounds  = new Rect();
			mMarkPaint.getTextBounds(mMark, 0, mMark.length(), bounds);
			
			double mDiagonalLen = Math.sqrt(bW*bW+bH*bH)*ratio;  			
			int hOffset = (int) (mDiagonalLen - (bounds.right - bounds.left))/2;
			
			canvas.drawTextOnPath(mMark, path, hOffset, (mFontSize/2), mMarkPaint);			

		}	
	}
	
	
	private void drawWaterMarkLeftTopToRightBottom(Canvas canvas,int bW , int bH){
		if(mMark != null){
			// 旋转水印
			Path path = new Path();
			path.moveTo(0, 0);
			path.lineTo(bW, bH);
			path.close();
			
			Rect bounds  = new Rect();
			mMarkPaint.getTextBounds(mMark, 0, mMark.length(), bounds);
			
			// bH/2 is integer division. a takes the path length as bH*1.414, which equals the real
			// diagonal only when bW equals bH; for bH 400 and text 100 wide, offsetx is about 232.
			double b = (bH/2)/1.414 ;
			double offsety = (b-(bounds.bottom-bounds.top))/2;
			
			double a = bH*1.414;
			double offsetx = (a-(bounds.right-bounds.left))/2;
			
			
			// The negative vertical offset lifts the text above the line, plus 3 extra pixels.
			canvas.drawTextOnPath(mMark, path, (int)offsetx, -(int)offsety-3, mMarkPaint);			

		}	
	}	
	
	
	/**
	 * Uses mPaint, whose size and color are the Paint defaults, and measures the text with it.
	 */
	private void drawWaterMarkLeftTopWithVerticalInverse(Canvas canvas,float ratio, int bW , int bH){
		if(mMark != null){
			Rect bounds  = new Rect();
			mPaint.getTextBounds(mMark, 0, mMark.length(), bounds);
			
			// Example: bH 400, text 100 wide and ratio 0.125 give an endH of 350. The path runs
			// upward from there to y 0 at x = bW*ratio, so the text reads bottom to top.
			int endH = (int)(bH-(bounds.right-bounds.left)+bH*ratio);

			// 旋转水印
			Path path = new Path();
			path.moveTo((bW*ratio),  endH);
			path.lineTo((bW*ratio),0);
			path.close();
			
			canvas.drawTextOnPath(mMark, path,(mFontSize/2), 1, mPaint);

		}	
	}
	
	
	private void drawWaterMarkCenterWithVerticalInverse(Canvas canvas,int bW , int bH){
		if(mMark != null){
			Rect bounds  = new Rect();
			mPaint.getTextBounds(mMark, 0, mMark.length(), bounds);
			
			// Starts the text half the leftover height from the top; bH 400 with text 100 wide
			// gives 150, and the path runs upward to 0 along the horizontal centre.
			int endH = (bH-(bounds.right-bounds.left))/2;

			// 旋转水印
			Path path = new Path();
			path.moveTo((bW/2),  endH);
			path.lineTo((bW/2),0);
			path.close();
			
			canvas.drawTextOnPath(mMark, path,(mFontSize/2), 1, mPaint);

		}	
	}
	
	/**
	 * Only changes the cache key used by later drawable-id setters; it does not rescale anything.
	 */
	public void setMarkScaleType(int type){
		scaleType = type;
	}
	
	/**
	 * Scales the stored bitmap to iW by iH with filtering. For example, 200x100 to 400x50 uses
	 * factors 2.0 and 0.5. If an exception is thrown, it is printed and the old bitmap is kept,
	 * and the view redraws in either case.
	 */
	public void resizeBitmap(int iW, int iH) {
		try{
			if(mBitmap != null){
				Matrix mMatrix = new Matrix(); 
				int oW = mBitmap.getWidth();
				int oH = mBitmap.getHeight();
				
				float toW = (float)iW/oW;  
				float toH = (float)iH/oH;  
				
				// 设置对图像进行收缩  
				mMatrix.postScale(toW, toH);  
				mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(),mBitmap.getHeight(),  
				mMatrix, true);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		invalidate();
	}
	
	/**
	 * These values are only used as scaleType, which feeds the bitmap cache key.
	 */
	public static interface MarkScaleType{
		public static int Big = 1;
		public static int Middle = 2;
		public static int Small = 3;
	}
	
	/**
	 * onDraw matches mOrientation against these codes, and each code selects a drawing helper and
	 * its ratio.
	 */
	public static interface MarkOrientationType{
		public static int LeftBottomToRightTop = 1;
		public static int LeftTopWithVerticalInverse = 2;
		public static int CenterWithVerticalInverse  = 3;
		public static int LeftBottomToRightTop0_85  = 4;
		public static int LeftBottomToRightTop0_95  = 5;
		public static int LeftTopToRightBottom  = 6;
		public static int LeftBottomToRightTopHalfBackground  = 7;
	}
}
