/*
 * Binds one row of the folder list. The constructor sets both the image width and height from
 * HardWare.getScale. setInfo runs the base binding, then reads the item as a
 * SmartPhotoDirectoryInfo to show the folder name and its image count.
 */
package com.zalviza.library.photoalbum;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalviza.R;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbImageView;
import com.zalviza.util.MbViewHolder;
import com.zalviza.util.Validator;

/**
 * 相册首页显示数据
 * 
 */
public class SmartPhotoDirectoryHolder extends MbViewHolder{

	private TextView tvSize;

	public SmartPhotoDirectoryHolder(View convertView, boolean isShowImage, Context context){
		if (convertView != null) {
			// findViewById			
			imageview = (MbImageView) convertView.findViewById(R.id.imageview);
			nameview = (TextView) convertView.findViewById(R.id.tv_name);
			tvSize = (TextView) convertView.findViewById(R.id.tv_size);
			
			//根据屏幕宽高及比例,设置图片大小
			int[] scaleImage = HardWare.getScale(0.2000, 1.0000);
			imageview.getLayoutParams().width = scaleImage[0];
			imageview.getLayoutParams().height = scaleImage[1];
		}
	}
	
	@Override
	public void setInfo(ImageAble imageAble, int position, Handler invoker,
			ImagesNotifyer notifier, boolean showImage, int defaultImageId) {
		super.setInfo(imageAble, position, invoker, notifier, showImage, defaultImageId);
		
		if(imageAble != null){
			imageview.setScaleType(ImageView.ScaleType.FIT_XY);
			
			// This cast needs adapter data of type SmartPhotoDirectoryInfo, which
			// SmartPhotoDirectoryActivity supplies; any other ImageAble would throw
			// ClassCastException.
			SmartPhotoDirectoryInfo info = (SmartPhotoDirectoryInfo) imageAble;
			String name = info.getFileName();
			int size = info.getPhotoSize();
			// Each text view is set only when its value is usable. For example, a count of 5 shows
			// "(5)", while a count of 0 leaves the view's text as it was.
			if(Validator.isEffective(name))
				nameview.setText(name);
			if(size > 0)
				tvSize.setText("("+size+")");
		}
	}
}
