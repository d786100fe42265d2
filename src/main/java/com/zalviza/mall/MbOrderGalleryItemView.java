/*
 * A single gallery cell. It inflates mbordergallery_item into itself and sizes the inner layout
 * from ImagesManager.getScale for its scale code. It also exposes show and hide for that layout
 * and a setter for the brand image.
 */
package com.zalviza.mall;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zalviza.R;
import com.zalviza.datacenter.ImagesManager;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbImageView;

public class MbOrderGalleryItemView extends LinearLayout {

	private static final String TAG = "WccOrderGalleryItemView";
	private View convertView;
	private MbImageView image;
	private LinearLayout layout;
	/**
	 * Default scale code for the constructors that take none. It must be set before getView runs,
	 * because the sizing reads it there.
	 */
	private int scaleType = 17;

	public MbOrderGalleryItemView(Context context) {
		super(context);
		getView(context);
	}

	public MbOrderGalleryItemView(Context context, int scaleType) {
		super(context);
		if (MbConstant.DEBUG) {
			Log.e(TAG, "constructor");
		}
		this.scaleType = scaleType;
		getView(context);
	}

	public MbOrderGalleryItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getView(context);
	}

	/**
	 * Inflating with attachToRoot true adds the layout to this view and returns this view. The
	 * size is applied only when the first scale value is positive; otherwise the layout keeps its
	 * own size.
	 */
	private void getView(Context context) {
		convertView = LayoutInflater.from(context).inflate(
				R.layout.mbordergallery_item, this, true);
		layout = (LinearLayout) convertView
				.findViewById(R.id.lL_ordergallery_item);
		image = (MbImageView) convertView.findViewById(R.id.mbImage);
		
		int[] scale = ImagesManager.getScale(scaleType);
		if (scale[0] > 0) {
			layout.getLayoutParams().width = scale[0];
			layout.getLayoutParams().height = scale[1];
		}
	}

	/**
	 * 让ViewGallery的每一个View不显示，但是在点击之后，底层的item还会执行该item的点击事件
	 */
	public void hide() {
		layout.setVisibility(View.INVISIBLE);
	}

	public void show() {
		layout.setVisibility(View.VISIBLE);
	}

	/**
	 * A null bitmap with -1 removes the image from layout (GONE). A null bitmap with a resource id
	 * shows that resource, and any bitmap is shown as given.
	 */
	public void setBrandImage(Bitmap bmp, int defaultImgId) {
		if (bmp == null) {
			if (defaultImgId == -1) {
				image.setVisibility(View.GONE);
			} else {
				image.setVisibility(View.VISIBLE);
				image.setImageResource(defaultImgId);
			}
		} else {
			image.setVisibility(View.VISIBLE);
			image.setImageBitmap(bmp);
		}
	}

	public MbImageView getBrandImage() {
		return image;
	}

}
