package com.zalviza.util;

import android.view.View;

class ViewHolderFactory$BigImageShowHolder$2 implements View.OnClickListener { 
	
	final ViewHolderFactory.BigImageShowHolder holder;
	
	ViewHolderFactory$BigImageShowHolder$2(ViewHolderFactory.BigImageShowHolder bigImageShowHolder) { 
		this.holder = bigImageShowHolder;
	}
	
	/**
	 * The clicked view's tag must hold the MbGalleryImageView. Each click zooms out to 80% around
	 * the holder's cx and cy, so scale 1.0 becomes 0.8.
	 */
	public void onClick(View v) {
		MbGalleryImageView image = (MbGalleryImageView)v.getTag();
		float newScale = image.getScale() * 0.8F;
		image.zoomTo(newScale, this.holder.cx, this.holder.cy);
	}
}
