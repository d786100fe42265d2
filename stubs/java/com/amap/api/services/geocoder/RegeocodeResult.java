/*
 * Stand-in for the search SDK's reverse geocoding result (not served on Maven Central in a form
 * that fits the code).
 */
package com.amap.api.services.geocoder;

public class RegeocodeResult {

	private final RegeocodeQuery query;
	private final RegeocodeAddress address;

	public RegeocodeResult(RegeocodeQuery query, RegeocodeAddress address) {
		this.query = query;
		this.address = address;
	}

	public RegeocodeQuery getRegeocodeQuery() {
		return query;
	}

	/** The address found, or null when there was none. */
	public RegeocodeAddress getRegeocodeAddress() {
		return address;
	}
}
