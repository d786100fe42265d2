/*
 * Drives the region picker that the sell edit screen opens, along three paths: searching a city by
 * name, starting from the phone's located city, and stepping back from a city's districts to its
 * province's cities to choose another. Each test starts the app, logs in, opens a new listing's
 * edit screen and taps its region row to reach CitySettingsActivity. It then reads the picker's
 * list as one joined string and taps rows by label until the activity finishes with a result
 * holding Ctid and Address. Location comes from an AMapLocation set on LocationManagerProxy, and
 * the @After step clears it so a city located in one test is not seen by the next.
 */
package com.zalviza.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;
import com.zalviza.AppRun;
import com.zalviza.MainActivity;
import com.zalviza.R;
import com.zalviza.map.AMapUtil;
import com.zalviza.sell.SellEditActivity;
import com.zalviza.sell.SellSteps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Pick a region by searching it or from my location (the listing's region on the sell edit screen). */
@RunWith(RobolectricTestRunner.class)
public class CitySettingsTest {

	/**
	 * Builds a location fix with only city and district filled; passing nulls gives a fix that
	 * names no city.
	 */
	static AMapLocation at(String city, String district) {
		AMapLocation l = new AMapLocation(LocationManagerProxy.LBS_PROVIDER);
		l.setCity(city);
		l.setDistrict(district);
		return l;
	}

	/** The phone is somewhere else again for the next tests: no position, no known city. */
	@After
	public void noLocation() {
		LocationManagerProxy.setLocation(at(null, null));
		// Restarting the location run makes AMapUtil read the empty fix, and the wait holds until
		// its cached city reads null, for up to 5000 ms.
		AMapUtil.getInstance(RuntimeEnvironment.getApplication()).startLocationRunnable(RuntimeEnvironment.getApplication());
		SellSteps.waitFor(() -> AMapUtil.getInstance(RuntimeEnvironment.getApplication()).getLocationCity() == null, 5000);
		// With the city cleared, the proxy is left with no fix at all, so a test that sets no
		// location starts without one.
		LocationManagerProxy.setLocation(null);
	}

	/**
	 * Opens the picker by clicking the edit screen's region row and returns the
	 * CitySettingsActivity that click started, as SellSteps.next finds it.
	 */
	static CitySettingsActivity picker(SellEditActivity edit) {
		edit.findViewById(R.id.rl_mycity).performClick();
		return SellSteps.next(edit, CitySettingsActivity.class);
	}

	/**
	 * Joins the row texts of the ListView inside the picker's content frame; the assertions read
	 * the result as labels each followed by '|', for example 宁波|.
	 */
	static String shown(CitySettingsActivity city) {
		return SellSteps.texts(SellSteps.list(city.findViewById(R.id.fl_content), ListView.class));
	}

	@Test
	public void searchARegionByName() throws Exception {
		MainActivity main = AppRun.start();
		assertTrue(AppRun.login("13800000001"));
		SellEditActivity edit = SellSteps.sellEdit(main, "童装", SellSteps.photo("shirt.png"));
		Intent asked = shadowOf(edit).peekNextStartedActivity();
		CitySettingsActivity city = picker(edit);
		// The wait only checks that 浙江, 北京 and 上海 appear together in that order, not the whole
		// list.
		assertTrue(SellSteps.waitFor(() -> shown(city).contains("浙江|北京|上海|"), 10000));

		// A search with the key field still empty is answered with the please_input toast.
		city.findViewById(R.id.tv_search).performClick();
		assertEquals(city.getString(R.string.please_input), ShadowToast.getTextOfLatestToast());
		((TextView) city.findViewById(R.id.et_input_key)).setText("宁波");
		city.findViewById(R.id.tv_search).performClick();
		// The search for 宁波 must leave exactly one row, so equals is used rather than contains.
		assertTrue(SellSteps.waitFor(() -> "宁波|".equals(shown(city)), 10000));
		SellSteps.tapRow(SellSteps.list(city.findViewById(R.id.fl_content), ListView.class), "宁波");
		// its divisions, led by the whole city
		assertTrue(SellSteps.waitFor(() -> shown(city).endsWith("|海曙区|"), 10000));
		SellSteps.tapRow(SellSteps.list(city.findViewById(R.id.fl_content), ListView.class), "海曙区");
		// Picking a district ends the picker, and its result Intent carries the district's Ctid
		// and an Address holding the city name.
		assertTrue(SellSteps.waitFor(city::isFinishing, 10000));
		Intent picked = shadowOf(city).getResultIntent();
		assertEquals("107401", picked.getStringExtra("Ctid"));
		assertTrue(picked.getStringExtra("Address"), picked.getStringExtra("Address").contains("宁波"));
	}

	@Test
	public void myLocationLeadsToItsDivisions() throws Exception {
		// The fix is set before the app starts, and the wait below holds until AMapUtil reports 杭州
		// from it.
		LocationManagerProxy.setLocation(at("杭州", "滨江区"));
		MainActivity main = AppRun.start();
		assertTrue(AppRun.login("13800000001"));
		SellSteps.waitFor(() -> "杭州".equals(AMapUtil.getInstance(main).getLocationCity()), 10000);
		SellEditActivity edit = SellSteps.sellEdit(main, "童装", SellSteps.photo("hat.png"));
		// a new listing lies where the phone is
		assertEquals("杭州 滨江区", ((TextView) edit.findViewById(R.id.tv_mycity)).getText().toString());

		CitySettingsActivity city = picker(edit);
		// The picker's tv_title shows the located city, here the 杭州 of the fix.
		TextView gps = (TextView) city.findViewById(R.id.tv_title);
		assertEquals("杭州", gps.getText().toString());
		// Tapping the location row goes straight to 杭州's districts without passing through the
		// province list.
		city.findViewById(R.id.lay_gps).performClick();
		assertTrue(SellSteps.waitFor(() -> shown(city).endsWith("|西湖区|滨江区|"), 10000));
		SellSteps.tapRow(SellSteps.list(city.findViewById(R.id.fl_content), ListView.class), "西湖区");
		assertTrue(SellSteps.waitFor(city::isFinishing, 10000));
		assertEquals("107301", shadowOf(city).getResultIntent().getStringExtra("Ctid"));
		// Reached from the location, the Address is city plus district with no space, unlike the
		// edit screen's 杭州 滨江区.
		assertEquals("杭州西湖区", shadowOf(city).getResultIntent().getStringExtra("Address"));
	}

	@Test
	public void backToTheCitiesThenPickAnother() throws Exception {
		MainActivity main = AppRun.start();
		assertTrue(AppRun.login("13800000001"));
		SellEditActivity edit = SellSteps.sellEdit(main, "童装", SellSteps.photo("shirt.png"));
		CitySettingsActivity city = picker(edit);
		assertTrue(SellSteps.waitFor(() -> shown(city).contains("浙江|北京|上海|"), 10000));
		SellSteps.tapRow(SellSteps.list(city.findViewById(R.id.fl_content), ListView.class), "浙江");
		assertTrue(SellSteps.waitFor(() -> "杭州|宁波|".equals(shown(city)), 10000));
		SellSteps.tapRow(SellSteps.list(city.findViewById(R.id.fl_content), ListView.class), "杭州");
		assertTrue(SellSteps.waitFor(() -> shown(city).endsWith("|西湖区|滨江区|"), 10000));
		// back to the province's cities, and another city is picked
		city.onBackPressed();
		assertTrue(SellSteps.waitFor(() -> "杭州|宁波|".equals(shown(city)), 10000));
		SellSteps.tapRow(SellSteps.list(city.findViewById(R.id.fl_content), ListView.class), "宁波");
		assertTrue(SellSteps.waitFor(() -> shown(city).endsWith("|海曙区|"), 10000));
		SellSteps.tapRow(SellSteps.list(city.findViewById(R.id.fl_content), ListView.class), "海曙区");
		assertTrue(SellSteps.waitFor(city::isFinishing, 10000));
		assertEquals("107401", shadowOf(city).getResultIntent().getStringExtra("Ctid"));
		// Reached through the province, the Address starts with the province name.
		assertEquals("浙江宁波海曙区", shadowOf(city).getResultIntent().getStringExtra("Address"));
	}
}
