/*
 * Screen with a title bar that hosts a MyOrderListColumnFragment in fl_content. On a fresh start
 * the fragment is added; after recreation from saved state the restored fragment is looked up
 * instead, so no second copy is added. Each onCreate replaces the static handler, which other code
 * reaches through getHandler to show or hide the title bar's progress bar. onDestroy detaches the
 * fragment.
 */
package com.zalviza.mall;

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

public class MyOrderListActivity extends MbActivity {

	private static final String TAG = "MyOrderListFragmentActivity";
	protected Context mContext;
	protected MbTitleBar titlebar;
	public static Handler mHandler;
	
	public interface OrderButtonType {
		int CusServer = 1;
		int Trace = 2;
		int Cancel = 3;
		int Comment = 4;
		int Accept = 5;
		int BuyNow = 6;
		int AfterSale = 7;
	}

    protected Fragment fragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commonfragment_with_title);
		this.mContext = this;
		findViews();
		// Only restored state can already hold a fragment, so a fresh start always adds a new one.
		fragment = savedInstanceState == null ? null
				: getSupportFragmentManager().findFragmentById(R.id.fl_content);
		if (fragment == null) {
			addFragment();
		}

		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					// Message codes other than these two are ignored.
					switch (msg.what) {
					case MessageConstant.SHOW_DIALOG:
						titlebar.showProgressBar();
						break;
					case MessageConstant.CLOSE_DIALOG:
						titlebar.hideProgressBar();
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
		titlebar.setCurActivity(this);
		titlebar.setTitle(HardWare.getString(context, R.string.my_order));
	}

	private void addFragment() {
		FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager
                .beginTransaction();
        fragment = new MyOrderListColumnFragment();
        mFragmentTransaction.add(R.id.fl_content, fragment);
        try{
            // Allowing state loss avoids the exception raised when state has already been saved.
            // Other failures are printed.
            mFragmentTransaction.commitAllowingStateLoss();
        }catch (Exception e){
            e.printStackTrace();
        }
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

      	// The detach runs after super.onDestroy, and failures are logged only in debug builds.
      	try{
    	   FragmentTransaction ft = getSupportFragmentManager()
    		.beginTransaction();
    	   ft.detach(fragment);
    	   ft.commitAllowingStateLoss();
    	}
    	catch(Exception e)
    	{
    		if (MbConstant.DEBUG) {
				Log.d(TAG, "unfix exception : " + e.toString());
			}
    	}

	}

	/**
	 * Returns the handler installed by the most recent onCreate, or null before the first one.
	 */
	public static Handler getHandler() {

		return mHandler;
	}

}
