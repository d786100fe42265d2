/*
 * Stand-in for the search SDK's drive route result (not served on Maven Central in a form that
 * fits the code): one path, straight from the start to the target.
 */
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class DriveRouteResult extends RouteResult {

	private final List<DrivePath> paths = new ArrayList<DrivePath>();

	public DriveRouteResult(RouteSearch.FromAndTo fromAndTo) {
		super(fromAndTo);
		paths.add(new DrivePath(straightDistance()));
	}

	public List<DrivePath> getPaths() {
		return paths;
	}
}
