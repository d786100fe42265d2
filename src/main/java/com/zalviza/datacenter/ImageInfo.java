/*
 * Tracks one image: its candidate URLs, the cached file they map to on disk, and the decoded
 * bitmap. setParams or setLocalImagePath must be called first; they fill the URL list and
 * directories and record whether a usable URL exists. LoadBitmap then tries ImagesManager's pool,
 * then a local decode, then a download handed to ImagesManager, running on AsyncTasks from API 11
 * on, and tells the OnImageUpdateListener when a bitmap is stored. Clear and loadAndSetBmp share
 * this object's lock and the isFree flag, so a decode that finishes after release is given back
 * instead of kept.
 */
package com.zalviza.datacenter;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.zalviza.AsyncTaskManager;
import com.zalviza.listener.OnImageUpdateListener;
import com.zalviza.util.DataConverter;
import com.zalviza.util.FileManager;
import com.zalviza.util.MbConstant;
import com.zalviza.util.Validator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageInfo{


	public static interface ImageType {
    	static int Bitmap = 	1;
    	static int Gif 		= 	2;
    }

	
	/**
	 * Directory that getFilePath prefixes to the generated file name; it is switched to InDIRPATH
	 * when the file is found only there.
	 */
	String 					DefaultDIRPATH;
	/**
	 * Second directory searched when the file is absent from DefaultDIRPATH.
	 */
	String 					InDIRPATH ;
	
	OnImageUpdateListener		imagelistener;
	List<String> mUrls;
	/**
	 * Index of the mUrls entry in use; getNextUrl advances it and setParams(List) resets it to 0.
	 */
	int urlPos = 0;
	/**
	 * Explicit path set by setLocalImagePath; when effective it overrides the directory-plus-name
	 * path.
	 */
	String FilePath;
	/**
	 * Prefix chosen once by getFullUrl from the first non-null sub_url and reused afterwards, even
	 * after sub_url changes.
	 */
	private String Host;
	private String sub_url;
	int ScaleType = 0;
	Bitmap mbitmap;
	public boolean isPhotoExisted = false;	
	/**
	 * True once the file is known to be on disk, which sends LoadBitmap down the local decode
	 * path.
	 */
	public boolean isPhotoLocalized = false;
	public boolean isLoading = false;
	public boolean MD5filename = true;
	/**
	 * Set by Clear and reset by the setters; volatile because background load tasks read it.
	 */
	public volatile boolean isFree;
	public boolean needSet = true;
	
	public ImageInfo(){
		DefaultDIRPATH = FileManager.getExImagesPath();
		InDIRPATH = FileManager.getInnerImagesPath();
	}
	
	public void setImageUpdateListener(OnImageUpdateListener listener){
		imagelistener =  listener;
	}
	
	/**
	 * Uses the same callback as a successful load, so a listener tells the two apart by the bitmap
	 * it reads back.
	 */
	public void NotifyImageLoadFailure(){
		if(imagelistener != null)
			imagelistener.OnImageUpdate();
	}
	
	/**
	 * Gif only when the current full URL ends in lowercase .gif; no URL gives Bitmap.
	 */
	public int getImageType(){
		int type = ImageType.Bitmap;

		String FilePath = getCurUrl();
    	if(FilePath != null){
    		if(FilePath.endsWith(".gif")){
    			type = ImageType.Gif;
    		}else{
    			type = ImageType.Bitmap;
    		} 		
    	}
    	
    	return type;	
	}
	
	public String getSubUrl(){
		return sub_url;
	}

	
	/**
	 * With MD5filename on and DEBUG off the name is an MD5 hash of the URL plus .mb; otherwise the
	 * URL with its characters filtered.
	 */
	private String getFileName(String FilterStr){
		
		String FileName = FilterStr;
		if(MD5filename && MbConstant.DEBUG == false){
			FileName = DataConverter.getMD5(FilterStr.getBytes()) + ".mb";
		}else{
			FileName = DataConverter.FilterFileChar(FilterStr);
		}
		
		return FileName;
	}
	

	/**
	 * The cache path is recomputed on each call, so changing DefaultDIRPATH or the current URL
	 * changes where later loads and deletes look.
	 */
	public String getFilePath() {
		
		String filepath = FilePath;
				
		if(!Validator.isEffective(filepath)){
			filepath = new StringBuilder().append(DefaultDIRPATH).
					append(getFileName(getFullUrl())).toString();
		}
		
    	return filepath;
	}
	
	

	
	public String getFullUrl(){
		
		if(Host == null && sub_url != null){
			if(sub_url.startsWith("file://")){
				Host = "";
			}else if(sub_url.startsWith("http://")){
				Host = "";
			}else if(sub_url.startsWith("/")){
				Host = MbConstant.IMG_URL;
			}else if(sub_url.startsWith("img.zalviza.com/")){
				Host = "http://";
			}else{
				Host = new StringBuilder().append(MbConstant.IMG_URL).append("/").toString();
			}
		}else if(Host == null && sub_url == null){
			return null;
		}

		return new StringBuilder().
				append(Host).
				append(sub_url).
				toString();
	}
	
	/**
	 * The listener hears only about non-null bitmaps; storing null clears silently.
	 */
	public void setBitmap(Bitmap bmp){
		 mbitmap = bmp;
		 if(bmp != null && imagelistener != null)
			 imagelistener.OnImageUpdate();
	}
	
	public void setBitmap(Bitmap bmp, boolean notify){
		 mbitmap = bmp;
		 if(bmp != null && imagelistener != null && notify)
			 imagelistener.OnImageUpdate();
	}
	
	public Bitmap getBitmap(){
		return mbitmap;
	}
	
	
	/**
	 * Releases through ImagesManager with the current path and ScaleType, so these must still
	 * match the values used for loading.
	 */
	public void recycleBitmap(){
		if(mbitmap != null){
			ImagesManager.getInstance().freeImage(getFilePath(), ScaleType);
			mbitmap = null;
		}
	}
	
	public void setLocalImagePath(String filePath, int ScaleType){
		isFree = false;
		this.ScaleType = ScaleType;
		isPhotoLocalized = true;
		FilePath = filePath;
	}
	
	
	public void setParams(String url, int ScaleType, String DefalutDir1, String DefalutDir2){
		isFree = false;
		this.ScaleType = ScaleType;
		// Empty or "NULL"/"null" URLs are ignored and leave any earlier list in place.
		if(url != null && !"".equals(url) && !"NULL".equals(url) && !"null".equals(url)){
			mUrls = new ArrayList<String>();
			// Spaces become %20, e.g. "a b.jpg" becomes "a%20b.jpg".
			String escaped = url.replace(" ", "%20");
			mUrls.add(escaped);
			sub_url = escaped;
		}
		
		if(DefalutDir1 != null)
			DefaultDIRPATH = DefalutDir1;
		
		if(DefalutDir2 != null)
			InDIRPATH = DefalutDir2;
		 
		isPhotoExisted = isUrlValiable();
	}
	
	public void setParams(List<String> urls, int ScaleType, String DefalutDir1, String DefalutDir2){
		this.isFree = false;
		mUrls = urls;
		this.ScaleType = ScaleType;	
		if(DefalutDir1 != null){
			DefaultDIRPATH = DefalutDir1;
			// DefalutDir2 is taken as given here, even when it is null.
			InDIRPATH = DefalutDir2;
		}else{
			DefaultDIRPATH = FileManager.getExImagesPath();
			InDIRPATH = FileManager.getInnerImagesPath();
		}
		
		
		if(mUrls != null){
			isPhotoExisted = isUrlValiable();	
			// Reset after the check, so loading starts at the first entry even if isUrlValiable
			// advanced past it.
			urlPos = 0;										
		}

	}
		
	
	/**
	 * True when the current entry or, failing that, the next one gives a URL; the fallback moves
	 * urlPos forward.
	 */
	boolean isUrlValiable(){
		String FilePath = getCurUrl();
		if(FilePath == null || "".equals(FilePath) || "NULL".equals(FilePath) || "null".equals(FilePath)){
			FilePath = getNextUrl();					
			if(FilePath == null || "".equals(FilePath) || "NULL".equals(FilePath) || "null".equals(FilePath))
				return false;						
		}		
		return true;
	}	
	

	/**
	 * Side effect: sets sub_url to the entry at urlPos. Returns null for no list, an index past
	 * the end, or a placeholder entry.
	 */
	String getCurUrl(){
		String url = null;		
		int len = 0;
		if(mUrls != null)
			len = mUrls.size();						
			if(len > 0 && urlPos < len){
				 String sub = mUrls.get(urlPos);
				 if(sub!= null && !"".equals(sub) && !"NULL".equals(sub) && !"null".equals(sub)){
					 sub_url = sub;
					 url = getFullUrl();
				 }
		}
		
		return url;
	}
	
	/**
	 * Advances only when another entry exists; a placeholder entry still moves urlPos but returns
	 * null.
	 */
	String getNextUrl(){
		String url = null;
		int len = 0;
		if(mUrls != null)
			len = mUrls.size();					
		if(len > 1 && (urlPos + 1) < len){
			 urlPos +=1;
			 String sub = mUrls.get(urlPos);
			 if(sub!= null && !"".equals(sub) && !"NULL".equals(sub) && !"null".equals(sub)){
				 sub_url = sub;
					
					boolean isExsit = false;
					String FilePath = sub_url;
					
					if(!isExsit && FilePath != null){
						File filepath = new File(getFilePath());
						if(filepath.exists()){
							isExsit = true;
						}else{										
							String FilterStr = getFileName(getFullUrl());								
							
							File fIn  = new File(new StringBuilder().append(InDIRPATH).append(FilterStr).toString());
							if(fIn.exists()){
								isExsit = true;
								// Later getFilePath calls now point into the inner directory.
								DefaultDIRPATH = InDIRPATH;
							}

						}						
					}
					
				// During setParams, isPhotoExisted still holds its value from before that call,
				// because it is assigned only after isUrlValiable returns.
				if(isExsit && isPhotoExisted){
					isPhotoLocalized = true;
				}

				 url = getFullUrl();
			 }
		}
		
		return url;
	}
			
	


	public List<String> getUrls(){
		return mUrls;
	}
	
	public void RemoveLocalImage(){
		FileManager.deleteFile(getFilePath());
	}    
    
	public void LoadBitmap() {
	    LoadBitmap(true);
    }
    
    public void LoadBitmap(OnImageUpdateListener listener) {
	    imagelistener = listener;
	    LoadBitmap(true);
    }
    
    /**
     * Order: pooled bitmap, then local decode, then network fetch.
     */
    public void LoadBitmap(boolean notify) {
    	Bitmap bmp = ImagesManager.getInstance().LoadBitmapFromPool(this);
    	
    	if(bmp != null){
    		setBitmap(bmp, notify);
    	}else if(isPhotoLocalized){
    		    LoadLocalImgAsyncTask task = new LoadLocalImgAsyncTask();
    			AsyncTaskManager.executeLocalImgAsyncTask(task, notify);   		   
    	}else{
    		// Below API 11 the fetch runs on the caller's thread.
    		if(Build.VERSION.SDK_INT < 11){
    			threadLoadBitmap(notify);
    	    }else{
    		    /** load data from network fetching*/
    		    LoadImgAsyncTask task = new LoadImgAsyncTask();
    			AsyncTaskManager.executeDownloadImgAsyncTask(task, notify);
    	    }
    	}
    	
    	
    }
    
    /**
     * Same two-directory search as threadLoadBitmap, but DefaultDIRPATH is left unchanged;
     * getCurUrl still updates sub_url.
     */
    public boolean isImageFileExists() {
    	boolean isExsit = false;
		String FilePath = getCurUrl();
    	if(!isExsit && FilePath != null){
    		File filepath = new File(getFilePath());
    		if(filepath.exists()){
    			isExsit = true;
    		}else{										
    			String FilterStr = getFileName(FilePath);								
    			
    			File fIn  = new File(new StringBuilder().append(InDIRPATH).append(FilterStr).toString());
    			if(fIn.exists()){
    				isExsit = true;
    			}
    	   }

    	}
    	
    	return isExsit;
    }
    

    
    private class LoadLocalImgAsyncTask extends AsyncTask<Object, Object, Object>{
		@Override
		protected Object doInBackground(Object... params) {
			// The first task parameter must be a Boolean; this cast sits outside the try, so
			// anything else fails the task.
			boolean thisNotify = (Boolean) params[0];
			try {
				//set lower priority, so increase echo speed of ui thread.
				android.os.Process.setThreadPriority(6);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
		    	loadAndSetBmp(thisNotify);	
    		
			} catch (Exception e) {
    			e.printStackTrace();
    		}
			return null;
		}	
    }
    
    private class LoadImgAsyncTask extends AsyncTask<Object, Object, Object>{
		@Override
		protected Object doInBackground(Object... params) {
			//child thread start to download photo
			boolean thisNotify = (Boolean) params[0];
			try {
				//set lower priority, so increase echo speed of ui thread.
				android.os.Process.setThreadPriority(6);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
		    	threadLoadBitmap(thisNotify);	
    		
			} catch (Exception e) {
    			e.printStackTrace();
    		}
			return null;
		}	
    }
	

	
	/**
	 * Re-checks the disk first, so a file cached since setParams is decoded locally instead of
	 * fetched again.
	 */
	public void threadLoadBitmap(boolean notify){
		isPhotoLocalized = false;
		boolean isExsit = false;
		String FilePath = getCurUrl();
		if(!isExsit && FilePath != null){
			File filepath = new File(getFilePath());
			if(filepath.exists()){
				isExsit = true;
			}else{										
				String FilterStr = getFileName(FilePath);								
				
				File fIn  = new File(new StringBuilder().append(InDIRPATH).append(FilterStr).toString());
				if(fIn.exists()){
					isExsit = true;
					DefaultDIRPATH = InDIRPATH;
				}

			}						
		}
		
		if(isExsit && isPhotoExisted)
			isPhotoLocalized = true;
		
		if(MbConstant.DEBUG)
			Log.e("ImageInfo", "filePATH=" + getFilePath() + ", isPhotoLocalized =" + isPhotoLocalized);
		// Not on disk: the fetch is handed to ImagesManager.takecare.
		if(isPhotoLocalized == false)
			ImagesManager.getInstance().takecare(this);	               
		else{
			if(MbConstant.DEBUG)
				Log.e("ImageInfo", "filePATH=" + getFilePath() + ", will load local, imageType=" + getImageType() + " ScaleType=" +ScaleType);
			loadAndSetBmp(notify);
		}
	}
	
	public void syncLoadBitmap(){
		threadLoadBitmap(true);
	}
	

	

	/**
	 * Returns what mbitmap holds when LoadBitmap returns; on the asynchronous paths the new bitmap
	 * arrives later through the listener.
	 */
	public Bitmap LoadBitmap(int ScaleType) {
		this.ScaleType = ScaleType;
		LoadBitmap(true);
		return getBitmap();
	}
	
	/**
	 * Only DefaultDIRPATH changes; an explicit FilePath still wins in getFilePath.
	 */
	public void changeFilePath(String FilePath){
		DefaultDIRPATH = FilePath;
	}
	
	public void changeFilePath(){
		DefaultDIRPATH = InDIRPATH;
	}
	

	public void loadAndSetBmp(boolean notify){
		if(needSet 
			&& !isFree){
				// GIFs are not decoded here; the listener is only told to refresh.
				if(ImageType.Gif == getImageType() && imagelistener != null && notify){
					imagelistener.OnImageUpdate();
				}else{
					// Decoding happens outside the lock so Clear is not blocked by slow file work.
					Bitmap bmp = ImagesManager.getInstance().LoadBitmap(getFilePath(), ScaleType);
					
					synchronized(this){
						// Clear ran during the decode: the new bitmap is handed back to
						// ImagesManager rather than stored.
						if(isFree){
							if(bmp != null)
								ImagesManager.getInstance().freeImage(getFilePath(), ScaleType);
							return;
						}
						mbitmap = bmp;
					}
					if(bmp != null && imagelistener != null && notify)
						imagelistener.OnImageUpdate();
				}
		}
	}


	/**
	 * Flag and release happen under the lock that loadAndSetBmp checks, so no bitmap is stored
	 * after this.
	 */
	public void Clear(){
		synchronized(this){
			isFree = true;
			recycleBitmap();
		}
		
		if(MbConstant.DEBUG)
			Log.e("zalviza_qj", getFilePath()+ "image info is freed.........");
		
	}
	
	public int getScaleType(){
		return ScaleType;
	}
	
	public void setScaleType(int scaleType){
		ScaleType = scaleType;
	}
	

	


}
