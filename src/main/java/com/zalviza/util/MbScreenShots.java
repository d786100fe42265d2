/*
 * Captures the activity window as a bitmap with the status bar cut off, and can save it to a fixed
 * file under FileManager.getExImagesPath(). takeScreenShotAndSave calls takeScreenShot, rotates
 * the result by 180 degrees when HardWare.needRotate180Layout() returns true, saves it and
 * recycles the bitmaps it made.
 */
package com.zalviza.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import com.zalviza.datacenter.ImagesManager;

/**
 * 截图程序
 *
 */
public class MbScreenShots {
	/**
	 * 用email发送
	 */
	public static final int SEND_EMAIL = 1;
	
	/**
	 * Computed once at class load, so every save writes to the same file.
	 */
	public static String filePath = FileManager.getExImagesPath();
	public static String fileName = "screenshot.jpg";
	public static String detailPath = filePath + fileName;
	
	public static Bitmap takeScreenShot(Activity activity) {  
		Bitmap bitmap = null; 
		try { 
			View view = activity.getWindow().getDecorView(); 
			view.setDrawingCacheEnabled(true); 
			view.buildDrawingCache(); 
			Bitmap b1 = view.getDrawingCache(); 
			  
			//获取状态栏高度 
			Rect frame = new Rect(); 
			activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame); 
			// frame.top is taken as the status bar height, and the crop skips that many top rows.
			// For example, a 1920-row capture with a 72 px bar yields 1848 rows starting at y =
			// 72.
			int statusBarHeight = frame.top; 
				  
			// 获取屏幕长和高 
			int width = activity.getWindowManager().getDefaultDisplay().getWidth(); 
			int height = activity.getWindowManager().getDefaultDisplay().getHeight(); 
				
			if (MbConstant.DEBUG) {
				Log.i("ScreenShots", "ScreenShots :: takeScreenShot : bmp width = " + b1.getWidth() + ", height = " + b1.getHeight() + 
						", statusBarHeight = " + statusBarHeight + ", width = " +  width + ", height = " + height);
			}
			//去掉状态栏 
			bitmap = Bitmap.createBitmap(b1, 0, statusBarHeight, b1.getWidth(), b1.getHeight() - statusBarHeight); 
				    
			view.destroyDrawingCache(); 
			
			if (b1 != null) {
				b1.recycle();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// Null when any step throws.
		return bitmap;
	}
	
	/**
	 * 截取全屏,并保存图片,返回文件路径
	 * @return 文件路径,错误则为空
	 */
	public static String takeScreenShotAndSave(Activity activity)
	{
		try
		{
			Bitmap bmp = takeScreenShot(activity);
			if(HardWare.needRotate180Layout())
			{
				Bitmap rotated = ImagesManager.Rotate(bmp, 180f);
				ImagesManager.SaveBitmap(rotated, detailPath);
				if ( rotated != null ) {
					rotated.recycle();
				}
			}else{
				ImagesManager.SaveBitmap(bmp, detailPath, 60);
			}
			if ( bmp != null ) {
				bmp.recycle();
			}
			// Returns the fixed path after saving; an exception gives an empty string instead.
			return detailPath;
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}
}
