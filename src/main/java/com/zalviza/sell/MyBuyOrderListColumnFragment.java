/*
 * Builds the tabbed buy-order list screen on a multi-column base fragment. It hides the base's
 * title bar and drag view, then requests section data of type 1415 through the application
 * handler. For each section id it gets, it creates one MyBuyOrderListFragment. The search,
 * suggestion, category and page-selection hooks do nothing here.
 */
package com.zalviza.sell;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalviza.BaseFragment;
import com.zalviza.MbApplication;
import com.zalviza.common.AbstractMoreColumnFragment;
import com.zalviza.common.CategorySheetInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbViewPager;
import com.zalviza.util.MessageConstant;

public class MyBuyOrderListColumnFragment extends AbstractMoreColumnFragment {

	private String TAG = "MyBuyOrderListColumnFragment";
	private Context mContext;
	/**
	 * Identity hash of this instance, used as the prefix of the request's MapKey, as in
	 * 12345@1415.
	 */
	private int mKey = hashCode();

	@Override
	protected void getSuggestWord(Handler hr, String key) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "getSuggestWord");
		}

	}

	@Override
	public void onAttach(Activity activity) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "onAttach");
		}
		mContext = getActivity();
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// With no parent container the fragment has nowhere to show a view, so none is inflated.
		if (container == null) {
			return null;
		}
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onCreateView");
		}
		View v = super.onCreateView(inflater, container, savedInstanceState);
		mTitleBar.setVisibility(View.GONE);
		dragView.setVisibility(View.GONE);
		// When hosted in a tab-bar view pager, touch listening on that pager is turned off.
		if (getViewPagerWithHTabBar() != null) {
			MbViewPager mb = getViewPagerWithHTabBar().getViewPager();
			if (mb != null) {
				mb.setListenerTouch(false);
			}
		}
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	protected int getColumnType() {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "getColumnType");
		}
		// Column type 0 is reported to the base class.
		return 0;
	}

	@Override
	protected void OnGetCategoryFinished(CategorySheetInfo info) {

	}

	@Override
	protected void startGetSections(Handler hr) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "startGetSections");
		}
		MbMapCache parameters = new MbMapCache();
		// The key joins the instance key and the data type with an @.
		parameters.put("MapKey", mKey + "@" + 1415);
		// The base class's handler travels with the request as its Callback.
		parameters.put("Callback", hr);
		parameters.put("Type", "2");
		parameters.put("DataType", 1415);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, parameters);

	}

	@Override
	protected void onViewPageSelected(Fragment f, int viewindex) {

	}

	@Override
	protected void onViewPageUnselected(Fragment f, int viewindex) {

	}

	@Override
	protected Fragment createFragment(String sectionId) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "createFragment sectionId=" + sectionId);
		}
		Bundle mbundle = new Bundle();
		BaseFragment f = new MyBuyOrderListFragment();
		// Each child list learns its section through the SectionId argument.
		mbundle.putString("SectionId", sectionId);
		f.setArguments(mbundle);
		return f;
	}

	@Override
	protected void onStartSearch(String key) {

	}

	/**
	 * Results for other data types are ignored.
	 */
	@Override
	protected void onOtherDataTypeSeachFinished(int datatype,
			Object columnSheet) {

	}

}
