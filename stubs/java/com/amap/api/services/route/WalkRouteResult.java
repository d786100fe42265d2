/*
 * Stand-in for the search SDK's walk route result (not served on Maven Central in a form that
 * fits the code): one path, straight from the start to the target.
 */
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class WalkRouteResult extends RouteResult {

	private final List<WalkPath> paths = new ArrayList<WalkPath>();

	public WalkRouteResult(RouteSearch.FromAndTo fromAndTo) {
		super(fromAndTo);
		// One path of straight-line length, unlike the search SDK, whose walk paths follow the
		// streets.
		paths.add(new WalkPath(straightDistance()));
	}

	public List<WalkPath> getPaths() {
		return paths;
	}
}
