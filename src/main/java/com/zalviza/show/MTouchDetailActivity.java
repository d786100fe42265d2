/*
 * Shows a detail page whose body is a web view loaded from a URL that arrives asynchronously, with
 * share, comment and favorite actions below it. onCreate reads the intent extras, wires the views,
 * creates a Handler, registers it with HardWare under this activity's hashCode and requests the
 * page. Each request puts an MbMapCache of arguments, including that handler as "Callback", on the
 * application handler as RequireData. The handler then branches on arg1, using the same numbers
 * the request methods send as DataType, to load the page, open the share dialog or flip the
 * favorite state. onDestroy cancels this instance's requests, unregisters the handler and tears
 * down the web view.
 */
package com.zalviza.show;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalviza.BaseFragmentActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.common.CommentListActivity;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.show.model.ShareInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.HtmlTextView;
import com.zalviza.util.ImageTextView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbImageView;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;

public class MTouchDetailActivity extends BaseFragmentActivity {

	/**
	 * Captured as a field so the anonymous listeners and the handler can pass the activity where
	 * `this` would be the inner class.
	 */
	private Activity mContext = this;

	private ImageTextView failView;

	private static final String TAG = "MTouchDetailActivity";
	private String title;
	private String provider;
	/**
	 * Decimal hashCode string that tags this instance's requests: sent as MapKey, cancelled with
	 * RequireCancel and released with freeAgent in onDestroy; share and favorite append "@..." to
	 * it.
	 */
	private String key;
	private String stid;

	private HtmlTextView htv_web;

	private FrameLayout fl_content;

	private TextView tv_content;
	private TextView tv_provider;
	private MbImageView iv_back;

	private MbTitleBar titleBar;

	private RelativeLayout rl_share;
	private RelativeLayout rl_comment;
	private RelativeLayout rl_collect;

	private ImagesNotifyer imagesnotifyer;
	private Handler handler;

	/**
	 * Starts from the "IsFav" extra (false when absent) and changes only after a successful
	 * favorite reply; it drives rl_collect's selected state.
	 */
	private boolean isFav;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mtouch);
		// Must be set before getMTouchDetail, which sends it as MapKey.
		key = hashCode() + "";
		title = this.getIntent().getStringExtra("Title");
		provider = this.getIntent().getStringExtra("Provider");
		stid = this.getIntent().getStringExtra("Stid");
		isFav = this.getIntent().getBooleanExtra("IsFav", false);
		imagesnotifyer = new ImagesNotifyer();
		// The extras must be read before findViews, which writes title, provider and isFav into
		// the views; findViews must run before setListeners, which attaches to the views it finds.
		findViews();
		setListeners();
		setView();
		// Must be assigned before getMTouchDetail below, which stores this field as the request's
		// Callback; the click listeners read the field only when clicked.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						// 1027 is the DataType getMTouchDetail sends; obj is the page URL.
						if (1027 == msg.arg1) {
							String url = (String) msg.obj;
							fl_content.setVisibility(View.VISIBLE);
							// Clearing first keeps a second 1027 reply from adding the reused
							// htv_web again, since Android throws when a view that already has a
							// parent is added.
							fl_content.removeAllViews();
							// Created once and reused, so JavaScript is enabled only here.
							if (null == htv_web) {
								htv_web = new HtmlTextView(mContext);
								htv_web.getSettings().setJavaScriptEnabled(true);
							}
							htv_web.loadUrl(url);
							fl_content.addView(htv_web);
						} else if (1023 == msg.arg1) {
							ShareInfo shareInfo = (ShareInfo) msg.obj;

							// Errno "0" opens the share dialog; a null errno throws inside equals
							// and is swallowed by the catch below.
							if (shareInfo.getErrno().equals("0")) {

								HardWare.showShareDialog(mContext, null, shareInfo, 2, null);
							} else {
								// Uses the server's message when Validator accepts it, otherwise
								// the generic network-exception string.
								if (Validator.isEffective(shareInfo.getMsg())) {
									HardWare.ToastShort(mContext, shareInfo);
								} else
									HardWare.ToastShort(mContext, R.string.NetWorkException);
							}
						} else if (1210 == msg.arg1) {
							BaseInfo baseinfo = (BaseInfo) msg.obj;
							if (baseinfo.getErrno().equals("0")) {
								// Toggles and applies in one step: false becomes true and the
								// button turns selected. A failed reply leaves both unchanged.
								rl_collect.setSelected(isFav = !isFav);
								HardWare.ToastLong(mContext, baseinfo.getMsg());
							} else {
								if (Validator.isEffective(baseinfo.getMsg())) {
									HardWare.ToastShort(mContext, baseinfo);
								} else
									HardWare.ToastShort(mContext, R.string.NetWorkException);
							}
						}
						break;
					case MessageConstant.ImageChanged:
						imagesnotifyer.UpdateView((String) msg.obj);
						break;
					case MessageConstant.SHOW_DIALOG:
						// Only arg1 1028 shows the progress bar, while CLOSE_DIALOG hides it
						// whatever arg1 is.
						if (msg.arg1 == 1028) {
							titleBar.showProgressBar();
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						titleBar.hideProgressBar();
						break;
					default:
						break;
					}
					super.handleMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};

		// Same hashCode that key is built from; onDestroy unregisters with it.
		HardWare.getInstance(this).RegisterHandler(handler, this.hashCode());
		getMTouchDetail(stid);

		if (MbConstant.DEBUG)
			Log.e(TAG, "  onCreate end");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (MbConstant.DEBUG)
			Log.e(TAG, "  onResume end");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (MbConstant.DEBUG)
			Log.e(TAG, "  onConfigurationChanged");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void findViews() {
		titleBar = (MbTitleBar) findViewById(R.id.titlebar);
		// Hidden, yet still used for setCurActivity and the progress bar in the handler.
		titleBar.setVisibility(View.GONE);
		iv_back = (MbImageView) findViewById(R.id.iv_back);
		tv_content = (TextView) findViewById(R.id.tv_title);
		tv_provider = (TextView) findViewById(R.id.tv_provider);
		fl_content = (FrameLayout) findViewById(R.id.fl_content);
		failView = (ImageTextView) findViewById(R.id.failview);
		rl_share = (RelativeLayout) findViewById(R.id.rl_share);
		rl_comment = (RelativeLayout) findViewById(R.id.rl_comment);
		rl_collect = (RelativeLayout) findViewById(R.id.rl_collect);

		// 设置标题
		tv_content.setText(title);
		tv_provider.setText(provider);
		rl_collect.setSelected(isFav);
	}

	private void setView() {
		// Clicking the fail view only hides it; no request is re-sent.
		setFailView(failView, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideFailView();
			}
		});
	}

	private void setListeners() {

		titleBar.setCurActivity(mContext);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		rl_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				commitShare(stid);
			}
		});
		rl_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, CommentListActivity.class);
				// Column type 5 and stid, the same pair commitShare and favorite send.
				intent.putExtra("ColumnType", 5);
				intent.putExtra("Id", stid);
				startActivity(intent);
			}
		});
		rl_collect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				favorite(stid);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (MbConstant.DEBUG)
			Log.d(TAG, "onKeyDown  : " + keyCode);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Cancels requests tagged with key before the handler is unregistered and released.
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireCancel, key);
		try {
			HardWare.getInstance(this).UnRegisterHandler(hashCode());
			if (imagesnotifyer != null)
				imagesnotifyer.Clear();

			handler = null;
			DataProvider.getInstance(this).freeAgent(key);

			// Frees memory and the cache (true also clears disk files) before destroy, after which
			// the view can't be used.
			if (null != htv_web) {
				htv_web.freeMemory();
				htv_web.clearCache(true);
				htv_web.destroy();
			}
			htv_web = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
		if (MbConstant.DEBUG)
			Log.e(TAG, " onDestroy");
	}

	/**
	 * 获取妈淘详情
	 * 
	 * @param stid
	 */
	private void getMTouchDetail(String stid) {
		if (MbConstant.DEBUG)
			Log.d(TAG, "getMTouchDetail");
		int width = HardWare.getScreenWidth(mContext);
		int heigth = HardWare.getScreenHeight(mContext);
		int statusHeight = HardWare.getStatusBarHeight(mContext);
		int bottomHeight = HardWare.dip2px(mContext, 45);
		// Example: height 1920, status bar 72 and bottomHeight 135 give contentHeight 1920 - 72 -
		// 135 = 1713.
		int contentHeight = heigth - statusHeight - bottomHeight;
		if (MbConstant.DEBUG) {
			Log.d(TAG, "width : " + width + " height : " + heigth + " statusHeight : " + statusHeight + " bottomHeight : "
					+ bottomHeight + " contentHeight : " + contentHeight);
		}
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", key);
		mapArgs.put("Callback", handler);
		// Width and height are sent as strings, while DataType goes in as a boxed Integer.
		mapArgs.put("Width", width + "");

		mapArgs.put("Height", contentHeight + "");
		mapArgs.put("Stid", stid);
		mapArgs.put("DataType", 1027);

		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	 * 分享操作
	 * 
	 * @param sgid
	 */
	private void commitShare(String sgid) {
		if (MbConstant.DEBUG)
			Log.d(TAG, "CommitShare");
		MbMapCache mapArgs = new MbMapCache();
		// MapKey "key@CommitShare" keeps the share request apart from the detail request, which
		// uses the bare key.
		mapArgs.put("MapKey", new StringBuilder().append(key).append("@").append("CommitShare").toString());
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 1023);
		mapArgs.put("ColumnType", 5);
		mapArgs.put("Id", sgid);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	 * 收藏或取消收藏
	 * 
	 * @param id
	 */
	private void favorite(String id) {
		MbMapCache mapArgs = new MbMapCache();
		if (MbConstant.DEBUG)
			Log.d(TAG, "FavoritePost");
		// MapKey "key@1210" keeps the favorite request apart from the detail and share requests.
		mapArgs.put("MapKey", new StringBuilder().append(key).append("@").append(1210)
				.toString());
		mapArgs.put("DataType", 1210);
		mapArgs.put("Callback", handler);
		mapArgs.put("Id", id);
		mapArgs.put("ColumnType", 5);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
}
