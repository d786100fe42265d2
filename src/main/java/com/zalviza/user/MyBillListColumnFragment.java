/*
 * Adapts the shared multi-column fragment base to the bill list. It hides the base's title bar and
 * drag view, and turns off touch listening on the tabbed view pager. Section data is requested
 * with DataType 139 through the application handler, and the base's own handler receives the
 * result. Each section id gets a MyBillListFragment. The remaining hooks are empty.
 */
package com.zalviza.user;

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

public class MyBillListColumnFragment extends AbstractMoreColumnFragment {
	private String TAG = "MyBillListColumnFragment";
	private int mKey = hashCode();
	private Context mContext;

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
		// A null container means there is no parent to attach to, so no view is built.
		if (container == null) {
			return null;
		}
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onCreateView");
		}
		view = super.onCreateView(inflater, container, savedInstanceState);

		// mTitleBar and dragView belong to the base's view, so they can be hidden only after
		// super.onCreateView has built it.
		mTitleBar.setVisibility(View.GONE);
		dragView.setVisibility(View.GONE);

		if (getViewPagerWithHTabBar() != null) {
			MbViewPager viewPager = getViewPagerWithHTabBar().getViewPager();
			if (viewPager != null) {
				viewPager.setListenerTouch(false);
			}
		}
		return view;
	}

	@Override
	protected int getColumnType() {
		return 0;
	}

	@Override
	protected void startGetSections(Handler target) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "startGetSections");
		}
		MbMapCache mapArgs = new MbMapCache();
		// The key joins this fragment's hash code and the data type, so 12345 becomes "12345@139".
		mapArgs.put("MapKey",
				new StringBuilder(String.valueOf(mKey)).append("@").append(
						139).toString());
		// target is the handler supplied by the base class, which receives the section results.
		mapArgs.put("Callback", target);
		mapArgs.put("DataType", 139);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	@Override
	protected Fragment createFragment(String id) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "createFragment sectionId=" + id);
		}
		// Every created section fragment sets the off-screen page limit to 3 again.
		setOffscreenPageLimit(3);
		Bundle args = new Bundle();
		BaseFragment result = new MyBillListFragment();
		// The section id reaches the child fragment through its arguments under the key
		// "SectionId".
		args.putString("SectionId", id);
		result.setArguments(args);
		return result;
	}

	@Override
	protected void onStartSearch(String key) {

	}

	@Override
	protected void OnGetCategoryFinished(CategorySheetInfo categorySheet) {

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

	@Override
	protected void getSuggestWord(Handler mHandler2, String keyword) {

	}

}
