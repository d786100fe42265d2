package com.evdeto.brushes;

import android.graphics.RectF;

import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ReleaseAble;

/**
 * An image placed on the blackboard: the image and the rectangle of the canvas it is drawn into.
 * Released with the board (SimpleBlackBoradView.recycle), which frees the image.
 */
public class BlackResInfo implements ReleaseAble {
	private ImageAble res;
	private RectF rect;

	public ImageAble getRes() {
		return res;
	}

	public void setRes(ImageAble res) {
		this.res = res;
	}

	public RectF getRect() {
		return rect;
	}

	public void setRect(RectF rect) {
		this.rect = rect;
	}

	@Override
	public void Release() {
		// The image may never have been set, so an empty entry releases nothing. The rect holds no
		// resource and is left as is.
		if (res != null) {
			res.Release();
		}
	}
}
