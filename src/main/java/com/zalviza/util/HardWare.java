package com.zalviza.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.zalviza.MbWebViewActivity;
import com.zalviza.R;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.listener.OnCalendarButtonClickListener;
import com.zalviza.listener.OnEditButtonClickListener;
import com.zalviza.redenvelopegreeting.info.BundleInfo;
import com.zalviza.show.model.GiftInfo;
import com.zalviza.show.model.ParentInfo;
import com.zalviza.show.model.ShareInfo;
import com.zalviza.user.model.MedalInfo;
import com.zalviza.wxapi.WXShare;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The device and the app-wide plumbing: screen metrics, storage, network, toasts, the common
 * dialogs and the message helpers. The instance (getInstance) keeps the handlers of the screens
 * that registered, so one sendMessage reaches all of them; the static sendMessage helpers post to
 * one handler and do nothing for a null one.
 */
public class HardWare {

	private static final String TAG = "HardWare";

	/** How many net types MbApplication tries (changeNetType) before it gives up. */
	public static int netTryNum = 2;
	/** Set by isWifiAvailable: media downloads start by themselves only on WiFi. */
	public static boolean isWiFi = false;
	/** The share target last chosen in showShareDialog (see SHARE_TARGETS, counted from 1). */
	public static int sendto = 0;

	/** 0: direct connection; 1: through the mobile carrier's WAP gateway. */
	private static int netType = 0;
	/** Whether the server was reached (MbApplication.checkNetwork). */
	private static boolean networkAvailable = false;

	/**
	 * The key in the default SharedPreferences. Renaming it gives every installation a new id.
	 */
	private static final String PREF_UDID = "HardWare@udid";
	/** Share targets in their fixed order; sendto is the index plus one. */
	private static final String[] SHARE_TARGETS = { "新浪微博分享", "腾讯微博分享", "微信好友", "微信朋友圈", "短信分享", "邮件分享" };

	private static volatile HardWare instance;
	private static volatile Context appContext;
	private static Handler mainHandler;

	/** Registered handlers by key (the screens use their hashCode), in registration order. */
	private final Map<Integer, Handler> handlers = new LinkedHashMap<Integer, Handler>();

	private HardWare(Context context) {
		// The application context is kept, not the caller's screen, so the static field does not
		// hold a closed Activity. The caller's context is used only when there is no application
		// context.
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		FileManager.init(appContext);
	}

	/** The one instance; a new application (a new process on a device, a new test run) gets a fresh one. */
	public static HardWare getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// The instance is rebuilt whenever the application context differs from the stored one.
		// The second check inside the lock keeps two racing threads from each building one, and
		// the constructor sets appContext, so both fields change together under the lock.
		if (instance == null || appContext != app) {
			synchronized (HardWare.class) {
				if (instance == null || appContext != app)
					instance = new HardWare(app);
			}
		}
		return instance;
	}

	/** Drops every registration; the next getInstance starts afresh. */
	public void Destroy(Context context) {
		synchronized (handlers) {
			handlers.clear();
		}
		synchronized (HardWare.class) {
			// Only this instance is cleared. If getInstance has already replaced it for a new
			// application, the newer instance stays.
			if (instance == this)
				instance = null;
		}
	}

	// ================================================================== broadcast to registered handlers

	/** Registers handler under key, replacing what was there; a null handler removes the key. */
	public void RegisterHandler(Handler handler, int key) {
		synchronized (handlers) {
			// A null handler does the same as UnRegisterHandler. Putting a new handler under an
			// existing key keeps that key's place in the broadcast order.
			if (handler == null)
				handlers.remove(key);
			else
				handlers.put(key, handler);
		}
	}

	public void UnRegisterHandler(int key) {
		synchronized (handlers) {
			handlers.remove(key);
		}
	}

	private void broadcast(int what, int arg1, int arg2, Object obj) {
		List<Handler> targets;
		synchronized (handlers) {
			// The handlers are copied under the lock and sent to outside it. A screen that
			// registers or unregisters while a broadcast runs cannot break the loop, and no
			// handler is called while the lock is held. A handler added during a broadcast misses
			// it; one removed during it still gets it.
			targets = new ArrayList<Handler>(handlers.values());
		}
		for (Handler h : targets)
			sendMessage(h, what, arg1, arg2, obj);
	}

	public void sendMessage(int what) {
		broadcast(what, 0, 0, null);
	}

	/** obj goes out as msg.obj (a number as an Integer, as the receivers read it). */
	public void sendMessage(int what, Object obj) {
		broadcast(what, 0, 0, obj);
	}

	public void sendMessage(int what, int arg1, int arg2) {
		broadcast(what, arg1, arg2, null);
	}

	public void sendMessage(int what, int arg1, int arg2, Object obj) {
		broadcast(what, arg1, arg2, obj);
	}

	// ================================================================== messages to one handler

	public static void sendMessage(Handler handler, int what) {
		if (handler != null)
			handler.sendEmptyMessage(what);
	}

	/** obj goes out as msg.obj (a number as an Integer). */
	public static void sendMessage(Handler handler, int what, Object obj) {
		if (handler != null)
			handler.sendMessage(handler.obtainMessage(what, obj));
	}

	public static void sendMessage(Handler handler, int what, int arg1, int arg2) {
		if (handler != null)
			handler.sendMessage(handler.obtainMessage(what, arg1, arg2));
	}

	public static void sendMessage(Handler handler, int what, int arg1, int arg2, Object obj) {
		if (handler != null)
			handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	// ================================================================== resources, toasts

	public static String getString(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	/** Runs r on the main thread: now when already there, else posted. */
	private static void runOnMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		}
		else {
			// The main-thread handler is made once, on the first call from another thread; the
			// post itself happens outside the lock.
			synchronized (HardWare.class) {
				if (mainHandler == null)
					mainHandler = new Handler(Looper.getMainLooper());
			}
			mainHandler.post(r);
		}
	}

	/** Shows a toast from any thread; an empty text shows nothing. */
	private static void toast(final Context context, final String text, final int duration) {
		// Returns before anything is posted, so a null context or a rejected text never reaches
		// the main thread.
		if (context == null || !Validator.isEffective(text))
			return;
		runOnMain(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, duration).show();
			}
		});
	}

	public static void ToastShort(Context context, String text) {
		toast(context, text, Toast.LENGTH_SHORT);
	}

	public static void ToastShort(Context context, int resId) {
		toast(context, getString(context, resId), Toast.LENGTH_SHORT);
	}

	/** Shows the message of a server reply. */
	public static void ToastShort(Context context, BaseInfo info) {
		if (info != null)
			toast(context, info.getMsg(), Toast.LENGTH_SHORT);
	}

	public static void ToastLong(Context context, String text) {
		toast(context, text, Toast.LENGTH_LONG);
	}

	public static void ToastLong(Context context, int resId) {
		toast(context, getString(context, resId), Toast.LENGTH_LONG);
	}

	/** Shows the points a reply granted ("point"), nothing when there are none. */
	public static void ToastShortPoint(final Context context, final String point) {
		if (context == null || !Validator.isEffective(point) || DataConverter.parseDouble(point) == 0)
			return;
		runOnMain(new Runnable() {
			@Override
			public void run() {
				new MbAddPointsToast(context, point).show();
			}
		});
	}

	// ================================================================== screen

	/** Display metrics of the app, or of the system before the app has handed over its context. */
	private static DisplayMetrics metrics() {
		// Before the first getInstance, the system's metrics are used, and these do not follow the
		// app's configuration.
		if (appContext != null)
			return appContext.getResources().getDisplayMetrics();
		return Resources.getSystem().getDisplayMetrics();
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getDensityDpi() {
		return metrics().densityDpi;
	}

	public static int dip2px(Context context, float dpValue) {
		// The +0.5f rounds to the nearest pixel for positive values: 7 dp at density 1.5 gives
		// 10.5 + 0.5 = 11 px.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static float px2dip(Context context, float pxValue) {
		// The result is not rounded.
		return pxValue / context.getResources().getDisplayMetrics().density;
	}

	public static int getStatusBarHeight(Activity activity) {
		Resources res = activity.getResources();
		// getIdentifier returns 0 when the dimension is missing. The fallback reads where the
		// window's visible frame starts, which depends on the current layout of the window.
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		if (id > 0)
			return res.getDimensionPixelSize(id);
		android.graphics.Rect frame = new android.graphics.Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.top;
	}

	/**
	 * A size from the screen: the width is widthRatio of the screen width, the height heightRatio
	 * of that width. E.g. (0.5, 0.75) on a 640 px screen gives {320, 240}.
	 */
	public static int[] getScale(double widthRatio, double heightRatio) {
		int width = (int) (metrics().widthPixels * widthRatio);
		// The height is taken from the width after it has been truncated: (0.333, 0.5) on 1080 px
		// gives 359 and then 179.
		return new int[] { width, (int) (width * heightRatio) };
	}

	/** A square whose side is ratio of the screen width. */
	public static int[] getSquareScale(double ratio) {
		int side = (int) (metrics().widthPixels * ratio);
		return new int[] { side, side };
	}

	public static int[] getSquareScale(Context context, double ratio) {
		int side = (int) (getScreenWidth(context) * ratio);
		return new int[] { side, side };
	}

	/** Sizes a view like getScale: widthRatio of the screen width, heightRatio of that width. */
	public static void setViewLayoutParams(View view, double widthRatio, double heightRatio) {
		if (view == null)
			return;
		int width = (int) (view.getResources().getDisplayMetrics().widthPixels * widthRatio);
		int height = (int) (width * heightRatio);
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(width, height);
		}
		else {
			params.width = width;
			params.height = height;
		}
		view.setLayoutParams(params);
	}

	/** Display rotation, ROTATION_0 when unknown. */
	private static int displayRotation() {
		if (appContext == null)
			return Surface.ROTATION_0;
		WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm == null ? null : wm.getDefaultDisplay();
		return display == null ? Surface.ROTATION_0 : display.getRotation();
	}

	/** True on a device whose screen is wider than high in its natural position (pads, boxes). */
	public static boolean needRotateActivity() {
		DisplayMetrics dm = metrics();
		int rotation = displayRotation();
		boolean turned = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
		// With the display turned 90° or 270°, the current metrics are swapped against the natural
		// position, so height is compared with width instead. For example, a pad with a natural
		// size of 1280x800 reports 800x1280 at ROTATION_90, which gives true. A phone at 720x1280
		// and ROTATION_0 gives false, and a square screen is false either way.
		return turned ? dm.heightPixels > dm.widthPixels : dm.widthPixels > dm.heightPixels;
	}

	/** True while the screen is upside down, so drawings and screenshots must be turned by 180°. */
	public static boolean needRotate180Layout() {
		return displayRotation() == Surface.ROTATION_180;
	}

	/** Releases the drawables of a view tree, so its bitmaps can be recycled. */
	public static void unbindDrawables(View view) {
		if (view == null)
			return;
		// Clearing the callback stops the background drawable from referring back to the view.
		if (view.getBackground() != null)
			view.getBackground().setCallback(null);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				unbindDrawables(group.getChildAt(i));
			// An AdapterView does not support removeAllViews (it throws), so its children are only
			// unbound and left in place.
			if (!(view instanceof AdapterView))
				group.removeAllViews();
		}
	}

	// ================================================================== storage

	public static boolean isSDCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Free bytes in the app's internal storage. */
	public static long getFreeInternalSpace() {
		try {
			// Any failure, such as a missing root, counts as no free space.
			return new StatFs(FileManager.getRootIn()).getAvailableBytes();
		}
		catch (Exception e) {
			return 0;
		}
	}

	/** Free bytes on the card, 0 without one. */
	public static long getFreeExternalSpace() {
		if (!isSDCardAvailable())
			return 0;
		try {
			return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
		}
		catch (Exception e) {
			return 0;
		}
	}

	/** Whether the card has more than size bytes free. */
	public static boolean isSDCardEnoughSpace(long size) {
		// The free space must be strictly greater than size.
		return isSDCardAvailable() && getFreeExternalSpace() > size;
	}

	/** Whether the card is down to its last megabyte. */
	public static boolean isSDCardFull() {
		// 1024 * 1024 = 1,048,576 bytes. Without a card the free space is 0, so the card counts as
		// full.
		return getFreeExternalSpace() < 1024 * 1024;
	}

	// ================================================================== device and app state

	/**
	 * The id this installation goes by: the system's ANDROID_ID, or a random id made once and kept
	 * when the system has none.
	 */
	public static String getUdid(Context context) {
		String id = null;
		try {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		catch (Exception e) {
		}
		// this value is shared by a whole series of old devices
		if (!Validator.isEffective(id) || "9774d56d682e549c".equals(id)) {
			android.content.SharedPreferences sp = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
			id = sp.getString(PREF_UDID, "");
			if (!Validator.isEffective(id)) {
				// 32 hexadecimal characters, the UUID without its dashes.
				id = UUID.randomUUID().toString().replace("-", "");
				// commit() writes synchronously, so the next call, even in a fresh process, reads
				// this same id. The id stays until the app's data is cleared.
				sp.edit().putString(PREF_UDID, id).commit();
			}
		}
		return id;
	}

	/** The device's id, the same one getUdid gives (hardware ids are closed to apps). */
	public static String getDeviceId(Context context) {
		return getUdid(context);
	}

	private static ActivityManager.RunningAppProcessInfo ownProcess(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningAppProcesses can return null. Only the process named exactly like the package
		// counts, so processes with a ":name" suffix are never matched.
		List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
		if (list == null)
			return null;
		for (ActivityManager.RunningAppProcessInfo info : list) {
			if (context.getPackageName().equals(info.processName))
				return info;
		}
		return null;
	}

	/** Whether one of the app's screens is in front of the user. */
	public static boolean isForeground(Context context) {
		ActivityManager.RunningAppProcessInfo info = ownProcess(context);
		// Only IMPORTANCE_FOREGROUND counts; visible but unfocused levels count as background, as
		// does a process that cannot be found.
		return info != null && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
	}

	public static boolean isBackground(Context context) {
		return !isForeground(context);
	}

	// ================================================================== network

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Whether the active network is a connected WiFi; also kept in isWiFi. */
	public static boolean isWifiAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// isWiFi is rewritten on every call, including when no network is active.
		isWiFi = info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
		return isWiFi;
	}

	public static void setNetworkAvailable(boolean available) {
		networkAvailable = available;
	}

	/** The net type being tried: 0 direct, 1 through the WAP gateway. */
	public static int getRealNetType() {
		return netType;
	}

	/** The net type in effect: 1 only when the gateway is tried and the system names one. */
	public static int getNetType() {
		// Net type 1 without a proxy host named by the system falls back to a direct connection.
		return netType == 1 && android.net.Proxy.getDefaultHost() != null ? 1 : 0;
	}

	/** Tries the other net type next. */
	public static void changeNetType() {
		// Alternates 0, 1, 0, and so on.
		netType = (netType + 1) % 2;
	}

	/**
	 * A connection to url for the current net type, null when none can be made. Through a WAP
	 * gateway, 10.0.0.200 serves as a plain proxy and the others take the request with the real
	 * host in X-Online-Host. The two security flags name no behaviour in this code and are kept
	 * for the callers.
	 */
	public static HttpURLConnection getNetworkConnection(String url, boolean reqSecurity, boolean resSecurity) {
		try {
			URL u = new URL(url);
			URLConnection conn;
			String proxyHost = getNetType() == 1 ? android.net.Proxy.getDefaultHost() : null;
			if (proxyHost == null) {
				conn = u.openConnection();
			}
			else if ("10.0.0.200".equals(proxyHost) || !"http".equals(u.getProtocol())) {
				conn = u.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost,
						android.net.Proxy.getDefaultPort())));
			}
			else {
				int port = android.net.Proxy.getDefaultPort();
				String file = u.getFile();
				URL viaGateway = new URL("http", proxyHost, port > 0 ? port : 80, file.length() > 0 ? file : "/");
				conn = viaGateway.openConnection();
				// getPort() is -1 when the url names no port, so the header then holds only the
				// host.
				conn.setRequestProperty("X-Online-Host", u.getPort() > 0 ? u.getHost() + ":" + u.getPort() : u.getHost());
			}
			// A url with a non-HTTP scheme, such as file:, gives null.
			if (!(conn instanceof HttpURLConnection))
				return null;
			return (HttpURLConnection) conn;
		}
		catch (Exception e) {
			if (MbConstant.DEBUG)
				Log.e(TAG, "getNetworkConnection " + url + ": " + e);
			// Every failure here, from a malformed url to an I/O error, comes back as null; it is
			// logged only in debug builds.
			return null;
		}
	}

	public static void setKeepAlive(HttpURLConnection uc) {
		if (uc != null)
			uc.setRequestProperty("Connection", "Keep-Alive");
	}

	// ================================================================== opening screens

	public static void openActivity(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null)
			intent.putExtras(bundle);
		// Starting a screen from a context that is not an Activity requires
		// FLAG_ACTIVITY_NEW_TASK; without it startActivity throws.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void openActivity4Result(Context context, Class<?> cls, Bundle bundle, int requestCode) {
		Intent intent = new Intent(context, cls);
		if (bundle != null)
			intent.putExtras(bundle);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	/** Opens url in the system's browser. */
	public static void startWebView(String url, Context context) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			if (!(context instanceof Activity))
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		catch (Exception e) {
			if (MbConstant.DEBUG)
				Log.e(TAG, "startWebView " + url + ": " + e);
		}
	}

	private static Intent mbWebViewIntent(Context context, String url, String title) {
		Intent intent = new Intent(context, MbWebViewActivity.class);
		// The page and its title reach the web screen under these extra names; the title is left
		// out when null.
		intent.putExtra("webview_url", url);
		if (title != null)
			intent.putExtra("webview_title", title);
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/** Opens url in the app's own web screen. */
	public static void startMbWebView(Context context, String url) {
		context.startActivity(mbWebViewIntent(context, url, null));
	}

	public static void startMbWebView(String url, String title, Context context) {
		context.startActivity(mbWebViewIntent(context, url, title));
	}

	/** Opens url in the app's web screen with its share button (bnid: the banner it came from). */
	public static void startMbWebViewWithShare(String url, String title, String bnid, Context context) {
		Intent intent = mbWebViewIntent(context, url, title);
		intent.putExtra("webview_bnid", bnid);
		intent.putExtra("isshareurl", true);
		context.startActivity(intent);
	}

	/** Copies the picture of a red envelope into the album; the handler hears 16711697 with the outcome. */
	public static void saveImage2Album(Context context, Handler handler, BundleInfo info) {
		if (info == null)
			return;
		// The copy runs on a new thread for each call, off the calling thread.
		new Thread(new SavePictureRunnable(context, handler, info.getImageFilePath())).start();
	}

	// ================================================================== dialogs

	/** A View.OnClickListener as a dialog button action; none just closes the dialog. */
	private static DialogInterface.OnClickListener buttonAction(final AlertDialog dialog, final int which,
			final View.OnClickListener listener) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int w) {
				// The listener gets the dialog's own button view.
				if (listener != null)
					listener.onClick(dialog.getButton(which));
				else
					d.dismiss();
			}
		};
	}

	/** Title, message and up to two buttons (a button shows when it has a text). */
	public static void showDialog(AlertDialog dialog, String title, String message, String leftText,
			String rightText, View.OnClickListener leftListener, View.OnClickListener rightListener) {
		showDialog(dialog, false, title, message, leftText, rightText, leftListener, rightListener);
	}

	/** As showDialog; closeOnTouchOutside: a touch beside the dialog closes it. */
	public static void showDialog(AlertDialog dialog, boolean closeOnTouchOutside, String title, String message,
			String leftText, String rightText, View.OnClickListener leftListener, View.OnClickListener rightListener) {
		// An empty title or message leaves whatever the reused dialog already showed.
		if (Validator.isEffective(title))
			dialog.setTitle(title);
		if (Validator.isEffective(message))
			dialog.setMessage(message);
		// The left text goes on the positive button and the right text on the negative one. Their
		// order on screen follows the platform's dialog style.
		if (Validator.isEffective(leftText))
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, leftText,
					buttonAction(dialog, DialogInterface.BUTTON_POSITIVE, leftListener));
		if (Validator.isEffective(rightText))
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, rightText,
					buttonAction(dialog, DialogInterface.BUTTON_NEGATIVE, rightListener));
		// Set on every call, so a reused dialog does not keep an earlier setting.
		dialog.setCanceledOnTouchOutside(closeOnTouchOutside);
		dialog.show();
	}

	/**
	 * A list to pick from; the item listener gets the row. Up to two buttons below it (a button
	 * shows when it has a text; without a listener it closes the dialog).
	 */
	public static void showListDialog(boolean closeOnTouchOutside, AlertDialog dialog, String title, List<String> items,
			OnItemClickListener listener, String leftText, View.OnClickListener leftListener, String rightText,
			View.OnClickListener rightListener) {
		Context context = dialog.getContext();
		ListView list = new ListView(context);
		// A null list shows an empty list.
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
				items == null ? new ArrayList<String>() : items));
		list.setOnItemClickListener(listener);
		dialog.setView(list);
		// No message is passed, so the list fills the body of the dialog.
		showDialog(dialog, closeOnTouchOutside, title, null, leftText, rightText, leftListener, rightListener);
	}

	/**
	 * A text input. hint and text fill the field; tip shows below it. A button listener gets the
	 * button and the field (it closes the dialog itself); without one the button closes the dialog.
	 */
	public static void showEditDialog(Context context, final Dialog dialog, String title, String message, String hint,
			String text, String tip, String leftText, String rightText, final OnEditButtonClickListener leftListener,
			final OnEditButtonClickListener rightListener) {
		View view = LayoutInflater.from(context).inflate(R.layout.edit_dialog, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
		TextView tvMessage = (TextView) view.findViewById(R.id.tv_dialog_message);
		final EditText etInput = (EditText) view.findViewById(R.id.et_dialog_input);
		TextView tvTip = (TextView) view.findViewById(R.id.tv_dialog_tip);
		Button btnLeft = (Button) view.findViewById(R.id.btn_dialog_left);
		Button btnRight = (Button) view.findViewById(R.id.btn_dialog_right);

		showText(tvTitle, title);
		showText(tvMessage, message);
		showText(tvTip, tip);
		if (hint != null)
			etInput.setHint(hint);
		if (text != null) {
			etInput.setText(text);
			// Puts the cursor after the preset text.
			etInput.setSelection(etInput.getText().length());
		}
		// Only one listener follows the field's taps and text changes: the right one when given,
		// otherwise the left one.
		final OnEditButtonClickListener watcher = rightListener != null ? rightListener : leftListener;
		if (watcher != null) {
			etInput.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					watcher.onClick(v);
				}
			});
			etInput.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// The watcher is added after the preset text is put in, so filling the field
					// does not call onEditTextChange.
					watcher.onEditTextChange(etInput, s, start, before, count);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		}
		editButton(btnLeft, leftText, dialog, etInput, leftListener);
		editButton(btnRight, rightText, dialog, etInput, rightListener);
		// Replaces whatever content the dialog showed before.
		dialog.setContentView(view);
		dialog.show();
	}

	private static void editButton(Button button, String text, final Dialog dialog, final EditText input,
			final OnEditButtonClickListener listener) {
		if (!Validator.isEffective(text)) {
			button.setVisibility(View.GONE);
			return;
		}
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onEditButtonClick(v, input);
				else
					dialog.dismiss();
			}
		});
	}

	private static void showText(TextView view, String text) {
		if (Validator.isEffective(text)) {
			view.setText(text);
			view.setVisibility(View.VISIBLE);
		}
		else {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * A date (and, with showTime, a time) picker starting at value (today when it is no date). A
	 * button listener gets the button, the picker layout and the choice as "yyyy-MM-dd" (with
	 * " HH:mm" when the time shows); it closes the dialog itself.
	 */
	public static void showCalendarDialog(final AlertDialog dialog, boolean showDate, final boolean showTime,
			String value, String title, String message, String rightText,
			final OnCalendarButtonClickListener rightListener, String leftText,
			final OnCalendarButtonClickListener leftListener) {
		final View view = LayoutInflater.from(dialog.getContext()).inflate(R.layout.date_time_picker, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
		TextView tvMessage = (TextView) view.findViewById(R.id.tv_dialog_message);
		final DatePicker dpDate = (DatePicker) view.findViewById(R.id.dp_date);
		final TimePicker tpTime = (TimePicker) view.findViewById(R.id.tp_time);
		Button btnLeft = (Button) view.findViewById(R.id.btn_dialog_left);
		Button btnRight = (Button) view.findViewById(R.id.btn_dialog_right);

		showText(tvTitle, title);
		showText(tvMessage, message);
		String[] day = VeDate.getYYMMDD(value).split("-");
		// The date must split into three numbers. The month is 1-based in the string and 0-based
		// in DatePicker, so "03" becomes 2.
		dpDate.init(Integer.parseInt(day[0]), Integer.parseInt(day[1]) - 1, Integer.parseInt(day[2]), null);
		dpDate.setVisibility(showDate ? View.VISIBLE : View.GONE);
		// The 24-hour view keeps getCurrentHour in 0–23, matching the HH in the result.
		tpTime.setIs24HourView(true);
		tpTime.setVisibility(showTime ? View.VISIBLE : View.GONE);

		calendarButton(btnLeft, leftText, dialog, view, dpDate, tpTime, showTime, leftListener);
		calendarButton(btnRight, rightText, dialog, view, dpDate, tpTime, showTime, rightListener);
		dialog.setView(view);
		dialog.show();
	}

	private static void calendarButton(Button button, String text, final AlertDialog dialog, final View layout,
			final DatePicker date, final TimePicker time, final boolean withTime,
			final OnCalendarButtonClickListener listener) {
		if (!Validator.isEffective(text)) {
			button.setVisibility(View.GONE);
			return;
		}
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener == null) {
					dialog.dismiss();
					return;
				}
				// Clearing the focus commits a value the user is still typing into the picker's
				// field before it is read.
				date.clearFocus();
				// Locale.CHINA keeps the digits ASCII whatever the device locale, so the
				// "yyyy-MM-dd HH:mm" shape holds. getMonth() counts from 0, hence the +1.
				String result = String.format(java.util.Locale.CHINA, "%04d-%02d-%02d", date.getYear(),
						date.getMonth() + 1, date.getDayOfMonth());
				if (withTime)
					result += String.format(java.util.Locale.CHINA, " %02d:%02d", time.getCurrentHour(), time.getCurrentMinute());
				listener.onCalendarButtonClick(v, layout, result);
			}
		});
	}

	/** A handler on the main thread that puts images into the views once they have loaded. */
	private static Handler imageUpdater(final ImagesNotifyer notifyer) {
		// The handler runs on the main looper, so UpdateView changes the views on the UI thread.
		// Any other message is ignored.
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MessageConstant.ImageChanged && msg.obj instanceof String)
					notifyer.UpdateView((String) msg.obj);
			}
		};
	}

	private static void showImageText(AlertDialog dialog, Context context, ImagesNotifyer notifyer, ImageAble image,
			String name, String intro) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_medal, null);
		MbImageView ivImage = (MbImageView) view.findViewById(R.id.iv_dialog_image);
		TextView tvName = (TextView) view.findViewById(R.id.tv_dialog_title);
		TextView tvIntro = (TextView) view.findViewById(R.id.tv_dialog_message);
		// Without a notifyer, no image is loaded; each dialog gets its own update handler.
		if (image != null && notifyer != null)
			notifyer.loadShowImage(imageUpdater(notifyer), image, ivImage, -1);
		showText(tvName, name);
		showText(tvIntro, intro);
		dialog.setView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/** A gift: its big picture, name and price. */
	public static void showImageTextDialog(AlertDialog dialog, Context context, ImagesNotifyer notifyer, GiftInfo gift) {
		if (gift == null)
			return;
		// Without a big image, the gift itself is loaded as the picture.
		ImageAble image = gift.getBigImg() != null ? gift.getBigImg() : gift;
		showImageText(dialog, context, notifyer, image, gift.getName(), gift.getPrice());
	}

	/** A medal: its picture (grey while not owned), name and description. */
	public static void showImageTextDialog(AlertDialog dialog, Context context, ImagesNotifyer notifyer, MedalInfo medal) {
		if (medal == null)
			return;
		showImageText(dialog, context, notifyer, medal, medal.getName(), medal.getIntro());
	}

	/** The outcome of "guess the parents": right or wrong, then the parents with their pictures. */
	public static void showGuessResultDialog(AlertDialog dialog, Context context, ImagesNotifyer notifyer,
			boolean isRight, List<ParentInfo> parents) {
		View view = LayoutInflater.from(context).inflate(R.layout.guess_result, null);
		TextView tvResult = (TextView) view.findViewById(R.id.tv_dialog_title);
		LinearLayout llParents = (LinearLayout) view.findViewById(R.id.ll_parents);
		tvResult.setText(isRight ? "恭喜你，猜对了！" : "很遗憾，猜错了！");
		if (parents != null) {
			// One update handler serves every parent's picture.
			Handler updater = notifyer != null ? imageUpdater(notifyer) : null;
			// The avatar side is 60 dp, with side/6 padding on each side: at density 2 that is 120
			// px and 20 px.
			int side = dip2px(context, 60);
			for (ParentInfo parent : parents) {
				LinearLayout item = new LinearLayout(context);
				item.setOrientation(LinearLayout.VERTICAL);
				item.setPadding(side / 6, 0, side / 6, 0);
				MbImageView avatar = new MbImageView(context);
				item.addView(avatar, new LinearLayout.LayoutParams(side, side));
				if (notifyer != null)
					notifyer.loadShowImage(updater, parent, avatar, -1);
				TextView name = new TextView(context);
				name.setText(parent.getName());
				item.addView(name);
				llParents.addView(item);
			}
		}
		dialog.setView(view);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(context, R.string.sure),
				buttonAction(dialog, DialogInterface.BUTTON_POSITIVE, null));
		dialog.show();
	}

	private static MbWebView dialogWebView(Context context, String url) {
		MbWebView web = new MbWebView(context);
		// The web view gets the Activity only when the context is one.
		if (context instanceof Activity)
			web.setActivity((Activity) context);
		web.startLoadUrl(url);
		return web;
	}

	/** A web page in a dialog, with a close button when showClose is set. */
	public static void showWebViewDialog(AlertDialog dialog, Context context, boolean showClose,
			boolean closeOnTouchOutside, String title, String url) {
		dialog.setView(dialogWebView(context, url));
		if (Validator.isEffective(title))
			dialog.setTitle(title);
		if (showClose)
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "关闭",
					buttonAction(dialog, DialogInterface.BUTTON_NEGATIVE, null));
		dialog.setCanceledOnTouchOutside(closeOnTouchOutside);
		dialog.show();
	}

	/** A web page alone in a dialog, closed by a touch beside it. */
	public static void showWebViewDialogNew(AlertDialog dialog, Context context, String url) {
		dialog.setView(dialogWebView(context, url));
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	// ================================================================== share

	/**
	 * Lets the user share: weibo (Sina, Tencent), WeChat friends or moments when WeChat is
	 * installed, SMS or mail. The content is the share's text with its link; type 0 shares a local
	 * picture. sendto keeps the target chosen; handler (when given) hears 16711706 with -3 when
	 * WeChat cannot be reached; listener (when given) hears that a target was chosen.
	 */
	public static void showShareDialog(final Context context, final Handler handler, final ShareInfo share,
			final int type, final View.OnClickListener listener) {
		if (!(context instanceof Activity) || share == null)
			return;
		// A null content is treated as empty.
		String text = share.getContent() == null ? "" : share.getContent();
		// The link is added only when type is not 0, the link is set and the text does not already
		// contain it: "Look" with link L becomes "Look L".
		if (type != 0 && Validator.isEffective(share.getLink()) && !text.contains(share.getLink()))
			text = text + " " + share.getLink();
		final String content = text;
		final boolean hasWX = WXShare.getInstance(context).isWXAppInstalled();
		final List<String> items = new ArrayList<String>();
		// Without WeChat installed, both WeChat targets are left out.
		for (String target : SHARE_TARGETS) {
			if (hasWX || !target.startsWith("微信"))
				items.add(target);
		}
		// a listener (the article page's favourite) gets an item of its own, last
		if (listener != null)
			items.add(getString(context, R.string.collect));
		MbAlertDialogBuilder builder = new MbAlertDialogBuilder((Activity) context,
				items.toArray(new CharSequence[items.size()]), getString(context, R.string.share), content,
				share.getTitle());
		builder.setHandler(new MbAlertDialogBuilder.ItemHandler() {
			@Override
			public void itemOnClick(MbAlertDialogBuilder b, int position) {
				// The collect item exists only when there is a listener, and it is then always the
				// last row.
				if (listener != null && position == items.size() - 1) {
					listener.onClick(null);
					return;
				}
				String target = items.get(position);
				// Every item other than the collect item is one of SHARE_TARGETS, and the collect
				// item has already returned. sendto is therefore always set here. The lookup goes
				// by text because dropping the WeChat items moves the positions.
				for (int i = 0; i < SHARE_TARGETS.length; i++) {
					if (SHARE_TARGETS[i].equals(target))
						sendto = i + 1;
				}
				// Targets 3 and 4 both go to WeChat; shareToWX reads sendto to pick the moments
				// for 4.
				switch (sendto) {
				case 1:
					b.sinaWeiboShare(share);
					break;
				case 2:
					b.qqWeiboShare(share);
					break;
				case 3:
				case 4:
					shareToWX(context, handler, share, content);
					break;
				case 5:
					// The SMS text is smscontent when it is set, otherwise the content already in
					// the builder.
					if (Validator.isEffective(share.getSmscontent()))
						b.setShareContent(share.getSmscontent());
					b.smsShare();
					break;
				case 6:
					b.mailShare(share.getImageFilePath());
					break;
				}
			}
		});
	}

	/** Shares through the WeChat SDK (target 4: to the moments); handler hears 16711706 -3 when WeChat refuses. */
	private static void shareToWX(Context context, Handler handler, ShareInfo share, String content) {
		// sendto 4 shares to the moments. A refused share sends ShareMessage with arg1 -3.
		if (!WXShare.getInstance(context).share(share.getTitle(), content, share.getLink(), sendto == 4))
			sendMessage(handler, MessageConstant.ShareMessage, -3, 0);
	}
}
