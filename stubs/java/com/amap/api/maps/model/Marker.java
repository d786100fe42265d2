/*
 * Stand-in for the map SDK's marker (not served on Maven Central): a marker kept in its AMap's
 * list, with the object a screen attaches to it and whether its info window is shown.
 */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Marker {

	private final AMap map;
	private final MarkerOptions options;
	private Object object;
	private boolean infoWindowShown;

	/** Made by AMap.addMarker. */
	public Marker(AMap map, MarkerOptions options) {
		this.map = map;
		this.options = options;
	}

	public LatLng getPosition() {
		return options.getPosition();
	}

	public BitmapDescriptor getIcon() {
		return options.getIcon();
	}

	public String getTitle() {
		return options.getTitle();
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public Object getObject() {
		return object;
	}

	public void showInfoWindow() {
		infoWindowShown = true;
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	/** Takes the marker off its map. */
	public void remove() {
		map.removeMarker(this);
	}
}
