/*
 * Hosts the health suggestion section pages inside the column pager supplied by
 * AbstractMoreColumnFragment. startGetSections asks the application handler for the section list,
 * and the base class turns each section id into a page through createFragment. Each page is a
 * SuggestSectionFragment that reports back to this fragment, which passes weather and share events
 * on to its own weatherListener. changeDay passes the chosen day on to the page currently shown,
 * and each page selection is saved through MbConfigure.
 */
package com.zalviza.health;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.common.AbstractMoreColumnFragment;
import com.zalviza.common.CategorySheetInfo;
import com.zalviza.datacenter.MbConfigure;
import com.zalviza.health.model.SuggestSheetInfo;
import com.zalviza.health.model.WeatherInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbViewPager;
import com.zalviza.util.MbViewPagerWithHTabBar;
import com.zalviza.util.MessageConstant;

public class HealthSuggestFragment extends AbstractMoreColumnFragment implements
		OnWeatherChangeListener {
	private String TAG = "HealthSuggestFragment";
	private OnWeatherChangeListener weatherListener;
	/**
	 * Captured once at construction, so every section request from this instance carries the same
	 * MapKey prefix.
	 */
	private int mKey = hashCode();

	@Override
	public void onAttach(Activity activity) {
		if (MbConstant.DEBUG)
			Log.d(TAG, "onAttach");
		setActTag(1);
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCategoryShowType(0);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mTitleBar.setVisibility(View.GONE);

		// The tab bar is styled only when the base class provides a pager. The pager's inner view
		// is also checked for null before its touch listening is switched off.
		MbViewPagerWithHTabBar vpht = getViewPagerWithHTabBar();
		if (null != vpht) {
			vpht.setHTabBarSelectedColor(R.drawable.bg_frame_r3_ct_s1,
					mContext.getResources().getColorStateList(R.color.mb_color_1));
			MbViewPager viewPager = vpht.getViewPager();
			if (null != viewPager) {
				viewPager.setListenerTouch(false);
			}
		}
	}

	private void setListener(Fragment f) {
	}

	@Override
	protected int getColumnType() {
		if (MbConstant.DEBUG)
			Log.d(TAG, "getColumnType");
		return 0;

	}

	@Override
	protected void startGetSections(Handler mHandler) {
		if (MbConstant.DEBUG)
			Log.d(TAG, "startGetSections");
		// The request goes out as a RequireData message to the application handler, and the reply
		// returns on the handler passed as Callback. MapKey joins this instance's key with the
		// data type, so a hash code of 12345 gives "12345@1290".
		MbMapCache required = new MbMapCache();
		required.put("MapKey", String.valueOf(mKey) + "@"
				+ 1290);
		required.put("Callback", mHandler);
		required.put("DataType",
				1290);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData,
				required);
	}

	public void changeDay(int dno) {
		// The cast relies on pages coming from createFragment, which only builds
		// SuggestSectionFragment. With no current page the day change is dropped.
		Fragment f = getCurFragment();
		if (null != f) {
			((SuggestSectionFragment) f).changeDay(dno);
		}
	}

	/**
	 * May stay null, in which case forwarded weather and share events are discarded.
	 */
	public void setWeatherChangeListener(OnWeatherChangeListener listener) {
		weatherListener = listener;
	}

	@Override
	protected Fragment createFragment(String id) {
		if (MbConstant.DEBUG)
			Log.d(TAG, "createFragment sectionId=" + id);
		Bundle args = new Bundle();
		Fragment f = new SuggestSectionFragment();
		((SuggestSectionFragment) f).setWeatherChangeListener(this);
		setListener(f);
		// SuggestSectionFragment reads this key back in its init during onCreate.
		args.putString("SectionId", id);
		f.setArguments(args);
		return f;
	}

	@Override
	protected void onOtherDataTypeSeachFinished(int dataType, Object o) {

	}

	@Override
	protected void onStartSearch(String searchKey) {

	}

	@Override
	protected void getSuggestWord(Handler mHandler2, String searchKey) {

	}

	@Override
	public void onWeatherChange(final SuggestSheetInfo suggestSheetInfo,
			WeatherInfo weatherInfo) {
		if (weatherListener != null) {
			// Passes the events on unchanged.
			weatherListener.onWeatherChange(suggestSheetInfo, weatherInfo);
		}

	}

	@Override
	public void onShareCommit(Object obj) {
		if (weatherListener != null) {
			weatherListener.onShareCommit(obj);
		}

	}

	@Override
	protected void OnGetCategoryFinished(CategorySheetInfo catesheet) {

	}

	@Override
	protected void onViewPageSelected(Fragment curFragment, int position) {
		// Stores the selected tab position through MbConfigure each time a page becomes current.
		MbConfigure.setWeaterLastCategory(mContext, position);

	}

	@Override
	protected void onViewPageUnselected(Fragment lastFragment, int last) {

	}
}
