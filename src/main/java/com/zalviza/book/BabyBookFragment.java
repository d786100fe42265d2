/*
 * Book tab page built on AbstractMoreColumnFragment, with its title bar and horizontal tab bar
 * hidden. It asks for the section list (data type 1035) and search suggestions (1040) by sending
 * RequireData messages to the application handler. Each message carries an MbMapCache with a
 * MapKey, the callback handler and the data type. Each section id gets a BookSectionFragment whose
 * banner results fill the shared banner bar. Category clicks and searches open BookListActivity
 * with data type 1036 or 1039.
 */
package com.zalviza.book;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.zalviza.BaseFragment;
import com.zalviza.MbApplication;
import com.zalviza.banner.BannerSheetInfo;
import com.zalviza.common.AbstractMoreColumnFragment;
import com.zalviza.common.CategoryInfo;
import com.zalviza.common.CategorySheetInfo;
import com.zalviza.datacenter.AdvertisementManager;
import com.zalviza.listener.OnGetBannerFinished;
import com.zalviza.listener.OnMbItemClickListener;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbBannerBar;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;

public class BabyBookFragment extends AbstractMoreColumnFragment {
	/**
	 * Joined with the data type to form each request's MapKey, so keys differ per fragment
	 * instance and per request kind.
	 */
	private int mKey = this.hashCode();
	private Context mContext;
	private String TAG = "BabyBookFragment";

	@Override
	public void onAttach(Activity activity) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "onAttach");
		}
		setActTag(8);
		mContext = this.getActivity();
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCategoryShowType(2);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Both bars come from the base class, so this must run after super.onViewCreated.
		mTitleBar.setVisibility(View.GONE);
		getViewPagerWithHTabBar().setHTabBarVisible(View.GONE);
	}

	/**
	 * Called from createFragment for every new section fragment, which must be a BaseFragment for
	 * the cast. Each call also replaces the horizontal item click listener, so the last one set is
	 * the one that applies.
	 */
	private void setListener(Fragment fragment) {
		if (fragment != null) {
			((BaseFragment) fragment).setOnBannerListener(new OnGetBannerFinished() {
				@Override
				public void onGetBannerFinished(BannerSheetInfo sheet) {
					if (MbConstant.DEBUG) {
						Log.d(TAG, "onGetBannerFinished : " + sheet);
					}
					// Each banner result reinitialises the shared bar, registers it under key 14,
					// and hands the sheet to AdvertisementManager together with mHandler.
					MbBannerBar bannerbar = getBannerBar();
					bannerbar.init(true, true, false, true,true);
					putBanner(14, bannerbar);
					AdvertisementManager.getInstance(getActivity()).addAdvertises(mHandler, sheet);
				}
			});
		}
		setHorizontalItemClickListener(new OnMbItemClickListener() {
			@Override
			public void onitemClick(View v, int position, Object info) {
				// The clicked category's id becomes the Id extra. BookListActivity sends it back
				// in its list request for data type 1036.
				CategoryInfo cate = (CategoryInfo) info;
				Intent intent = new Intent(mContext, BookListActivity.class);
				intent.putExtra("DataType", 1036);
				intent.putExtra("Id", cate.getId());
				mContext.startActivity(intent);
			}
		});
	}

	@Override
	protected int getColumnType() {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "getColumnType");
		}
		return 0;
	}

	@Override
	protected void startGetSections(Handler target) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "startGetSections");
		}
		MbMapCache mapArgs = new MbMapCache();
		// For example, an instance hash of 12345 gives the key "12345@1035".
		mapArgs.put("MapKey", mKey + "@" + 1035);
		mapArgs.put("Callback", target);
		mapArgs.put("DataType", 1035);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	@Override
	protected Fragment createFragment(String id) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "createFragment sectionId=" + id);
		}
		Bundle args;
		BaseFragment result;
		args = new Bundle();
		// Every section uses the same fragment class, and only the "SectionId" argument tells them
		// apart.
		result = new BookSectionFragment();
		setListener(result);
		args.putString("SectionId", id);
		result.setArguments(args);
		return result;
	}

	@Override
	protected void OnGetCategoryFinished(CategorySheetInfo categorySheet) {

	}

	@Override
	protected void getSuggestWord(Handler target, String keyword) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "getSuggestWord");
		}
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", mKey + "@" + 1040);
		mapArgs.put("Callback", target);
		mapArgs.put("DataType", 1040);
		// Same request shape as the section request, plus the typed keyword.
		mapArgs.put("KeyWord", keyword);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	@Override
	protected void onStartSearch(String key) {
		// The search text itself is passed as Id, under data type 1039.
		Intent intent = new Intent(getActivity(), BookListActivity.class);
		intent.putExtra("DataType", 1039);
		intent.putExtra("Id", key);
		getActivity().startActivity(intent);
	}



	@Override
	protected void onViewPageSelected(Fragment curFragment, int curIndex) {

	}

	@Override
	protected void onViewPageUnselected(Fragment lastFragment, int lastIndex) {

	}

	@Override
	protected void onOtherDataTypeSeachFinished(int dataType, Object result) {

	}
}
