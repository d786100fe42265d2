/*
 * Hosts MySellOrderListColumnFragment under a title bar and exposes a static handler that shows or
 * hides the title bar's progress bar. After a recreation, the fragment already in the container is
 * found and reused, so a second one is not added. The fragment is detached when the activity is
 * destroyed.
 */
package com.zalviza.sell;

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

public class MySellOrderListActivity extends MbActivity
{
	private static final String TAG = "MySellOrderListActivity";
	protected MbTitleBar titlebar;
	protected Fragment fragment;
	protected Context mContext;
	
	/**
	 * Static, so getHandler returns null until an instance has run onCreate, and each new instance
	 * replaces it with a handler bound to its own title bar.
	 */
	public static Handler mHandler;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commonfragment_with_title);
		mContext = this;

		findViews();

		// After a recreation, the fragment manager has already restored the fragment, so looking
		// it up avoids adding a second one to fl_content.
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
                
                // Exceptions thrown by the title bar calls are printed rather than allowed to
                // escape the handler.
                try
                {
                    switch (msg.what) {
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
		titlebar.setTitle(HardWare.getString(context, R.string.my_sell_order));
	}

	private void addFragment()
	{
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		fragment = new MySellOrderListColumnFragment();
		ft.add(R.id.fl_content, fragment);

		try
		{
			// commitAllowingStateLoss lets the commit go ahead even if the activity state has
			// already been saved, at the cost that the change may not be restored.
			ft.commitAllowingStateLoss();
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

		// Failures while detaching are swallowed and logged only in debug builds.
		try
		{
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.detach(fragment);

			ft.commitAllowingStateLoss();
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
