package com.zalviza.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalviza.BaseActivity;
import com.zalviza.banner.BannerInfo;

import java.net.URLDecoder;
import java.util.Locale;

public class MbSimpleWebViewClient extends WebViewClient {
	Context context;
	boolean jumpOutWithOtherWebView = false;
	final static String TAG = "WccSimpleWebViewClient";
	/**
	 * Passed to BannerInfo.parserAdvMeida when a "Wccmedia:" link is parsed.
	 */
	int scaleType;
	/**
	 * Used only for "Wccmedia:" links; wccx links pass 999 instead.
	 */
	int advType;
	public MbSimpleWebViewClient(Context context, int scaleType, int advType){
		this.context = context;
		this.scaleType = scaleType;
		this.advType = advType;
	}
	/**
	 * Affects only links whose scheme matches none of the known cases.
	 */
	public void setJumpOutWithOtherWebView(boolean jumpout){
		this.jumpOutWithOtherWebView = jumpout;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (MbConstant.DEBUG) Log.e(TAG, "shouldOverrideUrlLoading, url="+url);
		// A case-sensitive prefix match; the rest of the URL is URL-decoded, then parsed.
		// Returning true keeps the WebView from loading the link.
		if (url.startsWith("Wccmedia:")){
			BannerInfo info = new BannerInfo();
			BannerInfo.parserAdvMeida(DataConverter.urlDecode(url.substring("Wccmedia:".length())), info,scaleType);
			BaseActivity.onBannerBarClick(context, info, advType);	
			return true;
		}
		else{
			if (url.contains("wtai://wp/mc;")) {
	        	url = url.replace("wtai://wp/mc;", "tel:");
	        }
	        int end = url.indexOf(":");
	    	String ref = "";
	    	if (end != -1){
	    	    ref = url.substring(0, end).toLowerCase(Locale.ENGLISH);
	    	}
	    	if (ref.equals("wccx")) { 
	            String[] result = url.split("://");
	            if(result.length >= 2 && Validator.isEffective(result[1])) {
	                if (MbConstant.DEBUG)Log.e(TAG,"num="+result[1]); 
	                BannerInfo bannerInfo = new BannerInfo();
	                bannerInfo.setGo(result[1]);
	                BaseActivity.onBannerBarClick(context, bannerInfo, 999);
	            }else{
	            	return super.shouldOverrideUrlLoading(view, url);    
	            }
	            
	        } else if(ref.equals("geke")){
	        	// consumed without loading
	        	
	        }else if(ref.equals("escan")){
	        	// consumed without loading
	        }
	        else if(ref.equals("tel")){
	            try{
	            	// The whole URL is lower-cased before the dial screen is opened with it.
	            	Intent itent = new Intent(Intent.ACTION_DIAL, Uri.parse(url.toLowerCase(Locale.ENGLISH)));
	                    context.startActivity(itent);    
	                }catch(Exception e){
	                    e.printStackTrace();
	                }
	            
	        }else if(ref.equals("mailto")){
	            try{
	            Intent itent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
	                context.startActivity(itent);
	                
	            }catch(Exception e){
	                e.printStackTrace();
	            }
	            
	        }else if(ref.equals("sms") || ref.equals("smsto")){
	            try{
	                String ph = "";
	                // Splits on "=", so "sms:123?body=hi%20there" yields "hi%20there", decoded to
	                // "hi there" as sms_body; text after a second "=" is dropped.
	                String[] strSMS = url.split("\\=");
	                if(url.contains("body")) {
	                    ph = URLDecoder.decode(strSMS[1].toString());
	                    Intent itent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
	                    itent.putExtra("sms_body", ph);
	                        context.startActivity(itent);
	                }else{
	                    Intent itent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
	                    itent.putExtra("sms_body", "");
	                    context.startActivity(itent);
	                }
	            }catch (Exception e){
	                e.printStackTrace();
	                // If any step above throws, for example when no app handles ACTION_SENDTO, the
	                // generic messaging screen opens instead.
	                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
	                sendIntent.setType("vnd.android-dir/mms-sms");
	                context.startActivity(sendIntent);
	            }
	            
	        } else if(ref.contains("wsns")) {
	        	if(url.contains("target") && url.contains("body")) {
	        		try{
		        		final CharSequence[] chooseitems = { "\u65b0\u6d6a\u5fae\u535a\u5206\u4eab"
		        				,"\u817e\u8baf\u5fae\u535a\u5206\u4eab"}; 
		        		int t1 = url.lastIndexOf("=");
		        		int t2 = url.length();
		        		// The share text is everything after the last "=", URL-decoded before it
		        		// reaches the dialog builder.
		        		String body = url.substring(t1 + 1, t2);
		        		MbAlertDialogBuilder bulider = new MbAlertDialogBuilder((Activity)context, chooseitems, "\u8bf7\u9009\u62e9\u5206\u4eab\u65b9\u5f0f"
		                        ,URLDecoder.decode(body),null); 
		                bulider.setHandler(new MbAlertDialogBuilder.ItemHandler() {

							@Override
							public void itemOnClick(MbAlertDialogBuilder obj, int which) {
								// Index 0 and 1 map to the builder's two share methods; any other
								// index does nothing.
								switch(which) {
		                        case 0: {
		                            obj.sinaWeiboShare();
		                        } break;
		                        case 1: {
		                            obj.qqWeiboShare();
		                        } break;
		                        default:{
		                        	
		                        }break;
		                        }
							}
		                	
		                });	
		                AlertDialog dialogShare = bulider.getDialog();
	                dialogShare.setOnKeyListener(new DialogInterface.OnKeyListener(){

						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							boolean resChk = false; // if we handled this key 
							// A first Back press dismisses the dialog while the Activity is not
							// finishing and reports the key as handled; repeated Back events
							// return false.
							if(keyCode == KeyEvent.KEYCODE_BACK &&
									event.getRepeatCount() == 0) {
								if (MbConstant.DEBUG)Log.e(TAG, "WccAlertDialogBuilder KeyEvent.KEYCODE_BACK");
								if((Activity)context != null && 
										!((Activity)context).isFinishing()){
									dialog.dismiss();
								}
								resChk = true;
							}
							return resChk;
						}
	                	
	                });
	        		}catch(Exception e) {
	        			e.printStackTrace();
	        		}
	        	}
	        	
	        } else{
	        	// With this flag set, every unmatched link, http included, opens through
	        	// HardWare.startMbWebView and is consumed.
	        	if(jumpOutWithOtherWebView){
	        		HardWare.startMbWebView(url,null, context);
	        		return true;
	        	}
	            if(ref.equals(""))
	            	return super.shouldOverrideUrlLoading(view, "http://"+url);
	            else 
	            	return super.shouldOverrideUrlLoading(view, url);   
	        }
	        // Each custom scheme handled above ends here, so the WebView never loads it.
	        return true; 
		}
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
	    if(MbConstant.DEBUG) Log.e(TAG, "errcode: " + errorCode + " desc: " + description);
	    super.onReceivedError(view, errorCode, description, failingUrl);  
	}
	@Override
	public void onScaleChanged(WebView view, float oldScale, float newScale) {
		if(MbConstant.DEBUG) Log.e(TAG, "oldScale:"+oldScale);
		if(MbConstant.DEBUG) Log.e(TAG, "newScale:"+newScale);
		super.onScaleChanged(view, oldScale, newScale);
	}
	
	@Override
	public void onReceivedHttpAuthRequest(WebView view,
			HttpAuthHandler handler, String host, String realm) {
		if(MbConstant.DEBUG) Log.e(TAG, "onReceivedHttpAuthRequest");
		super.onReceivedHttpAuthRequest(view, handler, host, realm);
	}

}
