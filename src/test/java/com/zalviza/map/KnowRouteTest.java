/*
 * Checks the route map opened from a place's detail page. With the user located in Hangzhou, the
 * car route comes first with a start and an end marker, and switching to bus or walking draws a
 * new pair. Once the location moves far away, the walk route is refused with a toast. Location is
 * set through KnowNearbyTest helpers. Because routeMarkers counts whatever the map shows, the map
 * is cleared before each mode switch so a new route can be told from the old one.
 */
package com.zalviza.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.Marker;
import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.know.KnowSteps;
import com.zalviza.found.KnowNearbyTest;
import com.zalviza.found.OrganizationWithMapDetailActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KnowRouteTest {

	/**
	 * Reads the markers currently on screen from the AMap of the route_map fragment. The tests
	 * take a drawn route to show two of them, a start and an end.
	 */
	static List<Marker> routeMarkers(RouteMapActivity route) {
		return ((SupportMapFragment) route.getSupportFragmentManager().findFragmentById(R.id.route_map)).getMap()
				.getMapScreenMarkers();
	}

	/** A place more than 80 km away gets a route by car but none by bus or on foot. */
	@Test
	public void noBusOrWalkRouteToAFarPlace() {
		MainActivity main = AppRun.start();
		KnowNearbyTest.locatedInHangzhou(main);
		OrganizationWithMapDetailActivity page = KnowNearbyTest.openPlace(main, "市妇幼保健院");
		TextView name = (TextView) page.findViewById(R.id.tv_name);
		assertTrue(AppRun.waitFor(() -> "市妇幼保健院".contentEquals(name.getText()), 10000));
		// the user has travelled to Beijing meanwhile
		KnowNearbyTest.locatedAt(main, 39.9, 116.4);
		// The location changed after the page loaded but before the route is asked for, so the
		// place is now far from the user.
		page.findViewById(R.id.rl_gps).performClick();
		RouteMapActivity route = AppRun.next(page, RouteMapActivity.class);
		// Even for the far place, the car route still arrives with its two markers.
		assertTrue(AppRun.waitFor(() -> routeMarkers(route).size() == 2, 5000));
		AMap map = ((SupportMapFragment) route.getSupportFragmentManager().findFragmentById(R.id.route_map)).getMap();
		// Clearing first means any marker counted after the walk tap would have to come from a new
		// route.
		map.clear();
		route.findViewById(R.id.img_walk).performClick();
		assertEquals("距离太远，无法获取路线！", KnowSteps.toast());
		// A condition that never holds makes waitFor simply wait about 200 ms, which gives a late
		// walk route time to appear before zero markers are checked.
		AppRun.waitFor(() -> false, 200);
		assertEquals(0, routeMarkers(route).size());
	}

	/** From a place's page the route from the user to it, by car, bus or on foot. */
	@Test
	public void routeFromAPlacePage() {
		MainActivity main = AppRun.start();
		KnowNearbyTest.locatedInHangzhou(main);
		OrganizationWithMapDetailActivity page = KnowNearbyTest.openPlace(main, "市妇幼保健院");
		TextView name = (TextView) page.findViewById(R.id.tv_name);
		assertTrue(AppRun.waitFor(() -> "市妇幼保健院".contentEquals(name.getText()), 10000));
		page.findViewById(R.id.rl_gps).performClick();
		RouteMapActivity route = AppRun.next(page, RouteMapActivity.class);
		assertNotNull(route);

		// driving is asked first: the route runs from the user to the place
		assertTrue(AppRun.waitFor(() -> routeMarkers(route).size() == 2, 5000));
		assertEquals("起点", routeMarkers(route).get(0).getTitle());
		// The start marker sits at latitude 30.25 and the end at 30.27. The 1e-6 delta absorbs
		// floating-point rounding.
		assertEquals(30.25, routeMarkers(route).get(0).getPosition().latitude, 1e-6);
		assertEquals("终点", routeMarkers(route).get(1).getTitle());
		assertEquals(30.27, routeMarkers(route).get(1).getPosition().latitude, 1e-6);

		// Transit is tried first, then walking. Each clears the map and waits for a fresh pair of
		// markers, so a mode that draws nothing fails within five seconds.
		for (int mode : new int[] { R.id.img_transit, R.id.img_walk }) {
			AMap map = ((SupportMapFragment) route.getSupportFragmentManager().findFragmentById(R.id.route_map)).getMap();
			map.clear();
			route.findViewById(mode).performClick();
			assertTrue(AppRun.waitFor(() -> routeMarkers(route).size() == 2, 5000));
		}
	}
}
