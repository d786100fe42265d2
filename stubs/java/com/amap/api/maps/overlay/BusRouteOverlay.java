/*
 * Stand-in for the map SDK's bus route overlay sample (not served on Maven Central); see
 * RouteOverlay.
 */
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;

public class BusRouteOverlay extends RouteOverlay {

	public BusRouteOverlay(Context context, AMap map, BusPath path, LatLonPoint start, LatLonPoint end) {
		// The path is ignored, unlike the SDK's overlay.
		super(context, map, start, end);
	}
}
