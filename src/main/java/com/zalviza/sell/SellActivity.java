/*
 * Shows a sell index list and handles its loading, error and login-expired states. onCreate shows
 * a waiting view and sends a data request of type 1411 to the application handler, with this
 * activity's handler as the callback. When SearchFinished for 1411 arrives, the handler reads the
 * current data from the sheet agent named in the message and passes it to showListViewContent.
 * That method picks a list, a fail view or the login screen from the error code. The handler is
 * registered with HardWare under hashCode() and unregistered in onDestroy, and the progress
 * dialog's cancel uses the same key to cancel pending requests.
 */
package com.zalviza.sell;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.SellIndexSheetAgent;
import com.zalviza.sell.model.SellIndexSheetInfo;
import com.zalviza.user.LoginActivity;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageTextView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullRefreshListView;
import com.zalviza.util.Validator;

public class SellActivity extends MbActivity {
	private static String TAG = "SellActivity";
	private Context context = this;
	private MbTitleBar titlebar;
	private FrameLayout contentLayout;
	private PullRefreshListView listView;
	/**
	 * Decimal string of hashCode(), used as the MapKey prefix in getSellIndex and as the
	 * RequireCancel argument, so a cancel matches only this instance's requests.
	 */
	private String key;
	private Handler handler;
	private ImagesNotifyer imagesNotifyer;
	private ProgressDialog pDialog;
	private MbListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onCreate");
		}
		setContentView(R.layout.sell);
		key = hashCode() + "";
		imagesNotifyer = new ImagesNotifyer();
		// 加载进度条
		pDialog = new ProgressDialog(context);
		pDialog.setMessage(HardWare.getString(context,
				R.string.please_waiting));
		// Back can cancel the dialog but a touch outside cannot; cancelling is what sends
		// RequireCancel.
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// 取消进行中的数据请求任务
				HardWare.sendMessage(MbApplication.getHandler(),
						MessageConstant.RequireCancel, key);
			}
		});

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					// The dialog is shown only for data type 1411 and only when not already up,
					// but CLOSE_DIALOG dismisses it whatever arg1 holds.
					case MessageConstant.SHOW_DIALOG:
						if (pDialog != null && !pDialog.isShowing()
								&& 1411 == msg.arg1) {
							pDialog.show();
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						if (pDialog != null && pDialog.isShowing()) {
							pDialog.dismiss();
						}
						break;
					case MessageConstant.ImageChanged:
						imagesNotifyer.UpdateView((String) msg.obj);
						break;
					case MessageConstant.SearchFinished:
						if (1411 == msg.arg1) {
							// msg.obj carries the agent key, not the data; the result is read from
							// DataProvider's agent at the moment the message is handled.
							SellIndexSheetAgent sellAgent = DataProvider
									.getInstance(context)
									.getSellIndexSheetAgent((String) msg.obj);
							SellIndexSheetInfo info = (SellIndexSheetInfo) sellAgent
									.getCurData();
							showListViewContent(info, sellAgent.hasError());
						}
						break;
					case MessageConstant.NotifyDataSetChanged:
						// NotifyDataSetChanged with arg1 90016 reloads the whole index.
						if (90016 == msg.arg1) {
							getSellIndex();
						}
						break;
					case 41265:
						// msg.obj must be an Integer here; any other type throws
						// ClassCastException, which the catch below prints and drops.
						int tag = (Integer) msg.obj;
						if (MbConstant.DEBUG) {
							Log.d(TAG, "AdvReady : " + tag);
						}
						setAdverts(tag);
						break;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		// Registered under hashCode(), the same value onDestroy unregisters.
		HardWare.getInstance(context).RegisterHandler(handler, hashCode());

		titlebar = (MbTitleBar) findViewById(R.id.titlebar);
		titlebar.setTitle(HardWare.getString(context, R.string.mbabySell));
		titlebar.setLeftOperationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		contentLayout = (FrameLayout) findViewById(R.id.fl_content);
		// Content stays hidden until a successful result arrives.
		contentLayout.setVisibility(View.GONE);

		ImageTextView failView = (ImageTextView) findViewById(R.id.failview);
		setFailView(failView, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWaitingView(context);
				getSellIndex();
			}
		});
		showWaitingView(context);
		getSellIndex();
	}

	/**
	 * Chooses the view from info's error code. "200" shows a refresh fail view and opens
	 * LoginActivity with Type 1. "1" shows the empty-content view with the server message. Any
	 * other non-"0" code shows the message, or NetWorkException if it is not effective. "0" with
	 * items builds the list, and "0" with no items falls to the final else branch.
	 */
	private void showListViewContent(SellIndexSheetInfo info, boolean haserror) {
		// The reused listView must be detached before it is added again, since Android's addView
		// throws if the child already has a parent.
		contentLayout.removeAllViews();
		if (info == null) {
			contentLayout.setVisibility(View.GONE);
			showFailView(true);// 点击重试
			return;
		}
		contentLayout.setVisibility(View.GONE);
		if ("200".equals(info.getErrcode())) {
			contentLayout.setVisibility(View.GONE);
			showFailView(true, true, true, R.drawable.img_shuaxin,
					getString(R.string.click4refresh));// 登陆失效
			Intent intent = new Intent(context, LoginActivity.class);
			intent.putExtra("Type", 1);
			startActivity(intent);
			return;
		} else if ("1".equals(info.getErrcode())) {
			contentLayout.setVisibility(View.GONE);
			showFailView(false, true, false, R.drawable.shoucang,
					info.getMessage());// 首页无内容
			return;
		} else if (!"0".equals(info.getErrcode())) {
			contentLayout.setVisibility(View.GONE);
			String msg;
			if (Validator.isEffective(info.getMessage())) {
				msg = info.getMessage();
			} else {
				msg = getString(R.string.NetWorkException);
			}
			showFailView(false, true, true, R.drawable.img_shuaxin, msg);
			return;
		} else if (info != null && info.size() > 0) {
			hideFailView();// 数据加载完毕，移除加载界面或是加载失败界面
			try {
				// The list and adapter are built only on the first successful load; later loads
				// only call setData on the same list.
				if (listView == null) {
					listView = new PullRefreshListView(context, 10,
							true, false);
					listView.setDivider(getResources().getDrawable(
							R.color.list_divider_color));
					listView.setDivider(null);
					listView.setDividerHeight(HardWare.dip2px(context,
							10.0F));
					listView.setVerticalScrollBarEnabled(false);
					adapter = new MbListAdapter(listView,
							LayoutInflater.from(context), handler,
							imagesNotifyer, 206, true,
							context);
					listView.setAdapter(adapter);
				}
				listView.setData(info);
				listView.onComplete(haserror);// 刷新数据完成，数据存在错误
				contentLayout.addView(listView);
				contentLayout.setVisibility(View.VISIBLE);
				// The listener is set again on each load; pull-to-refresh reloads through
				// getSellIndex, and its scroll, more and page callbacks do nothing.
				listView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
					public void onRefresh() {
						getSellIndex();
					}

					@Override
					public void onScroll(int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {

					}

					@Override
					public void onMore(int num) {

					}

					@Override
					public void onGetPageData() {

					}
				});
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			String msg;
			if (Validator.isEffective(info.getMessage())) {
				msg = info.getMessage();
			} else {
				msg = HardWare.getString(context, R.string.NetWorkException);
			}
			contentLayout.setVisibility(View.GONE);
			showFailView(false, true, false, R.drawable.shoucang, msg);// 首页无内容
		}
	}

	/**
	 * Builds a request map and posts RequireData to the application handler, e.g. a hashCode of
	 * 12345 gives MapKey "12345@1411". The reply comes back later on handler as SearchFinished
	 * with arg1 1411.
	 */
	private void getSellIndex() {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "getSellIndex");
		}
		MbMapCache map = new MbMapCache();
		map.put("MapKey", key + "@" + 1411);
		map.put("DataType", 1411);
		map.put("Callback", handler);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, map);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onDestroy");
		}
		// Without this, HardWare would keep a handler whose views belong to a destroyed activity.
		HardWare.getInstance(context).UnRegisterHandler(hashCode());
	}
}
