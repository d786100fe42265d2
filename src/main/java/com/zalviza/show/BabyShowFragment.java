/*
 * Hosts a four-tab pager under a title bar and ties it to the app-wide message bus in HardWare.
 * onCreate builds a Handler and registers it under this fragment's hashCode, which as a string is
 * also the key used to request and cancel data. onCreateView runs findViews, updateRenewael,
 * initializeTabBar and setListeners in that order, because the later steps use the title bar and
 * pager that findViews looks up. MyPageListener tracks mCurIndex and mLastIndex and swaps the
 * title bar's right-hand action by tab. onDestroy clears the pager and unregisters the handler.
 */
package com.zalviza.show;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalviza.BaseFragment;
import com.zalviza.MainActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.common.CommonFragmentActivity;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.listener.OnImageUpdateListener;
import com.zalviza.listener.OnViewPagerWithHTabBarListener;
import com.zalviza.user.UserCenterActivity;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MbViewPagerWithHTabBar;
import com.zalviza.util.MessageConstant;

import java.util.ArrayList;
import java.util.List;

public class BabyShowFragment extends BaseFragment

{
	
	
	private Context mContext;
	
	/**
	 * String form of hashCode, sent as MapKey in startGetData and as the RequireCancel argument in
	 * beforeExit, so both refer to the same pending requests.
	 */
	private String key;
	
	private Handler handler;
	
	private MbTitleBar mTitleBar;
	
	
	private MbViewPagerWithHTabBar mViewPagerWithHTabBar;
	
	private String TAG="BabyShowFragment";
	
	/**
	 * Selected tab index, updated by MyPageListener.selected and handed to setFillTabViewsDone
	 * whenever the tab bar is rebuilt.
	 */
	private int mCurIndex=0;
	
	/**
	 * Most recently deselected tab index; -1 until any tab has been left.
	 */
	private int mLastIndex=-1;
	


	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		mContext = getActivity();

		key = "" + this.hashCode();
		
		// Every case runs inside the outer try, so a payload of the wrong type only prints a stack
		// trace instead of crashing the message loop.
		handler = (new Handler()
		{
			public void handleMessage(Message msg) 
			{
				try
				{
					super.handleMessage(msg);

					switch (msg.what)
					{
					case 16720684:
					{
						if ( MbConstant.DEBUG )
							Log.d(TAG, "MessageConstant.ClostAccountActivity");

						// Posts TabChanged with arg1 2 to MainActivity's handler before cancelling
						// this fragment's requests and finishing.
						HardWare.sendMessage(MainActivity.getHandler(), MessageConstant.TabChanged, 2, 0, null);

						beforeExit();
						finish();

						break;
					}

					// 退出
					case 16720681:
					{
						try
						{
							// If msg.obj is not a String the cast throws, and the empty catch
							// below drops the message silently.
							String errorMessage = (String) msg.obj;
							
							// Only the AccountLoginOut payload leads to the tab change and
							// beforeExit; any other payload is ignored.
							if ("AccountLoginOut".equals(errorMessage))
							{
								if ( MbConstant.DEBUG )
									Log.d(TAG, "get message AccountLoginOut");

								HardWare.sendMessage(MainActivity.getHandler(), MessageConstant.TabChanged, 2, 0, null);

								beforeExit();
							}
						}
						catch (Exception e)
						{

						}

						break;
					}

					case MessageConstant.SHOW_DIALOG:
					{
						mTitleBar.showProgressBar();
						break;
					}

					case MessageConstant.CLOSE_DIALOG:
					{
						mTitleBar.hideProgressBar();
						break;
					}

					case MessageConstant.SearchFinished:
					{
						if ( MbConstant.DEBUG )
							Log.d(TAG, "get message showResult");

						int dataType = msg.arg1;

						break;
					}

					default:
						break;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		
		// The id passed here must match the one given to UnRegisterHandler in onDestroy.
		HardWare.getInstance(mContext).RegisterHandler(handler,
				this.hashCode());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		if (MbConstant.DEBUG)
			Log.d(TAG, "onCreateView");

		View view = null;
		// With no parent container no view is built, and the title bar, pager and listener setup
		// are all skipped.
		if (container == null)
		{
			view = null;
		}
		else
		{
			view = inflater.inflate(R.layout.commonfragment_with_tabbar, container, false);
			findViews(view);
			
			updateRenewael();
			
			initializeTabBar();
			
			setListeners();
		}

		return view;
	}
	
	
	@Override
	public void onResume()
	{
		super.onResume();

		if (MbConstant.DEBUG)
			Log.d(TAG, "onResume");

		if (!isVisible())
		{
			if (MbConstant.DEBUG)
				Log.d(TAG, "isVisible");
		}

	}
	

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		// The renewal marker is refreshed on every show or hide, but data is fetched only when the
		// fragment becomes shown.
		updateRenewael();
		if (MbConstant.DEBUG)
			Log.e(TAG, "onHiddenChanged hidden: "+hidden);
		if (!hidden)
		{
			startGetData();
		}
	}
	

	@Override
	public void onPause()
	{
		super.onPause();

		if (MbConstant.DEBUG)
			Log.d(TAG, "onPause");
	}

	
	@Override
	public void startGetData() 
	{
		
		// MapKey ties the reply to this fragment's key, Callback routes it to handler, and
		// DataType is 84; the application handler serves RequireData.
		MbMapCache mapArgs = new MbMapCache();

		mapArgs.put("MapKey", key);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 84);

		if (MbConstant.DEBUG) Log.d(TAG, "MessageConstant.RequireData");
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	
	private void findViews(View view)
	{
		mTitleBar = (MbTitleBar) view.findViewById(R.id.titlebar);
		mTitleBar.setTitle(HardWare.getString(mContext, R.string.app_name));
		// Default right action opens CommonFragmentActivity with ColumnType 21;
		// MyPageListener.selected replaces it on each tab change.
		mTitleBar.setRightOperation(HardWare.getString(mContext,R.string.mbabyDiary), new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				Intent intent = new Intent(mContext, CommonFragmentActivity.class);
                intent.putExtra("ColumnType", 21);
                mContext.startActivity(intent);					
			}
		});
		

		mViewPagerWithHTabBar = (MbViewPagerWithHTabBar) view.findViewById(R.id.tab_bar);
		
		
	}
	
	private void initializeTabBar()
	{
		// The three lists are parallel: entry i of each describes the same tab, so a new tab must
		// be added to all three in the same position.
		List<Fragment> fragments = new ArrayList<Fragment>();
		List<String> sectionIds = new ArrayList<String>();
		List<String> tabNames = new ArrayList<String>();
		
		// Tab width is screen width divided by 3.5 and truncated; e.g. a 1080 px screen gives 308
		// px per tab, so about three and a half tabs fit across.
		mViewPagerWithHTabBar.initTabViewStyle(-1, -1, 13, (int) (HardWare.getScreenWidth(mContext) / 3.5));
	
		
		tabNames.add("萌萌哒");
		// Section ids are class names; MyPageListener compares against MgdFragment's name to
		// choose the title bar action.
		sectionIds.add(MmdFragment.class.getName());
		fragments.add(new MmdFragment());

		tabNames.add("萌微视");		
		sectionIds.add(MwsFragment.class.getName());
		fragments.add(new MwsFragment());

		tabNames.add("萌萌星");
		sectionIds.add(MmxFragment.class.getName());
		fragments.add(new MmxFragment());
		
		tabNames.add("萌感动");
		sectionIds.add(MgdFragment.class.getName());
		fragments.add(new MgdFragment());

		mViewPagerWithHTabBar.setData(fragments, sectionIds, tabNames, getChildFragmentManager(), new MyPageListener());
		// Restores the current and previous selections; on the first build these are 0 and -1.
		mViewPagerWithHTabBar.setFillTabViewsDone(mCurIndex, mLastIndex);
		mViewPagerWithHTabBar.setVisibility(View.VISIBLE);
	
	}
	
	
	private void setListeners()
	{
		
		mTitleBar.setLeftOperation("", new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(mContext, UserCenterActivity.class);
				// Request code 41273 is matched in onActivityResult so the renewal marker is
				// refreshed on return from the user center.
				startActivityForResult(intent, 41273);
			}
		},
		R.drawable.btn_user);
	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// Any other request code goes to the default handling.
		if (requestCode == 41273)
		{
			updateRenewael();
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	
	/**
	 * Posts RequireCancel with this fragment's key so pending requests made under it are
	 * cancelled; a failure to post is ignored so finish still runs.
	 */
	private void beforeExit()
	{
		try
		{
			HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireCancel, key);
		}
		catch (Exception e)
		{

		}

		finish();
	}

	
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();

		if (MbConstant.DEBUG)
			Log.d(TAG, "  onDestroy");

		handler = null;
		
		if(mViewPagerWithHTabBar!=null)
		{
			mViewPagerWithHTabBar.clearData();
			mViewPagerWithHTabBar = null;
		}

		HardWare.getInstance(mContext).UnRegisterHandler(this.hashCode()); //取消hardware注册
	}

	private void updateRenewael()
	{
		// The marker is hidden only when all six categories report a negative renewal value; a
		// value of zero or more in any of them shows it.
		if (DataProvider.getReneweal(mContext,"show")<0
				&&DataProvider.getReneweal(mContext,"friend")<0
				&&DataProvider.getReneweal(mContext,"order")<0
				&&DataProvider.getReneweal(mContext,"zhidao")<0
				&&DataProvider.getReneweal(mContext,"collect")<0
				&&DataProvider.getReneweal(mContext,"redenv")<0
				)
			mTitleBar.setRenewalText(false,"");
		else
			mTitleBar.setRenewalText(true,"");
	}
	
	

	
	class ImageListener implements OnImageUpdateListener
	{
		@Override
		public void OnImageUpdate()
		{
			try
			{
				// Turns an image update into a UserPhotoChanged message on handler; a failure to
				// send is swallowed.
				HardWare.sendMessage(handler, MessageConstant.UserPhotoChanged);
			}
			catch (Exception e)
			{

			}
		}
	}
	
	class MyPageListener implements OnViewPagerWithHTabBarListener
	{
		@Override
		public void selected(int Index)
		{
			mCurIndex = Index;
			// The tab whose section id is MgdFragment's class name gets a publish button opening
			// MTouchPuhlishActivity; every other tab gets the diary button back.
			if (MgdFragment.class.getName().equals(mViewPagerWithHTabBar.getSectionId(Index)))
			{
				mTitleBar.setRightOperation(HardWare.getString(mContext,R.string.publish), new View.OnClickListener()
				{

					@Override
					public void onClick(View arg0)
					{
						Intent intent = new Intent(mContext ,MTouchPuhlishActivity.class);
						startActivity(intent);
					}
				});
			}
			else
			{
				mTitleBar.setRightOperation(HardWare.getString(mContext,R.string.mbabyDiary), new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0) 
					{
						Intent intent = new Intent(mContext, CommonFragmentActivity.class);
					    intent.putExtra("ColumnType", 21);
						mContext.startActivity(intent);					
					}
				});
			}
			
			ViewPager viewPager = mViewPagerWithHTabBar.mViewPager;
			
			if ( MbConstant.DEBUG ) Log.d(TAG, "selected : "+Index+" ViewPager visiable : "+viewPager.getVisibility()+" height : "+viewPager.getHeight());
		}

		@Override
		public void unSelected(int Index)
		{
			// Called for the tab being left, so mLastIndex holds the previous selection.
			mLastIndex = Index;
		}
	}
	
}
