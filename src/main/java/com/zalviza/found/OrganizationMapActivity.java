/*
 * Shows a map of organizations near the user's position and opens a detail screen when one of
 * their markers is tapped. onCreate binds the title bar, builds a Handler and fixes the current
 * point. onStart adds the map fragment, and onResume binds the map, centres it on that point and
 * sends a list request with the Handler as callback. A reply of data type 1096 with error code "0"
 * replaces the list, and an AsyncTask then adds one labelled marker per organization that has an
 * address. Below Honeycomb the map fragment is removed in onPause and re-added on resume.
 */
package com.zalviza.found;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.zalviza.AsyncTaskManager;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.found.model.AddressInfo;
import com.zalviza.found.model.OrganizationInfo;
import com.zalviza.found.model.OrganizationSheetInfo;
import com.zalviza.map.AMapUtil;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Title: OrganizationMapActivity.java
 * @Package com.zalviza.found
 * @Description: 地图查找周边机构
 * 
 */
public class OrganizationMapActivity extends FragmentActivity implements
		AMap.OnMarkerClickListener {
	private final String TAG = "MbStoresMapActivity";

	/**
	 * Tag used to find the one map fragment from onStart, onResume and onPause, so it is looked up
	 * rather than added twice.
	 */
	private final String fragmentTag = SupportMapFragment.class.getName();
	private Context mContext = this;
	/**
	 * Organizations from the last successful reply; each marker keeps one of them as its object.
	 */
	private List<OrganizationInfo> organizations;
	private ArrayList<Parcelable> organizationInfos;
	private AMap aMap;
	/**
	 * Fallback coordinates, kept when getCurLocation gets no fix.
	 */
	private double curlat = 31.202;
	private double curlng = 121.57988;
	private String title;
	/**
	 * Built once in onCreate; onResume places the user marker and the camera here, so it must
	 * exist before the first resume.
	 */
	private LatLng curPoint;
	private MbTitleBar titleBar;
	private Handler handler;
	/**
	 * Combined with the data type to form the request's map key, e.g. a hash code of 12345 gives
	 * "12345@1096".
	 */
	private String mKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mbmap);

		if (MbConstant.DEBUG)
			Log.e(TAG, "onCreate");
		mKey = hashCode() + "";
		getData();
		findViews();
		// Created on the main thread and passed as the callback of each list request, so replies
		// are handled on that thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					// data loaded
					case MessageConstant.SearchFinished:
						switch (msg.arg1) {
						// Only replies for data type 1096, the type getNearbyList asks for, are
						// handled; other arg1 values are ignored.
						case 1096:
							OrganizationSheetInfo organizationSheet = (OrganizationSheetInfo) msg.obj;
							// Error code "0" counts as success; otherwise the reply's message is
							// toasted, or a generic network error text when that message is not
							// effective.
							if (organizationSheet.getErrcode().equals("0")) {
								organizations = organizationSheet.getDatas();
								AsyncTaskManager.executeAsyncTask(
										new LoadMapAsyncTask(), null, null);
							} else {
								if (Validator.isEffective(organizationSheet
										.getMessage()))
									HardWare.ToastShort(mContext,
											organizationSheet.getMessage());
								else
									HardWare.ToastShort(
											mContext,
											HardWare.getString(mContext,
													R.string.NetWorkException));
							}
							break;
						}
						break;
					// show progress bar
					case MessageConstant.SHOW_DIALOG:
						titleBar.showProgressBar();
						break;
					// hide progress bar
					case MessageConstant.CLOSE_DIALOG:
						titleBar.hideProgressBar();
						break;
					default:
						break;
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}

		};
		// Must run before the first onResume, which reads curPoint.
		getCurLocation();
	}

	/**
	 * organizations is still null when onCreate calls this, so it starts as an empty list.
	 */
	private void getData() {
		title = getIntent().getStringExtra("map_title");
		if (organizations == null) {
			organizations = new ArrayList<OrganizationInfo>();
		}
	}

	private void findViews() {
		titleBar = (MbTitleBar) findViewById(R.id.titlebar);
		titleBar.setCurActivity(this);
		titleBar.setTitle("我的周边");
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (MbConstant.DEBUG)
			Log.e(TAG, "-------------------------onStart");
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentByTag(fragmentTag);
		// Adds a fragment only when none with the tag exists, e.g. one restored after a
		// configuration change is reused.
		if (fragment == null) {
			fragment = new SupportMapFragment();
			fragmentTransaction.add(R.id.fl_map, fragment, fragmentTag);
		}
		// The commit runs asynchronously, so onResume may not find the fragment yet.
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-binds the map when it is not yet known, and always below Honeycomb, where onPause
		// removed the fragment and it is re-added here when onStart did not run. On newer versions,
		// if onStart's transaction has not yet produced the fragment, this returns before the list
		// request, so no request is sent on that resume.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
				|| aMap == null) {
			SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager()
					.findFragmentByTag(fragmentTag);
			if (fragment == null
					&& Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				// Flushes pending transactions so a fragment added in onStart becomes findable
				// before another is added.
				getSupportFragmentManager().executePendingTransactions();
				fragment = (SupportMapFragment) getSupportFragmentManager()
						.findFragmentByTag(fragmentTag);
				if (fragment == null) {
					fragment = new SupportMapFragment();
					getSupportFragmentManager().beginTransaction()
							.add(R.id.fl_map, fragment, fragmentTag)
							.commitAllowingStateLoss();
					getSupportFragmentManager().executePendingTransactions();
				}
			}
			if (fragment == null) {
				return;
			}
			aMap = fragment.getMap();
			AMapUtil.setUpMap(aMap, true, true, false, true, false, false);
			aMap.setOnMarkerClickListener(this);
			// Marks the user's point and zooms to level 12 around it before any organization
			// markers arrive.
			AMapUtil.addMarker(aMap, curPoint, R.drawable.icon_dizhi_wo);
			AMapUtil.moveCamera(aMap, curPoint, 12.0F);
		}
		// Runs on every resume, so each return to the screen sends a fresh request.
		getNearbyList();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (MbConstant.DEBUG)
			Log.e(TAG, "-------------------------onPause");

		// Below Honeycomb the map fragment is removed on pause, matching its re-add in onResume.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager()
					.findFragmentByTag(fragmentTag);
			if (fragment != null) {
				fragmentTransaction.remove(fragment);
			}
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	private void getCurLocation() {
		Location location = AMapUtil.getCurLocation();
		if (location != null) {
			curlat = location.getLatitude();
			curlng = location.getLongitude();

			if (MbConstant.DEBUG)
				Log.e(TAG, "curlat = " + curlat + ", curlng = " + curlng);
		}
		curPoint = new LatLng(curlat, curlng);
	}

	private void updatemapOverlays() {
		// A null or empty list returns at once, so an empty reply draws nothing.
		if (null == organizations || organizations.size() < 1) {
			return;
		}
		for (OrganizationInfo info : organizations) {
			String name = info.getName();
			AddressInfo addressInfo = info.getAddress();
			// Organizations without an address get no marker; the organization is stored on its
			// marker so onMarkerClick can read it back.
			if (addressInfo != null) {
				double latitude = addressInfo.getLatitude();
				double longitude = addressInfo.getLongitude();
				aMap.addMarker(
						new MarkerOptions()
								.position(new LatLng(latitude, longitude))
								.icon(BitmapDescriptorFactory
										.fromBitmap(getViewBitmap(getMarkerView(
												name, "")))))
						.setObject(info);
			}
		}
	}

	/**
	 * Measures with UNSPECIFIED specs so the view takes its natural size, lays it out at that size
	 * and renders it into the drawing cache, which becomes the marker icon.
	 */
	private Bitmap getViewBitmap(View addViewContent) {
		addViewContent.measure(
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED));

		addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(),
				addViewContent.getMeasuredHeight());

		addViewContent.buildDrawingCache();
		return addViewContent.getDrawingCache();
	}

	/**
	 * Inflates a fresh label view per marker; each text is set only when Validator.isEffective
	 * accepts it, otherwise the layout's default stays.
	 */
	private View getMarkerView(String name, String price) {
		View convertView = LayoutInflater.from(mContext).inflate(
				R.layout.orgaizationoverlay, null);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		TextView tv_price = (TextView) convertView.findViewById(R.id.tv_price);
		if (Validator.isEffective(name)) {
			tv_name.setText(name);
		}
		if (Validator.isEffective(price)) {
			tv_price.setText(price);
		}
		return convertView;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		Object object = marker.getObject();
		OrganizationInfo org = (OrganizationInfo) object;
		// A marker with no object returns false and is left to the map's default click handling.
		if (org == null)
			return false;

		if (MbConstant.DEBUG) {
			Log.e(TAG, "organi.id = " + org.getId() + ", organi.addr = "
					+ org.getAddress());
		}
		int type = org.getType();
		// Type 1 opens EducationDetailActivity and type 2 OrganizationWithMapDetailActivity, both
		// given the name as "Title" and the id as "Id"; any other type opens nothing but still
		// returns true, consuming the click.
		if (type == 1) {
			Intent intent = new Intent(mContext, EducationDetailActivity.class);
			intent.putExtra("Title", org.getName());
			intent.putExtra("Id", org.getId());
			mContext.startActivity(intent);
		} else if (type == 2) {
			Intent intent = new Intent(mContext,
					OrganizationWithMapDetailActivity.class);
			intent.putExtra("Title", org.getName());
			intent.putExtra("Id", org.getId());
			mContext.startActivity(intent);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (MbConstant.DEBUG)
			Log.e(TAG, "onDestroy");
		if (null != organizationInfos)
			organizationInfos.clear();
		if (null != organizations)
			organizations.clear();
		if (null != aMap)
			aMap.clear();
	}

	/**
	 * 获取商家列表
	 */
	private void getNearbyList() {
		if (MbConstant.DEBUG)
			Log.d(TAG, "GetNearbyList");

		// The request is a cache map posted to the application's handler: "MapKey" joins mKey and
		// the type, "Callback" is this activity's handler and "DataType" 1096 matches the case
		// that handler checks.
		MbMapCache cache = new MbMapCache();
		cache.put("MapKey", mKey + "@" + 1096);
		cache.put("Callback", handler);
		cache.put("DataType", 1096);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, cache);
	}

	/**
	 * The background step only lowers the thread priority and returns null; markers are added in
	 * onPostExecute, which runs on the UI thread where the map and views may be touched.
	 */
	private class LoadMapAsyncTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected Object doInBackground(Object... params) {
			try {
				// Background priority for the background step.
				android.os.Process.setThreadPriority(6);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				// An exception while adding markers is printed and ignored, leaving whatever
				// markers were already added.
				updatemapOverlays();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
