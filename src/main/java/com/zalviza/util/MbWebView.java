/*
 * Hosts web pages in a WebView and turns special URLs into native actions: dialing, mail, SMS,
 * banner navigation, a share dialog, a re-login call and a tap callback. It also drives Sina and
 * Tencent Weibo authorization inside the page. When a callback URL starts loading, onPageStarted
 * pulls the code from it, picks the token SharedPreferences and starts a background Runnable. That
 * Runnable reports back to the UI-side handler, which saves the token fields and opens
 * WeiboSendActivity with the share settings from the setters. Callers must supply the activity,
 * and usually the context, progress bar and share fields, before pages load.
 */
package com.zalviza.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.BaseActivity;
import com.zalviza.MainActivity;
import com.zalviza.MbApplication;
import com.zalviza.WeiboSendActivity;
import com.zalviza.banner.BannerInfo;
import com.zalviza.datacenter.RemoteServer;

import java.net.URLDecoder;
import java.util.Locale;

/**
 * WebView组件
 * 
 */
public class MbWebView extends WebView {

    /**
     * Invoked both when a link targets the tap sentinel URL and when that URL starts loading, so
     * it must be set before any page can navigate there.
     */
    private OnGestureListener mOnGestureListener;
    
    /**
     * Created in init without an explicit Looper, so it binds to the looper of the thread that
     * constructs the view; the token threads post their results here.
     */
    private Handler handler;
    private String TAG = "MbWebView";
    /**
     * An empty value makes startLoadUrl do a plain load; otherwise the URL is fetched by POST with
     * these bytes.
     */
    private String strPostdata = "";
    /**
     * These four share fields are read only when a token arrives, so they must be set before
     * authorization starts; they are copied into the WeiboSendActivity intent.
     */
    private String shareContent = "";  //分享内容
    private String weiboPlatform = ""; //分享平台
    private boolean isScreenShot = false;//区分是否是截屏分享
    private String imgPath; //图片路径
    private ProgressBar pBar;
    /**
     * Required by the token flows (SharedPreferences, Application) and by the alert check;
     * finishActivity skips finishing when it is null.
     */
    private Activity activity;
    private Context context;
    
    //微博授权信息
    private SharedPreferences spSina, spTencent;
    //获取授权结果的消息标识
	private final  int GetTencentWeiboTokenSuccess = 101;
	/**
	 * These values match the literal case labels in handleMessage (101/102 Tencent, 201/202 Sina),
	 * so a change here must be made there too.
	 */
	private final  int GetTencentWeiboTokenFail = 102;
	private final  int GetSinaWeiboTokenSuccess = 201;
	private final  int GetSinaWeiboTokenFail = 202;
    
    /**
     * Both constructors run init before setListeners, so context is set before the listeners that
     * use it are attached.
     */
    public MbWebView(Context context) {
        super(context);
        init(context);
        setListeners();
    }

    public MbWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        setListeners();
    }
    
    /**
     * Configures settings, installs the URL-handling client and builds the handler that finishes
     * the token exchange.
     */
    private void init(Context con) {
    	context = con;
        requestFocus();
        getSettings().setDefaultTextEncodingName("utf-8");
        getSettings().setJavaScriptEnabled(true);
        getSettings().setSupportZoom(true); 
        getSettings().setBuiltInZoomControls(true);
        
        setWebViewClient(new MbWebViewClient());  

        setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        setHorizontalScrollBarEnabled(true);  
        setVerticalScrollBarEnabled(true); 
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);
        
        float scale = getScale();
        if(MbConstant.DEBUG){
        	Log.e(TAG, "scale:"+ scale);
        }
        // The initial scale is the inverse of the current one as a percentage, e.g. a scale of 2.0
        // gives (int)(100/2.0) = 50.
        this.setInitialScale((int)(100/scale));
        
        // Every branch runs inside an outer try whose empty catch drops any exception, so a failed
        // share step shows nothing to the user.
        handler = new Handler() {
        	public void handleMessage(Message msg) {
        		super.handleMessage(msg);
        		try {
					switch(msg.what){
					// Tencent success: msg.obj is a query-style string of key=value pairs joined
					// by '&'.
					case 101: { //腾讯微博
						String result = (String) msg.obj;
						if(!Validator.isEffective(result)){ //微博授权失败
							HardWare.ToastShort(context, "微博授权失败,请重试!");
							break;
						}
				        try {
			        		if (MbConstant.DEBUG) Log.e(TAG, "str_tencent_code:"+ result);
			                // For "access_token=a&expires_in=b&name=c" the loop stores a, b and c
			                // under the tencent_* keys; a pair with no '=' throws and ends the
			                // loop through the catch below, and unknown keys are ignored.
			                String strs[] = result.split("&");
			                for (int i = 0; i < strs.length; i++) {
			                    String temp[] = strs[i].split("=");
			                    if("access_token".equals(temp[0])){
			                        spTencent.edit().putString("tencent_access_token", temp[1]).commit();
			                    }else if("expires_in".equals(temp[0])){
			                        spTencent.edit().putString("tencent_expires_in", temp[1]).commit();
			                    }else if("refresh_token".equals(temp[0])){
			                        spTencent.edit().putString("tencent_refresh_token", temp[1]).commit();
			                    }else if("name".equals(temp[0])){
			                        spTencent.edit().putString("tencent_name", temp[1]).commit();
			                    }
			                }
				        }catch(Exception e){
				        	e.printStackTrace();
				        }
				        
				        // The timestamp is written even if parsing stopped early, and spTencent
				        // must already be set by onPageStarted before this runs.
				        spTencent.edit().putLong("tencent_time_old", System.currentTimeMillis()).commit();
				        
				        //正式进行微博分享
                    	Intent intent = new Intent(context, WeiboSendActivity.class);
                    	// The same share fields set through the setters are forwarded so
                    	// WeiboSendActivity can post once authorization completes.
                    	intent.putExtra("share_content", shareContent);
                    	intent.putExtra("weibo_platform", weiboPlatform);
                    	intent.putExtra("isScreenShot", isScreenShot);
                    	intent.putExtra("imgPath", imgPath);
                        MbWebView.this.startActivity(intent);
                        
                        // Finishing the host activity after the start closes the authorization
                        // page behind the new screen.
                        MbWebView.this.finishActivity();
		                
						break;
					}
					// Sent when the token request itself threw in GetTencentWeiboToken.
					case 102:
                        HardWare.ToastShort(context, "微博授权失败,请重试!");
						break;
					// Sina success: msg.obj is parsed as JSON, and each of the four fields is
					// saved only if present.
					case 201: { //新浪微博
	                    String result2 = (String) msg.obj;
	                    if(MbConstant.DEBUG) Log.d(TAG, "get sina string:" + result2);
	                    if (!Validator.isEffective(result2)) { //微博授权失败
	                      HardWare.ToastShort(context, "微博授权失败,请重试!");
	  					break;
	                    }

                        try {
                            JSONObject obj = JSONObject.parseObject(result2);
                            if (obj.has("access_token")) {
                            	Log.d(TAG, "sina_access_token received");
                                spSina.edit().putString("sina_access_token", obj.optString("access_token")).commit();
                            }
                            if (obj.has("remind_in")) {
                                spSina.edit().putString("sina_remind_in", obj.optString("remind_in")).commit();
                            }
                            if (obj.has("expires_in")) {
                            	Log.d(TAG, "expires_in:" + obj.optString("expires_in"));
                                spSina.edit().putString("sina_expires_in", obj.optString("expires_in")).commit();
                            }

                            if (obj.has("uid")) {
                                spSina.edit().putString("sina_uid", obj.optString("uid")).commit();
                            }
                        }catch(Exception e){
                        	e.printStackTrace();
                        }
                        //记录授权时间
                        spSina.edit().putLong("sina_time_old", System.currentTimeMillis()).commit();
                        
                        // As in the Tencent branch, the auth time is saved and the share screen
                        // opens even if JSON parsing failed.
                        Intent intent = new Intent(context, WeiboSendActivity.class);
                        intent.putExtra("share_content", shareContent);
                        intent.putExtra("weibo_platform", weiboPlatform);
                        intent.putExtra("isScreenShot", isScreenShot);
                        intent.putExtra("imgPath", imgPath);
                        MbWebView.this.startActivity(intent);
                        
                        MbWebView.this.finishActivity();
                        
                        break;
					}
		           // Sent when the token request itself threw in GetSinaWeiboToken.
		           case 202:
		                HardWare.ToastShort(context, "微博授权失败,请重试!");
                      break;
					}
                }catch (Exception e) {
				}
        	}
        };
    }
    
    /**
     * Attaches the download handler and a chrome client for JavaScript alerts and loading
     * progress.
     */
    private void setListeners(){
    	setDownloadListener(new DownloadListener(){
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				try {
					// The download URL goes to an external viewer through ACTION_VIEW, then the
					// host activity is closed before the toast is shown.
					startBrowser(url); //把下载链接交互给第三方浏览器去解析
					finishActivity();
					HardWare.ToastShort(context, "启动第三方浏览器进行下载, 请稍候!");
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
    	});
    	
        setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
                //判断对话框显示时宿主Activity是否还存活,如果宿主Activity已经死亡,则取消显示并直接返回true
                try {
                    // With a null activity this call throws, and the catch then cancels the alert
                    // just like a finishing activity does.
                    if (activity.isFinishing()) {
                        result.cancel();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("提示对话框");
                        builder.setMessage(message);
                        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        });
                        builder.setCancelable(false);
                        builder.create();
                        builder.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result.cancel();
                }
                // Returning true tells WebView the alert is handled here, so it shows no default
                // dialog.
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (pBar != null) {
                    // At 100 the bar is hidden; any lower value shows it and sets it as the
                    // progress, so the bar's max is assumed to be 100.
                    if (newProgress == 100) {
                        pBar.setVisibility(View.GONE);
                    } else {
                        pBar.setVisibility(View.VISIBLE);
                        pBar.setProgress(newProgress);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
    }

    /**
     * 设置Context
     * 
     * @param context
     */
    public void setContext(Context context) {
        // Used for toasts, dialogs and starting activities; the share-link flow casts it to
        // Activity, so an Application context makes that flow fail inside its catch.
        this.context = context;
    }
    
    /**
     * Kept apart from context because finishing, SharedPreferences and getApplication need an
     * Activity.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }
    
    /**
     * 设置POST数据
     * 
     * @param postData
     */
    public void setPostData(String postData){
        // Persists for later loads too: every startLoadUrl uses POST until this is reset to an
        // empty value.
        strPostdata = postData;
    }
    
    public void setProgressBar(ProgressBar bar) {
        this.pBar = bar;
    }
    
    /**
     * 设置微博链接分享内容
     */
    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }
    
    /**
     * 设置微博链接分享平台
     */
    public void setPlatform(String platform) {
        this.weiboPlatform = platform;
    }
    
    
    /**
     * 设置是否截屏图片
     * @param isScreenShot 是否截屏图片
     */
    public void setIsScreenShot(boolean isScreenShot) {
        this.isScreenShot = isScreenShot;
    }
    
    /**
     * 设置图片路径
     * @param imgPath 图片路径
     */
    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }
    /** 通过context启动Activity */
    private void startActivity(Intent intent){
        // Starts nothing when context is null, so link and download actions silently do nothing
        // until a context exists.
        if(context != null){
        	context.startActivity(intent);
        }
    }
    
    /**
     * 结束当前Activity
     */
    private void finishActivity() {
        // A null activity makes every "finish after action" path leave the current screen open.
        if (activity != null){
        	activity.finish();
        }        
    }
    
    /**
     * 快速返回首页
     */
    public void backToHomePage() {
        // Jumps straight to the first history entry; e.g. at index 3 it calls goBackOrForward(-3)
        // and lands on index 0, and with index 0 or no back history it does nothing.
        if (canGoBack()) {  
            WebBackForwardList mWebBackForwardList = copyBackForwardList();  
            int currentIndex = mWebBackForwardList.getCurrentIndex();  
            if (MbConstant.DEBUG) Log.e(TAG, "currentIndex: " + currentIndex);
            if (currentIndex > 0) {  
                goBackOrForward(-currentIndex);  
            }  
        }
    }

    /**
     * 启动链接
     * 
     * @param url
     */
    public void startLoadUrl(final String url) {
        if (MbConstant.DEBUG) Log.e(TAG, "url:" + url);
        if (url != null) {
            // Loading is posted to the view's queue, so it runs on the UI thread after the current
            // message even when called from elsewhere; load failures are swallowed.
            post(new Runnable() {
                @Override
                public void run() {
                    try {
                        //判断是否需要提交POST数据(登陆,注册等)
                        if (Validator.isEffective(strPostdata)) {
                            // POST takes precedence over the scheme check below, so the URL is
                            // sent unchanged even without "://".
                            postUrl(url, strPostdata.getBytes());
                        } else {
                            // A URL without "://" is treated as http and gets that prefix.
                            if (url.contains("://")) {
                                loadUrl(url);
                            }else {
                                loadUrl("http://" + url);
                            }
                        }
                    }catch (Exception e) {
                    }
                }
            });
        }
    }
    
    /**
     * 开启第三方浏览器
     */
    private void startBrowser(String url) {
        // ACTION_VIEW lets the system pick an app for the URI; a null url or failed start does
        // nothing beyond a stack trace.
        if (url != null) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 设置监听器
     */
    public void setOnGestureListener(OnGestureListener l) {
    	mOnGestureListener = l;
    }
    
	/**
     * 手势Listener
     */
	public interface OnGestureListener{
		/**
		 * Fired when the page signals a tap through the sentinel URL, not from touch events on the
		 * view.
		 */
		public void onSingleTapUp();
	}
	
    /**
     * Routes URL schemes to native actions, handles Weibo auth callbacks, cancels SSL errors and
     * logs other events.
     */
    private class MbWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	if(MbConstant.DEBUG) Log.e(TAG, "shouldOverrideUrlLoading, url="+url);
        	//处理电话链接
        	if(url.contains("wtai://wp/mc;")){
        		url = url.replace("wtai://wp/mc;", "tel:");
        	}
        	
        	// Consumes the sentinel URL so it never loads, and the tap callback fires instead.
        	if("http://PassOnClickEvent/".equals(url)){
				//手势点击事件
        		mOnGestureListener.onSingleTapUp();
        		return true;
        	}
        	
            String ref = "";
            int idx = url.indexOf(":");
            if (idx != -1) {
                ref = url.substring(0, idx).toLowerCase(Locale.ENGLISH);
            }
            //处理mbx协议链接
            if (ref.equals("mbx")) {
                // The text after "://" is the banner "go" value handed to
                // BaseActivity.onBannerBarClick, after which the host closes; an empty or missing
                // part falls back to default loading.
                String result[] = url.split("://");
                if (result.length >= 2) {
                    if (Validator.isEffective(result[1])) {
                        if(MbConstant.DEBUG) Log.e(TAG, "num: "+result[1]);
                        
                        BannerInfo bannerInfo = new BannerInfo();
                        bannerInfo.setGo(result[1]);
                        BaseActivity.onBannerBarClick(context, bannerInfo, 999);
                        finishActivity();
                        return true;
                    }else {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                }else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
            
            //处理拨打电话的事件
            if (ref.equals("tel")) {
            	try {
                    // The URL is lower-cased before parsing and opens the dialer with the number
                    // filled in rather than placing the call.
                    Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(url.toLowerCase(Locale.ENGLISH)));
                    startActivity(i);
            	}catch (Exception e) {
            		e.printStackTrace();
				}
        		return true;
            }
            //处理发送邮件mailto;
            if (ref.equals("mailto")) {
            	try {
            		// mailto links open a compose screen through ACTION_SENDTO with the URI as
            		// given.
            		Intent i = new Intent(Intent.ACTION_SENDTO,Uri.parse(url));
                    startActivity(i);
            	}catch (Exception e) {
            		e.printStackTrace();
				}
        		return true;
            }
            //处理发送短信的事件
            if (ref.equals("sms") || ref.equals("smsto")) {
            	try{
            		// The body is the text after the first '=', URL-decoded and sent as sms_body;
            		// e.g. "sms:1?body=a%20b" gives "a b". Any exception falls through to the
            		// catch.
            		String strSMS[] = url.split("\\=");
            		Intent i;
            		if(url.contains("body")){
            			String putsms = URLDecoder.decode(strSMS[1].toString());
            			i = new Intent(Intent.ACTION_SENDTO,Uri.parse(url));
            			i.putExtra("sms_body", putsms);
            		}else{
            			i = new Intent(Intent.ACTION_SENDTO,Uri.parse(url));
            			i.putExtra("sms_body", "");
                    }
                    startActivity(i);
            	}catch (Exception e) {
            		e.printStackTrace();
            		//跳转到短信列表页面
            		Intent intent = new Intent(Intent.ACTION_VIEW);     
        			intent.setType("vnd.android-dir/mms-sms");     
        			startActivity(intent); 
				}
                return true;
            }
            
            //添加分享需求
            if (ref.contains("wsns")) {
            	if(url.contains("target") && url.contains("body")){
            		try{
            			//分享选择列表
            			CharSequence[] chooseitems = new String[] {"新浪微博分享", "腾讯微博分享"};
            			
            			//获取分享内容
            			int t1 = url.lastIndexOf("=");
            			int t2 = url.length();
            			// The share text is everything after the last '=', e.g. "...&body=hi%21"
            			// gives "hi%21", decoded before it reaches the dialog.
            			String body = url.substring(t1+1, t2);
            			
            			// Casting context to Activity throws when a non-Activity context was set;
            			// the catch only logs it.
            			MbAlertDialogBuilder bulider = new MbAlertDialogBuilder((Activity)context, chooseitems, "请选择分享方式", URLDecoder.decode(body), null);
                        bulider.setHandler(new MbAlertDialogBuilder.ItemHandler() {
							@Override
							public void itemOnClick(MbAlertDialogBuilder obj,
									int which) {
								// Item indexes follow chooseitems: 0 is Sina, 1 is Tencent.
								switch (which) {
			                        case 0://新浪微博分享
			                        	obj.sinaWeiboShare();
			                            break;
			                        case 1://腾讯微博分享
			                        	obj.qqWeiboShare();
			                            break;
			                     }
							}
						});
            			
            			final AlertDialog dialogShare = bulider.getDialog();
					    dialogShare.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialogInterface, int keyCode,
									KeyEvent keyEvent) {
								 // A first back press only dismisses the dialog while the activity
								 // is alive; the repeats and the press itself are consumed so they
								 // do not reach the activity.
								 if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {  
									 if(MbConstant.DEBUG) Log.e(TAG, "MbAlertDialogBuilder KeyEvent.KEYCODE_BACK");
									 Activity _mContext = (Activity)context;
									 if (_mContext != null && !_mContext.isFinishing()){
										 dialogShare.dismiss();
									 }

									 return true;  
								 }  
								 else{  
									 return false;  
								 }
							}
					    });
                         
            		}catch(Exception e){
            			e.printStackTrace();
            		}
            	}
            	// The wsns link is consumed whether or not the dialog could be built.
            	return true;
            }
            
            //请求重新授权时直接跳往登陆界面
            else if(url.contains("point/error")){
            	try{
        			// A page URL containing point/error triggers the re-login path instead of
        			// loading; any failure there is ignored and the URL is still consumed.
        			MainActivity.loginException(activity, true, true, true, false);
            	}catch(Exception e){
            	}
            	return true;
            }else {
            	//没有协议头的链接按http处理
            	if(ref.equals("")){
            		return super.shouldOverrideUrlLoading(view, "http://"+url);
            	}
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (MbConstant.DEBUG) Log.e(TAG, "onPageFinished:" + url);
            // The two auth callback pages skip the superclass callback, and nothing else is done
            // for them here.
            if (url.contains("http://www.zalviza.com/weibo/callback#access_token=")) { //新浪微博
            	//授权中间结果页面不做处理
            }
            else if (url.contains("http://www.zalviza.com/tencent/callback?code=")) { //腾讯微博
            	//授权中间结果页面不做处理
            }
            else {
                super.onPageFinished(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (MbConstant.DEBUG) Log.e(TAG, "onPageStarted:" + url);
            // Another way the sentinel can arrive; going back removes it from view before the tap
            // callback runs.
            if ("http://PassOnClickEvent/".equals(url)) {
                // 不显示该页面，直接回调到相应方法即可
                view.goBack();
                if (MbConstant.DEBUG) Log.i(TAG, "onPageStarted: canGoBack = " + view.canGoBack());
                mOnGestureListener.onSingleTapUp();
            }
            //新浪微博授权处理(获取code)
            else if (url.startsWith("https://api.weibo.com/oauth2/default.html?code=")) {
            	//停止加载
                view.stopLoading();
            	String str_tokeninfo = url;
                // spSina is set here, before the token thread starts, because the handler writes
                // to it when the result returns; activity must not be null.
                spSina = activity.getSharedPreferences("sina_token_info", Context.MODE_PRIVATE);
                str_tokeninfo = str_tokeninfo.replace("?", "&");
                str_tokeninfo.split("&");
                // After '?' becomes '&', the code is the text between the first and second '=';
                // e.g. "...html&code=abc" gives temp[1] = "abc", and a URL with no '=' throws
                // here.
                String temp[] = str_tokeninfo.split("=");
                String str_code = temp[1];
                if("code".equals(temp[0])){
                    str_code = temp[1];
                }
                new Thread(new GetSinaWeiboToken(str_code)).start();
            }
            //腾讯微博授权处理(获取code)
            else if (url.startsWith("http://www.zalviza.com/?code=")) {
            	//停止加载
                view.stopLoading();
                if(MbConstant.DEBUG) Log.e(TAG, "-------"+url);
                String str_codeinfo = url;
                String str_code = "";
                // spTencent is set before the thread starts for the same reason as spSina above.
                spTencent = activity.getSharedPreferences("tencent_token_info", Context.MODE_PRIVATE);
                str_codeinfo = str_codeinfo.replace("?", "&");
                String newstr[] = str_codeinfo.split("&");
                try{
	                // Index 0 is skipped because it holds the URL before '?'; openid and openkey
	                // are saved right away while code is kept for the request.
	                for (int i = 1; i < newstr.length; i++) {
	                    String temp[] = newstr[i].split("=");
	                    if("code".equals(temp[0])){
	                        str_code = temp[1];
	                    }else if("openid".equals(temp[0])){
	                        spTencent.edit().putString("tencent_openid", temp[1]).commit();
	                    }else if("openkey".equals(temp[0])){
	                        spTencent.edit().putString("tencent_openkey", temp[1]).commit();
	                    }
	                }
                }catch(Exception e){
                	e.printStackTrace();
                }
                // The request runs on a background thread; an empty code is still sent if no code
                // pair was found.
                new Thread(new GetTencentWeiboToken(str_code)).start();
            }else if (url.contains("http://www.zalviza.com/weibo/callback#error_uri=")) { //新浪微博
            	// A Sina error callback just closes the host activity, with no message.
            	finishActivity();
            }else {
                super.onPageStarted(view, url, favicon);
            }
        }
        
        /**
         * 证书校验失败时取消加载
         */
        @Override 
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) { 
        	if(MbConstant.DEBUG) Log.e(TAG, " onReceivedSslError: " + error + ", url: " + view.getUrl());
            // Cancelling stops the load for any certificate error, and no dialog is shown to the
            // user.
            handler.cancel();
        }
        
        /**
         * 加载错误
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        	if(MbConstant.DEBUG) Log.e(TAG, "errcode: " + errorCode + " desc: " + description);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
        /**
         * WebView的缩放比变化时调用的回调函数
         */
        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            if(MbConstant.DEBUG) Log.e(TAG, "oldScale:" + oldScale);
            if(MbConstant.DEBUG) Log.e(TAG, "newScale:" + newScale);
            super.onScaleChanged(view, oldScale, newScale);
        }
        /**
         * HTTP认证请求
         */
        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        	if(MbConstant.DEBUG) Log.e(TAG, "onReceivedHttpAuthRequest");
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }
    
	/**
	 * 获取腾讯微博的标识
	 */
	private class GetTencentWeiboToken implements Runnable {
		
		String code = "";
		
		public GetTencentWeiboToken(String pCode) {
			code = pCode;
		}
		
		/**
		 * Posts the Tencent token response, or the failure code on any exception, to handler; the
		 * activity's Application must be an MbApplication or the cast throws and is reported as a
		 * failure.
		 */
		public void run() {
			try{
				String result = RemoteServer.commitTencentWeiboGetToken((MbApplication)activity.getApplication(), code);
				HardWare.sendMessage(handler, GetTencentWeiboTokenSuccess, result);
			} catch (Exception e) {
				HardWare.sendMessage(handler, GetTencentWeiboTokenFail);
				
			}
		}
	}

	/**
	 * 获取新浪微博的标识
	 */
	private class GetSinaWeiboToken implements Runnable {
		
		String code = "";
		
		public GetSinaWeiboToken(String pCode) {
			code = pCode;
		}
		
		/**
		 * Same flow as the Tencent runnable, using the Sina request and the 201/202 codes.
		 */
		public void run() {
			try{
				String result = RemoteServer.commitSinaWeiboGetToken((MbApplication)activity.getApplication(), code);
				HardWare.sendMessage(handler, GetSinaWeiboTokenSuccess, result);
			} catch (Exception e) {
				HardWare.sendMessage(handler, GetSinaWeiboTokenFail);
				
			}
		}
	}
	
}
