/*
 * Stand-in for the map SDK's UI settings (not served on Maven Central): the map draws nothing,
 * so the switches are only kept.
 */
package com.amap.api.maps;

/**
 * Setters only store flags for the getters, unlike the SDK, whose switches change the shown map;
 * zoom, rotate and tilt start on.
 */
public class UiSettings {

	private boolean zoomControlsEnabled = true;
	private boolean compassEnabled;
	private boolean myLocationButtonEnabled;
	private boolean scaleControlsEnabled;
	private boolean rotateGesturesEnabled = true;
	private boolean tiltGesturesEnabled = true;

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public void setScaleControlsEnabled(boolean enabled) {
		scaleControlsEnabled = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGesturesEnabled = enabled;
	}

	public void setTiltGesturesEnabled(boolean enabled) {
		tiltGesturesEnabled = enabled;
	}

	public boolean isZoomControlsEnabled() {
		return zoomControlsEnabled;
	}

	public boolean isCompassEnabled() {
		return compassEnabled;
	}

	public boolean isMyLocationButtonEnabled() {
		return myLocationButtonEnabled;
	}

	public boolean isScaleControlsEnabled() {
		return scaleControlsEnabled;
	}

	public boolean isRotateGesturesEnabled() {
		return rotateGesturesEnabled;
	}

	public boolean isTiltGesturesEnabled() {
		return tiltGesturesEnabled;
	}
}
