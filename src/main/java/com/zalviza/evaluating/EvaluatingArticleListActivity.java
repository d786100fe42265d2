/*
 * Loads a list of categories and shows one tab per category, each holding an
 * EvaluatingArticlesFragment. onCreate builds a Handler, then sends a RequireData request for data
 * type 1809 to the application handler, with that Handler as the callback. The Handler checks the
 * reply: on success it fills the tab bar, and otherwise it shows the fail view. Clicking the fail
 * view repeats the request. MyPageListener records the selected and unselected tab indices, and
 * showTabContent passes them to the tab bar.
 */
package com.zalviza.evaluating;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.zalviza.BaseFragment;
import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.listener.OnViewPagerWithHTabBarListener;
import com.zalviza.mall.model.CategoryBaseInfo;
import com.zalviza.sell.model.SellCategoryInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageTextView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MbViewPagerWithHTabBar;
import com.zalviza.util.MessageConstant;

import java.util.ArrayList;
import java.util.List;

public class EvaluatingArticleListActivity extends MbActivity 
{
	private Context mContext = this;
	/**
	 * Set to this instance's hash code and combined with the data type into the request's MapKey,
	 * so each activity instance has its own key.
	 */
	private int mKey;
	private Handler mHandler;
	
	private MbTitleBar titleBar;
	private MbViewPagerWithHTabBar mViewPagerWithHTabBar;

	/**
	 * Updated by MyPageListener; they start at 0 and -1 and are passed to setFillTabViewsDone each
	 * time the tabs are filled.
	 */
	private int mCurIndex = 0;
	private int mLastIndex = -1;

	private String titleStr;
	
	

	private String TAG = "EvaluatingArticleListActivity";
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if(intent != null)
		{
			// Read before findViews, which puts this string in the title bar; stays null if the
			// intent has no "title" extra.
			titleStr = intent.getStringExtra("title");
		}
		setContentView(R.layout.commonfragment_with_tabbar);
		
		mKey = this.hashCode();
		
		// Created with no looper argument inside onCreate, so replies are handled on the main
		// thread, where view changes are allowed.
		mHandler = new Handler()
		{
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);
				try
				{
					switch (msg.what) 
					{
					case MessageConstant.SearchFinished:
					{
							// Only replies tagged 1809 are handled, and their obj is expected to
							// be a SellCategoryInfo.
							if (1809 == msg.arg1) 
							{
								SellCategoryInfo cateinfo = (SellCategoryInfo) msg.obj;
								// Errno "0" shows the tabs, "1" shows the fail view with the
								// message but no toast, and any other value (including null)
								// toasts the message and shows the fail view.
								if("0".equals(cateinfo.getErrno()))
								{
									hideFailView();
									showTabContent(cateinfo.getCategorys());
								}
								else if("1".equals(cateinfo.getErrno()))
								{
									showFailViewNoToast(false, cateinfo.getMsg());									
								}
								else
								{
									
									HardWare.ToastShort(mContext, cateinfo.getMsg());
									showFailView(true);
								}
								
							}
					}
						break;
					}
				}
				catch (Exception e)
				{
					// Any exception, such as a failed cast of msg.obj, is printed and swallowed so
					// the handler does not crash the app.
					e.printStackTrace();
				}

			}
		};
		
		findViews();

		showWaitingView(mContext);
		startGetData();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
	}
	
	private void findViews()
	{
		titleBar = (MbTitleBar) findViewById(R.id.titlebar);
		titleBar.setCurActivity(this);
		titleBar.setTitle(titleStr);
		
		mViewPagerWithHTabBar = (MbViewPagerWithHTabBar)findViewById(R.id.tab_bar);		
		// Kept hidden until showTabContent has data to show.
		mViewPagerWithHTabBar.setVisibility(View.GONE);
		
		ImageTextView topView = (ImageTextView)findViewById(R.id.failview);
		// Clicking the fail view shows the waiting view and sends the same request again.
		this.setFailView(topView, new View.OnClickListener() 
		{
			
			public void onClick(View arg0) 
			{
				showWaitingView(mContext);
				startGetData();
			}
		});
	}
	
	private void showTabContent(List<CategoryBaseInfo> categorys)
	{
		List<Fragment> fragments = new ArrayList<Fragment>();
		List<String> sectionIds = new ArrayList<String>();
		List<String> tabNames = new ArrayList<String>();
		mViewPagerWithHTabBar.setHTabBarType(1);
		mViewPagerWithHTabBar.setHTabBarSelectedShowBottomLine(true);
		// Each tab is a fixed fraction of the screen width: a width of 1080 gives 1080/3.5 =
		// 308.57, truncated to 308.
		mViewPagerWithHTabBar.initTabViewStyle(R.color.mb_color_1, R.color.mb_color_9,
		15, (int)(HardWare.getScreenWidth(context)/3.5));
		
		
		mViewPagerWithHTabBar.hideHTabBarImgArrow();

		// The three lists stay parallel, so index i in each one belongs to the same category; an
		// empty list gives no tabs.
		for (CategoryBaseInfo info : categorys) 
    	{
			tabNames.add(info.getName());
			sectionIds.add(info.getScid());
			fragments.add(createFragment(info.getScid()));
    	}

		mViewPagerWithHTabBar.setData(fragments, sectionIds,tabNames, getSupportFragmentManager(), new MyPageListener());
		      		
		mViewPagerWithHTabBar.setFillTabViewsDone(mCurIndex, mLastIndex);
		mViewPagerWithHTabBar.setVisibility(View.VISIBLE);
	}
	

	private BaseFragment createFragment(String scid)
	{
		if(MbConstant.DEBUG)
		{
			Log.d(TAG, "createFragment scid=" + scid);
		}
		EvaluatingArticlesFragment fragment = new EvaluatingArticlesFragment();
		Bundle args = new Bundle();
		args.putString("sectionId", scid);
		fragment.setArguments(args);
		return fragment;
	}

	
    /**
     * Receives the tab bar's selection callbacks and stores the indices in the activity fields.
     */
    class MyPageListener implements OnViewPagerWithHTabBarListener
    {
	
		public void selected(int Index)
		{
	        mCurIndex = Index;  
		}	 
		
	    public void unSelected(int Index)
		{
	        mLastIndex = Index;
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) 
	{

		super.onSaveInstanceState(savedInstanceState);
	}
	
	public void startGetData()
	{
		MbMapCache mapArgs = new MbMapCache();
		if(MbConstant.DEBUG)
		{
			Log.d(TAG, "startGetData" );
		}
		// With a hash code of 12345, the key becomes "12345@1809".
		mapArgs.put("MapKey", mKey+"@"+1809);
		mapArgs.put("DataType", 1809);
		mapArgs.put("Callback", mHandler);

		// The reply comes back asynchronously to mHandler as a SearchFinished message.
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	


	@Override
	protected void onDestroy() {
		if(MbConstant.DEBUG)
		{
			Log.e(TAG, "  onDestroy");
		}
		super.onDestroy();
		if(mViewPagerWithHTabBar != null)
		{
			// The tab bar's data is cleared and the reference dropped only if findViews set it.
			mViewPagerWithHTabBar.clearData();
			mViewPagerWithHTabBar = null;
		}
	}
	
}
