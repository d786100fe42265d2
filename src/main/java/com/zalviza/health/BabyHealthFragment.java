/*
 * Shows a weather-based health page for a baby: the fragment hosts a HealthSuggestFragment inside
 * fl_suggest and registers itself as that child's weather listener. The day buttons,
 * pull-to-refresh and city changes all call refreshWeather, which asks the child to load day 1, 2
 * or 3. The child answers through onWeatherChange, which fills the header, warning, element and
 * tip views and resizes the suggestion area. A Handler registered with HardWare applies image,
 * background and city-change messages on the UI thread. The string key ties this fragment's
 * requests together so they can be cancelled and freed in onDestroy.
 */
package com.zalviza.health;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zalviza.BaseFragment;
import com.zalviza.BaseFragmentActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.MbConfigure;
import com.zalviza.datacenter.MbReportManager;
import com.zalviza.datacenter.db.CityDataHelper;
import com.zalviza.health.model.SuggestSheetInfo;
import com.zalviza.health.model.WarnningInfo;
import com.zalviza.health.model.WeatherElementInfo;
import com.zalviza.health.model.WeatherInfo;
import com.zalviza.listener.OnImageUpdateListener;
import com.zalviza.show.model.ShareInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbImageView;
import com.zalviza.util.MbScreenShots;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;

import java.util.List;

public class BabyHealthFragment extends BaseFragment implements OnWeatherChangeListener {

	private static String TAG = "BabyHealthFragment";

	private Context mContext;

	/**
	 * Maps tags to image views so weather icons can be redrawn when an ImageChanged message
	 * arrives; cleared in onDestroy.
	 */
	private ImagesNotifyer imagesnotifyer;

	/**
	 * Built in onCreate before any view exists and registered with HardWare under this fragment's
	 * hashCode, so it must outlive the view callbacks that post to it.
	 */
	private Handler handler;

	PullToRefreshScrollView mPullRefreshScrollView;

	private LinearLayout ll_title;

	private LinearLayout iv_background;

	private Button btn_today;
	private Button btn_tomorrow;
	private Button btn_aftertomorrow;
	private Button btn_share;

	private TextView tv_date;
	private TextView tv_title;

	private TextView tv_temp;
	private MbImageView iv_weather;
	private TextView tv_temp_dur;
	private TextView tv_public_date;
	private TextView tv_weather;

	private LinearLayout ll_detail2;

	private TextView tv_haze;
	private TextView tv_fog;
	private TextView tv_freeze;

	private TextView tv_line;
	private TextView tv_pm_line;
	private TextView tv_pm_value;
	private TextView tv_pm_content;

	private TextView tv_sunrise;
	private TextView tv_sunset;
	private TextView tv_wind;
	private TextView tv_wind_content;

	private TextView tv_wetness;
	private TextView tv_wetness_content;
	private TextView tv_uvrad;
	private TextView tv_uvrad_content;

	private LinearLayout ll_tips;
	private TextView tv_tips;

	private FrameLayout fl_suggest;
	/**
	 * Decimal form of hashCode(), used as the owner tag for cancelling requests and freeing the
	 * DataProvider agent.
	 */
	private String key;

	/**
	 * The child suggestion fragment; refreshWeather does nothing while it is null, and
	 * onWeatherChange casts it to read the tab height.
	 */
	private Fragment fragment;

	/**
	 * Last WeatherInfo delivered to onWeatherChange, used only to build the share text; it may be
	 * null when no callback has run yet or the callback carried no info.
	 */
	private WeatherInfo infoShare;

	private ProgressDialog pDialog;

	@Override
	public void onAttach(Activity activity) {

		if (MbConstant.DEBUG)
			Log.e(TAG, "onAttach");

		super.onAttach(activity);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		if (MbConstant.DEBUG)
			Log.e(TAG, "onCreate");

		super.onCreate(savedInstanceState);

		mContext = getActivity();
		key = hashCode() + "";
		imagesnotifyer = new ImagesNotifyer();

		// The dialog is cancellable, and cancelling it broadcasts RequireCancel with this
		// fragment's key so pending work for it can be dropped.
		pDialog = new ProgressDialog(mContext);
		pDialog.setMessage(HardWare.getString(mContext,
				R.string.please_waiting));
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				HardWare.sendMessage(MbApplication.getHandler(),
						MessageConstant.RequireCancel, key);
			}
		});

		handler = new Handler() {
			@Override
			@SuppressLint("NewApi")
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// A wrong obj type, for example a non-Intent in WeatherCityChange, raises a
				// ClassCastException that is printed here; the message is then dropped instead of
				// crashing the UI thread.
				try {
					if (MbConstant.DEBUG)
						Log.d(TAG, "handleMessage what : " + msg.what);

					switch (msg.what) {
					case MessageConstant.ImageChanged: {
						imagesnotifyer.UpdateView((String) msg.obj);
						break;
					}
					case MessageConstant.MsgChangeBg: {
						// createFromPath returns null when the file cannot be decoded, which
						// leaves the layout with no background.
						Drawable d = Drawable.createFromPath((String) msg.obj);
						iv_background.setBackgroundDrawable(d);
						break;
					}
					case MessageConstant.LocationMsg.WeatherCityChange: {
						Intent data = (Intent) msg.obj;
						// A null Intent is ignored; otherwise the chosen city id from the "Ctid"
						// extra is stored before refreshing, so the new request uses the new city.
						if (data != null) {
							MbConfigure.setWeaterCity(mContext, data
									.getStringExtra("Ctid"));
							refreshWeather();
						}
						break;
					}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		HardWare.getInstance(mContext).RegisterHandler(handler, hashCode());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View healthmain = null;
		if (container == null) {
			// Without a container the view would never be shown.
			return null;
		} else {

			healthmain = inflater.inflate(R.layout.baby_health_main, container,
					false);

			// findViews must run first because setListeners and updateRenewael work on the fields
			// it assigns.
			findViews(healthmain);
			setListeners();
			updateRenewael();

			if (MbConstant.DEBUG)
				Log.e(TAG, "onCreateView");
		}

		return healthmain;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

		// The child fragment is added only after the view exists, because it goes into the
		// fl_suggest container inflated above.
		showWaitingView(mContext);
		addSuggestFragment();
		if (MbConstant.DEBUG)
			Log.d(TAG, "onViewCreated");
	}

	private void findViews(View healthmain) {

		mPullRefreshScrollView = (PullToRefreshScrollView) healthmain
				.findViewById(R.id.pull_refresh_scrollview);
		// Only a pull from the top triggers a refresh.
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		ll_title = (LinearLayout) healthmain.findViewById(R.id.ll_title);

		iv_background = (LinearLayout) healthmain
				.findViewById(R.id.iv_background);

		btn_today = (Button) healthmain.findViewById(R.id.btn_today);
		// Today starts selected, so the first refreshWeather asks for day 1.
		btn_today.setSelected(true);
		btn_tomorrow = (Button) healthmain.findViewById(R.id.btn_tomorrow);
		btn_aftertomorrow = (Button) healthmain
				.findViewById(R.id.btn_aftertomorrow);
		btn_share = (Button) healthmain.findViewById(R.id.btn_share);

		tv_date = (TextView) healthmain.findViewById(R.id.tv_date);
		tv_title = (TextView) healthmain.findViewById(R.id.tv_title);

		tv_temp = (TextView) healthmain.findViewById(R.id.tv_temp);
		iv_weather = (MbImageView) healthmain.findViewById(R.id.iv_weather);
		tv_temp_dur = (TextView) healthmain.findViewById(R.id.tv_temp_dur);
		tv_public_date = (TextView) healthmain.findViewById(R.id.tv_public_date);
		tv_weather = (TextView) healthmain.findViewById(R.id.tv_weather);

		ll_detail2 = (LinearLayout) healthmain.findViewById(R.id.ll_detail2);
		tv_haze = (TextView) healthmain.findViewById(R.id.tv_haze);
		tv_fog = (TextView) healthmain.findViewById(R.id.tv_fog);
		tv_freeze = (TextView) healthmain.findViewById(R.id.tv_freeze);

		tv_line = (TextView) healthmain.findViewById(R.id.tv_line);
		tv_pm_line = (TextView) healthmain.findViewById(R.id.tv_pm_line);
		tv_pm_value = (TextView) healthmain.findViewById(R.id.tv_pm_value);
		tv_pm_content = (TextView) healthmain.findViewById(R.id.tv_pm_content);

		tv_sunrise = (TextView) healthmain.findViewById(R.id.tv_sunrise);
		tv_sunset = (TextView) healthmain.findViewById(R.id.tv_sunset);
		tv_wind = (TextView) healthmain.findViewById(R.id.tv_wind);
		tv_wind_content = (TextView) healthmain
				.findViewById(R.id.tv_wind_content);

		tv_wetness = (TextView) healthmain.findViewById(R.id.tv_wetness);
		tv_wetness_content = (TextView) healthmain
				.findViewById(R.id.tv_wetness_content);
		tv_uvrad = (TextView) healthmain.findViewById(R.id.tv_uvrad);
		tv_uvrad_content = (TextView) healthmain
				.findViewById(R.id.tv_uvrad_content);

		ll_tips = (LinearLayout) healthmain.findViewById(R.id.ll_tips);
		tv_tips = (TextView) healthmain.findViewById(R.id.tv_tips);

		fl_suggest = (FrameLayout) healthmain.findViewById(R.id.fl_suggest);
	}

	private void setListeners() {

		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						refreshWeather();
					}
				});

		btn_today.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each day button ignores clicks while it is already selected, so only a real
				// change of day triggers a reload; the three selected flags are kept mutually
				// exclusive.
				if (!btn_today.isSelected()) {
					btn_today.setSelected(true);
					btn_tomorrow.setSelected(false);
					btn_aftertomorrow.setSelected(false);
					refreshWeather();
				}
			}
		});
		btn_tomorrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!btn_tomorrow.isSelected()) {
					btn_today.setSelected(false);
					btn_tomorrow.setSelected(true);
					btn_aftertomorrow.setSelected(false);
					refreshWeather();
				}
			}
		});
		btn_aftertomorrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!btn_aftertomorrow.isSelected()) {
					btn_today.setSelected(false);
					btn_tomorrow.setSelected(false);
					btn_aftertomorrow.setSelected(true);
					refreshWeather();
				}
			}
		});

		btn_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Records the share click before the screenshot is taken.
				MbReportManager
						.getInstance(mContext)
						.addReport(mContext, "click.share",
								"health.index", "");
				commitBitmapShare();
			}
		});

	}

	private void addSuggestFragment() {
		FragmentManager fm;
		FragmentTransaction transaction;
		// Uses the activity's fragment manager, so mContext must be a BaseFragmentActivity.
		fm = ((BaseFragmentActivity) mContext).getSupportFragmentManager();
		transaction = fm.beginTransaction();

		// Removes any suggestion fragment left in fl_suggest, for example after the view is
		// recreated, so two children never stack in the same container.
		Fragment old = fm.findFragmentById(R.id.fl_suggest);
		if (old != null) {
			transaction.remove(old);
		}
		fragment = new HealthSuggestFragment();
		((HealthSuggestFragment) fragment).setWeatherChangeListener(this);
		transaction.add(R.id.fl_suggest, fragment);

		try {
			// commitAllowingStateLoss avoids the IllegalStateException a normal commit throws
			// after the activity has saved its state; any other failure is printed and the child
			// is simply not shown.
			transaction.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void refreshWeather() {

		if (fragment != null) {
			// Maps the selected button to a day index: today 1, tomorrow 2, the day after 3. If
			// none is selected, no day is requested, but SHOW_DIALOG is still posted.
			if (btn_today.isSelected()) {
				((HealthSuggestFragment) fragment).changeDay(1);
			} else if (btn_tomorrow.isSelected()) {
				((HealthSuggestFragment) fragment).changeDay(2);
			} else if (btn_aftertomorrow.isSelected()) {
				((HealthSuggestFragment) fragment).changeDay(3);
			}

			HardWare.sendMessage(handler, MessageConstant.SHOW_DIALOG);

		}
	}

	@Override
	public void onResume() {

		if (MbConstant.DEBUG)
			Log.e(TAG, "onResume");

		super.onResume();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		if (MbConstant.DEBUG)
			Log.e(TAG, "onDestroy");

		super.onDestroy();

		// Cancels outstanding requests tagged with key, then releases the image tags and the
		// DataProvider agent under the same key.
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireCancel,
				key);

		if (imagesnotifyer != null) {
			imagesnotifyer.Clear();
		}

		DataProvider.getInstance(mContext).freeAgent(key);

		pDialog = null;
	}

	@Override
	public void onWeatherChange(final SuggestSheetInfo sheet,
			final WeatherInfo info) {

		// Kept even when null, so a later share carries no text after a callback with no info.
		infoShare = info;

		String cityId = MbConfigure.getWeaterCity(mContext);
		if (MbConstant.DEBUG)
			Log.d(TAG, "cityId : " + cityId);
		String cityName = CityDataHelper.getInstance(mContext).getNameById(
				cityId);
		if (MbConstant.DEBUG)
			Log.d(TAG, "cityName : " + cityName);
		// Broadcasts the city name resolved from the stored city id so other screens can update
		// their city label.
		HardWare.getInstance(mContext).sendMessage(MessageConstant.LocationMsg.RefreshWeatherCityChange,
				cityName);

		HardWare.sendMessage(handler, MessageConstant.CLOSE_DIALOG);

		// Ends the pull-to-refresh animation whether or not the sheet or info is null.
		mPullRefreshScrollView.onRefreshComplete();

		ll_title.setVisibility(View.VISIBLE);

		if (sheet != null) {

			// The suggestion area is sized as 270dp per sheet item plus the tab bar height. For
			// example, if dip2px gives 540 px and the tab is 100 px, a sheet of size 2 gets 2 *
			// 540 + 100 = 1180 px.
			int hh = HardWare.dip2px(mContext, 270);

			int viewheight = ((HealthSuggestFragment) fragment)
					.getViewPagerWithHTabBar().getTabHeight();

			fl_suggest.getLayoutParams().height = sheet.getSize() * hh
					+ viewheight;

			if (info != null) {

				final ImageAble bg = info.getBgImg();
				if (bg != null) {
					bg.LoadBitmap(new OnImageUpdateListener() {

						@Override
						public void OnImageUpdate() {
							HardWare.sendMessage(handler,
									MessageConstant.MsgChangeBg,
									bg.getImageFilePath());
						}
					});
				}

				tv_date.setText(info.getDate());
				tv_title.setText(info.getTitle());

				tv_temp.setText(info.getZsTemp());

				// Registers iv_weather under info.toString() and draws it now; a later
				// ImageChanged message carrying the same string redraws it.
				imagesnotifyer.putTag(info.toString(), info, iv_weather);
				imagesnotifyer.UpdateView(info.toString());

				tv_temp_dur.setText(info.getTemp());
				tv_public_date.setText(info.getLastUpdateTime());
				tv_weather.setText(info.getWeather());

				List<WarnningInfo> warnningList = info.getWarnningList();

				if (warnningList != null && warnningList.size() > 0) {

					// All three warning views are hidden first, then the switch falls through to
					// show the first n. For example, size 2 shows fog and haze, while freeze stays
					// gone.
					tv_haze.setVisibility(View.GONE);
					tv_fog.setVisibility(View.GONE);
					tv_freeze.setVisibility(View.GONE);

					// Falls through: each warning count also shows the views below it
					switch (warnningList.size()) {
					case 3: {
						tv_freeze.setVisibility(View.VISIBLE);
					}
					case 2: {
						tv_fog.setVisibility(View.VISIBLE);
					}
					case 1: {
						tv_haze.setVisibility(View.VISIBLE);
					}
					}

					// Index 0 goes to tv_haze and index 1 to tv_fog. Index 2 and every later entry
					// go to tv_freeze, so the last entry's text and color win there.
					for (int i = 0; i < warnningList.size(); i++) {

						WarnningInfo warnning = warnningList.get(i);

						if (i == 0) {
							tv_haze.setText(warnning.getContent());

							// Color.parseColor throws IllegalArgumentException on an unknown or
							// malformed color; the empty catch keeps the view's previous
							// background.
							try {
								tv_haze.setBackgroundColor(Color
										.parseColor(warnning.getColor()));
							} catch (Exception e) {

							}
						} else if (i == 1) {
							tv_fog.setText(warnning.getContent());
							try {
								tv_fog.setBackgroundColor(Color
										.parseColor(warnning.getColor()));
							} catch (Exception e) {

							}
						} else {
							tv_freeze.setText(warnning.getContent());
							try {
								tv_freeze.setBackgroundColor(Color
										.parseColor(warnning.getColor()));
							} catch (Exception e) {

							}
						}

					}
					ll_detail2.setVisibility(View.VISIBLE);
					tv_line.setVisibility(View.GONE);
				} else {
					// INVISIBLE rather than GONE keeps the warning row's space, so the layout
					// below does not shift.
					ll_detail2.setVisibility(View.INVISIBLE);
					tv_line.setVisibility(View.VISIBLE);
				}

				List<WeatherElementInfo> elementlist = info.getElementList();
				if (elementlist != null) {
					for (int i = 0; i < elementlist.size(); i++) {
						WeatherElementInfo element = elementlist.get(i);
						// Element types 1 to 6 each fill a fixed view pair, and any other type is
						// ignored. A repeated type overwrites the earlier one, since the loop runs
						// in list order.
						switch (element.getType()) {
						case 1: {
							try {
								tv_pm_line.setBackgroundColor(Color
										.parseColor(element.getColor()));
							} catch (Exception e) {

							}
							tv_pm_value.setText(element.getKey() + "  "
									+ element.getValue());
							tv_pm_content.setText(element.getContent());
							break;
						}
						case 2: {
							tv_wetness.setText(element.getKey() + "\n"
									+ element.getValue());
							tv_wetness_content.setText(element.getContent());
							break;
						}
						case 3: {
							tv_wind.setText(element.getKey() + "\n"
									+ element.getValue());
							tv_wind_content.setText(element.getContent());
							break;
						}
						case 4: {
							tv_uvrad.setText(element.getKey() + "\n"
									+ element.getValue());
							tv_uvrad_content.setText(element.getContent());
							break;
						}
						case 5: {
							tv_sunrise.setText(element.getValue());
							break;
						}
						case 6: {
							tv_sunset.setText(element.getValue());
							break;
						}
						}
					}
				}

				// The tip row is shown only when Validator.isEffective accepts the tip; otherwise
				// it is removed from the layout.
				if (Validator.isEffective(info.getTip())) {
					tv_tips.setText(info.getTip());
					ll_tips.setVisibility(View.VISIBLE);
				} else {
					ll_tips.setVisibility(View.GONE);
				}

				// Makes the background layout focusable and moves focus onto it after the views
				// are filled.
				iv_background.setFocusable(true);
				iv_background.setFocusableInTouchMode(true);
				iv_background.requestFocus();
			}

		}

	}

	@Override
	public void onHiddenChanged(boolean hidden) {

		super.onHiddenChanged(hidden);
		// The counters are reread on every hide or show, but data is fetched only when the
		// fragment becomes visible.
		updateRenewael();

		if (MbConstant.DEBUG)
			Log.e(TAG, "onHiddenChanged hidden: " + hidden);

		if (!hidden) {
			startGetData();
		}
	}

	private void updateRenewael() {
		// Queries the counters in order and stops at the first one that is not negative, because
		// && short-circuits. "collect" is queried only when all four earlier values are negative.
		if (DataProvider.getReneweal(mContext,
				"show") < 0
				&& DataProvider.getReneweal(mContext,
						"friend") < 0
				&& DataProvider.getReneweal(mContext,
						"order") < 0
				&& DataProvider.getReneweal(mContext,
						"zhidao") < 0) {
			DataProvider.getReneweal(mContext,
					"collect");

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (MbConstant.DEBUG) {
			Log.d(TAG, "onActivityResult : reauestcode : " + requestCode
					+ " resultCode : " + resultCode);
		}

		// Only this request code rereads the counters; every other result goes to the base class.
		if (requestCode == 41273) {
			updateRenewael();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onShareCommit(Object arg) {
		commitBitmapShare();

	}

	private void commitBitmapShare() {
		if (MbConstant.DEBUG)
			Log.d(TAG, "commitBitmapShare");

		HardWare.sendMessage(handler, MessageConstant.SHOW_DIALOG);

		// The screenshot is taken from the current activity window, so it shows whatever day and
		// city are on screen.
		String path = MbScreenShots.takeScreenShotAndSave(getActivity());

		ShareInfo share = new ShareInfo();
		share.setType(1);
		share.setLocalImagePath(path, 23, true);

		// Text is added only after a weather callback has stored info. The day label follows the
		// selected button and falls back to the first label when neither tomorrow nor the day
		// after is selected.
		if (infoShare != null) {

			String day = "";
			if (btn_tomorrow.isSelected()) {
				day = "[明天]";
			} else if (btn_aftertomorrow.isSelected()) {
				day = "[后天]";
			} else {
				day = "[今天]";
			}

			String cityName = CityDataHelper.getInstance(mContext).getNameById(
					MbConfigure.getWeaterCity(mContext));
			// Joins a fixed hashtag, the city name, the day label, the weather, the temperature
			// with a degree sign, the tip and a details link into one message.
			String smssharestr = "#萌宝 萌健康#" + cityName + day
					+ infoShare.getWeather() + "," + infoShare.getTemp()
					+ "℃," + infoShare.getTip() + " 查看详情: http://www.babyweather.example";
			share.setSmscontent(smssharestr);
		}

		HardWare.sendMessage(handler, MessageConstant.CLOSE_DIALOG);

		HardWare.showShareDialog(mContext, handler, share,
				2, null);
	}
}
