/*
 * Combines static helpers for an AMap view (UI switches, markers, camera moves, HTML text
 * building, readable distances, zoom choice, coordinate conversion) with a singleton location
 * engine. startLocationRunnable arms a 15-minute timer and, on the first call or in the
 * foreground, a 60-second timeout and a worker thread that runs its own Looper. A Handler on that
 * thread reacts to RESUME by registering listeners on the enabled gps and lbs providers, to PAUSE
 * by removing them and destroying the proxy, and to STOP by quitting the loop. Each fix is written
 * into shared fields read by the getters, then the engine pauses itself and, if no usable address
 * came with the fix, starts a reverse-geocode request.
 */
package com.zalviza.map;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.widget.EditText;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.zalviza.R;
import com.zalviza.util.DataConverter;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class AMapUtil {

	static String TAG = "AMapUtil";

	private static AMapUtil instance = null;

	/**
	 * Creates the instance lazily on the first call; later calls ignore their Context and return
	 * that first instance.
	 */
	public static AMapUtil getInstance(Context con) {
		if (instance == null) {
			instance = new AMapUtil(con);
		}
		return instance;
	}

	/**
	 * Static so getCurLocation can read the latest fix without an instance; written by
	 * setCurLocation and by every listener fix.
	 */
	private static Location aMapLocation = null;

	private Context mContext = null;

	private AMapUtil(Context con) {
		mContext = con;
		// getLocationAddr returns this object; no other code here assigns the field.
		aMapLocationAddr = new Address(Locale.CHINA);
	}

	/**
	 * Returns the trimmed text, or "" when the view or its text is null or the text is only
	 * whitespace.
	 */
	public static String checkEditText(EditText editText) {
		if (editText != null && editText.getText() != null && !(editText.getText().toString().trim().equals(""))) {
			return editText.getText().toString().trim();
		}

		return "";
	}

	public static boolean checkReady(Context context, AMap aMap) {
		if (aMap == null) {
			HardWare.ToastShort(context, "map is loading");
			return false;
		}
		return true;
	}

	/**
	 * A null map is logged in debug builds and left alone; otherwise each flag maps to one
	 * UiSettings switch.
	 */
	public static void setUpMap(AMap aMap, boolean bZoom, boolean bCompass, boolean bMyLocation, boolean bScale, boolean bRotate, boolean bTilt) {
		if (aMap == null) {
			if (MbConstant.DEBUG) {
				Log.e(TAG, "aMap = null !");
			}
			return;
		} else {
			UiSettings uiSettings = aMap.getUiSettings();
			uiSettings.setZoomControlsEnabled(bZoom);//放大缩小按钮
			uiSettings.setCompassEnabled(bCompass); //指南针
			uiSettings.setMyLocationButtonEnabled(bMyLocation); //显示默认的定位按钮
			uiSettings.setScaleControlsEnabled(bScale); //比例尺
			uiSettings.setRotateGesturesEnabled(bRotate); //旋转
			uiSettings.setTiltGesturesEnabled(bTilt);
		}
	}

	public static void addMarker(AMap aMap, LatLng marker, int resId) {
		if (aMap == null) {
			if (MbConstant.DEBUG) {
				Log.e(TAG, "aMap = null !");
			}
			return;
		} else {
			// resId must be a drawable resource, since BitmapDescriptorFactory.fromResource loads
			// the marker icon from it.
			aMap.addMarker(new MarkerOptions().position(marker).icon(BitmapDescriptorFactory.fromResource(resId)));
		}
	}

	//移动到指定坐标，然后设置放大层级
	public static void moveCamera(AMap aMap, LatLng marker, float zoom) {
		if (aMap == null) {
			if (MbConstant.DEBUG) {
				Log.e(TAG, "aMap = null !");
			}
			return;
		} else {
			// A failing camera update is printed and swallowed, so callers continue without the
			// move.
			try {
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(marker, zoom));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 将字符串转化为Spanned，以便实现换行，分色等功能
	 * 可以在字符串中使用＼n来进行换行，在字符串中使用colorFont等函数进行字体标色
	 * @param src 字符串
	 * @return    Spanned
	 */
	public static Spanned stringToSpan(String src) {
		if (src == null) {
			return null;
		}
		// Html.fromHtml treats a raw newline as plain whitespace, so each one is replaced by a
		// break tag before parsing.
		String temp = src.replace("\n", "<br />");
		return Html.fromHtml(temp);
	}

	public static final String HtmlBlack = "#000000";
	public static final String HtmlGray = "#808080";
	/**
	 * The colour is inserted without quotes; for example colorFont("A", HtmlGray) gives <font
	 * color=#808080>A</font>, which stringToSpan can then render.
	 */
	public static String colorFont(String src, String color) {
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("<font color=").append(color).append(">").append(src).append("</font>");
		return strBuf.toString();
	}

	/**
	 * 制造Html格式的换行
	 */
	public static String makeHtmlNewLine() {
		return ("<br />");
	}

	/**
	 * 制造Html格式的空格
	 */
	public static String makeHtmlSpace(int number) {
		final String HtmlSpace = "&nbsp;";
		StringBuilder result = new StringBuilder();
		// A number of zero or less yields an empty string.
		for (int i = 0; i < number; i++) {
			result.append(HtmlSpace);
		}
		return result.toString();
	}

	/**
	 * 把长度单位可视化 <br> 长度大于10000米就输出整数km <br> 长度大于1000米就以km为单位，即输出大约1.2km
	 * <br> 长度大于100米就取50的倍数m，即输出大约150m <br> 其余为10的倍数m，即输出大约10m
	 * @param context
	 * @param lenMeter
	 * @return
	 */
	public static String getFriendlyLength(Context context, int lenMeter) {
		// Tracing the branches: 12345 gives "12" plus the km text, because integer division drops
		// the remainder; 1234 gives "1.2" km; exactly 1000 is not above 1000, so it falls to the
		// metre branch and gives 1000 m.
		String s = "";
		if (lenMeter > 10000) // 10 km
		{
			int dis = lenMeter / 1000;
			s = (dis + HardWare.getString(context, R.string.km));
		} else if (lenMeter > 1000) {
			float dis = (float) lenMeter / 1000;
			// One decimal place under DecimalFormat's default half-even rounding, so 1.234 becomes
			// "1.2".
			DecimalFormat fnum = new DecimalFormat("##0.0");
			String dstr = fnum.format(dis);
			s = (dstr + HardWare.getString(context, R.string.km));
		} else if (lenMeter > 100) {
			// Dividing then multiplying rounds down to a multiple of 50, so 149 becomes 100.
			int dis = lenMeter / 50 * 50;
			s = (dis + HardWare.getString(context, R.string.m));
		} else {
			int dis = lenMeter / 10 * 10;
			// Lengths under 10, including zero, would read as 0, so the shortest text shown is 10
			// m.
			if (dis == 0) {
				dis = 10;
			}
			s = (dis + HardWare.getString(context, R.string.m));
		}
		return s;
	}

	public static boolean IsEmptyOrNullString(String s) {
		return (s == null) || (s.trim().length() == 0);
	}

	public static LatLonPoint convertToLatLonPoint(LatLng latlon) {
		return new LatLonPoint(latlon.latitude, latlon.longitude);
	}

	public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
		return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
	}

	/**
	 * Keeps the input order; each LatLonPoint becomes a new LatLng through convertToLatLng.
	 */
	public static ArrayList<LatLng> convertArrList(List<LatLonPoint> shapes) {
		ArrayList<LatLng> lineShapes = new ArrayList<LatLng>();
		for (LatLonPoint point : shapes) {
			LatLng latLngTemp = AMapUtil.convertToLatLng(point);
			lineShapes.add(latLngTemp);
		}
		return lineShapes;
	}

	//时刻转成时间
	public static String convertToTime(long time) {
		// time is epoch milliseconds; the format uses the device's default locale and time zone.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(time);
		return df.format(date);
	}

	//根据距离范围确定zoom放大层级
	public static float getZoom(double distance) {
		// Ranges are open below and closed above, so 500 gives 15 and 501 gives 14; zero, negative
		// and anything above 30000 all fall to the last branch and give 8, and the starting 17 is
		// always overwritten.
		float zoom = 17f;
		if (distance > 0 && distance <= 100)
			zoom = 17;
		else if (distance > 100 && distance <= 500)
			zoom = 15;
		else if (distance > 500 && distance <= 1000)
			zoom = 14;
		else if (distance > 1000 && distance <= 2000)
			zoom = 13;
		else if (distance > 2000 && distance <= 4000)
			zoom = 12;
		else if (distance > 4000 && distance <= 10000)
			zoom = 11;
		else if (distance > 10000 && distance <= 20000)
			zoom = 10;
		else if (distance > 20000 && distance <= 30000)
			zoom = 9;
		else
			zoom = 8;
		return zoom;
	}

	//高德地图定位逻辑模块
	private Thread aMapRunThread = null;
	/**
	 * Created on RESUME and destroyed and nulled on PAUSE, so each resume builds a fresh proxy.
	 */
	private LocationManagerProxy amlmgr;
	/**
	 * The Handler bound to the worker thread's Looper; null before that thread sets it up and
	 * again after the loop ends.
	 */
	private Handler aMaplocationlooper;

	private Address aMapLocationAddr;
	private String aMapLocationCity;
	private String aMapLocationDetailAddr;
	private String aMapLocationDivision;
	private String aMapCityCode;

	/**
	 * Both delays are in milliseconds: 15 minutes between period ticks and 60 seconds before an
	 * unanswered search is paused.
	 */
	private final int gPeriodLocationTime = 15 * 60 * 1000;
	private final int gLocationTimeOut = 60 * 1000;

	private Timer periodLocationTimer;
	private Timer LocationTimer;

	private boolean forceLocation = true; //首次启动时即使在后台也强制定位

	/**
	 * One listener per provider kind; null whenever it is not registered, so PAUSE only removes
	 * what was added.
	 */
	private AMapLocationListener aMapGPSlistener = null;
	private AMapLocationListener aMapLBSlistener = null;

	/**
	 * Scheduled with a delay and no period, so it fires once per startLocationRunnable call and
	 * then only posts LocationPeriodOnTime through HardWare.
	 */
	private class PeriodLocationTimerTask extends TimerTask {

		@Override
		public void run() {
			try {
				HardWare.getInstance(mContext).sendMessage(MessageConstant.LocationMsg.LocationPeriodOnTime);
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Pauses the worker when no fix has arrived within the timeout; a fix cancels this timer
	 * first.
	 */
	private class LocationTimerTask extends TimerTask {
		@Override
		public void run() {
			try {
				//发消息停止定位
				HardWare.sendMessage(aMaplocationlooper, MessageConstant.LocationMsg.PAUSE);
			} catch (Exception e) {

			}
		}

	}

	public void startLocationRunnable(Context context) {
		try {
			if(MbConstant.DEBUG){
				Log.e(TAG, "startLocationRunnable");
			}
			// The old timer is cancelled first so at most one pending period tick exists.
			if (periodLocationTimer != null) {
				periodLocationTimer.cancel();
				periodLocationTimer = null;
			}

			periodLocationTimer = new Timer();
			periodLocationTimer.schedule(new PeriodLocationTimerTask(), gPeriodLocationTime);

			// In the background, after the first call, only the period timer is rearmed and no
			// search starts.
			if (forceLocation || !HardWare.isBackground(context)) {
				forceLocation = false;
				InitLocation();

				if (LocationTimer != null) {
					LocationTimer.cancel();
					LocationTimer = null;
				}
				LocationTimer = new Timer();
				LocationTimer.schedule(new LocationTimerTask(), gLocationTimeOut);

				// The first call starts the worker, which queues its own RESUME; later calls reuse
				// the live thread and send RESUME to its Handler.
				if (aMapRunThread == null) {
					aMapRunThread = new Thread(new AMapLocationRunnable(context));
					aMapRunThread.start();
				} else {
					HardWare.sendMessage(aMaplocationlooper, MessageConstant.LocationMsg.RESUME);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopLocationRunnable() {
		if (aMaplocationlooper != null) {
			// PAUSE is queued before STOP, so listeners are removed and the proxy destroyed before
			// the loop quits.
			HardWare.sendMessage(aMaplocationlooper, MessageConstant.LocationMsg.PAUSE);
			HardWare.sendMessage(aMaplocationlooper, MessageConstant.LocationMsg.STOP);
		}

		if(aMapRunThread != null){
			if (aMapRunThread.isAlive()) {
				aMapRunThread.interrupt();
			}
			// Clearing the reference makes the next startLocationRunnable create a new thread.
			aMapRunThread = null;
		}

		if (LocationTimer != null) {
			LocationTimer.cancel();
			LocationTimer = null;
		}

		if (periodLocationTimer != null) {
			periodLocationTimer.cancel();
			periodLocationTimer = null;
		}
	}

	public void InitLocation() {
	}

	//高德地图逻辑代码
	public void setCurLocation(Location location) {
		aMapLocation = location;
	}

	public static Location getCurLocation() {
		return aMapLocation;
	}

	public String getLocationCity() {
		return aMapLocationCity;
	}

	public String getLocationDivision() {
		return aMapLocationDivision;
	}

	public String getLocationDetailAddr() {
		return aMapLocationDetailAddr;
	}

	public Address getLocationAddr() {
		return aMapLocationAddr;
	}

	public String getCityCode() {
		return aMapCityCode;
	}

	private void setAMapLocationDetailAddr(String rAddr) {

		// A null description leaves the detail address unset; onLocationChanged clears it first.
		if (rAddr != null) {
			aMapLocationDetailAddr = DataConverter.ReplaceSpace(rAddr);
		}
	}

	//消息循环类
	public class AMapLocationRunnable implements Runnable {

		Context mcontext = null;

		AMapLocationRunnable(Context context) {
			mcontext = context;
			if (MbConstant.DEBUG) {
				Log.e(TAG, "new AMapLocationRunnable");
			}
		}

		@Override
		public void run() {
			if (MbConstant.DEBUG) {
				Log.e(TAG, "AMapLocationRunnable start");
			}
			try {
				// The thread needs a Looper before the no-argument Handler below is created, since
				// that Handler binds to the current thread's Looper.
				Looper.prepare();
				aMaplocationlooper = new Handler() {
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case MessageConstant.LocationMsg.PAUSE: // 停止定位
							// Repeated PAUSE messages are harmless because the proxy and listeners
							// are checked for null and nulled after removal.
							if (amlmgr != null) {
								// 移除定位请求
								if(aMapGPSlistener != null){
									amlmgr.removeUpdates(aMapGPSlistener);
									aMapGPSlistener = null;
								}
								if(aMapLBSlistener != null){
									amlmgr.removeUpdates(aMapLBSlistener);
									aMapLBSlistener = null;
								}
								 
								// 销毁定位
								amlmgr.destory();

								amlmgr = null; 
							}

							break;
						case MessageConstant.LocationMsg.RESUME: // 开始定位

							// 初始化定位  
							if (amlmgr == null) {
								amlmgr = LocationManagerProxy.getInstance(AMapLocationRunnable.this.mcontext);
							}
							
							// 为可用的gps和lbs provider分别注册监听
							List<String> list = amlmgr.getProviders(true);
							for(String provider : list){
								if(MbConstant.DEBUG){
									Log.e(TAG, "------AMapLocationRunnable provider:" + provider);
								}
								if("gps".equals(provider)){
									if(aMapGPSlistener == null){
										aMapGPSlistener = new AMapLocationListener(mcontext);
									}
									try {
										amlmgr.requestLocationUpdates(provider, 0, 0, aMapGPSlistener);										
									} catch (Exception e) {
										e.printStackTrace();
										// A failed registration clears the listener so a later
										// PAUSE does not try to remove it.
										aMapGPSlistener = null;
									}
									
								}
								if("lbs".equals(provider)){
									if(aMapLBSlistener == null){
										aMapLBSlistener = new AMapLocationListener(mcontext);
									}
									
									try {
										amlmgr.requestLocationUpdates(provider, 0, 0, aMapLBSlistener);
									} catch (Exception e) {
										e.printStackTrace();
										aMapLBSlistener = null;
									}
									
								}
							}
							
							break;
						case MessageConstant.LocationMsg.STOP: // 退出消息循环
							// Quitting makes Looper.loop return, after which run clears the
							// Handler field.
							Looper.myLooper().quit();
							break;
						default:
							break;
						}
					}

				};

				// This RESUME is queued before the loop starts and is the first message handled.
				HardWare.sendMessage(aMaplocationlooper, MessageConstant.LocationMsg.RESUME);
				Looper.loop();
				aMaplocationlooper = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each instance owns its GeocodeSearch, whose reverse-geocode results come back to
	 * onRegeocodeSearched on the same object.
	 */
	public class AMapLocationListener implements com.amap.api.location.AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener {
		Context context;
		GeocodeSearch geocoderSearch;

		AMapLocationListener(Context context) {
			this.context = context;
			geocoderSearch = new GeocodeSearch(context);

			geocoderSearch.setOnGeocodeSearchListener(this);
		}

		@Override
		public void onLocationChanged(AMapLocation location) {
			// Fixes are dropped when the calling thread has been interrupted, as
			// stopLocationRunnable does to the worker.
			if (location == null || Thread.currentThread().isInterrupted()) {
				return;
			}
				if (MbConstant.DEBUG) {
					Log.e(TAG, "amap onLocationChanged, AMapLocation = " + location);
				}

				aMapLocation = location;

				// Cleared so that a fix without a "desc" extra leaves the address empty and
				// triggers the reverse geocode below.
				aMapLocationDetailAddr = null;
				Bundle bundle = location.getExtras();
				if (bundle != null) {
					setAMapLocationDetailAddr(bundle.getString("desc"));
					if (MbConstant.DEBUG) {
						if (aMapLocationDetailAddr != null) {
							Log.e(TAG, "详细地址  = " + aMapLocationDetailAddr);
						}
					}
				}

				aMapLocationCity = location.getCity();
				aMapLocationDivision = location.getDistrict();

				if (MbConstant.DEBUG) {
					Log.e(TAG, "aMapLocationDivision : " + aMapLocationDivision);
				}
				if (aMapLocationCity != null) {
					if (MbConstant.DEBUG) {
						Log.e(TAG, "城市 = " + aMapLocationCity);
					}
					// The success message, carrying the fix, is sent only when the fix names a
					// city.
					HardWare.getInstance(context).sendMessage(MessageConstant.LocationMsg.AddrParseSuccessed, location);
				}

				// The first fix ends the search: the worker is paused and the timeout is no longer
				// needed.
				AMapUtil.sendMessage(aMaplocationlooper, MessageConstant.LocationMsg.PAUSE);

				if (LocationTimer != null) {
					LocationTimer.cancel();
					LocationTimer = null;
				}

				try {
					// Reverse geocoding runs only when Validator.isEffective rejects the current
					// detail address; 200 is passed as the search radius.
					if (!Validator.isEffective(getLocationDetailAddr())) {
						double lat = location.getLatitude();
						double lng = location.getLongitude();
						RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(lat, lng), 200, GeocodeSearch.AMAP);
						geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onLocationChanged(Location location) {}

		@Override
		public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {}

		@Override
		public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
			// Only result code 0 is treated as success; the formatted address gets the localized
			// "near" text appended.
			if (rCode == 0) {
				if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
					aMapLocationDetailAddr = (result.getRegeocodeAddress().getFormatAddress()) + HardWare.getString(context, R.string.near);
					if (MbConstant.DEBUG) {
						Log.e(TAG, "详细地址 ：" + aMapLocationDetailAddr);
					}
				}
			} else {
				if (MbConstant.DEBUG) {
					Log.e(TAG, "详细地址获取失败！");
				}
			}
		}

	}

	/**
	 * A null handler is ignored and any exception while sending is swallowed.
	 */
	public static void sendMessage(Handler targetHandler, int msgId) {
		if (targetHandler != null) {
			try {
				Message message = Message.obtain(targetHandler, msgId);
				message.sendToTarget();
			} catch (Exception ex) {
				// Send failures are ignored.
			}
		}
	}

	/**
	 * The context is not used; teardown is delegated to stopLocationRunnable and its failures are
	 * printed.
	 */
	public void Destroy(Context context) {
		try {
			stopLocationRunnable();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
