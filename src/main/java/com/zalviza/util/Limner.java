/*
 * Bitmap helpers that round a bitmap's corners, render text into a tight bitmap with an optional
 * cache in ImagesManager, and overlay a scaled-down foreground on a background at a DrawPos
 * position.
 */
package com.zalviza.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.zalviza.datacenter.ImagesManager;

/**
 * <b>项目名：</b>Zalviza<br/>
 * <b>包名：</b>com.zalviza.util<br/>
 */
public class Limner {
    
    /**
     * <b>用途：</b>使位图圆角化<br/>
     * @param bitmap 需要处理的位图
     * @param pixels 圆角的弧度
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
        Bitmap output = null;
        // A null input returns null; otherwise the output is a new ARGB_8888 bitmap the size of
        // the input.
        if (bitmap != null) {
	        output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
	                .getHeight(), Bitmap.Config.ARGB_8888);
	        Canvas canvas = new Canvas(output);
	
	        final int color = 0xff424242;
	        final Paint paint = new Paint();
	        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap
	                .getHeight());
	        final RectF rectF = new RectF(rect);
	        final float roundPx = pixels;
	
	        paint.setAntiAlias(true);
	        canvas.drawARGB(0, 0, 0, 0);
	        paint.setColor(color);
	        // Draws the rounded rectangle opaque on a cleared canvas, using pixels as both corner
	        // radii; only the paint's alpha affects the result.
	        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
	
	        // SRC_IN keeps the source bitmap only where the rounded rectangle was drawn, so the
	        // corners come out transparent.
	        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	        canvas.drawBitmap(bitmap, rect, rect, paint);
        }
        return output;
    }
    
	public static Bitmap makeWaterMark(Context context, String Mark, int color, int pontSize){
		return makeWaterMark(context, Mark, color, pontSize, true);
	}
   /**
     * <b>用途：</b>创建水印效果的位图<br/>
     * @param Mark 水印内容
     * @param color 字体颜色
     * @param pontSize 字体大小
     * @param bAddToQueue 是否加入缓存
     * @return
     */
	public static Bitmap makeWaterMark(Context context, String Mark, int color, int pontSize,
    		boolean bAddToQueue){
    	Bitmap tempBitmap = null;
    	if(bAddToQueue)
    		tempBitmap = ImagesManager.getInstance().getBitmapCache(Mark + "@" + color + "@" + pontSize);
    	if(tempBitmap == null){
    		// The dip size is converted to pixels only for drawing; the cache key keeps the dip
    		// value.
    		tempBitmap = Limner.makeWaterMark(Mark, color, HardWare.dip2px(context,pontSize));
    		if(bAddToQueue)
    			tempBitmap = ImagesManager.getInstance().pushQueue(Mark + "@" + color + "@" + pontSize, tempBitmap);
    	}
    	return tempBitmap;
    }
    
    
	/**
	 * <b>用途：</b>创建水印效果的位图<br/>
	 * @param Mark 水印内容
	 * @param color 字体颜色
	 * @param pontSize 字体大小
	 * @return
	 */
    private static Bitmap makeWaterMark(String Mark, int color, int pontSize){
    	Bitmap newb = null;
    	if(Mark == null){
    		return newb;
    	}
    	
    	Paint textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.LEFT);  
        textPaint.setColor(color);  
        textPaint.setTextSize(pontSize);  
        textPaint.setFakeBoldText(true);
        textPaint.setAntiAlias(true); 
        textPaint.setDither(true);  
        
        Rect boundsa = new Rect();
        textPaint.getTextBounds(Mark, 0, Mark.length(), boundsa);
        // Width is the text bounds plus one pixel per character plus dpi*2/160 integer pixels; for
        // example, bounds 100 wide, 3 characters and 320 dpi give 100+3+4=107.
        int tWidth = boundsa.right - boundsa.left + Mark.length()+HardWare.getDensityDpi() * 2 / 160;
        int tWidth1 = boundsa.bottom - boundsa.top;
        // Height is the bounds height plus the same dpi*2/160 margin.
        newb = Bitmap.createBitmap(tWidth, tWidth1+HardWare.getDensityDpi() * 2 / 160, Bitmap.Config.ARGB_8888);  
        Canvas  cv = new Canvas(newb);  
        Path path = new Path();    
        // The baseline sits at the text bounds' top offset and starts dpi/160 px in, so the
        // text spans from the bitmap top and descenders stay inside the bounds' height.
        path.moveTo(HardWare.getDensityDpi() / 160.0f, -boundsa.top);
        path.lineTo(tWidth, -boundsa.top);
        path.close();
        cv.drawTextOnPath(Mark, path, 0, 0, textPaint);
    	return newb;
    }
    
    /**
     * <b>用途：</b>混合位图<br/>
     * @param backgroundBmp 背景位图
     * @param foregroundBmp 前景位图
     * @param Pos 混合位置
     * @return
     * @throws IllegalArgumentException
     */
    public static Bitmap createBitmap(Context context, Bitmap backgroundBmp, Bitmap foregroundBmp, int Pos)
            throws IllegalArgumentException {
    	Boolean bResult = true;
        int width = 0;
        int height = 0;
        
        Bitmap newbmp = null;
        
        // If either bitmap is missing, or the background has zero width or height, the method
        // returns null instead of throwing.
        if (backgroundBmp == null || foregroundBmp == null) {
            bResult = false;
        }
        
        if(bResult){
	        width = backgroundBmp.getWidth();
	        height = backgroundBmp.getHeight();
	        
	        int Fwidth, Fheight;
	        Fwidth = foregroundBmp.getWidth();
	        Fheight = foregroundBmp.getHeight();;
	        
	        if (width == 0 || height == 0) {
	            bResult = false;
	        }
	        
	        if(bResult){
		        // An inset in pixels derived from screen width, for example 8 for a 480 wide
		        // screen; the foreground must fit within the background minus this amount.
		        final int detEdges = (HardWare.getScreenWidth(context)*4)/240;
		        float widthScale = (Fwidth < (width - detEdges) ? Fwidth : (width - detEdges));
		        float heightScale = (Fheight < (height - detEdges) ? Fheight : (height - detEdges));
		        
		        // Each ratio is at most 1, so the foreground is shrunk to fit but never enlarged.
		        widthScale /= Fwidth;
		        heightScale /= Fheight;
		        
		        // Example: background 200x100, foreground 300x50, inset 8 give a width ratio of
		        // 192/300=0.64 and a height ratio of 50/50=1, so the scale is 0.64 and the
		        // foreground becomes 192x32.
		        float scale = widthScale < heightScale? widthScale : heightScale;
		        
		        Fwidth = (int)(Fwidth * scale);
		        Fheight = (int)(Fheight * scale);
		        
		        float fLeft = 0;
		        float fTop = 0;
		        
		        Matrix matrix = new Matrix();
		        
		        newbmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		        Canvas cv = new Canvas(newbmp);
		        cv.drawBitmap(backgroundBmp, 0, 0, null);
		        
		        if (foregroundBmp != null) {
		            switch (Pos) {
					case DrawPos.TopLeft:
						break;
					case DrawPos.TopRight:
						fLeft = width - Fwidth;
						break;
					case DrawPos.Center:
						// The offsets use integer division; centring the 192x32 example gives left
						// 4 and top 34.
						fLeft = (width - Fwidth)/2;
						fTop = (height - Fheight)/2;
						break;
					default:
						// Thrown after the background has already been drawn into the new bitmap,
						// so an unknown position returns nothing.
						throw new IllegalArgumentException("Unsupported DrawPos Type");
					}
		            
		            // Scales first and then translates, so the offsets are in output pixels and
		            // are not scaled by the matrix.
		            matrix.setScale(scale, scale);
		            matrix.postTranslate(fLeft,fTop);
		            
		            cv.drawBitmap(foregroundBmp, matrix, null);
		        }
	        }
        }
        return newbmp;
    }
    
    /**
     * createBitmap accepts only these three values.
     */
    public interface DrawPos{
		int TopLeft = 1; //左上
		int TopRight = 2; //右上
		int Center = 5;//居中
	}   
}
