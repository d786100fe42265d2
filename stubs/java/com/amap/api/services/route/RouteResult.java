/*
 * Stand-in for the search SDK's route result base (not served on Maven Central in a form that
 * fits the code): the two ends of the searched route; the stand-in's route runs straight from one to
 * the other.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class RouteResult {

	private final LatLonPoint startPos;
	private final LatLonPoint targetPos;

	RouteResult(RouteSearch.FromAndTo fromAndTo) {
		this.startPos = fromAndTo.getFrom();
		this.targetPos = fromAndTo.getTo();
	}

	public LatLonPoint getStartPos() {
		return startPos;
	}

	public LatLonPoint getTargetPos() {
		return targetPos;
	}

	/** The length in metres of the straight line between the two ends (great circle). */
	float straightDistance() {
		double lat1 = Math.toRadians(startPos.getLatitude());
		double lat2 = Math.toRadians(targetPos.getLatitude());
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(targetPos.getLongitude() - startPos.getLongitude());
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return (float) (6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
	}
}
