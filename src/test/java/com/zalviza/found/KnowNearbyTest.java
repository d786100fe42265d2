package com.zalviza.found;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.Marker;
import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.know.KnowSteps;
import com.zalviza.found.model.OrganizationInfo;
import com.zalviza.map.AMapUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KnowNearbyTest {

	/** The device reports a position in Hangzhou (the location stand-in) and the app has taken it. */
	public static void locatedInHangzhou(MainActivity main) {
		// The same latitude, 30.25, is the user's marker position checked in the nearby test.
		locatedAt(main, 30.25, 120.17);
	}

	/** The device reports this position (the location stand-in) and the app has taken it. */
	public static void locatedAt(MainActivity main, double lat, double lng) {
		// The position is handed to LocationManagerProxy first, then the app's location runnable
		// is started to pick it up.
		AMapLocation here = new AMapLocation(LocationManagerProxy.LBS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lng);
		LocationManagerProxy.setLocation(here);
		AMapUtil.getInstance(main).startLocationRunnable(main);
		// The double passed in is compared exactly, so the app has to keep the latitude unchanged.
		assertTrue("no location", AppRun.waitFor(() -> AMapUtil.getCurLocation() != null
				&& AMapUtil.getCurLocation().getLatitude() == lat, 10000));
	}

	/** The map of an activity's map fragment (found by its tag). */
	public static AMap map(FragmentActivity a) {
		// The map fragment has to be added under its class name as tag, or this lookup finds
		// nothing.
		SupportMapFragment f = (SupportMapFragment) a.getSupportFragmentManager()
				.findFragmentByTag(SupportMapFragment.class.getName());
		assertNotNull("no map", f);
		return f.getMap();
	}

	static Marker marker(AMap map, String title) {
		for (Marker m : map.getMapScreenMarkers()) {
			// Markers without an OrganizationInfo, such as the user's own, are skipped. Returns
			// null when no place has this name.
			if (m.getObject() instanceof OrganizationInfo && title.equals(((OrganizationInfo) m.getObject()).getName())) {
				return m;
			}
		}
		return null;
	}

	/** From the Found tab, "places near me", then the marker of this type 2 place: its page. */
	public static OrganizationWithMapDetailActivity openPlace(MainActivity main, String name) {
		// No position is set here; callers set one first, for example with locatedInHangzhou.
		KnowSteps.function(KnowSteps.foundList(main), "附近机构");
		OrganizationMapActivity near = AppRun.next(main, OrganizationMapActivity.class);
		AMap map = map(near);
		assertTrue(AppRun.waitFor(() -> marker(map, name) != null, 10000));
		map.performMarkerClick(marker(map, name));
		return AppRun.next(near, OrganizationWithMapDetailActivity.class);
	}

	/**
	 * "places near me" puts the places on the map around the user's position; a place's
	 * marker opens its page, which shows it on a map with the user.
	 */
	@Test
	public void nearbyPlacesOnTheMapOpenTheirPage() {
		MainActivity main = AppRun.start();
		locatedInHangzhou(main);
		KnowSteps.function(KnowSteps.foundList(main), "附近机构");
		OrganizationMapActivity near = AppRun.next(main, OrganizationMapActivity.class);
		assertNotNull(near);
		AMap map = map(near);
		assertTrue(AppRun.waitFor(() -> marker(map, "市妇幼保健院") != null, 10000));
		assertNotNull(marker(map, "小树苗早教中心"));
		// The hospital stands at 30.27, against the user's 30.25.
		assertEquals(30.27, marker(map, "市妇幼保健院").getPosition().latitude, 1e-6);

		map.performMarkerClick(marker(map, "市妇幼保健院"));
		OrganizationWithMapDetailActivity hospital = AppRun.next(near, OrganizationWithMapDetailActivity.class);
		assertNotNull(hospital);
		TextView name = (TextView) hospital.findViewById(R.id.tv_name);
		assertTrue(AppRun.waitFor(() -> "市妇幼保健院".contentEquals(name.getText()), 10000));
		List<Marker> marks = map(hospital).getMapScreenMarkers();
		// The detail map holds two markers: the user first at 30.25, then the place at 30.27.
		assertEquals(2, marks.size());
		assertEquals(30.25, marks.get(0).getPosition().latitude, 1e-6);
		assertEquals(30.27, marks.get(1).getPosition().latitude, 1e-6);

		// The nearby map still answers after the detail opened. An early-education place opens
		// EducationDetailActivity instead.
		map.performMarkerClick(marker(map, "小树苗早教中心"));
		assertNotNull(AppRun.next(near, EducationDetailActivity.class));
	}
}
