/*
 * Stand-in for the location SDK's position (not served on Maven Central in the form the code
 * uses): an android.location.Location with the city and district it lies in.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	private String city;
	private String district;

	public AMapLocation(String provider) {
		super(provider);
	}

	public AMapLocation(Location location) {
		super(location);
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}
}
