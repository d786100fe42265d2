/*
 * Stand-in for the search SDK's bus route result (not served on Maven Central in a form that
 * fits the code): one path, straight from the start to the target.
 */
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class BusRouteResult extends RouteResult {

	private final List<BusPath> paths = new ArrayList<BusPath>();

	public BusRouteResult(RouteSearch.FromAndTo fromAndTo) {
		super(fromAndTo);
		paths.add(new BusPath(straightDistance()));
	}

	public List<BusPath> getPaths() {
		return paths;
	}
}
