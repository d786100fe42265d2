/*
 * Stand-in for the search SDK's geocoder (not served on Maven Central in a form that fits the
 * code). There is no address service here: every reverse lookup answers, on the main thread,
 * with a result that holds no address.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GeocodeSearch {

	/** Coordinates in the map's own system. */
	public static final String AMAP = "amap";

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		final OnGeocodeSearchListener target = listener;
		if (target == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				target.onRegeocodeSearched(new RegeocodeResult(query, null), 0);
			}
		});
	}
}
