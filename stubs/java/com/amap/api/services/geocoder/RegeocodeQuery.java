/*
 * Stand-in for the search SDK's reverse geocoding query (not served on Maven Central in a form
 * that fits the code).
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {

	private final LatLonPoint point;

	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		// radius and latLonType are dropped, unlike the SDK.
		this.point = point;
	}

	public LatLonPoint getPoint() {
		return point;
	}
}
