/*
 * Stand-in for the search SDK's walk route path (not served on Maven Central in a form that
 * fits the code): its length.
 */
package com.amap.api.services.route;

public class WalkPath {

	private final float distance;

	public WalkPath(float distance) {
		this.distance = distance;
	}

	/** The length in metres. */
	public float getDistance() {
		return distance;
	}
}
