/*
 * Decodes, caches, downloads and writes images for the app through one shared instance. The
 * constructor fills the static width/height tables from HardWare's screen-based helpers, so
 * getInstance must run before the static scale getters return anything but null. Cache keys are a
 * file path, "_ScaleType_" and a type code; pushQueue hands an ImageInfo to the MbImageCache job
 * queue under that key. invokeDownloadManager polls the queue size and runs downloadImg, which
 * fetches a missing file with MbHttpClient and lets each waiting ImageInfo load its bitmap.
 * LoadBitmap waits on the same key's local job state while such a download runs. The static
 * helpers do subsampled decoding, JPEG encoding, saving, rotation and size-bounded compression.
 */
package com.zalviza.datacenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.ScrollView;

import com.zalviza.AsyncTaskManager;
import android.util.Base64;
import com.zalviza.util.FileManager;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbHttpClient;
import com.zalviza.util.MbImageCache;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.ArrayList;

public class ImagesManager {

	static String TAG = "ImagesManager";
	
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built object;
	 * destroy sets it back to null, so the next getInstance builds a new instance and recomputes
	 * the static scale tables.
	 */
	static volatile ImagesManager instance;
	static final int cornerSize = 13;
	/**
	 * Holds cached bitmaps, the download job queue and per-key local job states; destroy sets it
	 * to null, after which the null-checking methods return null, zero or do nothing.
	 */
	private MbImageCache imagePool = null;	
	/**
	 * Ends the invokeDownloadManager loop; no shown method sets it back to false.
	 */
	private boolean stop = false;
	
	/**
	 * Pixel-area threshold used when no target size applies: above it, images decode at sample 2.
	 * The constructor lowers it to 76800 below SDK 11. For 1280x1200 = 1,536,000 pixels,
	 * LoadBitmap (<=) keeps sample 1, while decodeResource (<) picks sample 2.
	 */
	public static long SIZE_LIMIT=1536000;//此值将被后面的代码修改
	
	/**
	 * Each table is a {width, height} pair filled by the constructor; the ForLoad variants are the
	 * capped sizes that decoding aims for.
	 */
	static int[] ThumNailScale;
	static int[] PosterScale;	
	static int[] SmallGalleryScale;
	static int[] SmallGalleryScaleForLoad;
	static int[] MiddleGalleryScale;
	static int[] MiddleGalleryScaleForLoad;
	static int[] LargeGalleryScale;
	static int[] LargeGalleryScaleForLoad;
	static int[] QuarterGalleryScale;
	static int[] ForthScale;
	static int[] FifthScale;
	static int[] OrderGalleryScale;
	static int[] CouponScale;
	static int[] CardScale;
	static int[] ThumCardScale;
	static int[] LicenseScale;
	static int[] CraftScale;
	static int[] TopicScale;
	static int[] AdvScale2;
	static int[] AdvScale;
	static int[] AdvScale3;
					
	
	/**
	 * Returns a fixed ratio per type code, or -1 for codes without a case, such as 22. For
	 * CamImage, 100/130 matches the {130,100} pair in getScale: the second entry over the first.
	 */
	public static double getScaleRatio(int ScaleType)
	{
		double ret = -1;
		switch(ScaleType)
		{
		case 10://CamImage
			ret = (100.0/130.0);
			break;
		case 11://Poster
			ret = 1.4;
			break;	
		case 2://Coupon
			ret = (100.0/320.0);
			break;
		case 13://Card
			ret = 0.6;
			break;	
		case 18://License
			ret = 0.7;
			break;	
		case 19://SmallCraftsGallery
			ret = (40.0/76);
			break;	
		case 14://ThumCard
			ret = 0.6;
			break;	
		case 1://ThumNail
			ret = 1;
			break;
		case 12://QuarterGallery
			ret = 1;
			break;	
		case 15://ForthGallery
			ret = 1;
			break;	
		case 16://FifthGallery
			ret = 1;
			break;	
		case 17://SixthGallery
			ret = 1;
			break;	
		case 7://SmallGallery
			ret = 1;
			break;	
		case 8://MiddleGallery
			ret = 1;
			break;	
		case 9://LargeGallery
			ret = 1;
			break;
		case 21://Topic
			ret = 0.5;
			break;	
		case 54://Adv
			ret = (768.0/4096);
			break;	
		case 51://Adv2
			ret = (576.0/2048.0);
			break;		
		case 55://Adv3
			ret = 0.5;
			break;		
		}
		return ret;
	}
		
	/**
	 * Display size for a type code; codes without a case get a fresh {0,0}. The other branches
	 * return the shared static array itself, so a caller that writes into it changes the size for
	 * every later caller.
	 */
	public static int [] getScale(int ScaleType)
	{
		int []  ret_scale = new int[2];
		switch(ScaleType)
		{
		case 10://CamImage
			ret_scale = new int[]{130,100};
			break;
		case 2://Coupon
			ret_scale = getCouponScale();
			break;	
		case 13://Card
			ret_scale = getCardScale();
			break;	
		case 18://License
			ret_scale = getLicenseScale();
			break;	
		case 19://SmallCraftsGallery
			ret_scale = getCraftScale();
			break;	
		case 14://ThumCard
			ret_scale = getThumCardScale();
			break;	
		case 1://ThumNail
			ret_scale = getThumbnailScale();
			break;	
		case 12://QuarterGallery
			ret_scale = getQuarterGalleryScale();
			break;	
		case 15://ForthGallery
			ret_scale = getForthScale();
			break;	
		case 16://FifthGallery
			ret_scale = getFifthScale();
			break;	
		case 17://SixthGallery
			ret_scale = getSixthScale();
			break;	
		case 7://SmallGallery
			ret_scale = getSmallGalleryScale();
			break;	
		case 22:
			ret_scale = getSmallGalleryScale();
			break;	
		case 8://MiddleGallery
			ret_scale = getMiddleGalleryScale();
			break;	
		case 9://LargeGallery
			ret_scale = getLargeGalleryScale();
			break;	
		case 11://Poster
			ret_scale = getPosterScale();
			break;
		case 21://Topic
			ret_scale = TopicScale;
			break;	
		case 51://Adv2
			ret_scale = AdvScale2;
			break;
		case 54://Adv
			ret_scale = AdvScale;
			break;	
		case 55://Adv3
			ret_scale = AdvScale3;
			break;	
		}
		return ret_scale;
	}
	
	/**
	 * Decode target for a type code. The gallery types use the capped ForLoad tables, and Poster
	 * borrows the middle-gallery cap. Codes 12, 15, 16, 17, 51, 54 and 55 have no case here, so
	 * they get {0,0}, which sends LoadBitmap to the SIZE_LIMIT rule.
	 */
	private static int [] getScaleForLoad(int ScaleType)
	{
		int []  ret_scale = new int[2];
		switch(ScaleType)
		{
		case 10://CamImage
			ret_scale = new int[]{130,100};
			break;
		case 2://Coupon
			ret_scale = getCouponScale();
			break;	
		case 13://Card
			ret_scale = getCardScale();
			break;	
		case 18://License
			ret_scale = getLicenseScale();
			break;	
		case 19://SmallCraftsGallery
			ret_scale = getCraftScale();
			break;	
		case 14://ThumCard
			ret_scale = getThumCardScale();
			break;	
		case 1://ThumNail
			ret_scale = getThumbnailScale();
			break;		
		case 7://SmallGallery
			ret_scale = getSmallGalleryScaleForLoad();
			break;	
		case 22:
			ret_scale = getSmallGalleryScaleForLoad();
			break;		
		case 8://MiddleGallery
			ret_scale = getMiddleGalleryScaleForLoad();
			break;	
		case 11://Poster
			ret_scale = getMiddleGalleryScaleForLoad();
			break;	
		case 9://LargeGallery
			ret_scale = getLargeGalleryScaleForLoad();
			break;	
		case 21://Topic
			ret_scale = TopicScale;
			break;	
		}
		return ret_scale;
	}
	
	/**
	 * Every type decodes as RGB_565: two bytes per pixel and no alpha channel.
	 */
	private static Bitmap.Config getRGBConfigForLoad(int ScaleType)
	{
		return Bitmap.Config.RGB_565;
	}
	
	public static int [] getThumbnailScale()
	{
		return ThumNailScale;
	}
	
	public static int[] getPosterScale()
	{
		return PosterScale;
	}
	
	public static int[] getSmallGalleryScale()
	{
		return SmallGalleryScale;
	}
	
	public static int[] getQuarterGalleryScale()
	{
		return QuarterGalleryScale;
	}
	
	public static int[] getForthScale()
	{
		return ForthScale;
	}
	
	public static int[] getFifthScale()
	{
		return FifthScale;
	}
	
	public static int[] getSixthScale()
	{
		return OrderGalleryScale;
	}
	
	private static int[] getSmallGalleryScaleForLoad()
	{
		return SmallGalleryScaleForLoad;
	}
	
	public static int[] getMiddleGalleryScale()
	{
		return MiddleGalleryScale;
	}
	
	private static int[] getMiddleGalleryScaleForLoad()
	{
		return MiddleGalleryScaleForLoad;
	}
	
	public static int [] getLargeGalleryScale()
	{
		return LargeGalleryScale;
	}
	
	private static int [] getLargeGalleryScaleForLoad()
	{
		return LargeGalleryScaleForLoad;
	}
	
	public static int [] getCouponScale()
	{
		return CouponScale;
	}
	
	public static int [] getCardScale()
	{
		return CardScale;
	}
	
	public static int [] getThumCardScale()
	{
		return ThumCardScale;
	}
	
	public static int [] getLicenseScale()
	{
		return LicenseScale;
	}
	
	public static int [] getCraftScale()
	{
		return CraftScale;
	}
	
	public void takecare(ImageInfo img)
	{
		// Queues only images marked as existing remotely, not yet stored locally and not already
		// loading. Because pushQueue sets isLoading, a second call for the same object does
		// nothing.
		if (img != null && img.isPhotoExisted && !img.isPhotoLocalized && !img.isLoading){
			pushQueue(img);
		}	
	}
	
	//3: get job key
	private String getLoadImgJobKey()
	{
		// Op code 3 returns the key of the next job, cast to String.
		return imagePool != null ?((String)imagePool.operateImageJobQueue(null,3, null)):null;
	}
	
	//4: get job list
	private ArrayList<ImageInfo> getLoadImgJobList(String imagepath)
	{
		// Op code 4 returns the list of ImageInfo objects waiting on the given key.
		return imagePool != null ?((ArrayList<ImageInfo>)imagePool.operateImageJobQueue(imagepath,4,null)) : null;
	}
	
	//0: push job
	public void pushQueue(ImageInfo ii)
	{
		if( imagePool!=null && ii != null){
			// Set before enqueueing so that takecare cannot enqueue the same object twice.
			ii.isLoading = true;
			// For example, "/x/a.jpg" with type 7 becomes "/x/a.jpg_ScaleType_7". This matches the
			// key built by LoadBitmap, ForceLoadBitmap and freeImage, so a download and a later
			// lookup share one cache entry and one local job state.
			String key = ii.getFilePath()+"_ScaleType_"+ii.getScaleType();
			if (MbConstant.DEBUG)
				Log.e(TAG, "pushQueue key:"+key);
			imagePool.operateImageJobQueue(key,0,ii);	
		}
	}
	
	public Bitmap pushQueue(String key,Bitmap bmp)
	{
		// Stores a bitmap under an arbitrary key and returns what putObject returns; gives null if
		// the pool is gone or bmp is null.
		return imagePool != null && bmp !=null ? imagePool.putObject(key, bmp):null;
	}
	
	public Bitmap getBitmapCache(String key)
	{
		return imagePool != null ? imagePool.getObject(key):null;
	}
	
	public void freeBitmap(String key)
	{
		if(imagePool != null && key!=null)
			imagePool.freeObject(key);
	}
	
	public int getLoadImageNums()
	{
		return imagePool != null ? imagePool.getLoadImageNums():0;
	}

	private ImagesManager(){
		
		// On SDK versions below 11, decoding without a target size switches to sample 2 at a much
		// smaller pixel area.
		if (Build.VERSION.SDK_INT < 11)
		{
			SIZE_LIMIT = 76800;
		}
				
		ThumNailScale = HardWare.getSquareScale(0.22);
		ThumCardScale = new int[]{200,120};
		TopicScale = new int[]{480,240};
		PosterScale = HardWare.getScale(0.45,getScaleRatio(11));		
		CardScale = HardWare.getScale(1.0,getScaleRatio(13));
		LicenseScale = HardWare.getScale(1.0,getScaleRatio(18));
		CraftScale = HardWare.getScale(1.0,getScaleRatio(19));
		AdvScale = HardWare.getScale(1.0,getScaleRatio(54));	
		AdvScale2 = HardWare.getScale(1.0,getScaleRatio(51));	
		AdvScale3 = HardWare.getScale(1.0,getScaleRatio(55));	
		CouponScale = HardWare.getScale(1.0,getScaleRatio(2));	
		ForthScale = QuarterGalleryScale = HardWare.getSquareScale(0.25);		
		FifthScale = HardWare.getSquareScale(0.2);
		OrderGalleryScale = HardWare.getSquareScale(0.15625);			
		SmallGalleryScale = HardWare.getSquareScale(0.3);		
		// Caps the decode size for the small gallery. A computed side of 216 loads at 160x160, and
		// a side of 0 also falls back to 160x160. The middle and large tables below follow the
		// same rule with caps of 240 and 320.
		if (SmallGalleryScale[0] <= 160 && SmallGalleryScale[0] != 0)
		{
			SmallGalleryScaleForLoad = SmallGalleryScale;
		}
		else
		{
			SmallGalleryScaleForLoad = new int[2];
			SmallGalleryScaleForLoad[0] = 160;
			SmallGalleryScaleForLoad[1] = 160;
		}
		
		MiddleGalleryScale = HardWare.getSquareScale(0.5);
		if (MiddleGalleryScale[0] <= 240 && MiddleGalleryScale[0] != 0)
		{
			MiddleGalleryScaleForLoad = MiddleGalleryScale;
		}
		else
		{
			MiddleGalleryScaleForLoad = new int[2];
			MiddleGalleryScaleForLoad[0] = 240;
			MiddleGalleryScaleForLoad[1] = 240;
		}
		
		LargeGalleryScale = HardWare.getSquareScale(0.7);
		if (LargeGalleryScale[0] <= 320 && LargeGalleryScale[0] != 0)
		{
			LargeGalleryScaleForLoad = LargeGalleryScale;
		}
		else
		{
			LargeGalleryScaleForLoad = new int[2];
			LargeGalleryScaleForLoad[0] = 320;
			LargeGalleryScaleForLoad[1] = 320;
		}
		imagePool = new MbImageCache();		
		// Creates the image directories before any download writes into them.
		FileManager.mkDirs();
	}
		
	public static ImagesManager getInstance(){
		if (instance == null) {
			synchronized (ImagesManager.class) {
				if (instance == null) {
					instance = new ImagesManager();
				}
			}
		}
		return instance;
	}
	
	public void stop(){
		stop = true;
	}
	
	/**
	 * Unlike release, this also stops the download loop and drops the singleton and the pool. A
	 * thread still holding this object sees a null pool afterwards.
	 */
	public void destroy(){
		stop = true;
		if (imagePool != null)
		{
			imagePool.freeAll();
		}
		
		instance = null;
		imagePool = null;
	}
	
	/**
	 * Frees the cached objects but keeps the pool, the job queue and the running download loop.
	 */
	public void release()
	{
		if (imagePool != null)
		{
			imagePool.freeAll();
		}
	}
	
	/**
	 * Checks the cache only and never decodes; returns null when the key isn't cached.
	 */
	public Bitmap LoadBitmapFromPool(ImageInfo img)
	{
		String key = img.getFilePath() + "_ScaleType_"+ img.ScaleType;
		return imagePool.getObject(key);
	}
		
	/**
	 * Always decodes from disk and replaces the cached entry through updateObject. On decode
	 * failure the file is deleted, so downloadImg's existence check fetches it again next time.
	 */
	public Bitmap ForceLoadBitmap(String imgpath,int ScaleType)
	{
		Bitmap objRet = null;
		if (imgpath != null)
		{
			String key = imgpath + "_ScaleType_"+ ScaleType;
			Bitmap bmp = DirectLoadBitmap(imgpath,ScaleType);
			if (null != bmp)
			{
				objRet = imagePool.updateObject(key, bmp);
			}
			else
			{				
				if (MbConstant.DEBUG)
					Log.e(TAG, "image " + imgpath + " decode failed!!!");
				FileManager.deleteFile(imgpath);
			}		
		}
		return objRet;
	}
	
	//local image job state: 1 loaded, 0 loading
	public Bitmap LoadBitmap(String imgpath,int ScaleType)
	{
		Bitmap objRet = null;
		int ret;
		if (imgpath != null)
		{			
			String key = imgpath + "_ScaleType_"+ ScaleType;
			do
			{
				ret = imagePool.getLocalImageJob(key);
				if (ret == 1)
				{
					objRet = imagePool.getObject(key);
					if (objRet == null)
					{
						Bitmap bmp = DirectLoadBitmap(imgpath,ScaleType);
						if (null != bmp)
						{
							objRet = imagePool.putObject(key, bmp);						
						}
						else
						{
							if (MbConstant.DEBUG)
								Log.e(TAG, "image " + imgpath + " decode failed!!!");
							// Deleting the undecodable file keeps it from being reused as if it
							// were a valid download.
							FileManager.deleteFile(imgpath);
						}
						imagePool.removeLocalImageJob(key);					
					}
					break;
				}
				try{
					Thread.sleep(100);
				}catch(Exception e){}				
			}while(ret == 0);			
		}		
		return objRet;	
	}
			
	/**
	 * Decodes straight from disk at the type's load size and bypasses the cache.
	 */
	public static Bitmap DirectLoadBitmap(String FilePath,int ScaleType)
	{
		Bitmap ret = null;
		if (FilePath == null)
			return ret;		
		ret = LoadBitmap(FilePath,getScaleForLoad(ScaleType),getRGBConfigForLoad(ScaleType));			 
		return ret; 
	}
	
	public void freeImage(String imgpath,int ScaleType)
	{
		if (imgpath != null && imagePool != null)
		{
			String key = imgpath + "_ScaleType_"+ ScaleType;
			// Uses the same key format as LoadBitmap and hands release timing to the cache through
			// delayFreeObject.
			imagePool.delayFreeObject(key);
		}
	}
	
	/**
	 * Picks a sample from the width read in a bounds-only pass: up to 640 gives 1, up to 1280
	 * gives 2, up to 1920 gives 4, and anything wider gives 8. A 1500-pixel-wide image gives 4. A
	 * file whose bounds cannot be read reports a width of zero or below and gives 1.
	 */
	public static int getSample(String fileName)
	{
		BitmapFactory.Options opt = new BitmapFactory.Options(); 
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileName, opt);		
		if (MbConstant.DEBUG)
			Log.e(TAG, "opt width------"+opt.outWidth+"   opt height------"+opt.outHeight);			
		int sample = 8;
		if (opt.outWidth <= 640)
			sample=1;
		else if	(opt.outWidth <= 1280)
			sample=2;
		else if(opt.outWidth <= 1920)
			sample=4;
		else if(opt.outWidth <= 2560)
			sample=8;
		return sample;
	}
		
	private static Bitmap LoadBitmap(String filename,int [] scale,Bitmap.Config rgbConfig)
	{
		Bitmap ret = null;	
		long size = FileManager.getFileSize(filename);
		// Files under 100 bytes or over 2,048,000 bytes are not decoded, and null is returned.
		if (size >= 100 && size <= 2048000)
		{
			try {
				int sample = 1;				
				BitmapFactory.Options opt = getBitmapOptions(filename);
				// A {0,0} scale means no target size, so the SIZE_LIMIT rule applies; a -1 entry
				// means full size.
				if(scale[0] == 0 && scale[1] == 0){	
					if (opt.outHeight*opt.outWidth <= SIZE_LIMIT)
					{
						sample = 1;
					}else
					{
						sample = 2;
					}
				}
				else{
					if (scale[0] != -1 && scale[1] != -1){
						// Rounded ratio per axis, with the larger one winning. For 1000x800 aimed
						// at {160,160}: (1000+80)/160 = 6 and (800+80)/160 = 5, so sample is 6,
						// which BitmapFactory rounds down to the power of two 4. An image narrower
						// than half the target yields 0, which BitmapFactory treats as 1.
						int ratiow = (opt.outWidth + scale[0]/2) / scale[0];
						int ratioh= (opt.outHeight + scale[1]/2) / scale[1];						
						sample = ratiow > ratioh ? ratiow:ratioh;
					}else{
						sample = 1;
					}
				}
				ret = decodeFile(filename,sample,rgbConfig);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				ret = null;
			} catch (Exception e) {
				e.printStackTrace();
				ret = null;
			}
		}else
		{
			if (MbConstant.DEBUG)
				Log.e(TAG, filename + " size:" + size + " is too big or small!!!");
		}
		return ret;		
	}
	
	/**
	 * Opens the file, decodes it with the given sample and config, then closes the stream; any
	 * exception while opening or decoding returns null.
	 */
	public static Bitmap decodeFile(String filename,int sample,Bitmap.Config rgbConfig)
	{
		Bitmap ret = null;
		FileInputStream is = null;
		try {
			is = new FileInputStream(new File(filename));
			ret = decodeBitmap(is,sample,rgbConfig);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		if (is != null)
		{
			try {
				is.close();			
			} catch (Exception e) {}	
		}	
		return ret;
	}
	
	/**
	 * Same as the overload above, but decodes with RGB_565.
	 */
	public static Bitmap decodeFile(String filename,int sample)
	{
		Bitmap ret = null;
		FileInputStream is = null;
		try {
			is = new FileInputStream(new File(filename));
			ret = decodeBitmap(is,sample);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		if (is != null)
		{
			try {
				is.close();			
			} catch (Exception e) {}	
		}	
		return ret;
	}
	
	/**
	 * new File(URI) accepts only file: URIs; any other URI throws, and the catch returns null.
	 */
	public static Bitmap decodeFile(URI filename,int sample)
	{
		Bitmap ret = null;
		FileInputStream is = null;
		try {
			is = new FileInputStream(new File(filename));
			ret = decodeBitmap(is,sample);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		if (is != null)
		{
			try {
				is.close();			
			} catch (Exception e) {}	
		}	
		return ret;
	}
	
	/**
	 * Caches decoded resources under "decodeResource@" plus the id. A hit is put back under the
	 * same key; a miss is decoded first. The result is null if decoding failed.
	 */
	public Bitmap getCacheBitmapByResId(Context context,int resId)
	{
		String key = "decodeResource@" + resId;
		Bitmap tmp = getInstance().getBitmapCache(key);
		if (tmp == null)
			tmp = decodeResource(context,resId);
		return pushQueue(key,tmp);
	}
	
	/**
	 * Builds the same key as getCacheBitmapByResId.
	 */
	public void freeCacheBitmapByResId(int resId)
	{
		String key = "decodeResource@" + resId;
		freeBitmap(key);
	}
	
	public static Bitmap decodeResource(Context context,int resId)
	{
		Bitmap ret = null;
		InputStream is = null;
		try {
			BitmapFactory.Options opt = getBitmapOptions(context,resId);
			int sample;
			// Strictly-less-than comparison, unlike LoadBitmap's <=, so an area exactly at
			// SIZE_LIMIT decodes at sample 2 here.
			if (opt.outHeight*opt.outWidth < SIZE_LIMIT)
				sample = 1;
			else
				sample = 2;
			is = context.getResources().openRawResource(resId);
			ret = decodeBitmap(is,sample);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			// Requests a garbage collection after running out of memory, then returns null.
			System.gc();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		try {
			is.close();
		} catch (Exception e) {}
		return ret;
	}
	
	/**
	 * A bounds-only decode: with inJustDecodeBounds set, only outWidth and outHeight are filled
	 * and no pixels are allocated.
	 */
	private static BitmapFactory.Options getBitmapOptions(Context context,int resId)
	{
		InputStream is = null;
		BitmapFactory.Options opt = null;
		try {
			is = context.getResources().openRawResource(resId);
			opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, opt);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		try {
			is.close();
		} catch (Exception e) {}
		return opt;
	}
	
	/**
	 * Closes the stream it is given, so the caller cannot reuse it.
	 */
	private static BitmapFactory.Options getBitmapOptions(FileInputStream is)
	{
		BitmapFactory.Options opt = null;
		try {
			opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, opt);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		try {
			is.close();
		} catch (Exception e) {}
		return opt;
	}
	
	private static BitmapFactory.Options getBitmapOptions(String filename)
	{
		BitmapFactory.Options opt = null;
		try {
			FileInputStream is = new FileInputStream(new File(filename));
			opt = getBitmapOptions(is);
		} catch (Exception e) {
			e.printStackTrace();
			opt = null;
		}
		return opt;
	}

	/**
	 * Runs one downloadImg pass at thread priority 6; positive values rank below the default of 0.
	 * Any exception is printed instead of propagating.
	 */
	private class DownloadImgAsyncTask extends AsyncTask<Object, Object, Object>{
		@Override
		protected Object doInBackground(Object... params) {
			try {
				android.os.Process.setThreadPriority(6);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				downloadImg();
			} catch (Exception e) {
				e.printStackTrace();
			}			
			return null;
		}
	}
	
	/**
	 * Blocks the calling thread until stop is set, so it must run off the UI thread. When the
	 * local counter reaches zero it rereads the pool's job count, then dispatches one downloadImg
	 * per 10 ms tick until the counter is spent. With 3 jobs, that means three dispatches over
	 * about 30 ms, then a reread. Below SDK 11 the jobs run inline, one after another on this
	 * thread; otherwise each goes to AsyncTaskManager.
	 */
	public void invokeDownloadManager() {
		try {
			android.os.Process.setThreadPriority(6);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (MbConstant.DEBUG)
			Log.e(TAG, "invoke DownloadManager");
		try {
			int queue_size = 0;
			while(!stop){
				if(queue_size == 0){
					queue_size = getLoadImageNums();
				}
				if(queue_size > 0 ){
					if(android.os.Build.VERSION.SDK_INT < 11){
						downloadImg();
					}else{
						AsyncTaskManager.executeDownloadImgAsyncTask(new DownloadImgAsyncTask(), null);
					}
					queue_size--;
				}
				Thread.sleep(10);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
		if (MbConstant.DEBUG)
			Log.e(TAG, "imgDownloadManager stopped");
	}
	
	//job queue op 2: end job; local image job state 0: loading, 1: loaded
	private void downloadImg()
	{
		String imgpath = getLoadImgJobKey();
		ArrayList<ImageInfo> imgv = getLoadImgJobList(imgpath);
		
		if (imgv == null)
		{
			imagePool.operateImageJobQueue(imgpath,2,null);
			return;
		}
		
		ImageInfo ii;
		int len = imgv.size();
		boolean stillNeedLoad = false;		
		for(int jk = 0;jk < len;jk++)
		{
			ii = imgv.get(jk);
			if (ii.isFree)
				continue;
			stillNeedLoad = true;				
		}
		// When every waiting entry is already freed, the job ends without touching disk or
		// network.
		if (!stillNeedLoad)
		{
			imagePool.operateImageJobQueue(imgpath,2,null);
			return;
		}
		ii = imgv.get(0);
		
		//存储卡不可用或已满时换用其它路径
		if (!HardWare.isSDCardAvailable() || HardWare.isSDCardFull())
		{
			// Runs before the existence check, so both the check and the download target use the
			// replacement path.
			ii.changeFilePath();
		}
		
		if (MbConstant.DEBUG)
			Log.e(TAG, " image="+ii.getFilePath()+" will load");
		
		File filepath2 = new File(ii.getFilePath());
		boolean IsExistedLocal = filepath2.exists();
		boolean IsLoadedViaNetwork = false;
		if(!IsExistedLocal)
		{
			imagePool.putLocalImageJob(imgpath,0);
			IsLoadedViaNetwork = MbHttpClient.LoadFile(ii.getCurUrl(), ii.getFilePath());
			imagePool.putLocalImageJob(imgpath,1);				
		}		
		if(IsExistedLocal || IsLoadedViaNetwork){			
			
			if (MbConstant.DEBUG)
				Log.e(TAG, " image="+ii.getFilePath()+" is loaded!");
			
			try {
				// The list is fetched again because entries may have been queued under this key
				// during the download.
				imgv = getLoadImgJobList(imgpath);
				if (imgv != null)
				{
					len = imgv.size();
					for (int jk = 0; jk < len; jk++) {
						ii = imgv.get(jk);
						if (ii != null)
						{
							if (ii.isFree)
							{
								if (MbConstant.DEBUG)
									Log.e(TAG, " image="+ii.getFilePath()+" is free!");
								continue;
							}
							// Each entry that is not freed loads its bitmap and is marked
							// localized and no longer loading.
							ii.loadAndSetBmp(true);
							ii.isPhotoLocalized = true;
							ii.isLoading = false;
						}										
					}	
				}													
			} catch (Exception e) {
				e.printStackTrace();
			}
			imagePool.operateImageJobQueue(imgpath,2,null);
			return ;					
		}		
		if (MbConstant.DEBUG)
			Log.e(TAG, " image="+ii.getFilePath()+" is not found!");
		try {
			imgv = getLoadImgJobList(imgpath);
			if (imgv != null)
			{
				len = imgv.size();
				for (int jk = 0; jk < len; jk++) {
					ii = imgv.get(jk);
					if (ii == null)
						continue;					
					if (ii.isFree)
						continue;				
					
					// getNextUrl is called between the two getFilePath reads, so the comparison
					// shows whether advancing the URL changed the path. Localized entries just
					// reload their bitmap. An unchanged path marks the photo missing and reports
					// failure. A changed path with a next URL re-queues the entry. A changed path
					// with no next URL leaves it untouched.
					String filepath = ii.getFilePath();
					String url = ii.getNextUrl();		
					if (filepath.equals(ii.getFilePath()) || url==null || ii.isPhotoLocalized)
					{
						if (ii.isPhotoLocalized)
						{
							ii.loadAndSetBmp(true);														
							ii.isLoading = false;
							continue;
						}
						else if (filepath.equals(ii.getFilePath()))
						{
							ii.isPhotoExisted = false;
							ii.NotifyImageLoadFailure();
						}					
					}
					else
					{
						if (MbConstant.DEBUG)
							Log.e(TAG, " image="+ii.getFilePath()+" will load next:"+url);
						//重新添加到任务队列
						pushQueue(ii);
					}				
				}
			}
									
		} catch (Exception e) {
			e.printStackTrace();
		}
		imagePool.operateImageJobQueue(imgpath,2,null);
	}	
	
	public int ShowImagePoolNum()
	{
		int ret = 0;
		if (imagePool != null)
			return imagePool.getCacheNum();
		return ret;
	}
	
	/**
	 * Full decode with the given sample and config. An exception yields null silently; running out
	 * of memory also triggers a garbage collection and yields null.
	 */
	private static Bitmap decodeBitmap(InputStream is,int sample,Bitmap.Config rgbConfig) {
		Bitmap ret = null;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = false;
		opt.inPreferredConfig = rgbConfig;
		opt.inSampleSize = sample;
		try {
			ret = BitmapFactory.decodeStream(is, null,opt);
		} catch (Exception e) {} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		}
		return ret;
	}
	
	private static Bitmap decodeBitmap(InputStream is,int sample) {
		return decodeBitmap(is,sample,Bitmap.Config.RGB_565);			
	}
	
	/**
	 * JPEG-encodes into memory at the given quality, from 0 to 100; bytes become null only if
	 * flushing or closing throws.
	 */
	public static byte[] getBitmapByte(Bitmap bitmap,int jpgquality)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, jpgquality, baos);
		byte[] bitmapdata=baos.toByteArray();
		try {
			baos.flush();
			baos.close();
		} catch (Exception e) {
			bitmapdata = null;			
		}	
		return bitmapdata;
	}
	
	public static Bitmap getBitmapByBase64(String strBase64)
	{
		byte[] b1; 
		Bitmap bmp = null;	
		int len; 	
		
		// Flag 0 is Base64.DEFAULT. decodeByteArray returns null when the bytes are not a
		// decodable image.
		b1 = Base64.decode(strBase64.getBytes(), 0);		
		len = b1.length; 
		bmp = BitmapFactory.decodeByteArray(b1, 0, len);        
		return bmp;
	}
	
	public static String SaveBarcodeBitmap(Bitmap bmp) 
	{ 
		// DEBUG builds save to the external images path, and others to the internal one. An empty
		// string is returned when saving fails.
		String filename;
		if (MbConstant.DEBUG)
			filename = FileManager.getExImagesPath() + "barcode.jpg";//文件名
		else
			filename = FileManager.getInnerImagesPath() + "barcode.jpg";//文件名
		if (!SaveBitmap(bmp,filename))
			filename="";
		
        return filename; 
	}
	
	public static boolean UploadImage(HttpURLConnection con,Bitmap bitmap)
	{
		// 向服务器发送数据
		byte[] bitmapdata = getBitmapByte(bitmap,100);
		String f = FileManager.UploadFile(con, bitmapdata, true);
		bitmapdata = null;
		// Sends quality-100 JPEG bytes. Only an empty-string result counts as failure, so a null
		// result from UploadFile reads as success.
		return !"".equals(f);		
	}
	
	public static String UploadImage(HttpURLConnection con,String filePath){
		return FileManager.UploadFile(con, filePath, true);
	}
	
	public static boolean SaveBitmap(Bitmap bmp, String fileName)
	{		
		return SaveBitmap(bmp,fileName,90);
	}
	
	/**
	 * A null bitmap returns false without creating the file; write errors are printed and also
	 * give false.
	 */
	public static boolean SaveBitmap(Bitmap bmp, String fileName,int quality)
	{
		boolean isSaved = false;
		File mfile = new File(fileName);
		if(bmp != null )
		{
			try {
				BufferedOutputStream baos = new BufferedOutputStream(new FileOutputStream(mfile)); 
				bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
				baos.flush();
				baos.close();
				baos = null; 
				isSaved=true; 
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return isSaved;
	}
		
	public static Bitmap Rotate(Bitmap src,float degree)
	{ 
		Bitmap newbmp = null;
		if (null == src)
			return newbmp;	   
        int bmpWidth = src.getWidth(); 
        int bmpHeight = src.getHeight();
        Matrix matrix = new Matrix(); 
        matrix.postRotate(degree);// 旋转角度 
        try{
        	newbmp = Bitmap.createBitmap(src, 0, 0, 
    				bmpWidth, bmpHeight, matrix, true); 
        }catch (Exception e){ 
        	newbmp = null; 
        	e.printStackTrace();
        }
        // Falls back to the source bitmap when createBitmap throws, so callers always get a
        // non-null result for a non-null src.
        return newbmp == null ? src:newbmp;		 
	} 
	
	/**
	 * Starts at sample 8 and adds 8 until the area is at most 32768 pixels. Since BitmapFactory
	 * rounds the sample down to a power of two, for 4000x3000: 8 gives 500x375 = 187500, 16 gives
	 * 250x187, 24 acts as 16, and 32 gives 125x93 = 11625, which stops the loop.
	 */
	public static Bitmap CompressBitmapForWeiXinThumb(String filename)
	{
		try {
			int sample = 8;
			Bitmap bitmap = decodeFile(filename,sample);
			if (bitmap == null)
				return null;
			if (MbConstant.DEBUG)
				Log.e(TAG, "aaaa--w="+bitmap.getWidth()+" h="+bitmap.getHeight()+" sample="+sample+" size="+bitmap.getWidth()*bitmap.getHeight());
			int maxsize = 32768;
			while (bitmap.getWidth()*bitmap.getHeight() > maxsize) {
				sample += 8;
				bitmap = decodeFile(filename,sample);
				if (MbConstant.DEBUG)
					Log.e(TAG, "bbbb--w="+bitmap.getWidth()+" h="+bitmap.getHeight()+" sample="+sample+" size="+bitmap.getWidth()*bitmap.getHeight());
			}
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static void CompressBitmap(Bitmap bmp,File file,int maxWidth)
	{
		if (bmp != null)
		{
			try {
				BufferedOutputStream baos = new BufferedOutputStream(new FileOutputStream(file));
				int width = bmp.getWidth();
				int height = bmp.getHeight();
				Matrix matrix = new Matrix();
				float scale = 1.0f;
				// Only shrinks, keeping the aspect ratio: a 1080x1920 bitmap with maxWidth 720
				// scales by 0.667 to 720x1280. Narrower bitmaps are written unscaled, as
				// quality-100 JPEG.
				if (width > maxWidth) {
					scale = (float)maxWidth / width;
					matrix.setScale(scale, scale);
				}
				Bitmap dst = scale < 1.0f ? Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true) : bmp;
				dst.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				baos.flush();
				baos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static boolean getScreenCutByView(ScrollView sv,String filename)
	{
		if (sv != null)
		{
			int h = 0;
			// Adds up the heights of all children and permanently sets each child's background to
			// white before drawing. The whole content is then drawn into one RGB_565 bitmap and
			// saved at no more than 100 KB.
			for (int i = 0; i < sv.getChildCount(); i++) {
				h += sv.getChildAt(i).getHeight();
				sv.getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff"));
			}
			if (MbConstant.DEBUG)
				Log.d("ImgDebug", "screen height:"+h);
			Bitmap bitmap = Bitmap.createBitmap(sv.getMeasuredWidth(), h, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			sv.draw(canvas);
			return compressImageBySize(bitmap,100,filename);
		}
		return false;
	}
	
	/**
	 * maxsize is in kilobytes, compared with integer division, so 100.9 KB passes a limit of 100.
	 * Quality drops after each compress inside the loop, so the first retry repeats quality 100,
	 * then tries 90, 80 and so on.
	 */
	public static boolean compressImageBySize(Bitmap image,int maxsize,String filename)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		while (baos.toByteArray().length / 1024 > maxsize) {
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 10;
			if (MbConstant.DEBUG)
				Log.d("ImgDebug", "compressImageBySize:"+baos.toByteArray().length / 1024);
		}
		try {
			BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(filename));
			out.write(baos.toByteArray());
			baos.flush();
			baos.close();
			out.flush();
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
