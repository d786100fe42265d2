/*
 * Stand-in for the map SDK's camera move (not served on Maven Central): either a target with a
 * zoom level, or bounds with a padding; AMap records each one it is given.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {

	private final LatLng target;
	private final float zoom;
	private final LatLngBounds bounds;
	private final int padding;

	CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
		this.padding = padding;
	}

	/** The centre to move to; for a bounds move, the centre of the bounds. */
	public LatLng getTarget() {
		return target;
	}

	public float getZoom() {
		return zoom;
	}

	public LatLngBounds getBounds() {
		return bounds;
	}

	public int getPadding() {
		return padding;
	}

	@Override
	public String toString() {
		return "CameraUpdate{target=" + target + ", zoom=" + zoom + ", bounds=" + bounds + ", padding=" + padding + "}";
	}
}
