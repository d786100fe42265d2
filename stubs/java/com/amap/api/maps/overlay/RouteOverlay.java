/*
 * Stand-in for the map SDK's route overlay samples (not served on Maven Central; the map draws
 * nothing): a route is shown as its start and end markers, and zoomToSpan moves the camera over
 * both ends.
 */
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class RouteOverlay {

	protected final Context context;
	protected final AMap map;
	protected final LatLng start;
	protected final LatLng end;
	private final List<Marker> markers = new ArrayList<Marker>();

	public RouteOverlay(Context context, AMap map, LatLonPoint start, LatLonPoint end) {
		this.context = context;
		this.map = map;
		this.start = new LatLng(start.getLatitude(), start.getLongitude());
		this.end = new LatLng(end.getLatitude(), end.getLongitude());
	}

	/** The start and end markers carry the titles the route screen looks for. */
	public void addToMap() {
		markers.add(map.addMarker(new MarkerOptions().position(start).title("起点")));
		markers.add(map.addMarker(new MarkerOptions().position(end).title("终点")));
	}

	public void removeFromMap() {
		for (Marker marker : markers) {
			marker.remove();
		}
		markers.clear();
	}

	public void zoomToSpan() {
		// Only the two ends are fitted; the SDK's overlay fits the whole path.
		LatLngBounds bounds = new LatLngBounds.Builder().include(start).include(end).build();
		map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
	}
}
