package com.zalviza.util;

import android.view.View;

class ViewHolderFactory$BigImageShowHolder$1 implements View.OnClickListener { 
	
	 final ViewHolderFactory.BigImageShowHolder holder;
	 
	ViewHolderFactory$BigImageShowHolder$1(ViewHolderFactory.BigImageShowHolder bigImageShowHolder) { 
		this.holder = bigImageShowHolder;
	}
	
	/**
	 * The clicked view's tag must hold the MbGalleryImageView. Each click zooms in by 20% around
	 * the holder's cx and cy, so scale 1.0 becomes 1.2.
	 */
	public void onClick(View v) {
		MbGalleryImageView image = (MbGalleryImageView)v.getTag();
		float newScale = image.getScale() * 1.2F;
		image.zoomTo(newScale, this.holder.cx, this.holder.cy);
	}
}
