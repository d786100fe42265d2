/*
 * Stand-in for the map SDK's driving route overlay sample (not served on Maven Central); see
 * RouteOverlay.
 */
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

public class DrivingRouteOverlay extends RouteOverlay {

	public DrivingRouteOverlay(Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint end) {
		// The path is ignored, unlike the SDK's overlay.
		super(context, map, start, end);
	}
}
