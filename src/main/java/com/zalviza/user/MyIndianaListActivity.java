/*
 * Hosts a single MyIndianaListColumnFragment under a title bar, and exposes a static handler
 * through which SHOW_DIALOG and CLOSE_DIALOG messages show or hide the title bar's progress bar.
 * On first creation the fragment is added; on recreation the existing one is looked up in
 * fl_content instead. The handler is created anew in every onCreate and replaces the static field,
 * so getHandler returns the one from the latest created instance, or null before any.
 */
package com.zalviza.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.zalviza.MbActivity;
import com.zalviza.R;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;

public class MyIndianaListActivity extends MbActivity {
	private static final String TAG = "MyIndianaListActivity";
	/**
	 * Static, so it outlives this instance and is overwritten by each new onCreate.
	 */
	public static Handler mHandler;
	protected MbTitleBar titlebar;
	protected Fragment fragment;
	protected Context mContext;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commonfragment_with_title);
		mContext =this;
		findViews();
		// With saved state the framework has already restored the fragment, so it is looked up
		// rather than added twice.
		fragment = savedInstanceState == null ? null
				: getSupportFragmentManager().findFragmentById(R.id.fl_content);
		if (fragment == null) {
			addFragment();
		}
		// Built after the views exist, because its cases call into titlebar.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Any exception from the title bar calls is caught and printed so it does not
				// escape handleMessage.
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
		// The title bar is given this activity, held as mContext.
		titlebar.setCurActivity((Activity) mContext);
		titlebar.setTitle(HardWare.getString(context, R.string.my_indiana));
		
	}
	private void addFragment()
	{
		FragmentTransaction trance = getSupportFragmentManager().beginTransaction();
		fragment = new MyIndianaListColumnFragment();
		trance.add(R.id.fl_content, fragment);
		try {
			// commitAllowingStateLoss lets the commit go through even after the activity state has
			// been saved.
			trance.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	@Override
	protected void onDestroy()
	{
		// Detaches the fragment on destroy; any failure is only logged, and only in debug builds.
		super.onDestroy();
		try {
			FragmentTransaction trance = getSupportFragmentManager().beginTransaction();
			trance.detach(fragment);
			trance.commitAllowingStateLoss();
		} catch (Exception e) {
			if(MbConstant.DEBUG)
				Log.d(TAG, "unfix exception : " + e.toString());
		}
	}
	/**
	 * Returns the handler of the most recently created instance, or null if none has been created
	 * yet.
	 */
	public static Handler getHandler() {
		return mHandler;
	}
}
