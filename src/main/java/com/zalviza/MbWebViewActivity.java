/*
 * Hosts a single MbWebViewFragment in a frame layout and hands it the launch settings. onCreate
 * copies each intent extra into a field, then puts the same values under the same keys into the
 * fragment's argument bundle. The back key is routed to the fragment's handler instead of closing
 * the activity directly.
 */
package com.zalviza;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;

import com.zalviza.common.MbWebViewFragment;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MessageConstant;

public class MbWebViewActivity extends BaseFragmentActivity {

	private String TAG = "MbWebViewActivity";
	private String url;
	private String strTitle;
	private String bnid;
	/**
	 * Defaults to true, matching the default used when the extra is absent.
	 */
	private boolean shouldClose = true;
	private String str_share_content = "";
	private String str_weibo_platform = "";
	private boolean isScreenShot = false;
	private MbWebViewFragment fragment;
	private boolean isShowTitle = true;
	private String imgPath;
	boolean isshareurl = false;
	private int esid;
	private int type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.singleframelayout);
		// Must run before addWebViewFragment, because the argument bundle is built from the fields
		// this call fills.
		getIntentData();
		addWebViewFragment();
	}

	private void getIntentData() {
		Intent it = getIntent();
		// Without an intent every field keeps its initial value. With one, a missing string extra
		// replaces the initial "" with null.
		if (it != null) {
			url = it.getStringExtra("webview_url");
			strTitle = it.getStringExtra("webview_title");
			bnid = it.getStringExtra("webview_bnid");
			shouldClose = it.getBooleanExtra("shouldClose", true);
			str_share_content = it.getStringExtra("share_content");
			str_weibo_platform = it.getStringExtra("weibo_platform");
			isScreenShot = it.getBooleanExtra("isScreenShot", false);
			isShowTitle = it.getBooleanExtra("show_title", true);
			isshareurl = it.getBooleanExtra("isshareurl", false);
			imgPath = it.getStringExtra("imgPath");
			esid = it.getIntExtra("esid", 0);
			type = it.getIntExtra("type", 0);
		}

	}

	private void addWebViewFragment() {

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		fragment = new MbWebViewFragment();
		Bundle mBundle = new Bundle();
		// Keys match the intent extra names, so the fragment reads the same names the launcher
		// wrote.
		mBundle.putString("webview_url", url);
		mBundle.putString("webview_title", strTitle);
		mBundle.putString("webview_bnid", bnid);
		mBundle.putBoolean("shouldClose", shouldClose);
		mBundle.putString("share_content", str_share_content);
		mBundle.putString("weibo_platform", str_weibo_platform);
		mBundle.putBoolean("isScreenShot", isScreenShot);
		mBundle.putString("imgPath", imgPath);
		mBundle.putBoolean("show_title", isShowTitle);
		mBundle.putBoolean("isshareurl", isshareurl);
		mBundle.putInt("esid", esid);
		mBundle.putInt("type", type);
		fragment.setArguments(mBundle);
		ft.replace(R.id.fl_content, fragment);
		try {
			// Allows the commit after state has been saved. Any exception is swallowed, which
			// leaves the fragment field set but not attached.
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onKeyDown");
		}

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is consumed here and never reaches super, so the fragment decides what happens
			// through the OnKeyDown message. This depends on fragment having been created in
			// onCreate.
			HardWare.sendMessage(fragment.getHandler(), MessageConstant.OnKeyDown);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
