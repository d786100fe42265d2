/*
 * Shows a set of help images once in a banner bar, then closes, or for the startup type opens
 * MainActivity. The type comes from the "HelpImageType" intent extra. HelpImageManager decides
 * whether the images are due and supplies their resource ids, and clearShow marks them seen once
 * the bar is shown. The startup type runs fullscreen, and startMain closes both this activity and
 * StartupActivity through a handler message.
 */
package com.zalviza;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.zalviza.HelpImageManager.HelpImageType;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbBannerBar;
import com.zalviza.util.MbConstant;

public class HelpActivity extends MbActivity {

	/**
	 * Static reference, reassigned on each create.
	 */
	public static HelpActivity instance =null;
	String TAG = "HelpActivity";
	private MbBannerBar bannerBar;
	int[] helpDrawableRes;
	int curHelpImageType = -1;
	private Handler mHandler;
	private final int CLOSE_DLG = 1;
	
    public void onCreate(Bundle savedInstanceState) {
    	instance = this;
    	Intent myIntent = getIntent();
    	curHelpImageType = myIntent.getIntExtra("HelpImageType", HelpImageType.StartUp);
    	if(HelpImageType.StartUp == curHelpImageType){
    		// The theme must be applied before super.onCreate builds the window.
    		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
    	}
        super.onCreate(savedInstanceState);
    	
    	//使用handler关闭当前界面
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            	try {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case CLOSE_DLG:
                        	// This runs later on the handler, after startMain has already started
                        	// MainActivity.
                        	finish();
                        	if(StartupActivity.instance != null){
                        		StartupActivity.instance.finish();
                        	}
                            break;
                    }
                } catch(Exception e){ }
            }
        };
    	HelpImageManager helpImageManager = HelpImageManager.getInstance(HelpActivity.this);
    	//不需要显示
    	if(!helpImageManager.isNeededShow(curHelpImageType)){
    		// When nothing is due, the startup type still goes on to MainActivity and other types
    		// just close, without a layout being set.
    		if(HelpImageType.StartUp == curHelpImageType){
    			startMain();
    		}else{
    			finish();
    		}
    		return;
    	}

    	helpDrawableRes = helpImageManager.getImageHelpResByType(curHelpImageType);
    	// A missing resource list is handled the same way.
    	if(helpDrawableRes == null){
    		if(HelpImageType.StartUp == curHelpImageType){
    			startMain();
    		}else{
    			finish();
    		}
    		return;
    	}
    	
    	setContentView(R.layout.helpactivity);
		bannerBar = (MbBannerBar) findViewById(R.id.fullscreen_bannerbar);
		bannerBar.init(true, false, false, false, true);
		if(HelpImageType.StartUp == curHelpImageType){
			bannerBar.setCallback(startMainCallback);
		}else{
			bannerBar.setCallback(defaultCallback);
		}
		int count = helpDrawableRes.length;
		for(int i=0; i<count; i++){
			bannerBar.addViewByDrawableId(helpDrawableRes[i]);
		}

		bannerBar.show();
		
		// Clearing the flag makes later isNeededShow calls for this type return false.
		helpImageManager.clearShow(curHelpImageType);
	}
	
	protected void onResume() {
		super.onResume();
		if(MbConstant.DEBUG) Log.d(TAG, "onResume");
	}
	
	
	protected void onDestroy() {
		super.onDestroy();
		if(MbConstant.DEBUG) Log.d(TAG, "onDestroy");
		// Frees each page's cached bitmap. It is skipped when onCreate returned before loading any
		// ids, the only case where bannerBar is never set.
		if(helpDrawableRes != null){
			int count = helpDrawableRes.length;
			for(int i=0; i<count; i++){
				bannerBar.freeCacheBitmapByResId(helpDrawableRes[i]);
			}
		}
		helpDrawableRes = null;
	}
	protected MbBannerBar.BannerBarCallback defaultCallback = new MbBannerBar.BannerBarCallback() {
		public void onSelected(MbBannerBar bannerBar, View child, int index) { }
			
		public void onClick(MbBannerBar bannerBar, View child, int index) {
			finish();
		}
			
		public void onFlipEnd(MbBannerBar bannerBar) {
			finish();
		}
		
		public int getFlipTime(MbBannerBar bannerBar, int index) {
			return 60;
		}
	};

	protected MbBannerBar.BannerBarCallback startMainCallback = new MbBannerBar.BannerBarCallback() {
		public void onSelected(MbBannerBar bannerBar, View child, int index) { }

		public void onClick(MbBannerBar bannerBar, View child, int index) {
			// Only a click on the last page continues, e.g. index 2 when there are three images.
			if(helpDrawableRes != null
				&& (helpDrawableRes.length-1 == index)){
				startMain();
			}
		}

		public void onFlipEnd(MbBannerBar bannerBar) {
			startMain();
		}
		
		public int getFlipTime(MbBannerBar bannerBar, int index) {
			return 5;
		}
	};
 
	private void startMain(){
		// The close message is queued before MainActivity starts, so finishing happens after
		// startActivity returns.
		HardWare.sendMessage(mHandler, CLOSE_DLG);
		Intent intent = new Intent();
		intent.setClass(HelpActivity.this, MainActivity.class);  
		startActivity(intent);
	}
	
	/**
	 * 返回键：启动帮助时进入主界面，否则关闭
	 */
	public void onBackPressed(){
		if(HelpImageType.StartUp == curHelpImageType){
			startMain();
		}else{
			finish();
		}
	}
}
