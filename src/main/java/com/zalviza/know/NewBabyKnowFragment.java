/*
 * Hosts a title bar with three tab titles, and each title swaps the child fragment placed in
 * fl_content_know. curType records the current tab. The shared right button reads it to open
 * search with data type 1045 or 1035, or city settings on the health tab. A handler registered
 * with HardWare under hashCode() puts the new city name on that button after a city change, and
 * onDestroy unregisters it. The badge on the user button is refreshed from DataProvider counters
 * when the view is created, when hidden state changes, and on return from the user center.
 */
package com.zalviza.know;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalviza.BaseFragment;
import com.zalviza.BaseFragmentActivity;
import com.zalviza.R;
import com.zalviza.book.BabyBookFragment;
import com.zalviza.city.CitySettingsActivity;
import com.zalviza.common.SearchActivity;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.MbConfigure;
import com.zalviza.datacenter.db.CityDataHelper;
import com.zalviza.health.BabyHealthFragment;
import com.zalviza.user.UserCenterActivity;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;

/**
 * 孕育首页，标题栏切换孕育、萌书、健康三个子页面
 * 
 * @ClassName: NewBabyKnowFragment
 */
public class NewBabyKnowFragment extends BaseFragment{
	
	private String TAG = "NewBabyKnowFragment";
	private MbTitleBar mTitleBar;
	private Context mContext;
	private String mKey;
	private Handler handler;
	/**
	 * Only a flag: startGetData sets it and loads nothing.
	 */
	private boolean isRequestedData = false;
	private int curType = 0;
	private Fragment fragment;
	
	/**
	 * Tab codes held in curType and passed to addFragment.
	 */
	private interface NewBabyKnowType{
		int MengKnow = 0;
		int MengBook = 1;
		int MengHealth = 2;
	}
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		// Per-instance key used in onDestroy to free this fragment's agent.
		mKey = toString();
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(MbConstant.DEBUG) Log.e(TAG, "onCreate");
		handler = new Handler() {

			@SuppressLint("NewApi")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {					
					if (MbConstant.DEBUG)
						Log.d(TAG, "handleMessage what : " + msg.what);
					switch (msg.what) {

					// msg.obj carries the city name, which replaces the search text, and the
					// search icon is hidden.
					case MessageConstant.LocationMsg.RefreshWeatherCityChange:
						mTitleBar.setRightImageVisibility(View.GONE);
						mTitleBar.setRightOperation((String) msg.obj);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
		// The registration id must match the UnRegisterHandler call in onDestroy, or this handler
		// stays registered after the fragment is gone.
		HardWare.getInstance(mContext).RegisterHandler(handler, hashCode());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = null;
		if( container == null ){
			return null;
		}
		rootView = inflater.inflate(R.layout.fragment_width_titlebar, container,
				false);
		// Each view creation commits a new know-tab child, so the first tab is the one shown at
		// start.
		addFragment(NewBabyKnowType.MengKnow);
		
		findViews(rootView);
		/**
		 * 设置监听
		 */
		setListener();
		updateRenewael();
		if (!isRequestedData) {
			startGetData();
		}
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	
		super.onViewCreated(view, savedInstanceState);
		
	}
	
	/**
	 * 查找界面view
	 * 
	 * @Title: findViews
	 * @param view
	 * @return void
	 */
	private void findViews(View view) {
		mTitleBar = (MbTitleBar) view.findViewById(R.id.titlebar);
	}

	/**
	 * 设置控件监听
	 * 
	 * @Title: setListener
	 **/
	private void setListener() {
		mTitleBar.setLeftOperation("", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, UserCenterActivity.class);
				// This request code is matched in onActivityResult to refresh the badge.
				startActivityForResult(intent, 41273);
			}
		}, R.drawable.btn_user);
		mTitleBar.setRightOperation(HardWare.getString(mContext, R.string.search), R.drawable.icon_chazhao_da);
		mTitleBar.setSeletedTitle(HardWare.getString(mContext, R.string.mbabyKnow_title),
				HardWare.getString(mContext, R.string.mbabyBook), HardWare.getString(mContext, R.string.mbabyHealth), new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						addFragment(NewBabyKnowType.MengKnow);
						// Restores the search text and icon, which the health tab replaced with a
						// city name and a hidden image.
						mTitleBar.setRightOperation(HardWare.getString(mContext, R.string.search), R.drawable.icon_chazhao_da);
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						addFragment(NewBabyKnowType.MengBook);
						mTitleBar.setRightOperation(HardWare.getString(mContext, R.string.search), R.drawable.icon_chazhao_da);
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						addFragment(NewBabyKnowType.MengHealth);
						// The right button shows the name looked up from the stored weather city
						// id.
						String cityId = MbConfigure.getWeaterCity(mContext);
						String cityName = CityDataHelper.getInstance(mContext).getNameById(cityId);
						mTitleBar.setRightOperation(cityName);
						mTitleBar.setRightImageVisibility(View.GONE);
					}
				});
		mTitleBar.setRightOperationClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NewBabyKnowType.MengHealth == curType){
					Intent intent = new Intent(mContext,CitySettingsActivity.class);
					intent.putExtra("EndType", 2);
					((Activity)mContext).startActivityForResult(intent,41276);
				}else{
					Intent intent = new Intent(mContext, SearchActivity.class);
					if(curType == NewBabyKnowType.MengKnow){
						// The search screen receives a data type that depends on the tab: 1045 for
						// the know tab and 1035 for the book tab.
						intent.putExtra("DataType", 1045);
					}else if(NewBabyKnowType.MengBook == curType){
						intent.putExtra("DataType", 1035);
					}
					mContext.startActivity(intent);
				}
			}
		});
	}
	
	
	/**
	 * 使用Fragments
	 * @Title: addFragment 
	 * @param type
	 * @return void
	 */
	private void addFragment(int type){
		// curType is set before the transaction so the right button reflects the new tab even if
		// the commit fails.
		curType = type;
		// Uses the activity's fragment manager, so mContext must be a BaseFragmentActivity or this
		// cast throws.
		FragmentTransaction ft =  ((BaseFragmentActivity)mContext).getSupportFragmentManager().beginTransaction();
		// The previous child is removed in the same transaction that adds the new one, so only one
		// child stays in the container.
		if(fragment != null){
			// Remove, not detach: the old child leaves the manager before a new one is
			// added each switch.
			ft.remove(fragment);
			fragment = null;
		}
		if (type == NewBabyKnowType.MengKnow) {
			fragment = new BabyKnowFragment();
		} else if(NewBabyKnowType.MengBook == type){
			fragment = new BabyBookFragment();
		} else if(NewBabyKnowType.MengHealth == type){
			fragment = new BabyHealthFragment();
		}
		ft.add(R.id.fl_content_know, fragment);
		try{
			// Allows the commit even after the activity's state is saved; any exception is printed
			// and the tab stays recorded in curType.
			ft.commitAllowingStateLoss();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public boolean isRequestedData() {
		return isRequestedData;
	}
	
	@Override
	public void startGetData() {
		isRequestedData = true;
	}
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onDestroyView()
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onDestroy()
	 */
	@Override
	public void onDestroy() {
		DataProvider.getInstance(mContext).freeAgent(mKey);
		HardWare.getInstance(mContext).UnRegisterHandler(hashCode());
		super.onDestroy();
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onDetach()
	 */
	@Override
	public void onDetach() {
		super.onDetach();
	}
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onHiddenChanged(boolean)
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The badge is refreshed on both hide and show, and showing again also marks data as
		// requested.
		updateRenewael();
		if(MbConstant.DEBUG) Log.e(TAG, "onHiddenChanged hidden: " + hidden);
		if(!hidden){
			startGetData();
		}
	}
	
	/**
	 * 设置各种角标
	 * @Title: updateRenewael 
	 * @return void
	 */
	private void updateRenewael(){
		// The badge shows if any of the six counters is zero or more. For example, all six at -1
		// hide it, while "order" at 0 alone shows it.
		if(DataProvider.getReneweal(mContext, "show") >= 0 
				|| DataProvider.getReneweal(mContext, "friend") >= 0
				|| DataProvider.getReneweal(mContext, "order") >= 0
				|| DataProvider.getReneweal(mContext, "zhidao") >= 0
				|| DataProvider.getReneweal(mContext, "collect") >= 0
				|| DataProvider.getReneweal(mContext, "redenv") >= 0){
			mTitleBar.setRenewalText(true, "");
		}else{
			mTitleBar.setRenewalText(false, "");
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Returning from the user center only refreshes the badge and skips the super call; other
		// request codes go to super.
		if (requestCode == 41273){
			updateRenewael();
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
