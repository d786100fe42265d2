/*
 * Stand-in for the search SDK's address of a reverse geocoding result (not served on Maven
 * Central in a form that fits the code).
 */
package com.amap.api.services.geocoder;

public class RegeocodeAddress {

	private final String formatAddress;

	public RegeocodeAddress(String formatAddress) {
		this.formatAddress = formatAddress;
	}

	public String getFormatAddress() {
		return formatAddress;
	}
}
