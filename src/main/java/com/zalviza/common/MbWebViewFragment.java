/*
 * Hosts an MbWebView page inside a fragment, configured from the arguments bundle and driven by a
 * Handler registered with the application's HardWare under this fragment's hashCode. onCreate
 * builds the cancellable progress dialog, registers the handler in init and then reads the
 * arguments. onCreateView then inflates the layout, applies the visibility flags, wires the
 * buttons and starts loading the url, so the arguments must be read before the view is created.
 * The share button sends a data request whose reply returns to the same handler as SearchFinished
 * with arg1 1023. onDestroy stops loading and unregisters the handler.
 */
package com.zalviza.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalviza.BaseFragment;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.show.model.ShareInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbImageView;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbWebView;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;

public class MbWebViewFragment extends BaseFragment {    
	private String TAG = MbWebViewFragment.class.getSimpleName();
	private ProgressBar mPb;
	private RelativeLayout rl_title;
	private Button quit, close, share;
	private MbWebView web;
	private TextView head;
	private MbImageView headlogo;
	private Context context;
	private ProgressDialog pDialog;
	/**
	 * The share and platform strings start empty but are overwritten with whatever the bundle
	 * holds, which is null when a key is absent.
	 */
	private String url,str_share_content="", str_weibo_platform="",strTitle,imgPath,bnid;
	ShareInfo shareinfo;
	private Activity activity;
	private String key;
	private Handler handler;
	/**
	 * These defaults matter only when there are no arguments; when a bundle exists,
	 * getArgumentsData passes the same defaults to getBoolean.
	 */
	private boolean showClose=true,showBack=true,isScreenShot=false,isShowTitle=true,isshareurl=false;
	private int esid=0,type;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this.getActivity();
		activity = this.getActivity();
		// The string form of hashCode identifies this fragment's requests: it is sent when the
		// dialog is cancelled and prefixes the MapKey in commitShare.
		key = hashCode() + "";
		pDialog = new ProgressDialog(context);
		pDialog.setMessage(HardWare.getString(context,
				R.string.please_waiting));
		// Back press can cancel the dialog but outside touches cannot; cancelling posts
		// RequireCancel with key, telling the application handler which fragment cancelled.
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				HardWare.sendMessage(MbApplication.getHandler(),
						MessageConstant.RequireCancel, key);
			}
		});
		// init registers the handler before the arguments are read; getArgumentsData may call
		// finishActivity, which needs activity, already set above.
		init();
		getArgumentsData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "onCreateView");
		}
		// 没有容器时不创建视图
		return container == null ? null : prepareCreateView(inflater,
				container);
	}
	
	/**
	 * Order matters: findViews applies the flags read from the arguments and configures the web
	 * view, and setListeners needs the buttons it looks up, before the url is loaded.
	 */
	private View prepareCreateView(LayoutInflater inflater, ViewGroup container) {
		View webviewView = inflater.inflate(R.layout.webview, container, false);
		findViews(webviewView);
		setListeners();
		web.startLoadUrl(url);
		return webviewView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (MbConstant.DEBUG) {
			Log.e(TAG, "....MODEL:" + Build.MODEL);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void init() {
		((MbApplication) activity.getApplication()).globalInit();
		// Each branch runs inside a try block whose exceptions are ignored, so a message with an
		// unexpected obj type does nothing instead of throwing.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					super.handleMessage(msg);
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						// arg1 1023 matches the DataType that commitShare puts in its request, so
						// only replies to the share request are handled here, and obj must be a
						// ShareInfo.
						if (1023 ==msg.arg1) {
							ShareInfo share = (ShareInfo)msg.obj;
							if (MbConstant.DEBUG) {
								Log.d(TAG, "share link : " + share.getLink() +", share content: " +share.getContent()) ;
							}
							if (share.getErrno().equals("0")) {//  正确返回
								HardWare.showShareDialog(context, null,share, 2, null);
							}
							else {
								// On error, the server message is toasted when it passes
								// Validator.isEffective; otherwise the generic network error
								// string is shown.
								if (Validator.isEffective(share.getMsg())) {
								 HardWare.ToastShort(context, share);
								}
								else {
									HardWare.ToastShort(context, R.string.NetWorkException);
								}
							}
						
						}
						break;
					// SHOW_DIALOG and CLOSE_DIALOG check isShowing, so repeated messages neither
					// show the dialog again nor dismiss it twice.
					case MessageConstant.SHOW_DIALOG:
						if (pDialog != null && !pDialog.isShowing())
							pDialog.show();
						break;
					case MessageConstant.CLOSE_DIALOG:
						if (pDialog != null && pDialog.isShowing())
							pDialog.dismiss();
						break;
					// Only an obj equal to the string Mbwebview_finish closes the page; a
					// non-String obj fails the cast and is ignored by the inner catch.
					case 16720681:
						try {
							String action = (String) msg.obj;
							if ("Mbwebview_finish".equals(action)) {
								finishActivity();
							}
						} catch (Exception e) {
						}
						break;
					// A forwarded key press behaves like tapping quit: go back in web history, or
					// finish when there is none.
					case MessageConstant.OnKeyDown:
						quit.performClick();
						break;
					default:
						break;
					}
				} catch (Exception e) {
				}
			}

		};
		((MbApplication) activity.getApplication()).getHardware()
				.RegisterHandler(handler, hashCode());
		
	}

	private void getArgumentsData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			url = bundle.getString("webview_url");
			strTitle = bundle.getString("webview_title");
			bnid = bundle.getString("webview_bnid");
			showClose = bundle.getBoolean("showClose", true);
			showBack = bundle.getBoolean("showBack", true);
			str_share_content = bundle.getString("share_content");
			str_weibo_platform = bundle.getString("weibo_platform");
			isScreenShot = bundle.getBoolean("isScreenShot",false);
			isShowTitle = bundle.getBoolean("show_title",true);
			isshareurl = bundle.getBoolean("isshareurl",false);
			imgPath=bundle.getString("imgPath");
			// getInt returns 0 for a missing esid or type, so unless type is 34, commitShare falls
			// back to ColumnType 29 with bnid.
			esid=bundle.getInt("esid");
			type=bundle.getInt("type");
			// When the url fails Validator.isEffective the activity is finished, but only if
			// showClose is true, since finishActivity checks it.
			if (!Validator.isEffective(url)) {
				finishActivity();
			}
		}
	}
	private void findViews(View root) {
		rl_title = (RelativeLayout) root.findViewById(R.id.mainTitle);
		quit = (Button) root.findViewById(R.id.webview_quit);
		close = (Button) root.findViewById(R.id.webview_close);
		share = (Button) root.findViewById(R.id.webview_share);

		if (showClose) {
			close.setVisibility(View.VISIBLE);
		} else {
			close.setVisibility(View.INVISIBLE);
		}
		if (showBack) {
			quit.setVisibility(View.VISIBLE);
		} else {
			quit.setVisibility(View.INVISIBLE);
		}
		// Share mode overrides showClose: close is hidden even when showClose is true and share
		// takes its place; otherwise share is GONE and takes no layout space.
		if (isshareurl) {
			close.setVisibility(View.INVISIBLE);
			share.setVisibility(View.VISIBLE);			
			// shareinfo is filled from the title and the page url, and the url is also embedded in
			// the content text.
			shareinfo = new ShareInfo();				
			shareinfo.setTitle(strTitle);
			shareinfo.setLink(url);		
			String content = "详情请点击："+url+" 查看。点击http://www.download-site.example/download.php下载APP！";
			shareinfo.setContent(content);
		} else {
			share.setVisibility(View.GONE);
		}

		head = (TextView) root.findViewById(R.id.webviewTitle);
		headlogo = (MbImageView) root.findViewById(R.id.imgLogo);
		mPb = (ProgressBar) root.findViewById(R.id.ProgressBar);
		mPb.setProgress(0x00);
		web = (MbWebView) root.findViewById(R.id.webview);
		
		// This must run after mPb is looked up, because initMbWebView hands the progress bar to
		// the web view.
		initMbWebView();
		// A non-empty title replaces the logo; with no title the logo stays and the title view
		// keeps its layout text.
		if (Validator.isEffective(strTitle)) {
			head.setText(strTitle);
			headlogo.setVisibility(View.GONE);
		}
		
		if (isShowTitle) {
			rl_title.setVisibility(View.VISIBLE);
		} else {
			rl_title.setVisibility(View.GONE);
		}
	}
	private void setListeners() {
		quit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
        		// Quit walks back through web history first; e.g. after two in-page navigations,
        		// two taps go back and the third finishes the activity, when showClose allows it.
        		if (web.canGoBack()) {
        			web.goBack();
        		} else {
        			finishActivity();
        		}
			}
		});
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commitShare();
			}
		});
	}
	private void commitShare() {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "CommitShare");
		}		
		MbMapCache mapArgs = new MbMapCache();
		// MapKey is key plus @CommitShare, which sets it apart from other requests made under this
		// fragment's key.
		mapArgs.put("MapKey", key + "@" + "CommitShare");
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 1023);
		// For type 34 the Id is esid as a string, e.g. esid 57 gives Id "57" with ColumnType 34;
		// any other type sends ColumnType 29 with bnid, which is null if the bundle lacked it.
		if (type == 34) {
			mapArgs.put("ColumnType", 34);
			mapArgs.put("Id",esid+"");
		}else {
			mapArgs.put("ColumnType", 29);
			mapArgs.put("Id",bnid);
		}
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
	private void initMbWebView() {
		web.setActivity(activity);
		web.setContext(context);
		web.setShareContent(str_share_content);
		web.setPlatform(str_weibo_platform);
		web.setIsScreenShot(isScreenShot);
		web.setImgPath(imgPath);
		web.setProgressBar(mPb);
	}
	public Handler getHandler() {
		return handler;
	}
	
	/**
	 * Finishing is gated on showClose: with showClose false, quit at the start of history, close
	 * and an invalid url all leave the activity open.
	 */
	private void finishActivity(){
		if (showClose) {
			activity.finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// web is null when onCreateView returned early without a container, so stopLoading can
		// throw here; the catch lets onDestroy finish logging.
		try {
			web.stopLoading();
			// This unregisters with the same hashCode used in init, here reached through
			// HardWare.getInstance rather than the application's getHardware.
			HardWare.getInstance(context).UnRegisterHandler(hashCode());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (MbConstant.DEBUG) {
			Log.d(TAG, "onDestroy");
		}
	}
}
