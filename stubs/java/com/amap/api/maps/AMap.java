/*
 * Stand-in for the map SDK's map object (not served on Maven Central; a map is a renderer, so
 * nothing is drawn here): markers are kept in a list, camera moves are recorded, listeners are
 * kept so a test can tap a marker.
 */
package com.amap.api.maps;

import android.view.View;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<CameraUpdate> cameraUpdates = new ArrayList<CameraUpdate>();
	private final UiSettings uiSettings = new UiSettings();
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private InfoWindowAdapter infoWindowAdapter;

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	/** Removes every marker and overlay. */
	public void clear() {
		markers.clear();
	}

	public void moveCamera(CameraUpdate update) {
		cameraUpdates.add(update);
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	/** The markers now on the map, in the order they were added. */
	public List<Marker> getMapScreenMarkers() {
		// Every marker is returned, unlike the SDK, which returns only those inside the current
		// view.
		return new ArrayList<Marker>(markers);
	}

	/** Every camera move so far, oldest first. */
	public List<CameraUpdate> getCameraUpdates() {
		return new ArrayList<CameraUpdate>(cameraUpdates);
	}

	/**
	 * What a tap on a marker does: the listener runs first; unless it consumed the tap, the
	 * marker's info window is shown.
	 */
	public boolean performMarkerClick(Marker marker) {
		boolean consumed = markerClickListener != null && markerClickListener.onMarkerClick(marker);
		if (!consumed) {
			marker.showInfoWindow();
		}
		return consumed;
	}

	/** What a tap on a marker's info window does. */
	public void performInfoWindowClick(Marker marker) {
		if (infoWindowClickListener != null) {
			infoWindowClickListener.onInfoWindowClick(marker);
		}
	}

	public InfoWindowAdapter getInfoWindowAdapter() {
		return infoWindowAdapter;
	}

	/** Used by Marker.remove(). */
	public void removeMarker(Marker marker) {
		markers.remove(marker);
	}
}
