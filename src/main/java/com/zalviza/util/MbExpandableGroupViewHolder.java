/*
 * Binds one group header of an expandable list, using the same image and checkbox steps as the
 * child holder. The image steps run only when the group info is also an ImageAble; otherwise only
 * the checkbox visibility is set. The adapter calls the eight-argument setInfo, which drops
 * isExpanded and the data list and forwards through the six-argument form to setInfoNoBg. Each of
 * these layers discards exceptions. The fallback image is R.drawable.img_default_small, and the
 * indicator image field is set by the adapter rather than here.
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

public abstract class MbExpandableGroupViewHolder {
	
	FrameLayout  frame;
	public MbImageView imageview;
	TextView nameView ;
	/**
	 * Package-private so the adapter in the same package can switch it between the expanding and
	 * collapsed resources in getGroupView.
	 */
	MbImageView imgIndicator;
	LinearLayout layout;
	CheckBox checkBox;
	boolean indicatorLeft = true;
	
	/**
	 * Named integer codes for holder types.
	 */
	public interface ExpandableHolderType
	{
		int MallShoppingCart  = 1;	
		int SubOrderList = 2;
	}
	
	/**
	 * Entry point used by the adapter's getGroupView; isExpanded and ExpandableData are ignored by
	 * default, so a subclass overrides this to use them.
	 */
	public void setInfo(ExpandableInfo Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage, boolean showcheckbox, boolean isExpanded, List<Object> ExpandableData)
	{
		try
		{
			setInfo(Info, Position, Invoker, Notifyer, showImage, showcheckbox);
		}
		catch (Exception exception)
		{
			
		}
		
	}
	
	
	
	public void setInfo(ExpandableInfo Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage, boolean showcheckbox)
	{
    	try
    	{
    		setInfoNoBg(Info, Position, Invoker, Notifyer, showImage,showcheckbox);
    	}
    	catch (Exception exception)
    	{
    	}
	}
	
	/**
	 * Checkbox visibility is applied first, so it takes effect even if Info is not an ImageAble or
	 * a later image step throws.
	 */
	public void setInfoNoBg( ExpandableInfo Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage, boolean showcheckbox )
    {
    	try{ 
            
            if (checkBox != null){
            	if (showcheckbox){
            		checkBox.setVisibility(View.VISIBLE);
            	}
            	else{
            		checkBox.setVisibility(View.GONE);
            	}
            }
            
            // instanceof is false for null, so a null Info skips every image step.
            if (Info instanceof ImageAble)
            {
            	ImageAble ImageInfo = (ImageAble) Info;	
	        	if (imageview!=null && ImageInfo != null){
	            	if (showImage == true)
	            	{
	                	// -1 means no drawable resource id, so the bitmap path through the
	                	// notifier is taken; any other value is set directly as a resource.
	                	if (ImageInfo.getDrawableResid() == -1)
	                	{
	                		Bitmap bmp = null;
	                		if (Notifyer != null && Invoker != null)
	                		{
	                			String key = ImageInfo.toString();
	                			Notifyer.putTag(key, ImageInfo, imageview);
	                			bmp = ImageInfo.LoadBitmap(new ImageListener(Invoker, key));
	                		}
	                		if(frame != null){
	                			frame.setVisibility(View.VISIBLE);
	                		}
	                		// A null or recycled bitmap falls back to the default small image.
	                		if (bmp != null && !bmp.isRecycled())
	                		{
	                			imageview.setImageBitmap(bmp);
	                		}
	                		else{
	                			imageview.setImageResource(R.drawable.img_default_small);
	                		}
	                	}
	                	else
	                	{
	                		imageview.setImageResource(ImageInfo.getDrawableResid());
	                	}
	            	}
	            	else
	            	{
	            		if(frame != null){
	            			frame.setVisibility(View.GONE);
	            		}
	            	}  
	        	} 
            }
     	}
    	catch (Exception exception)
    	{
    	}
    }
	
	public void setIndicatorLeft(boolean indicatorLeft) {
		this.indicatorLeft = indicatorLeft;
	}
	
	/**
	 * Posts MessageConstant.ImageChanged with its key to the stored Handler when the loaded image
	 * updates; a null key sends nothing.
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
			if (key != null)
			{
				HardWare.sendMessage(invoker, MessageConstant.ImageChanged, key);			
			}
		}
	}
}
