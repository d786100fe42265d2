/*
 * Stand-in for the search SDK's route result base (not served on Maven Central in a form that
 * fits the code): the two ends of the searched route.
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
}
