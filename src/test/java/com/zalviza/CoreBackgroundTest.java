package com.zalviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.MbConfigure;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.datacenter.db.CityDataHelper;
import com.zalviza.datacenter.db.UserDataHelper;
import com.zalviza.util.Validator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The background session the start sets up against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CoreBackgroundTest {

	@Test
	public void theStartSetsUpTheSessionAndItsData() {
		MbApplication app = (MbApplication) RuntimeEnvironment.getApplication();
		AppRun.start();
		// startIndex: a session token and the (guest) user, kept in mb_user.db as the current user
		assertTrue(AppRun.waitFor(() -> Validator.isEffective(MbConfigure.getDeviceToken(app)), 10000));
		UserInfo cur = new UserInfo();
		UserDataHelper.getInstance(app).getCurUser(cur);
		// The user kept as current in mb_user.db must be the one MbConfigure names, or the two
		// disagree about the session.
		assertEquals(MbConfigure.getUserId(app), cur.getUserId());
		// the start-up requests: the regions (1161) into mb_city.db, the red points (1293) into mb_redpoint.db
		assertTrue(AppRun.waitFor(() -> "杭州".equals(CityDataHelper.getInstance(app).getCityNameById("1073")), 10000));
		assertTrue(AppRun.waitFor(() -> DataProvider.getReneweal(app, "redenv") > 0, 10000));

		// a connectivity change checks the network and server again
		MbConfigure.setDeviceToken(app, "");
		// The token was cleared just before, so only the recheck this broadcast starts can make it
		// effective again; setPackage keeps the broadcast to this app's receivers.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(app.getPackageName()));
		assertTrue(AppRun.waitFor(() -> Validator.isEffective(MbConfigure.getDeviceToken(app)), 10000));
	}

	@Test
	public void aStartAdvertWithOneBannerStillSetsUpTheData() {
		MbApplication app = (MbApplication) RuntimeEnvironment.getApplication();
		// The advert is put on the server before the start so the first startIndex answer already
		// carries it, with a list of just one banner.
		AppRun.server().putDoc("startIndex", "advert", "{\"stime\": \"1704038400\", \"etime\": \"1924963199\", "
				+ "\"list\": [{\"bnid\": \"a1\", \"img\": \"files/advert1.png\", \"type\": 1}]}");
		AppRun.start();
		// Passing means the advert in the answer does not stop the other start-up requests from
		// storing their data.
		assertTrue(AppRun.waitFor(() -> "杭州".equals(CityDataHelper.getInstance(app).getCityNameById("1073")), 10000));
	}

	@Test
	public void aLoginTheServerNoLongerTakesGetsANewTokenOrTheLoginScreen() {
		MbApplication app = (MbApplication) RuntimeEnvironment.getApplication();
		MainActivity main = AppRun.start();
		AppRun.waitFor(() -> Validator.isEffective(MbConfigure.getDeviceToken(app)), 10000);
		// as BabyFoundFragment on errcode "100": a new token (request 999)
		MbConfigure.setDeviceToken(app, "expired");
		// The marker "expired" lets the wait tell when a new token has replaced the old one.
		MainActivity.loginException(main, false, true, false, false);
		// A blank token would also differ from "expired", so the next line checks it is effective
		// as well.
		assertTrue(AppRun.waitFor(() -> !"expired".equals(MbConfigure.getDeviceToken(app)), 10000));
		assertTrue(Validator.isEffective(MbConfigure.getDeviceToken(app)));
		// With the first flag false, no screen opens.
		assertEquals(null, org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity());

		// as MbWebView on a "point/error" page: the login screen as well
		MainActivity.loginException(main, true, true, true, false);
		Intent login = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(com.zalviza.user.LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(false, MbConfigure.isLogined(app));
	}
}
