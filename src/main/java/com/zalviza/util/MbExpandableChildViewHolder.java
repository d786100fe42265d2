/*
 * Binds one child row of an expandable list by showing or hiding the row's image and checkbox.
 * Every setInfo overload ends in the eight-argument form, which runs setInfoNoBg and discards any
 * exception. When an item has no fixed drawable and both a notifier and a Handler are given, the
 * image view is registered with the notifier under the item's toString key. The bitmap load then
 * gets an ImageListener that posts an ImageChanged message with that key when the image updates. A
 * stored boolean set by the adapter can be read back with getBoolArg.
 */
package com.zalviza.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalviza.R;
import com.zalviza.datacenter.ExpandableInfo;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.listener.OnImageUpdateListener;

import java.util.List;

public abstract class MbExpandableChildViewHolder {
	FrameLayout  frame;
	public MbImageView imageview;
	TextView nameView ;
	LinearLayout layout;
	CheckBox checkBox;
	boolean indicatorLeft = true;
	
	
	/**
	 * Set once by the adapter through setBoolArg when the holder is created; this class only
	 * stores it for subclasses to read.
	 */
	boolean bArg = false;
	/**
	 * Uses R.drawable.img_default_small as the fallback when no usable bitmap is available.
	 */
	public void setInfo(ImageAble Info, int GroupPosition, int ChildPosition, Handler Invoker,ImagesNotifyer Notifyer, boolean showImage, boolean showcheckbox)
	{
		setInfo(Info,GroupPosition,ChildPosition, Invoker,Notifyer,showImage, R.drawable.img_default_small, showcheckbox);
	}
	
	/**
	 * groupview and ExpandableData are dropped here, so a subclass that needs them must override
	 * this form.
	 */
	public void setInfo(ImageAble Info, int GroupPosition, int ChildPosition, Handler Invoker,ImagesNotifyer Notifyer, boolean showImage, boolean showcheckbox, View groupview, List<Object> ExpandableData)
	{
		// groupview参数不需要，直接调下基类方法
		setInfo(Info,GroupPosition,ChildPosition, Invoker,Notifyer,showImage, showcheckbox);
	}
	
	/**
	 * This is the form the adapter's getChildView calls, passing the parent group's info; by
	 * default the group info, groupview and data are ignored.
	 */
	public void setInfo(ImageAble Info, ExpandableInfo groupinfo, int GroupPosition, int ChildPosition, Handler Invoker,ImagesNotifyer Notifyer, boolean showImage, boolean showcheckbox, View groupview, List<Object> ExpandableData)
	{
		// 如果需要根据分组信息设置childView，重载此方法
		setInfo(Info,GroupPosition,ChildPosition, Invoker,Notifyer,showImage, showcheckbox);
	}
	
	
	/**
	 * Any exception raised while binding is caught and discarded, so callers of setInfo never see
	 * it.
	 */
	public void setInfo(ImageAble Info, int GroupPosition, int ChildPosition, Handler Invoker,ImagesNotifyer Notifyer, boolean showImage, int defaultImageId, boolean showcheckbox)
	{
    	try
    	{
    		setInfoNoBg(Info, GroupPosition, ChildPosition, Invoker, Notifyer,showImage, defaultImageId, showcheckbox);
    	}
    	catch (Exception exception)
    	{
    	}
	}
	
    /**
     * When imageview or Info is null the image steps are skipped, but the checkbox visibility
     * below is still applied.
     */
    public void setInfoNoBg( ImageAble Info, int GroupPosition, int ChildPosition, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage, int defaultImageId,boolean showcheckbox )
    {
    	try{
            if (imageview != null)
            {
            	if(Info != null){
	            	if (showImage == true)
	            	{
	                	// -1 means the item has no drawable resource and must be loaded as a
	                	// bitmap; any other value is used directly as a resource id.
	                	if (Info.getDrawableResid() == -1)
	                	{
	                		Bitmap bmp = null;
	                		if (Notifyer != null && Invoker != null)
	                		{
	                			// The same key is tagged on the notifier and given to the
	                			// listener, which sends it back in the ImageChanged message.
	                			String key = Info.toString();
	                			Notifyer.putTag(key, Info, imageview);
	                			bmp = Info.LoadBitmap(new ImageListener(Invoker, key));
	                		}
	                		if(frame != null){
	                			frame.setVisibility(View.VISIBLE);
	                		}
	                		// A recycled bitmap cannot be drawn, so it is treated like a missing
	                		// one and defaultImageId is shown instead.
	                		if (bmp != null && !bmp.isRecycled())
	                		{
	                			imageview.setImageBitmap(bmp);
	                		}
	                		else{
	                			imageview.setImageResource(defaultImageId);
	                		}
	                	}
	                	else
	                	{
	                		imageview.setImageResource(Info.getDrawableResid());
	                	}
	            	}
	            	else
	            	{
	            		// With showImage false the whole image frame is removed from layout with
	            		// GONE, not just made invisible.
	            		if(frame != null){
	            			frame.setVisibility(View.GONE);
	            		}
	            	}  
            	} 
            }
            
            if (checkBox != null){
            	if (showcheckbox){
            		checkBox.setVisibility(View.VISIBLE);
            	}
            	else{
            		checkBox.setVisibility(View.GONE);
            	}
            }
     	}
    	catch (Exception exception)
    	{	
    	}
    }
   
	/**
	 * A new listener is built for each bind, holding the Handler and key; on an image update it
	 * posts MessageConstant.ImageChanged with the key via HardWare.sendMessage.
	 */
	class ImageListener implements OnImageUpdateListener{
		String key;
		Handler invoker; 
		ImageListener(Handler Invoker, String mapKey)
		{
			key = mapKey;
			invoker = Invoker;
		}
		public void OnImageUpdate()
		{
			// A null key sends no message.
			if (key != null)
			{
				HardWare.sendMessage(invoker, MessageConstant.ImageChanged, key);			}
		}
	}
	
	
	
	
	public void setBoolArg(boolean arg)
	{
		bArg = arg;
	}
	public boolean getBoolArg()
	{
		return bArg;
	}
	
}
