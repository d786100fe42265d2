/*
 * Stand-in for the search SDK's bus route path (not served on Maven Central in a form that
 * fits the code): its length.
 */
package com.amap.api.services.route;

public class BusPath {

	private final float distance;

	public BusPath(float distance) {
		this.distance = distance;
	}

	/** The length in metres. */
	public float getDistance() {
		return distance;
	}
}
