package com.zalviza.datacenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.AppRun;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.Validator;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The session as the app keeps it against the backend stand-in: the start-up network check, then
 * register, log out and log in through DataRequireOperate's cases, as LoginActivity sends them.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreSessionTest {

	private final Context app = RuntimeEnvironment.getApplication();

	private Object ask(int type, String... kv) {
		MbMapCache map = new MbMapCache();
		map.put("MapKey", "CoreSessionTest@" + type);
		map.put("DataType", type);
		for (int i = 0; i + 1 < kv.length; i += 2)
			map.put(kv[i], kv[i + 1]);
		return AppRun.ask(map, 10000);
	}

	/** The urid the stand-in bound to a token (its sessions.json), or null. */
	private String sessionUser(String token) throws Exception {
		// Reads sessions.json afresh on each call, so it shows the binding after the latest
		// request.
		JSONArray sessions = JSONArray.parseArray(
				Files.readString(AppRun.server().workFolder().resolve("sessions.json")));
		for (int i = 0; i < sessions.length(); i++) {
			JSONObject s = sessions.getJSONObject(i);
			if (token.equals(s.optString("token")))
				return s.optString("urid");
		}
		return null;
	}

	@Test
	public void networkCheckStoresSessionThenRegisterLogoutLogin() throws Exception {
		AppRun.start();
		// startIndex, run by the network check at start, leaves the stand-in's token and user
		assertTrue(AppRun.waitFor(() -> Validator.isEffective(MbConfigure.getUserId(app)), 10000));
		String token = MbConfigure.getDeviceToken(app);
		assertTrue(Validator.isEffective(token));
		// Before any login the device already has a user, bound to its token on the server.
		assertEquals(sessionUser(token), MbConfigure.getUserId(app));
		assertTrue(Validator.isEffective(MbConfigure.getUserNickName(app)));
		assertFalse(MbConfigure.isLogined(app));

		// register with the code the stand-in "texted"
		String phone = String.format("139%08d", System.nanoTime() % 100000000L);
		BaseInfo sent = (BaseInfo) ask(1256, "Phone", phone);
		assertEquals("0", sent.getErrno());
		ClientNeedSetInfo reg = (ClientNeedSetInfo) ask(1257, "Phone", phone, "Captcha",
				AppRun.server().captcha(phone), "Passwd", "abc123");
		// The reply's message is the failure text if errno is not "0".
		assertEquals(reg.getMsg(), "0", reg.getErrno());
		String urid = reg.getUrid();
		assertTrue(MbConfigure.isLogined(app));
		assertEquals(urid, MbConfigure.getUserId(app));
		assertEquals(phone, MbConfigure.getAccount(app));
		// the device keeps its token, which the stand-in now binds to the new account
		assertEquals(token, MbConfigure.getDeviceToken(app));
		assertEquals(urid, sessionUser(token));

		ClientNeedSetInfo out = (ClientNeedSetInfo) ask(1255);
		assertEquals("0", out.getErrno());
		assertFalse(MbConfigure.isLogined(app));
		// Logging out leaves the device under a different user id.
		assertNotEquals(urid, MbConfigure.getUserId(app));

		// a wrong password is refused with the message LoginActivity shows, and changes nothing
		String anon = MbConfigure.getUserId(app);
		ClientNeedSetInfo bad = (ClientNeedSetInfo) ask(1254, "Phone", phone, "Passwd", "abc124");
		assertNotNull(bad);
		assertEquals("1", bad.getErrno());
		assertEquals("密码错误", bad.getMsg());
		assertFalse(MbConfigure.isLogined(app));
		assertEquals(anon, MbConfigure.getUserId(app));

		ClientNeedSetInfo in = (ClientNeedSetInfo) ask(1254, "Phone", phone, "Passwd", "abc123");
		assertEquals("0", in.getErrno());
		assertTrue(MbConfigure.isLogined(app));
		assertEquals(urid, MbConfigure.getUserId(app));
		assertEquals(urid, sessionUser(token));
		// mb_user.db marks the account logged in again as the current user, not the logged-out one
		UserInfo cur = new UserInfo();
		com.zalviza.datacenter.db.UserDataHelper.getInstance(app).getCurUser(cur);
		assertEquals(urid, cur.getUserId());
	}
}
