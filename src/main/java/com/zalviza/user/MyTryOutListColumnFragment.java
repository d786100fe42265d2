/*
 * Column fragment for the try-out list: it hides the base class's title bar and drag view and uses
 * only its paged tabs. startGetSections asks for the sections with a 1507 request sent to the
 * application handler, giving handler as the reply target. createFragment turns a section id into
 * a MyTryOutListFragment that receives the id as "SectionId". The search, suggestion, category and
 * page-selection hooks do nothing here.
 */
package com.zalviza.user;

import android.app.Activity;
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

public class MyTryOutListColumnFragment extends AbstractMoreColumnFragment
{
	private String TAG = "MyTryOutListColumnFragment";
	/**
	 * Combined with the data type into the MapKey, for example "6789@1507".
	 */
	private int mKey = hashCode();

	@Override
	public void onAttach(Activity activity)
	{
		if (MbConstant.DEBUG)
		{
			Log.d(TAG, "onAttach");
		}
		// Assigned before super.onAttach, so it is already set when the base class's attach code
		// runs.
		mContext = getActivity();
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// No container means this fragment has no view to show, so none is inflated.
		if (container == null)
		{
			return null;
		}
		if (MbConstant.DEBUG)
		{
			Log.e(TAG, "onCreateView");
		}
		View view = super.onCreateView(inflater, container, savedInstanceState);
		mTitleBar.setVisibility(View.GONE);
		dragView.setVisibility(View.GONE);
		if (getViewPagerWithHTabBar() != null)
		{
			MbViewPager viewPager = getViewPagerWithHTabBar().getViewPager();
			// Asks the pager to keep five offscreen pages, and turns its touch listening off.
			viewPager.setOffscreenPageLimit(5);
			if (viewPager != null)
			{
				viewPager.setListenerTouch(false);
			}
		}

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	protected int getColumnType()
	{
		if (MbConstant.DEBUG)
		{
			Log.d(TAG, "getColumnType");
		}
		// Column type 0 is handed to the base class for this screen.
		return 0;
	}

	@Override
	protected void startGetSections(Handler handler)
	{
		if (MbConstant.DEBUG)
		{
			Log.d(TAG, "startGetSections");
		}
		MbMapCache msg = new MbMapCache();
		// The request carries no page or id, only the key, the reply handler and the data type.
		msg.put("MapKey", mKey + "@" + 1507);
		msg.put("Callback", handler);
		msg.put("DataType", 1507);

		// request is handed to the application handler
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData,
						msg);
	}

	@Override
	protected Fragment createFragment(String sectionId)
	{
		if (MbConstant.DEBUG)
		{
			Log.d(TAG, "createFragment sectionId=" + sectionId);
		}

		Bundle bundle = new Bundle();
		// Each tab gets its own list fragment, which reads its section from the "SectionId"
		// argument.
		BaseFragment fragment = new MyTryOutListFragment();

		bundle.putString("SectionId", sectionId);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	protected void onStartSearch(String query)
	{
	}

	@Override
	protected void getSuggestWord(Handler handler, String keyword)
	{
		if (MbConstant.DEBUG)
		{
			Log.d(TAG, "getSuggestWord");
		}
	}

	@Override
	protected void OnGetCategoryFinished(CategorySheetInfo categorySheet)
	{
	}

	@Override
	protected void onViewPageSelected(Fragment fragment, int position)
	{
	}

	@Override
	protected void onViewPageUnselected(Fragment fragment, int position)
	{
	}

	@Override
	protected void onOtherDataTypeSeachFinished(int datatype, Object data)
	{
	}

}
