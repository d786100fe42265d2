/*
 * Loads a column list through the application's central handler and shows it either in a
 * pull-to-refresh list or in the base fragment's fail view. onCreate builds the request key from
 * the fragment's hash code, a cancelable progress dialog and a Handler, which it registers with
 * HardWare. getMmxColumns posts a RequireData message whose map carries "MapKey" key@1012, this
 * handler as "Callback" and DataType 1012. The reply comes back as SearchFinished: the handler
 * looks up the ColumnSheetAgent named in msg.obj and passes its current data to
 * showListViewContent. onDestroy cancels pending requests and frees the agents under the same key.
 */
package com.zalviza.show;

import android.app.Activity;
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
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalviza.BaseFragment;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.datacenter.ColumnSheetAgent;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.show.model.ColumnSheetInfo;
import com.zalviza.user.LoginActivity;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageTextView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullRefreshListView;
import com.zalviza.util.Validator;

public class MmxFragment extends BaseFragment {

	/**
	 * Set in onAttach, which the fragment lifecycle runs before onCreate, so the dialog and
	 * handler built there always get a context.
	 */
	private Context mContext;
	private Handler handler;
	private MbListAdapter mAdapter;
	private ImagesNotifyer imagesnotifyer;
	private ProgressDialog pDialog;
	/**
	 * String form of this fragment's hash code; cancellation, the request MapKey prefix and
	 * freeAgent all use it, so they address the same requests.
	 */
	private String key;
	private FrameLayout contentLayout;
	/**
	 * Created lazily on the first non-empty result and reused for later results, including across
	 * view recreation.
	 */
	private PullRefreshListView mListView;


	@Override
	public void onAttach(Activity activity) {
		if(MbConstant.DEBUG){
			Log.e(TAG, "onAttach -- ");
		}
		super.onAttach(activity);
		mContext = activity;
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if(MbConstant.DEBUG){
			Log.e(TAG, "onCreate -- ");
		}
		super.onCreate(savedInstanceState);
		// Same number that is passed to RegisterHandler below, so the key and the handler
		// registration match.
		key = "" + this.hashCode();
		
		imagesnotifyer = new ImagesNotifyer();
		pDialog = new ProgressDialog(mContext);
		pDialog.setMessage(HardWare.getString(mContext, R.string.please_waiting));
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		// Backing out of the dialog sends RequireCancel with this fragment's key, so the pending
		// requests are aborted.
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// 发送中止网络请求消息
				HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireCancel, key);
			}
		});
		
		// Built in onCreate on the main thread, so its messages, and with them all view updates,
		// run on the main thread's looper.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Any exception from a bad cast or a missing agent is only printed, so one
				// malformed message cannot crash the fragment.
				try {
					switch (msg.what) {
					// 网络请求的回调
					case MessageConstant.SearchFinished:
						// arg1 carries the DataType of the finished request; only replies to the
						// 1012 request sent by getMmxColumns are handled, and msg.obj names the
						// agent holding the data.
						if (1012 == msg.arg1) {
							ColumnSheetAgent agent = DataProvider.getInstance(
									mContext).getColumnSheetAgent(
									(String) msg.obj);
							ColumnSheetInfo info = (ColumnSheetInfo) agent
									.getCurData();
							showListViewContent(info, agent.hasError());
						}
						break;
					// 图片加载
					case MessageConstant.ImageChanged:
						// msg.obj is the key of the image that finished loading; the notifier
						// refreshes the views waiting for it.
						imagesnotifyer.UpdateView((String) msg.obj);
						break;
					// 关闭加载单
					case MessageConstant.CLOSE_DIALOG:
						// pDialog is set to null in onDestroy, so a late CLOSE_DIALOG must check
						// for null first.
						if (pDialog != null && pDialog.isShowing()) {
							pDialog.dismiss();
						}
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		HardWare.getInstance(mContext).RegisterHandler(handler, this.hashCode());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(container == null){
			return null;
		}else{

			// When the view is recreated, the old layout still holds mListView; removing it here
			// frees the list to be added to the new layout, since a view that already has a parent
			// cannot be added again.
			if (contentLayout != null) {
				contentLayout.removeAllViews();
			}
			View view = inflater.inflate(R.layout.column_fragment,
					container, false);
			contentLayout = (FrameLayout) view.findViewById(R.id.fl_content);
			contentLayout.setVisibility(View.GONE);
			
			// Tapping the fail view retries: it shows the waiting view again and resends the same
			// request.
			setFailView((ImageTextView)view.findViewById(R.id.failview), new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showWaitingView(mContext);
					getMmxColumns();
				}
			});
			
			if(MbConstant.DEBUG){
				Log.e(TAG, "onCreateView");
			}
			setListener();
			return view;
		}
	}
	
	private void setListener(){
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The first load starts once the view exists, so contentLayout is set before any reply
		// reaches showListViewContent.
		showWaitingView(mContext);
		getMmxColumns();
	}

	@Override
	public void onResume() {
		if(MbConstant.DEBUG){
			Log.e(TAG, "onResume");
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		if(MbConstant.DEBUG){
			Log.e(TAG, "onDestroy --");
		}
		super.onDestroy();
		// Cancel first, then clear image callbacks and free the agents, so no reply or image
		// update targets a destroyed fragment.
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireCancel, key);
		if (imagesnotifyer != null) {
			imagesnotifyer.Clear();
		}

		// 释放所有的agent
		DataProvider.getInstance(mContext).freeAgent(key);
		pDialog = null;
	}
	
	private static String TAG = "MmxFragment";
	/**
	 * Picks a screen from the errcode: null info shows the refresh fail view; "200" shows it and
	 * opens LoginActivity with Type 1; "1" shows the server message; any other non-"0" code shows
	 * the message, or NetWorkException if it is empty. Errcode "0" with no items shows the tip,
	 * and "0" with, say, 5 items shows the list.
	 */
	private void showListViewContent(ColumnSheetInfo info,
			boolean hasError) {

		// Detaches the list added by the previous call, so the addView further down does not find
		// it still attached.
		contentLayout.removeAllViews();
		if (info == null) {
			// 错误异常的情况下 显示空页面（要和没有数据区分）,请求异常的情况下 要强制加载
			contentLayout.setVisibility(View.GONE);
			showFailView(true, true, true, R.drawable.img_shuaxin, getString(R.string.click4refresh));
		} else {
			contentLayout.setVisibility(View.GONE);
			if ("200".equals(info.getErrcode())) {
				contentLayout.setVisibility(View.GONE);
				showFailView(true, true, true, R.drawable.img_shuaxin, getString(R.string.click4refresh));
				Intent intent = new Intent(mContext, LoginActivity.class);
				intent.putExtra("Type", 1);
				startActivity(intent);
			} else if ("1".equals(info.getErrcode())) {
				contentLayout.setVisibility(View.GONE);
				showFailView(false, true, false, R.drawable.img_shuaxin, info.getMessage());
			} else if (!"0".equals(info.getErrcode())) {
				contentLayout.setVisibility(View.GONE);
				String tip;
				if (Validator.isEffective(info.getMessage())) {
					tip = info.getMessage();
				} else
					tip = getString(R.string.NetWorkException);
				showFailView(false, true, true, R.drawable.img_shuaxin, tip);
			} else {
				if (info == null || info.size() <= 0) {
					String tip;
					if (Validator.isEffective(info.getMessage())) {
						tip = info.getMessage();
					} else
						tip = HardWare.getString(mContext,
								R.string.NetWorkException);
					contentLayout.setVisibility(View.GONE);
					showFailView(false, true, true, R.drawable.img_shuaxin, tip);
				} else {
					// 显示内容的时候把异常页面置为不可见
					hideFailView();
					contentLayout.setVisibility(View.VISIBLE);
					// The list and adapter are built only once; the adapter gets this handler and
					// the image notifier, so its messages come back to handleMessage.
					if (mListView == null) {

						mListView = new PullRefreshListView(mContext,50, true, true);
						mListView.setFootMode(2);
						mListView.setDivider(getResources().getDrawable(
								R.color.list_divider_color));
						mListView.setDivider(null);
						mListView.setDividerHeight(HardWare.dip2px(mContext, 10));
						mListView.setVerticalScrollBarEnabled(false);
						setListViewListener();
						mAdapter = new MbListAdapter(mListView, LayoutInflater
								.from(mContext), handler, imagesnotifyer,
								0, true,mContext);

						mListView.setAdapter(mAdapter);
					}
					// Added on every successful call because removeAllViews at the top of the
					// method detached it.
					contentLayout.addView(mListView);

					mListView.setData(info);
					// Passes the agent's error flag to the list along with the finished load.
					mListView.onComplete(hasError);
				}
			}
		}

	}
	
	private void setListViewListener() {
		// Only pull-down refresh re-requests the columns; the scroll and paging callbacks are left
		// empty.
		mListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				getMmxColumns();
			}

			@Override
			public void onScroll(int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {

			}

			@Override
			public void onGetPageData() {

			}

			@Override
			public void onMore(int nextPageNum) {

			}
		});
	}

	
	// 请求栏目列表
	private void getMmxColumns() {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "GetMmxColumn");
		}
		// The application handler reads the MapKey, Callback and DataType entries to run the
		// request and to address the reply.
		MbMapCache cache = new MbMapCache();
		cache.put("MapKey", key + "@"
				+ 1012);
		cache.put("Callback", handler);
		cache.put("DataType", 1012);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, cache);
	}
}
