/*
 * A page fragment that shows either an image or a web view, chosen by its arguments, plus an
 * optional indicator bar. onCreate registers a Handler with HardWare under this fragment's hash
 * code and reads the arguments, onCreateView inflates and binds the views, and onResume fills them
 * through updateInfo. When the banner bitmap is not ready, a load is started whose callback posts
 * ImageChanged to the handler, which asks imagesNotifyer to update the image registered under the
 * same key. onDestroy removes the registration.
 */
package com.zalviza.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.zalviza.BaseFragment;
import com.zalviza.R;
import com.zalviza.banner.BannerInfo;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.listener.OnImageUpdateListener;

public class HomeSlidePageFragment extends BaseFragment {
	private String TAG = "HomeSlidePageFragment";
	private Context context;
	//---------view---------
	private MbImageView image;
	private MbWebView webView;
	private LinearLayout lLWebview;
	private IndicatorBar indicatorBar;
	private ProgressBar pBar;
	private Handler handler;
	//---------data-----------
	private ImagesNotifyer imagesNotifyer;
	private int indicatorSize;
	private int position;
	private int type;
	private BannerInfo info;
	private int resId;
	private String url;
	
	public interface pageType{
		public static final int ImageView = 1;
		public static final int WebView = 2;
	}
	
	public HomeSlidePageFragment() {}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(MbConstant.DEBUG)
			Log.e(TAG, "onCreate");
		// context must be set before init, since init passes it to HardWare.getInstance.
		context = getActivity();
		if(MbConstant.DEBUG)
			Log.e(TAG, "onCreate context: " + getActivity());
		imagesNotifyer = new ImagesNotifyer();
		init();
		getArgumentsData();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(MbConstant.DEBUG)
			Log.e(TAG, "onCreateView");
		View view = null;
		// With no container no view is inflated, so findViews never runs and the view fields stay
		// null.
		if (container == null) {
			return view;
		}
		
		view = inflater.inflate(R.layout.advpageadapter_fill_item, container, false);
		
		findViews(view);
		setListeners();
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(MbConstant.DEBUG)
			Log.e(TAG, "onResume, type: " + type);
		updateInfo();
	}
	
	private void init(){
		// Created on the thread running onCreate, so image-changed messages are handled on that
		// thread's looper.
		handler = new Handler(){
			public void handleMessage(Message msg){
				super.handleMessage(msg);
			    // Any exception from updating the view is caught and dropped, so one failed update
			    // does not escape handleMessage.
			    try {
			    	switch (msg.what) {
				        case MessageConstant.ImageChanged: // image changed
				   		 	if(MbConstant.DEBUG)
				   		 		Log.e(TAG, "MessageConstant.ImageChanged");
				   		 	imagesNotifyer.UpdateView((String)msg.obj);
				   		 	break;
				        default:
				        	break;
			    	}
			    	
			     } catch (Exception e) {
			     }
			}
		};
		// Registered under this fragment's hash code; onDestroy unregisters it.
		HardWare.getInstance(context).RegisterHandler(handler,this.hashCode());
	}
	
	private void getArgumentsData(){
		Bundle bundle = getArguments();
		if(bundle != null){
			// Missing keys give 0 for the ints and null for url and info; a type of 0 matches
			// neither page type, so updateByPageType changes nothing.
			type = bundle.getInt("pageType");
			resId = bundle.getInt("resId");
			indicatorSize = bundle.getInt("indicatorSize");
			position = bundle.getInt("position");
			url = bundle.getString("url");
			info = (BannerInfo) bundle.get("mediaInfo");
		}
	}
	
	private void findViews(View view){
		if (view != null) {
			image = (MbImageView) view.findViewById(R.id.img_content);
			indicatorBar = (IndicatorBar) view.findViewById(R.id.indicator);
			webView = (MbWebView)view.findViewById(R.id.wccWebView);
			lLWebview = (LinearLayout)view.findViewById(R.id.lL_webview);
			pBar = (ProgressBar)view.findViewById(R.id.ProgressBar);
			webView.setProgressBar(pBar);
		}
	}
	
	private void setListeners(){
		
	}
	
	public void updateInfo(){
		updateByPageType(type);
		if(info != null){
			if(MbConstant.DEBUG)
				Log.e(TAG, "info is not null");
			Bitmap bmp = info.getBitmap();
			// A recycled bitmap cannot be drawn, so it is handled like a missing one and reloaded.
			if(bmp != null && bmp.isRecycled() == false){
				image.setImageBitmap(bmp);
			}else {
				if(MbConstant.DEBUG)
					Log.d(TAG, "bmp is null");
				// The key info.toString() must match the string ImageListener sends, so UpdateView
				// finds this image view.
				imagesNotifyer.putTag(info.toString(), info, image);
				info.LoadBitmap(new ImageListener(info));
			}
		}else {
			if(MbConstant.DEBUG)
				Log.d(TAG, "info is null");
		}
		updateIndicator(indicatorSize, position);
	}
	
	public void updateByPageType(int type){
		switch (type) {
		case pageType.ImageView:
			lLWebview.setVisibility(View.GONE);
			image.setVisibility(View.VISIBLE);
			image.setImageResource(resId);
			break;
		// This case has no break of its own and falls into default, which only breaks.
		case pageType.WebView:
			image.setVisibility(View.GONE);
			lLWebview.setVisibility(View.VISIBLE);
			webView.startLoadUrl(url);
		default:
			break;
		}
	}
	
	public void setImageResource(int resid){
		image.setImageResource(resid);
	}
	
	public void setWebViewUrl(String url){
		webView.startLoadUrl(url);
	}
	
	public void updateIndicator(int size, int pos){
		if (MbConstant.DEBUG) {
			Log.e(TAG, "updateIndicator size: " + size + ";  pos: " + pos);
		}
		indicatorSize = size;
		position = pos;
		// The bar is only shown when both size and pos are above zero; the values are still stored
		// for later calls.
		if(size > 0 && pos > 0 && indicatorBar != null){
			indicatorBar.setSize(size);
			indicatorBar.updateViews(pos);
			indicatorBar.setVisibility(View.VISIBLE);
		}
		
	}
	
	public void backToHomePage(){
		if(pageType.WebView == type && webView!=null){
			webView.backToHomePage();
		}
	}
	
	/**
	 * Forwards the load callback through the handler so the view update runs on the handler's
	 * thread instead of the caller's.
	 */
	private class ImageListener implements OnImageUpdateListener{
		ImageAble info;
		ImageListener(ImageAble Image){
			info = Image;
		}
		public void OnImageUpdate() {
			if(info != null){
				HardWare.sendMessage(handler, MessageConstant.ImageChanged, info.toString());
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if(MbConstant.DEBUG)
			Log.e(TAG, "onPause");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if(MbConstant.DEBUG)
			Log.e(TAG, "onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(MbConstant.DEBUG)
			Log.e(TAG, "onDestroy");
		HardWare.getInstance(context).UnRegisterHandler(this.hashCode());
	}
}
