/*
 * Stand-in for the location SDK's listener of the old API the code uses (not served on Maven
 * Central): a LocationListener that is also told of positions with city and district.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
