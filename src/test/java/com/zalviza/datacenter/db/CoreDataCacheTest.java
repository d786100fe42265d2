package com.zalviza.datacenter.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zalviza.AppRun;
import com.zalviza.common.CategorySheetInfo;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.VeDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * A sheet that may come from the local cache (the know tab's sections, DataType 1045, as BabyKnowFragment
 * asks for them): a reply from the server is stored in DataCacheSqliteHelper, and when the server can't be
 * reached the same request shows the stored sheet with the time it was stored.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreDataCacheTest {

	private static final String KEY = "CoreDataCacheTest@1045";

	private CategorySheetInfo sections() {
		MbMapCache map = new MbMapCache();
		map.put("MapKey", KEY);
		map.put("DataType", 1045);
		assertEquals(KEY, AppRun.ask(map, 10000));
		return (CategorySheetInfo) DataProvider.getInstance(RuntimeEnvironment.getApplication())
				.getCategorySheetAgent(KEY).getCurData();
	}

	@Test
	public void storedSheetIsShownWhenTheServerIsDown() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		AppRun.start();
		// a server of this test's own, so it can go down
		StubServer own = StubServer.start();
		try {
			MbConstant.changeServerTo(app, own.url());
			// Run after the switch, so the provider checks the new address before the first
			// request.
			DataProvider.getInstance(app).checkNetAndServer();
			CategorySheetInfo online = sections();
			assertNotNull(online);
			int size = online.size();
			assertTrue(size > 0);
			String first = online.getItem(0).getName();
			// The cache row is keyed "MapKey@" plus the request's MapKey: [0] is the stored reply,
			// [1] the time it was stored.
			String[] stored = DataCacheSqliteHelper.getInstance(app).getData("MapKey@" + KEY);
			assertNotNull(stored[0]);
			assertTrue(stored[0].contains("\"category\""));
			assertNotNull(stored[1]);

			own.stop();
			// Waits past one second so the current time differs from the stored one; otherwise the
			// assertNotEquals below could fail within the same second.
			Thread.sleep(1100);
			CategorySheetInfo offline = sections();
			assertNotNull(offline);
			assertEquals(size, offline.size());
			assertEquals(first, offline.getItem(0).getName());
			// shown as of when it was stored, not as of now
			assertEquals(stored[1], offline.getTimeStamp());
			assertNotEquals(stored[1], VeDate.getCurDayTime());
		}
		finally {
			// In finally, so it also runs after a failed assertion or a failed stop.
			AppRun.server();
		}
	}
}
