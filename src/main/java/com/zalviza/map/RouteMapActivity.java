/*
 * Shows a route between two points on an AMap map and lets the user pick bus, driving or walking
 * directions. onCreate reads both locations from the launching Intent, works out the straight-line
 * distance, wires the views and map listeners, and then simulates a tap on the driving button.
 * Each mode button stores routeType and calls searchRouteResult, which shows a spinner and starts
 * an asynchronous RouteSearch query. The matching on…RouteSearched callback hides the spinner,
 * clears the map and draws the first returned path as an overlay. routeType, the mode fields and
 * progDialog are shared between the click handlers, the search and the callbacks.
 */
package com.zalviza.map;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMap.OnInfoWindowClickListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.overlay.BusRouteOverlay;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.maps.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.RouteSearch.BusRouteQuery;
import com.amap.api.services.route.RouteSearch.FromAndTo;
import com.amap.api.services.route.RouteSearch.OnRouteSearchListener;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.zalviza.R;
import com.zalviza.util.DataConverter;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbImageView;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.Validator;

public class RouteMapActivity extends FragmentActivity implements
		OnInfoWindowClickListener, InfoWindowAdapter, OnMarkerClickListener,
		OnRouteSearchListener {

	private final String TAG = "RouteMapActivity";
	private Context context = this;
	private AMap aMap;
	private MbTitleBar titleBar;

	private ImageButton routePre;
	private ImageButton routeNext;// 换乘方案上一个下一个按钮

	private MbImageView imgBus;
	private MbImageView imgDriving;
	private MbImageView imgWalk;

	private ProgressDialog progDialog = null;// 搜索时进度条
	private final static int ROUTE_TYPE_BUS = 1;
	private final static int ROUTE_TYPE_DRIVE = 2;
	private final static int ROUTE_TYPE_WALK = 3;

	/**
	 * Starts at 0, which matches none of the three route types, so the first tap on any mode
	 * button always gets past that button's "already selected" guard.
	 */
	private int routeType = 0;// 1公交、2驾车、3步行
	private RouteSearch routeSearch;
	private LatLonPoint curPoint;// 出发点
	private LatLonPoint targetPoint;// 终点
	private LatLng targetLoc;
	private LatLng myLoc;
	private double distance;// 距离
	/**
	 * Each of these three mode fields is reset to 0 whenever its button is selected and is passed
	 * unchanged into the matching query.
	 */
	private int busMode = 0;// 公交默认最快捷模式
	private int drivingMode = 0;// 驾车默认最快捷模式
	private int walkMode = 0;// 步行默认最快捷模式
	private LinearLayout routeNav;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onCreate");
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_map);

		Intent intent = getIntent();
		// Both extras must be present and convertible, or the activity closes in the check below.
		myLoc = intent.getParcelableExtra("myLocation");
		targetLoc = intent.getParcelableExtra("tagetLocation");
		curPoint = AMapUtil.convertToLatLonPoint(myLoc);
		targetPoint = AMapUtil.convertToLatLonPoint(targetLoc);
		if (curPoint == null || targetPoint == null) {
			// finish() does not stop this method, so the return is needed to keep null points away
			// from the distance calculation and the searches.
			this.finish();
			return;
		}
		distance = DataConverter.GetDistance(curPoint.getLatitude(), curPoint.getLongitude(),
				targetPoint.getLatitude(), targetPoint.getLongitude());
		// After this division, distance is GetDistance's result divided by 1000, so the 80 limit
		// in searchRouteResult applies to this scaled value. For example, a raw 95000 becomes
		// 95.0, which blocks bus and walk searches.
		distance = distance / (1000.0);// 米转换成千米
		if (MbConstant.DEBUG) {
			Log.e(TAG, "curPoint = " + curPoint + ", targetPoint = "
					+ targetPoint + ", distance = " + distance);
		}

		// findViews must run before setUpMap because it is what assigns aMap.
		findViews();
		setListeners();

		AMapUtil.setUpMap(aMap, true, true, false, true, false, false);
		aMap.setOnMarkerClickListener(this);// 添加点击marker监听事件
		aMap.setOnInfoWindowClickListener(this);// 添加点击infowindow监听事件
		aMap.setInfoWindowAdapter(this);// 添加显示infowindow监听事件

		routeSearch = new RouteSearch(this);
		// 注册事件请求回调
		routeSearch.setRouteSearchListener(this);

		// Because routeType is still 0, this tap always triggers a driving search. The search is
		// asynchronous, so updatemapOverlays runs first and frames both points.
		// onDriveRouteSearched later clears the map again before drawing the route.
		imgDriving.performClick();
		updatemapOverlays();
	}

	private void findViews() {
		titleBar = (MbTitleBar) findViewById(R.id.titlebar);
		titleBar.setCurActivity(this);
		titleBar.setTitle("查看路线");

		imgBus = (MbImageView) findViewById(R.id.img_transit);

		imgDriving = (MbImageView) findViewById(R.id.img_driving);
		imgWalk = (MbImageView) findViewById(R.id.img_walk);

		routeNav = (LinearLayout) findViewById(R.id.Layout_index_bottom);

		routePre = (ImageButton) findViewById(R.id.pre_index);
		routeNext = (ImageButton) findViewById(R.id.next_index);

		// aMap is only fetched from the map fragment once. The camera starts centred on myLoc at
		// zoom 14, before any route is known.
		if (aMap == null) {
			aMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.route_map)).getMap();
			AMapUtil.moveCamera(aMap, myLoc, 14.0F);
		}
	}

	private void setListeners() {
		imgBus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Tapping the mode that is already selected does nothing, so no duplicate search
				// or spinner is started. The other two mode handlers follow the same pattern, each
				// setting its own icon to the selected drawable and the other two to the plain
				// ones.
				if (routeType == ROUTE_TYPE_BUS) {
					return;
				}
				routeType = ROUTE_TYPE_BUS;
				busMode = 0;
				imgBus.setImageResource(R.drawable.icon_gongjiao_sel);
				imgDriving.setImageResource(R.drawable.icon_dishi);
				imgWalk.setImageResource(R.drawable.icon_buxing);
				searchRouteResult(curPoint, targetPoint);
			}
		});

		imgDriving.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (routeType == ROUTE_TYPE_DRIVE) {
					return;
				}
				routeType = ROUTE_TYPE_DRIVE;
				drivingMode = 0;
				imgBus.setImageResource(R.drawable.icon_gongjiao);
				imgDriving.setImageResource(R.drawable.icon_dishi_sel);
				imgWalk.setImageResource(R.drawable.icon_buxing);
				searchRouteResult(curPoint, targetPoint);
			}
		});

		imgWalk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (routeType == ROUTE_TYPE_WALK) {
					return;
				}
				routeType = ROUTE_TYPE_WALK;
				walkMode = 0;
				imgBus.setImageResource(R.drawable.icon_gongjiao);
				imgDriving.setImageResource(R.drawable.icon_dishi);
				imgWalk.setImageResource(R.drawable.icon_buxing_sel);
				searchRouteResult(curPoint, targetPoint);
			}
		});

		routePre.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

			}
		});

		routeNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

			}
		});
	}

	
	/**
	 * 更新地图对象
	 */
	private void updatemapOverlays() {
		// Removes every overlay, then fits the camera to a box holding both locations with a
		// padding of 10.
		aMap.clear();// 清理地图上的所有覆盖物
		try {
			LatLngBounds bounds = new LatLngBounds.Builder().include(myLoc)
					.include(targetLoc).build();
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
		} catch (Exception ex) {
			if (MbConstant.DEBUG) {
				Log.d("zalviza_sd", "unfix exception : " + ex.toString());
			}
		}
	}

	/**
	 * 显示进度条对话框
	 */
	private void showProgressDialog() {
		// One dialog instance is reused across searches and reconfigured on each call. It can be
		// cancelled with back, but not by touching outside it.
		if (progDialog == null)
			progDialog = new ProgressDialog(context);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setCanceledOnTouchOutside(false);
		progDialog.setMessage("正在获取线路，请稍候...");
		progDialog.show();
	}

	/**
	 * 隐藏进度条对话框
	 */
	private void dissmissProgressDialog() {
		// Guarded so the callbacks and onDestroy can call this even if no search ever showed a
		// dialog.
		if (progDialog != null) {
			progDialog.dismiss();
		}

	}

	/**
	 * 开始搜索路径规划方案
	 */
	private void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint) {
		// Long trips are refused only for bus and walk; driving is always searched. For example,
		// with distance 120 and routeType 1, the user gets a toast and no dialog is shown. Because
		// this check comes before showProgressDialog, no spinner is left open.
		if (distance > 80 && (routeType == ROUTE_TYPE_BUS || routeType == ROUTE_TYPE_WALK)) {
			HardWare.ToastShort(context, "距离太远，无法获取路线！");
			return;
		}

		showProgressDialog();

		final FromAndTo fromAndTo = new FromAndTo(startPoint, endPoint);
		if (routeType == ROUTE_TYPE_BUS) {// 公交路径规划
			String cityCode = AMapUtil.getInstance(context).getCityCode();
			// When the city code from AMapUtil is not effective, a fixed code is used so the bus
			// query still has a city.
			if (!Validator.isEffective(cityCode)) {
				cityCode = "021";
			}

			if (MbConstant.DEBUG) {
				Log.e(TAG, "cityCode = " + cityCode);
			}

			// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市区号，第四个参数表示是否计算夜班车，0表示不计算
			BusRouteQuery query = new BusRouteQuery(fromAndTo, busMode,
					cityCode, 0);

			// Each of the three branches only starts the query. Its result arrives through the
			// matching on…RouteSearched method, which also dismisses the dialog shown above.
			routeSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
		} else if (routeType == ROUTE_TYPE_DRIVE) {// 驾车路径规划
			// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
			RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
					fromAndTo, drivingMode, null, null, "");
			routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
		} else if (routeType == ROUTE_TYPE_WALK) {// 步行路径规划
			RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(
					fromAndTo, walkMode);
			routeSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
		}
	}

	/**
	 * 公交路线查询回调
	 * 
	 */
	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
		dissmissProgressDialog();
		// An rCode of 0 is treated as success, and any other code is reported to the user as a
		// network problem. An empty or null path list gets a separate retry message.
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				// Only the first path is drawn. The map is cleared first, so a route from an
				// earlier mode or the bounds view from onCreate does not remain.
				BusPath busPath = result.getPaths().get(0);
				aMap.clear();// 清理地图上的所有覆盖物
				routeNav.setVisibility(View.GONE);
				BusRouteOverlay routeOverlay = new BusRouteOverlay(context,
						aMap, busPath, result.getStartPos(),
						result.getTargetPos());
				// Clearing the overlay's own items before adding them means drawing always starts
				// from an empty overlay. zoomToSpan then fits the camera to the drawn route.
				routeOverlay.removeFromMap();
				routeOverlay.addToMap();
				routeOverlay.zoomToSpan();
			} else {
				HardWare.ToastShort(context, "目前暂时无法获取路线，请稍后重试！");
			}
		} else {
			HardWare.ToastShort(context, "没有网络！");
		}
	}

	/**
	 * 驾车路线查询回调
	 * 
	 */
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		// Has the same flow as the bus callback, except that it builds a driving overlay from the
		// first DrivePath.
		dissmissProgressDialog();
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				DrivePath drivePath = result.getPaths().get(0);
				aMap.clear();// 清理地图上的所有覆盖物
				routeNav.setVisibility(View.GONE);
				DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
						context, aMap, drivePath, result.getStartPos(),
						result.getTargetPos());
				drivingRouteOverlay.removeFromMap();
				drivingRouteOverlay.addToMap();
				drivingRouteOverlay.zoomToSpan();
			} else {
				HardWare.ToastShort(context, "目前暂时无法获取路线，请稍后重试！");
			}
		} else {
			HardWare.ToastShort(context, "没有网络！");
		}
	}

	/**
	 * 步行路线查询回调
	 * 
	 */
	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
		// Has the same flow as the bus callback, except that it builds a walking overlay from the
		// first WalkPath.
		dissmissProgressDialog();
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				WalkPath walkPath = result.getPaths().get(0);
				aMap.clear();// 清理地图上的所有覆盖物
				routeNav.setVisibility(View.GONE);
				WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(
						context, aMap, walkPath, result.getStartPos(),
						result.getTargetPos());
				walkRouteOverlay.removeFromMap();
				walkRouteOverlay.addToMap();
				walkRouteOverlay.zoomToSpan();
			} else {
				HardWare.ToastShort(context, "目前暂时无法获取路线，请稍后重试！");
			}
		} else {
			HardWare.ToastShort(context, "没有网络！");
		}
	}

	@Override
	protected void onResume() {
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onResume");
		}
		super.onResume();
	}

	/**
	 * 点击infowinfow 对话框触发事件回调
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {

	}

	/**
	 * 自定义infowindow窗口回调，返回null使用默认窗口
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	/**
	 * 自定义infowindow窗口的infocontents回调，返回null使用默认内容
	 */
	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	/**
	 * 监听点击marker事件回调
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Each tap toggles the marker's info window between shown and hidden.
		if (marker.isInfoWindowShown()) {
			marker.hideInfoWindow();
		} else {
			marker.showInfoWindow();
		}
		// A start marker disables the previous-step button and a goal marker disables the
		// next-step button. Any other title enables both.
		if (marker.getTitle().equals("起点")) {
			Log.e(TAG, "click 起点");
			routePre.setBackgroundResource(R.drawable.prev_disable);
			routeNext.setBackgroundResource(R.drawable.btn_route_next);
		} else if (marker.getTitle().equals("终点")) {
			Log.e(TAG, "click 终点");
			routePre.setBackgroundResource(R.drawable.btn_route_prev);
			routeNext.setBackgroundResource(R.drawable.next_disable);
		} else {
			Log.e(TAG, "click " + marker.getTitle());
			routePre.setBackgroundResource(R.drawable.btn_route_prev);
			routeNext.setBackgroundResource(R.drawable.btn_route_next);
		}
		// Returning false leaves the click unconsumed, so the map's default marker handling also
		// runs.
		return false;
	}

	@Override
	protected void onDestroy() {
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onDestroy");
		}
		// The dialog is dismissed and the reference cleared before the activity is torn down. A
		// search still in flight then has no dialog left to dismiss, and the null check in
		// dissmissProgressDialog makes that call do nothing.
		dissmissProgressDialog();
		progDialog = null;
		super.onDestroy();
	}
}
