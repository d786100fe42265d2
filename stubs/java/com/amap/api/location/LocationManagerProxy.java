/*
 * Stand-in for the location SDK's location manager of the old API the code uses (not served on
 * Maven Central; location is a device). It reports the position that a test or the app hands to
 * setLocation(); with none set there is no fix, and listeners hear nothing.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocationManagerProxy {

	/** The network positioning provider, the one this stand-in offers. */
	public static final String LBS_PROVIDER = "lbs";

	private static volatile AMapLocation currentLocation;

	private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();

	/** The position the device reports from now on; null means no fix. */
	public static void setLocation(AMapLocation location) {
		currentLocation = location;
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	public List<String> getProviders(boolean enabledOnly) {
		return Collections.singletonList(LBS_PROVIDER);
	}

	/**
	 * Registers the listener and, when a position is set, hands it over on the looper of the
	 * calling thread (the main one if that thread has none).
	 */
	public void requestLocationUpdates(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		synchronized (listeners) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
		// minTime and minDistance are ignored; each call posts at most one position, unlike the
		// SDK, which keeps reporting while the request lasts.
		final AMapLocation location = currentLocation;
		if (location == null) {
			return;
		}
		Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
		new Handler(looper).post(new Runnable() {
			@Override
			public void run() {
				boolean registered;
				synchronized (listeners) {
					registered = listeners.contains(listener);
				}
				if (registered) {
					listener.onLocationChanged(location);
				}
			}
		});
	}

	public void removeUpdates(AMapLocationListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/** Ends every request of this manager. */
	public void destory() {
		synchronized (listeners) {
			listeners.clear();
		}
	}
}
