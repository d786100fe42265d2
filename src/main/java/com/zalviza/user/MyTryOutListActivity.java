/*
 * Hosts MyTryOutListColumnFragment under a title bar. On a fresh start it adds the fragment to
 * fl_content; on a restore it looks up the fragment the manager already holds and adds a new one
 * only if none is found. A static handler lets other code show or hide the title bar's progress
 * bar, and onDestroy detaches the fragment.
 */
package com.zalviza.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.zalviza.MbActivity;
import com.zalviza.R;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;

public class MyTryOutListActivity extends MbActivity
{

	private static final String TAG = "MyTryOutListActivity";

	protected MbTitleBar titlebar;
	protected Context mContext;

	protected Fragment fragment;
	/**
	 * Static, so it is replaced on every onCreate; getHandler returns the newest one, or null
	 * before the first onCreate.
	 */
	public static Handler mHandler;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commonfragment_with_title);

		// Must come before findViews, which casts mContext to Activity for the title bar.
		mContext = this;
		findViews();
		fragment = savedInstanceState == null ? null
				: getSupportFragmentManager().findFragmentById(R.id.fl_content);
		if (fragment == null)
		{
			addFragment();
		}

		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				// Any exception while updating the title bar is printed and swallowed, so one bad
				// message does not stop the handler.
				try
				{
					switch (msg.what)
					{
						case MessageConstant.SHOW_DIALOG:
							titlebar.showProgressBar();
							break;
						case MessageConstant.CLOSE_DIALOG:
							titlebar.hideProgressBar();
							break;
						default:
							break;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};
	}

	private void findViews()
	{
		titlebar = (MbTitleBar) findViewById(R.id.titlebar);
		titlebar.setCurActivity((Activity) mContext);
		titlebar.setTitle(HardWare.getString(context, R.string.my_tryout));
	}

	private void addFragment()
	{
		// Create a new Fragment to be placed in the activity layout
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragment = new MyTryOutListColumnFragment();
		// Add the fragment to the 'fl_content' FrameLayout
		fragmentTransaction.add(R.id.fl_content, fragment);
		try
		{
			// commitAllowingStateLoss lets the add go ahead even after state has been saved;
			// anything else it throws is printed.
			fragmentTransaction.commitAllowingStateLoss();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Runs after super.onDestroy; a failure only gets logged in debug builds.
		try
		{
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.detach(fragment);
			fragmentTransaction.commitAllowingStateLoss();
		}
		catch (Exception e)
		{
			if (MbConstant.DEBUG)
			{
				Log.d(TAG, "unfix exception : " + e.toString());
			}
		}

	}

	public static Handler getHandler()
	{
		return mHandler;
	}

}
