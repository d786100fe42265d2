/*
 * Hosts a MyBuyOrderListColumnFragment in fl_content under a title bar. On a fresh start it adds
 * the fragment, and on recreation it takes the fragment that the manager restored. A Handler
 * published through a static field lets other code post SHOW_DIALOG and CLOSE_DIALOG to show or
 * hide the title bar's progress bar. The fragment is detached in onDestroy.
 */
package com.zalviza.sell;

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

public class MyBuyOrderListActivity extends MbActivity {

	private static final String TAG = "MyBuyOrderListActivity";
	
	protected MbTitleBar titlebar;
	protected Context mContext;
	public static Handler mHandler;
	protected Fragment fragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commonfragment_with_title);

		mContext = this;

		findViews();
		// A non-null savedInstanceState means the fragment manager has already restored the
		// fragment, so adding another would put two in fl_content.
		fragment = savedInstanceState == null ? null
				: getSupportFragmentManager().findFragmentById(R.id.fl_content);
		if (fragment == null) {
			addFragment();
		}

		// Each new instance replaces the static handler; it is assigned after the fragment is
		// added, so until then getHandler returns the earlier instance's handler or null.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					// show progress
					case MessageConstant.SHOW_DIALOG:
						titlebar.showProgressBar();
						break;
					// hide progress
					case MessageConstant.CLOSE_DIALOG:
						titlebar.hideProgressBar();
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}
	
	private void findViews() {
		titlebar = (MbTitleBar) findViewById(R.id.titlebar);
		titlebar.setCurActivity((Activity) mContext);
		titlebar.setTitle(HardWare.getString(context, R.string.my_buy_order));
	}

	
	private void addFragment() {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

		fragment = new MyBuyOrderListColumnFragment();
		fragmentTransaction.add(R.id.fl_content, fragment);

		try {
			// commitAllowingStateLoss does not throw when state has already been saved; any other
			// failure is printed.
			fragmentTransaction.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		try{
			// Detach failures are only logged, and only in debug builds.
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.detach(fragment);
			fragmentTransaction.commitAllowingStateLoss();
		}catch(Exception e){
			if(MbConstant.DEBUG)
				Log.d(TAG, "unfix exception : " + e.toString());
		}
	}

	public static Handler getHandler() {
		return mHandler;
	}
}
