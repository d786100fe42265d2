/*
 * Loads a column list the same way as MmxFragment, but under DataType 1011, and also reports
 * plays. onCreate sets up the key, the cancelable dialog and a Handler that it registers with
 * HardWare. getMwsColumn posts the 1011 request, and the SearchFinished reply is rendered by
 * showListViewContent into a pull-to-refresh list or a fail view. A ClickSubItem message carrying
 * a PictureInfo triggers commitPlayCount, which posts a DataType 1026 request; its reply arrives
 * as SearchFinished with arg1 1026 and is shown as a short toast. onDestroy cancels requests and
 * frees agents under the shared key.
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
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.ColumnSheetAgent;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.show.model.ColumnSheetInfo;
import com.zalviza.show.model.PictureInfo;
import com.zalviza.user.LoginActivity;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageTextView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullRefreshListView;
import com.zalviza.util.Validator;

public class MwsFragment extends BaseFragment {

	/**
	 * Assigned in onAttach before onCreate runs, which needs it for the dialog and the
	 * registration.
	 */
	private Context mContext;
	private Handler handler;
	private MbListAdapter mAdapter;
	private ImagesNotifyer imagesnotifyer;
	private ProgressDialog pDialog;
	/**
	 * Hash-code string shared by the cancel messages, both request MapKeys and freeAgent, tying
	 * all of this fragment's requests together.
	 */
	private String key;
	private PullRefreshListView mListView;
	private FrameLayout contentLayout;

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
		key = "" + this.hashCode();

		imagesnotifyer = new ImagesNotifyer();
		pDialog = new ProgressDialog(mContext);
		pDialog.setMessage(HardWare.getString(mContext, R.string.please_waiting));
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		// Cancelling the dialog aborts this fragment's pending requests through the application
		// handler.
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// 发送中止网络请求消息
				HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireCancel,key);
			}
		});
		// Created in onCreate on the main thread; it receives the request replies, image updates,
		// dialog closing and item clicks.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					// 网络请求的回调
					case MessageConstant.SearchFinished:
						// For 1011 msg.obj is the agent name to look up in DataProvider; for 1026
						// msg.obj is the BaseInfo reply itself, which goes straight to the toast.
						if (msg.arg1 == 1011) {
							ColumnSheetAgent agent = DataProvider.getInstance(mContext).getColumnSheetAgent((String) msg.obj);
							ColumnSheetInfo info = (ColumnSheetInfo) agent.getCurData();
							showListViewContent(info, agent.hasError());
						}else if(1026 == msg.arg1){
							BaseInfo info = (BaseInfo)msg.obj;
							HardWare.ToastShort(mContext, info);
						}
						break;
					// 图片加载
					case MessageConstant.ImageChanged:
						// msg.obj is the key of the loaded image; the notifier updates the
						// matching views.
						imagesnotifyer
								.UpdateView((String) msg.obj);
						break;
					// 关闭加载单
					case MessageConstant.CLOSE_DIALOG:
						// Null check needed because onDestroy sets pDialog to null.
						if (pDialog != null
								&& pDialog.isShowing()) {
							pDialog.dismiss();
						}
						break;
					// msg.obj is the clicked PictureInfo; its media id is sent to the server as a
					// play-count request.
					case MessageConstant.ItemOperateMsg.ClickSubItem:
						PictureInfo viewInfo = (PictureInfo) msg.obj;
						String mediaId = viewInfo.getMediaId();
						commitPlayCount(mediaId);
						break;

					}
				} catch (Exception e) {
					// Exceptions such as a wrong message payload type are only printed, keeping
					// the handler alive.
					e.printStackTrace();
				}
			}
		};
		HardWare.getInstance(mContext).RegisterHandler(
				handler, this.hashCode());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(container == null){
			return null;
		}else{
			// Detaches the kept mListView from the layout of the earlier view, so it can be added
			// to the newly inflated one.
			if (contentLayout != null) {
				contentLayout.removeAllViews();
			}
			View view = inflater.inflate(R.layout.column_fragment,container, false);
			contentLayout = (FrameLayout) view.findViewById(R.id.fl_content);
			contentLayout.setVisibility(View.GONE);
			
			// Tapping the fail view shows the waiting view and requests the columns again.
			setFailView((ImageTextView)view.findViewById(R.id.failview), new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showWaitingView(mContext);
					getMwsColumn();
				}
			});
			
			if(MbConstant.DEBUG){
				Log.e(TAG, "onCreateView");
			}
			return view;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The initial request is sent once the view exists, since the reply writes into
		// contentLayout.
		showWaitingView(mContext);
		getMwsColumn();
		if(MbConstant.DEBUG){
			Log.d(TAG, "onViewCreated");
		}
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
		// Cancel the requests, drop image callbacks and free agents, all by key, so late replies
		// find nothing to update.
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireCancel, key);
		if (imagesnotifyer != null) {
			imagesnotifyer.Clear();
		}

		// 释放所有的agent
		DataProvider.getInstance(mContext).freeAgent(key);
		pDialog = null;
	}
	
	private static String TAG = "MwsFragment";
	/**
	 * Same errcode handling as MmxFragment: null info, "200" (login screen with Type 1), "1",
	 * other non-"0" codes, an empty "0" result, and the list for a non-empty "0" result. Example:
	 * errcode "3" with an empty message shows NetWorkException with the flags false, true, true.
	 */
	private void showListViewContent(ColumnSheetInfo info, boolean hasError) {

		// Removes the list added by the previous result so it can be added again below.
		contentLayout.removeAllViews();
		if (info == null) {
			// 错误异常的情况下 显示空页面（要和没有数据区分）,请求异常的情况下 要强制加载
			contentLayout.setVisibility(View.GONE);
			// A null result uses the one-argument showFailView, unlike the five-argument calls in
			// the other branches.
			showFailView(true);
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
						tip = HardWare.getString(mContext,R.string.NetWorkException);

					contentLayout.setVisibility(View.GONE);
					// An empty "0" result passes false as the third flag, while the non-"0" error
					// branch passes true.
					showFailView(false, true, false, R.drawable.img_shuaxin, tip);
				} else {
					// 显示内容的时候把异常页面置为不可见
					hideFailView();
					contentLayout.setVisibility(View.VISIBLE);
					// List and adapter are created once and kept; the adapter gets this handler,
					// which is where ClickSubItem and image messages arrive.
					if (mListView == null) {

						mListView = new PullRefreshListView(mContext,
								10, true, false);
						mListView.setDivider(getResources().getDrawable(
								R.color.list_divider_color));
						mListView.setDivider(null);
						mListView.setDividerHeight(HardWare.dip2px(mContext, 10));
						mListView.setVerticalScrollBarEnabled(false);

						mAdapter = new MbListAdapter(mListView, LayoutInflater.from(mContext), handler,imagesnotifyer, 0, true, mContext);

						mListView.setAdapter(mAdapter);
						// The refresh listener is attached here, after the adapter, and only on
						// first creation.
						setListViewListener();
					}
					// Re-added each time because removeAllViews at the top detached it.
					contentLayout.addView(mListView);
					mListView.setData(info);
					mListView.onComplete(hasError);
				}
			}
		}

	}
	
	private void setListViewListener() {
		mListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
			// Pull-down refresh reloads the whole column list; the scroll and paging callbacks do
			// nothing.
			public void onRefresh() {
				getMwsColumn();
				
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
	private void getMwsColumn() {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "GetMwsColumn");
		}
		MbMapCache cache = new MbMapCache();
		// The column request gets key@1011 as its MapKey and DataType 1011; the reply's arg1 of
		// 1011 routes it back to showListViewContent.
		cache.put("MapKey", key + "@"
				+ 1011);
		cache.put("Callback", handler);
		cache.put("DataType", 1011);
		HardWare.sendMessage(MbApplication.getHandler(),MessageConstant.RequireData, cache);
	}
	
	// 统计播放次数
	private void commitPlayCount(String mediaId) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "CommitPlay");
		}
		MbMapCache cache = new MbMapCache();
		// The play-count request gets its own MapKey, key@1026, separate from the column request's
		// key@1011, and adds MediaId to the map the application handler reads.
		cache.put("MapKey", key + "@"
				+ 1026);
		cache.put("Callback", handler);
		cache.put("MediaId", mediaId);
		cache.put("DataType", 1026);
		HardWare.sendMessage(MbApplication.getHandler(),MessageConstant.RequireData, cache);
	}

}
