/*
 * Binds one grid cell of the folder image picker. The constructor finds the image and mark views
 * and sets the image height from HardWare.getScale. setInfo runs the base binding, then picks the
 * mark drawable from the item's isImageChanged flag, so a recycled cell always shows the current
 * selection state.
 */
package com.zalviza.library.photoalbum;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.zalviza.R;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbImageView;
import com.zalviza.util.MbViewHolder;

public class SmartPhotoAlbumHolder extends MbViewHolder {
	private MbImageView imgMark;
	
	private ImageAble firstImageAble;

	public SmartPhotoAlbumHolder(View convertView, boolean isShowImage,
			Context context) {
		if (convertView != null) {
			imageview = (MbImageView) convertView.findViewById(R.id.imageview);
			imgMark = (MbImageView) convertView.findViewById(R.id.img_mark);
			
			// Only index 1 of the returned pair is used, as the cell height.
			int[] scale = HardWare.getScale(0.3333333333333333,1.0000);
			imageview.getLayoutParams().height = scale[1];
		}
	}

	@Override
	public void setInfo(ImageAble imageAble, int position, Handler invoker,
			ImagesNotifyer notifier, boolean showImage, int defaultImageId) {
		super.setInfo(imageAble, position, invoker, notifier, showImage,
				defaultImageId);

		if (imageAble != null) {
			imageview.setScaleType(ImageView.ScaleType.FIT_XY);
			
			// Mirrors the toggle logic in SmartPhotoAlbumActivity: the flag set means selected.
			if(imageAble.isImageChanged()){
				imgMark.setImageResource(R.drawable.icon_gouxuan_sel);
			}else{
				imgMark.setImageResource(R.drawable.icon_gouxuan);
			}
		}

	}
}
