/*
 * Wraps one optional ImageInfo and forwards most image operations to it, returning null, false, 0
 * or 1 when none exists. The setImageUrl overloads replace the ImageInfo with a new one built from
 * the URL or URLs, a scale type and the two directory paths. Each one loads at once unless
 * Loadlater is true. LoadBitmap uses isCalledLoad so that a missing bitmap triggers only one load
 * request until a release resets it. Parceling writes the resource id, paths, scale type, file
 * path and URL list, and CREATOR rebuilds an instance with loading deferred.
 */
package com.zalviza.datacenter;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.zalviza.listener.OnImageUpdateListener;
import com.zalviza.util.DataConverter;

import java.util.ArrayList;
import java.util.List;

public class ImageAble extends BaseInfo implements Parcelable, ReleaseAble
{
	boolean ImageChanged = false;
	protected String DefaultDIRPATH ,InDIRPATH;
	protected ImageInfo Img;
	/**
	 * Like most setters here, this has no effect until an ImageInfo exists.
	 */
	public  void setNeedSetBitmap(boolean need)
	{
		if(Img!=null)
		{
			Img.needSet = need;
		}
	}
	/**
	 * Set once LoadBitmap has asked Img to load after finding no usable bitmap. Only tmpRelease
	 * and Release reset it.
	 */
	protected boolean isCalledLoad = false; 
	/**
	 * -1 means no drawable resource id has been set. It is written to the parcel as text.
	 */
	int DrawableResid = -1;
	public void setDrawableResid(int resid)
	{
		DrawableResid = resid; 
	}
	public int getDrawableResid()
	{
		return DrawableResid; 
	}
	public boolean isPhotoExist()
	{
		return Img!=null?Img.isPhotoExisted:false;
	}
	
	public void setImageUpdateListener(OnImageUpdateListener listener)
	{
		if(Img!=null)
		{
			Img.imagelistener = listener;
		}
	}
	
	/**
	 * Call this before a setImageUrl overload. Those overloads read these paths when they build
	 * the ImageInfo, and an existing ImageInfo keeps the paths it was built with.
	 */
	public void setDirPath(String ExDir,String InDir)
	{
		DefaultDIRPATH = ExDir;
		InDIRPATH = InDir;
	}
	
	/**
	 * Recycles the bitmap and drops Img. Afterwards LoadBitmap returns null until an image is set
	 * again.
	 */
	public void tmpRelease()
	{
		if(Img!=null)
		{
			Img.recycleBitmap();
			isCalledLoad = false;
			Img=null;
		}
	}

	@Override
	public void Release()
	{
		// Calls Img.Clear rather than recycleBitmap, then drops Img and resets isCalledLoad as
		// tmpRelease does.
		if(Img!=null)
		{
			Img.Clear();
			isCalledLoad = false;
			Img=null;
		}		
	}
	
	public void RemoveLocalImage()
	{
		if(Img!=null)
		{
			Img.RemoveLocalImage();
		}
	}
	
	public void setScaleType(int scaleType)
	{
		if(Img!=null)
		{
			Img.setScaleType(scaleType);
		}
	}
	
	public int getScaleType(){
		return Img!=null?Img.ScaleType:0;
	}
	
	public int getImageType(){
		// With no image the type defaults to 1, which LoadBitmap treats as the ordinary path.
		return Img!=null?Img.getImageType():1;
	}
	
	public Bitmap LoadBitmap()
	{
		Bitmap bmp=null;
		// Image type 2 always asks Img to load and returns null.
		if(2 == getImageType())
		{
			if(Img!=null)
			{
				Img.LoadBitmap();
			}	
		} 
		else
		{
			bmp = getBitmap();
			// A missing or recycled bitmap triggers one load, after which the bitmap is read
			// again.
			if((bmp == null && Img!=null)||
					(bmp != null &&  bmp.isRecycled()) )
			{
				// For example, the first call with no bitmap requests a load and returns whatever
				// getBitmap then gives. A later call while the bitmap is still null returns null
				// without requesting again.
				if(!isCalledLoad)
				{
					Img.LoadBitmap();
					isCalledLoad = true;
					bmp = getBitmap();
				}
				else
				{
					bmp = null;
				}
				
			}
		}
		return bmp;
	}
	
	public Bitmap LoadBitmap(OnImageUpdateListener listener)
	{
		if(Img!=null)
		{
			Img.imagelistener = listener;
		}
		return LoadBitmap();
	}
	
	/**
	 * Works like LoadBitmap with a listener, but also clears Img.isFree first. It does not reset
	 * isCalledLoad.
	 */
	public Bitmap ForceLoadBitmap(OnImageUpdateListener listener)
	{
		if(Img!=null)
		{
			Img.imagelistener = listener;
			Img.isFree = false;
		}
		return LoadBitmap();
	}

	
	public Bitmap getBitmap() 
	{
		return Img!=null?Img.getBitmap():null;
	}
	/**
	 * Creates an ImageInfo when none exists, so a bitmap can be attached without any URL.
	 */
	public void setBitmap(Bitmap bmp)
	{
		if(Img!=null)
		{
			Img.setBitmap(bmp);
		}
		else
		{
			Img=new ImageInfo();
			Img.setBitmap(bmp);
		}
	}

	public boolean isImageChanged() {
		return ImageChanged;
	}

	public void setImageChanged(boolean imageChanged) 
	{
		this.ImageChanged = imageChanged;
	}
	
	public String getFullImageUrl()
	{
		return Img!=null?Img.getFullUrl():null;
	}
	public String getImageUrl() {
		return Img!=null?Img.getSubUrl():null;
	}

	public String getImageFilePath()
	{
		return Img!=null?Img.getFilePath():null;
	}
	
	public List<String> getImageUrls()
	{
		return Img!=null?Img.getUrls():null;
	}
	
	/**
	 * Empty, "null" and "NULL" strings and null are ignored, and the current Img stays. Any other
	 * value replaces Img with a new ImageInfo that uses scale type 1 and starts loading.
	 */
	public void setImageUrl(String imageUrl) 
	{
		if(!"".equals(imageUrl))
		{
			if(!"null".equals(imageUrl)&&!"NULL".equals(imageUrl))
			{
				if(imageUrl!=null)
				{
					 Img=new ImageInfo();
					 Img.setParams(imageUrl,1,DefaultDIRPATH,InDIRPATH);
					 Img.LoadBitmap();
				}
			}
		}		
	}
	
	public void setImageUrl(List<String> Urls) 
	{
		// Any non-null list, even an empty one, replaces Img.
		if(Urls!=null)
		{
				{
					 Img=new ImageInfo();
					 Img.setParams(Urls,1,DefaultDIRPATH,InDIRPATH);
					 Img.LoadBitmap();
				}
		}		
	}
	
	
	public void setImageUrl(String imageUrl,boolean Loadlater) 
	{
		if(!"".equals(imageUrl))
		{
			if(!"null".equals(imageUrl)&&!"NULL".equals(imageUrl))
			{
				if(imageUrl!=null)
				{
					 Img=new ImageInfo();
					 Img.setParams(imageUrl,1,DefaultDIRPATH,InDIRPATH);
					 if(!Loadlater)
					 {
						 Img.LoadBitmap();
					 }
				}
			}
		}		
	}
	
	
	public void setImageUrl(String imageUrl,boolean Loadlater, boolean MD5filename) 
	{
		if(!"".equals(imageUrl))
		{
			if(!"null".equals(imageUrl)&&!"NULL".equals(imageUrl))
			{
				if(imageUrl!=null)
				{
					 Img=new ImageInfo();
					 // The flag is set before setParams, so it is already in place when the
					 // parameters are applied.
					 Img.MD5filename=MD5filename;
					 Img.setParams(imageUrl,1,DefaultDIRPATH,InDIRPATH);
					 if(!Loadlater)
					 {
						 Img.LoadBitmap();
					 }
				}
			}
		}		
	}
	
	public void setImageUrl(List<String> Urls,boolean Loadlater) 
	{
		if(Urls!=null)
		{
				{
					 Img=new ImageInfo();
					 Img.setParams(Urls,1,DefaultDIRPATH,InDIRPATH);
					 if(!Loadlater)
					 {
						 Img.LoadBitmap();
					 }
				}
		}		
	}

	public void setImageUrl(String imageUrl,int scaleType) 
	{
		if(!"".equals(imageUrl))
		{
			if(!"null".equals(imageUrl)&&!"NULL".equals(imageUrl))
			{
				if(imageUrl!=null)
				{
					 Img=new ImageInfo();
					 Img.setParams(imageUrl,scaleType,DefaultDIRPATH,InDIRPATH);
					 Img.LoadBitmap();
				}
			}
		}		
	}
	
	public void setImageUrl(String imageUrl,int scaleType,boolean Loadlater) 
	{
		if(!"".equals(imageUrl))
		{
			if(!"null".equals(imageUrl)&&!"NULL".equals(imageUrl))
			{
				if(imageUrl!=null)
				{
					 Img =new ImageInfo();
					 Img.setParams(imageUrl, scaleType, DefaultDIRPATH, InDIRPATH);
					 if(!Loadlater)
					 {
						 Img.LoadBitmap();
					 }
				}
			}
		}	
	}
	public void setImageUrl(String imageUrl,int scaleType,boolean Loadlater,boolean needSetBitmap) 
	{
		if(!"".equals(imageUrl))
		{
			if(!"null".equals(imageUrl)&&!"NULL".equals(imageUrl))
			{
				if(imageUrl!=null)
				{
					 Img =new ImageInfo();
					 Img.setParams(imageUrl, scaleType, DefaultDIRPATH, InDIRPATH);
					 // Called after Img is created, because setNeedSetBitmap does nothing while
					 // Img is null.
					 setNeedSetBitmap(needSetBitmap);
					 if(!Loadlater)
					 {
						 Img.LoadBitmap();
					 }
				}
			}
		}	
	}
	
	public void setImageUrl(List<String> Urls,int scaleType,boolean Loadlater) 
	{
		if(Urls!=null)
		{
				{
					 Img=new ImageInfo();
					 Img.setParams(Urls,scaleType,DefaultDIRPATH,InDIRPATH);
					 if(!Loadlater)
					 {
						 Img.LoadBitmap();
					 }
				}
		}		
	}
	
	/**
	 * Unlike the URL setters, this reuses an existing ImageInfo and creates one only when none
	 * exists.
	 */
	public void setLocalImagePath(String filePath, int scaleType,boolean Loadlater)
	{
		if(Img==null)
		{
			Img=new ImageInfo();
		}
		Img.setLocalImagePath(filePath,scaleType);
		if(!Loadlater)
		{
			Img.LoadBitmap();
		}
	
	}

	public boolean isImageFileExists() 
	{
		if(Img==null)
		{
			return false;
		}
		else
		{
			return Img.isImageFileExists();
		}
	}
	
	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		// Scale type defaults to 1 when there is no image. The five strings are written in a fixed
		// order that createFromParcel reads back by index.
		int scaleType = 1;
		if(Img!=null)
		{
			scaleType = Img.getScaleType();
		}
		String[] Strdata = { 
				DrawableResid + "",DefaultDIRPATH,InDIRPATH,scaleType + "",getImageFilePath()
		};
		dest.writeStringArray(Strdata);
		dest.writeStringList(getImageUrls());	
	}
	
	public static final Parcelable.Creator<ImageAble> CREATOR = new Parcelable.Creator<ImageAble>() 
	{
		@Override
		public ImageAble createFromParcel(Parcel source) 
		{
			ImageAble info = new ImageAble();

			// Sized to match the five strings written by writeToParcel.
			String[] Strdata = new String[5];
			source.readStringArray(Strdata);
			List<String> imgurls = new ArrayList<String>();
			source.readStringList(imgurls);

		try
			{
				info.setDrawableResid(DataConverter.parseInt(Strdata[0]));
				info.setDirPath(Strdata[1], Strdata[2]);
				// A non-empty URL list restores the image from its URLs; otherwise it is restored
				// from the saved file path. Both paths defer loading, and the directory paths are
				// restored first so the new ImageInfo gets them.
				if(imgurls.size() > 0)
				{
					info.setImageUrl(imgurls,DataConverter.parseInt(Strdata[3]),true);
				}
				else
				{
					info.setLocalImagePath(Strdata[4], DataConverter.parseInt(Strdata[3]), true);
				}
			}
			catch (Exception e) 
			{
				// If parsing fails, the exception is printed and the partly restored instance is
				// still returned.
				e.printStackTrace();
			}
			 
			return info;
		}

		@Override
		public ImageAble[] newArray(int size) 
		{
			return new ImageAble[size];
		}
	};
}
