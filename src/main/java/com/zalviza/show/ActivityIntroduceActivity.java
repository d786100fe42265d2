/*
 * Shows a web page inside a title-bar activity, set up from the Intent extras DataType, url, title
 * and Id. On create it registers a handler and posts a type 998 data request. When the reply
 * arrives, it builds an HtmlTextView once, turns on JavaScript and loads the url. For types 1037,
 * 1292 and 1102 a right title-bar button posts a share request (1023). A successful share reply
 * opens a share dialog, whose listener can post a favorite request (1210), and that reply is shown
 * as a toast. Every request's MapKey starts with the activity's key, which onDestroy uses to
 * cancel requests and free the agent.
 */
package com.zalviza.show;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.show.model.ShareInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.HtmlTextView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;

/**
 * 活动介绍页面，加载网页并支持分享与收藏
 */

public class ActivityIntroduceActivity extends MbActivity {
	/**
	 * TAG
	 */
	private static String TAG = "ActivityIntroduceActivity";

	/**
	 * 事件句柄
	 */
	private Handler handler;

	/**
	 * 默认键
	 */
	private String key;

	/**
	 * 上下文对象
	 */
	private Context mContext;

	/**
	 * 标题栏
	 */
	private MbTitleBar titleBar;

	/**
	 * 框架图层
	 */
	private FrameLayout fl_content;

	/**
	 * 网页
	 */
	private HtmlTextView htv_web;

	/**
	 * 数据类型
	 */
	private int dataType;

	/**
	 * 数据地址
	 */
	private String url;

	/**
	 * 数据标题
	 */
	private String title;

	/**
	 * ID
	 */
	private String id;

	/**
	 * 进度对话框
	 */
	private ProgressDialog pDialog;

	/**
	 * 进度条
	 */
	ProgressBar pb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (MbConstant.DEBUG)
			Log.e(TAG, "onCreate -- ");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commonfragment_with_title);
		mContext = this;
		// 生成请求键
		key = hashCode() + "";
		Intent intent = getIntent();
		// A missing extra gives -1, which matches no special type: no landscape, no share button,
		// no progress bar and the default ColumnType-less share path.
		dataType = intent.getIntExtra("DataType", -1);
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		id = intent.getStringExtra("Id");
		if (MbConstant.DEBUG)
			Log.d(TAG, "url : " + url + " datatype : " + dataType);
		if (dataType == 1079) {// 强制横屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// findView reads title and dataType, so the extras must be read before it runs.
		findView();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						// arg1 carries the DataType of the reply and matches the values sent by
						// initData (998), commitShare (1023) and favorite (1210).
						if (998 == msg.arg1) {
							if (Validator.isEffective(url)) {
								// Clearing first keeps repeated 998 replies from stacking a second
								// copy of the web view.
								fl_content.removeAllViews();
								if (htv_web == null) {
									htv_web = new HtmlTextView(mContext);
									if (MbConstant.DEBUG)
										Log.d(TAG, "dataType : " + dataType);
									// Only type 1037 gets the layout's progress bar attached to
									// the page.
									if (dataType == 1037) {
										htv_web.setProgressBar(pb);
									}
									try {
										htv_web.getSettings().setJavaScriptEnabled(true);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								htv_web.loadUrl(url);
								fl_content.addView(htv_web);
							}
						}

						else if (1023 == msg.arg1) {
							ShareInfo shareinfo = (ShareInfo) msg.obj;
							// Errno "0" opens the dialog; otherwise the reply's message is
							// toasted, or a generic network error when that message is empty.
							if (shareinfo.getErrno().equals("0")) {
								OnClickListener l = new OnClickListener() {
									@Override
									public void onClick(View v) {
										favorite(id);
									}
								};
								// Share mode and listener by type: 1292 gives mode 2 with
								// favorite, 1102 gives mode 2 with no listener, and any other type
								// (in practice 1037, the only other type with a share button)
								// gives mode 1 with favorite.
								if (dataType == 1292) {
									HardWare.showShareDialog(mContext, null, shareinfo, 2, l);
								} else if (dataType == 1102) {
									HardWare.showShareDialog(mContext, null, shareinfo, 2, null);

								} else {
									HardWare.showShareDialog(mContext, null, shareinfo, 1, l);
								}
							} else {
								if (Validator.isEffective(shareinfo.getMsg())) {
									HardWare.ToastShort(mContext, shareinfo);
								} else {
									HardWare.ToastShort(mContext, R.string.NetWorkException);
								}
							}
						}

						else if (1210 == msg.arg1) {
							BaseInfo info = (BaseInfo) msg.obj;
							// Errno "254" shows the local network-error string instead of the
							// reply's own message.
							if (info.getErrno().equals("254")) {// 这样处理转圈后获取数据时发现没有网络时
								HardWare.ToastShort(mContext, HardWare.getString(mContext, R.string.netwrong));
							} else {
								HardWare.ToastShort(mContext, info);
							}
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// 注册句柄
		HardWare.getInstance(mContext).RegisterHandler(handler, hashCode());
		initData();
	}

	// 设置回调句柄
	public void setInvoker(Handler invoke) {
		handler = invoke;
	}

	private void findView() {
		titleBar = (MbTitleBar) findViewById(R.id.titlebar);
		titleBar.setCurActivity((Activity) mContext);
		titleBar.setLeftOperation("", new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.setTitle(title);

		// Only these three types get the share button that calls commitShare.
		if (dataType == 1037 || dataType == 1292 || dataType == 1102) {
			titleBar.setRightOperation("", new OnClickListener() {
				@Override
				public void onClick(View v) {
					commitShare(id);
					//可分享
				}
			}, R.drawable.icon_gengduo, false);
		}

		pb = (ProgressBar) findViewById(R.id.ProgressBar);
		fl_content = (FrameLayout) findViewById(R.id.fl_content);
	}

	@Override
	public void onResume() {
		if (MbConstant.DEBUG)
			Log.e(TAG, "onResume");
		super.onResume();
	}

	@Override
	public void onDestroy() {
		if (MbConstant.DEBUG)
			Log.e(TAG, "onDestroy --");
		super.onDestroy();
		// Posts RequireCancel with the key to the application handler before the web view and
		// agent are torn down.
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireCancel, key);
		if (htv_web != null) {
			htv_web.destroy();
		}
		DataProvider.getInstance(mContext).freeAgent(key);
		// 释放对话框引用
		pDialog = null;
	}

	// 请求页面数据
	private void initData() {
		if (MbConstant.DEBUG)
			Log.d(TAG, "InitData");
		MbMapCache args = new MbMapCache();
		// For a hash of 12345 the key is "12345@998"; share and favorite use "@CommitShare" and
		// "@1210" suffixes.
		args.put("MapKey", key + "@" + 998);
		args.put("Callback", handler);
		args.put("DataType", 998);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, args);
	}

	// 分享
	private void commitShare(String linkId) {
		if (MbConstant.DEBUG)
			Log.d(TAG, "CommitShare");
		MbMapCache args = new MbMapCache();
		args.put("MapKey", key + "@" + "CommitShare");
		args.put("Callback", handler);
		args.put("DataType", 1023);
		// ColumnType per type: 1037 gives 7, 1292 gives 20, 1102 gives 8; any other type sends no
		// ColumnType.
		switch (dataType) {
		case 1037:
			args.put("ColumnType", 7);
			break;
		case 1292:
			args.put("ColumnType", 20);
			break;
		case 1102:
			args.put("ColumnType", 8);
			break;
		}
		args.put("Id", linkId);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, args);
	}

	// 收藏
	private void favorite(String id) {
		MbMapCache args = new MbMapCache();
		if (MbConstant.DEBUG)
			Log.d(TAG, "FavoritePost");
		args.put("MapKey", key + "@" + 1210);
		args.put("DataType", 1210);
		args.put("Callback", handler);
		args.put("Id", id);
		// ColumnType is 7 whatever the page's dataType.
		args.put("ColumnType", 7);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, args);
	}

}
