/*
 * Configures the shared multi-column fragment for the software list. It turns on the top banner
 * and hides the base's title bar and drag view. Sections are fetched with a 1093 request, and each
 * section id gets a SoftwareSectionFragment. When a section reports its banner, the banner bar is
 * set up and the section's ads are passed to AdvertisementManager. The search, category,
 * other-data and page-selection hooks are empty.
 */
package com.zalviza.found;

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
import com.zalviza.banner.BannerSheetInfo;
import com.zalviza.common.AbstractMoreColumnFragment;
import com.zalviza.common.CategorySheetInfo;
import com.zalviza.datacenter.AdvertisementManager;
import com.zalviza.listener.OnGetBannerFinished;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbBannerBar;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;

public class SoftwareFragment extends AbstractMoreColumnFragment {
	private String TAG = SoftwareFragment.class.getSimpleName();
	private Context mContext;
	private int mKey = hashCode();

	@Override
	public void onAttach(Activity activity) {
		if (MbConstant.DEBUG)
			Log.d(TAG, "onAttach");
		mContext = getActivity();
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without a container, no view is created.
		if (container == null)
			return null;
		if (MbConstant.DEBUG)
			Log.e(TAG, "onCreateView");
		// Set before calling the base's onCreateView. mTitleBar and dragView are touched only
		// after it returns.
		isShowTopBanner = true;
		View root = super.onCreateView(inflater, container, savedInstanceState);
		mTitleBar.setVisibility(View.GONE);
		dragView.setVisibility(View.GONE);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	protected int getColumnType() {
		if (MbConstant.DEBUG)
			Log.d(TAG, "getColumnType");
		return 0;
	}

	@Override
	protected void getSuggestWord(Handler mHandler, String Keyword) {
		if (MbConstant.DEBUG)
			Log.d(TAG, "getSuggestWord");
	}

	@Override
	protected void startGetSections(Handler handler) {
		if (MbConstant.DEBUG)
			Log.d(TAG, "startGetSections");
		// Replies to the 1093 request go to the handler the base passed in, not to one owned here.
		MbMapCache mMapCache = new MbMapCache();
		mMapCache.put("MapKey", mKey + "@" + 1093);
		mMapCache.put("Callback", handler);
		mMapCache.put("DataType", 1093);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mMapCache);
	}

	@Override
	protected Fragment createFragment(String sectionId) {
		if (MbConstant.DEBUG)
			Log.d(TAG, "createFragment sectionId=" + sectionId);
		// The section id reaches the new fragment through the "SectionId" argument.
		Bundle bundle = new Bundle();
		Fragment fragment = new SoftwareSectionFragment();
		setListener(fragment);
		bundle.putString("SectionId", sectionId);
		fragment.setArguments(bundle);
		return fragment;
	}

	private void setListener(Fragment fragment) {
		// A null fragment gets no listener. The cast relies on createFragment always passing a
		// SoftwareSectionFragment.
		if (fragment == null)
			return;
		((BaseFragment) fragment).setOnBannerListener(new OnGetBannerFinished() {

			@Override
			public void onGetBannerFinished(BannerSheetInfo mSheetInfo) {
				if (MbConstant.DEBUG)
					Log.d(TAG, "onGetBannerFinished : " + mSheetInfo);
				MbBannerBar bannerbar = getBannerBar();
				// 先init再putBanner
				bannerbar.init(true, true, false, true, true);
				// The bar is registered under key 18, and the section's ads are then handed to
				// AdvertisementManager with mHandler.
				putBanner(18, bannerbar);
				AdvertisementManager.getInstance(getActivity())
						.addAdvertises(mHandler, mSheetInfo);
			}

		});
	}

	@Override
	protected void onStartSearch(String keyword) {

	}

	@Override
	protected void OnGetCategoryFinished(CategorySheetInfo mSheetInfo) {

	}

	@Override
	protected void onOtherDataTypeSeachFinished(int dataType, Object result) {

	}

	@Override
	protected void onViewPageSelected(Fragment showingFragment,
			int selectedViewPagerIndex) {

	}

	@Override
	protected void onViewPageUnselected(Fragment unSelectedFragment,
			int unSelectedViewPagerIndex) {
		
	}

}
