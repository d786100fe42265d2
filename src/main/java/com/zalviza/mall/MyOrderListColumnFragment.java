/*
 * Sets up the generic multi-column fragment for the order list. Its view hides the title bar and
 * drag view and turns off touch listening on the pager. Sections are requested by sending
 * RequireData to the application handler with the caller's handler as callback. Each returned
 * section id becomes a MyOrderListFragment whose arguments carry that id. The search, category and
 * page-selection hooks do nothing here.
 */
package com.zalviza.mall;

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

public class MyOrderListColumnFragment extends AbstractMoreColumnFragment {

	private String TAG = "MyOrderListColumnFragment";
	private Context mContext;
	/**
	 * Hash of this instance, used in the request key so each fragment's requests stay apart.
	 */
	private int mKey = hashCode();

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

		View view = null;

		// Without a container the fragment is not shown, so no view is built.
		if (container == null) {
			return null;
		}

		if (MbConstant.DEBUG) {
			Log.e(TAG, "onCreateView");
		}
   
		view = super.onCreateView(inflater, container, savedInstanceState);
	
		// The inherited views exist only after super.onCreateView, so they are hidden after it
		// returns.
		mTitleBar.setVisibility(View.GONE);
		dragView.setVisibility( View.GONE );

		// The tab bar and its pager may each be absent, so both are checked before touch listening
		// is switched off.
		if (this.getViewPagerWithHTabBar() != null) {

			MbViewPager vp = this.getViewPagerWithHTabBar().getViewPager();
			if (vp != null) {
				vp.setListenerTouch(false);
			}
		}

		return view;
	}


	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	protected int getColumnType() {
		if (MbConstant.DEBUG)
			Log.d(TAG, "getColumnType");
		// Column type 0 is passed to the base class unchanged.
		return 0;
	}

	@Override
	protected void startGetSections(Handler handler) {
		if (MbConstant.DEBUG)
			Log.d(TAG, "startGetSections");
		MbMapCache mbMapCache = new MbMapCache();
		// The key joins this instance's hash and the data type; a hash of 12345 gives
		// "12345@1178".
		mbMapCache.put("MapKey",
				new StringBuilder().append(mKey).append("@")
						.append(1178).toString());
		mbMapCache.put("Callback", handler);
		mbMapCache.put("DataType", 1178);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mbMapCache);
	}

	@Override
	protected Fragment createFragment(String sectionId) {
		if (MbConstant.DEBUG)
			Log.d(TAG, "createFragment sectionId=" + sectionId);

		Bundle args = new Bundle();

		// Builds a new fragment on every call; nothing is cached here.
		BaseFragment fragment = new MyOrderListFragment();

		args.putString("SectionId", sectionId);

		fragment.setArguments(args);

		return fragment;
	}

	protected void onOtherDataTypeSeachFinished(int dataType, Object result) {
	}

	@Override
	protected void getSuggestWord(Handler handler, String inputKey) {

		if (MbConstant.DEBUG)
			Log.d(TAG, "getSuggestWord");

	}

	@Override
	protected void OnGetCategoryFinished(CategorySheetInfo arg0) {

	}

	@Override
	protected void onStartSearch(String key) {

	}

	@Override
	protected void onViewPageSelected(Fragment curFragment, int curIndex) {

	}

	@Override
	protected void onViewPageUnselected(Fragment function, int lastIndex) {

	}

}
