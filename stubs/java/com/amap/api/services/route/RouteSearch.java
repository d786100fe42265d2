/*
 * Stand-in for the search SDK's route planner (not served on Maven Central in a form that fits
 * the code). There is no route service here: every search answers its listener, on the main
 * thread, with code 0 and a result holding one path computed from the two points it was given
 * (straight from the start to the target).
 */
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class RouteSearch {

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);
	}

	public static class FromAndTo {
		private final LatLonPoint from;
		private final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}

		public LatLonPoint getFrom() {
			return from;
		}

		public LatLonPoint getTo() {
			return to;
		}
	}

	public static class BusRouteQuery {
		private final FromAndTo fromAndTo;

		public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
			// mode, city and nightFlag are ignored, unlike the SDK.
			this.fromAndTo = fromAndTo;
		}

		public FromAndTo getFromAndTo() {
			return fromAndTo;
		}
	}

	public static class DriveRouteQuery {
		private final FromAndTo fromAndTo;

		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
				List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
			// mode, waypoints, avoid polygons and avoid road are ignored, unlike the SDK.
			this.fromAndTo = fromAndTo;
		}

		public FromAndTo getFromAndTo() {
			return fromAndTo;
		}
	}

	public static class WalkRouteQuery {
		private final FromAndTo fromAndTo;

		public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
			this.fromAndTo = fromAndTo;
		}

		public FromAndTo getFromAndTo() {
			return fromAndTo;
		}
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnRouteSearchListener listener;

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	public void calculateBusRouteAsyn(final BusRouteQuery query) {
		final OnRouteSearchListener target = listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (target != null) {
					target.onBusRouteSearched(new BusRouteResult(query.getFromAndTo()), 0);
				}
			}
		});
	}

	public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
		final OnRouteSearchListener target = listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (target != null) {
					target.onDriveRouteSearched(new DriveRouteResult(query.getFromAndTo()), 0);
				}
			}
		});
	}

	public void calculateWalkRouteAsyn(final WalkRouteQuery query) {
		final OnRouteSearchListener target = listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (target != null) {
					target.onWalkRouteSearched(new WalkRouteResult(query.getFromAndTo()), 0);
				}
			}
		});
	}
}
