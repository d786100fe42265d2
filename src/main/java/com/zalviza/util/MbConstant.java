package com.zalviza.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Build switches and the server the app talks to. Mb_URL and IMG_URL are not final: a development
 * build can point them at another server (changeServerTo), and the stores keyed by Mb_URL then keep
 * that server's data apart.
 */
public class MbConstant {

	private static final String TAG = "MbConstant";

	/** Development build: logs, the traffic statistics and the server switch are on. */
	public static boolean DEBUG = true;

	/** The backend, without a trailing slash; requests go to Mb_URL + "/api/" + name. */
	public static String Mb_URL = "http://android.app.example";

	/** Base for image paths the server hands out without a host. */
	public static String IMG_URL = "http://android.app.example";

	/** The product code sent as the "app" parameter. */
	public static final String APP = "WccStandard";

	/** Distribution channel; readAppDist fills it from the manifest meta-data "dist". */
	public static String dist = "default";

	private MbConstant() {

	}

	/**
	 * Switches to server when it is a URL and returns the server now in use, so the caller can
	 * store it back. Anything else (empty, not a URL) keeps the current server.
	 */
	public static String changeServerTo(Context app, String server) {
		// Both checks run before anything changes; the trimmed text is what is checked and stored.
		if (Validator.isEffective(server) && Validator.IsUrl2(server.trim())) {
			String url = server.trim();
			while (url.endsWith("/"))
				url = url.substring(0, url.length() - 1);
			Mb_URL = url;
			IMG_URL = url;
			if (DEBUG)
				Log.e(TAG, "server changed to " + Mb_URL);
		}
		// Returns the current server even when nothing changed, so storing the result back never
		// loses it.
		return Mb_URL;
	}

	/**
	 * Reads the channel from the application's meta-data "dist"; without one the default stays.
	 */
	public static void readAppDist(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			if (meta != null && meta.get("dist") != null) {
				// Meta-data can hold a number rather than a string, so valueOf turns, e.g., 7 into
				// "7".
				String value = String.valueOf(meta.get("dist"));
				if (Validator.isEffective(value))
					dist = value.trim();
			}
		}
		catch (Exception e) {
			if (DEBUG)
				e.printStackTrace();
		}
	}
}
