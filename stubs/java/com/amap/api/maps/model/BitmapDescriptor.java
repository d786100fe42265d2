/*
 * Stand-in for the map SDK's marker image (not served on Maven Central): holds the bitmap or the
 * drawable id it was made from.
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

	private final Bitmap bitmap;
	private final int resourceId;

	BitmapDescriptor(Bitmap bitmap, int resourceId) {
		this.bitmap = bitmap;
		this.resourceId = resourceId;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/** The drawable id, or 0 when made from a bitmap. */
	public int getResourceId() {
		return resourceId;
	}
}
