/*
 * Shows a list of column entries loaded through the application's message bus, with
 * pull-to-refresh but no further pages. getMmdColumns sends RequireData for data type 1010 with
 * this fragment's handler as Callback. The SearchFinished reply makes the handler read a
 * ColumnSheetInfo from the DataProvider agent and pass it to showListViewContent. isRequestedData
 * is set when a request goes out and cleared when its reply arrives, so onViewCreated skips a
 * request while one is pending; the hashCode-based key links requests, cancellation and the agent
 * freed in onDestroy.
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

public class MmdFragment extends BaseFragment{
	
	private static String TAG = "MmdFragment";
	
	private ProgressDialog pDialog;
	private Handler handler;
	private ImagesNotifyer imagesnotifyer;
	private PullRefreshListView mListView;
	private FrameLayout contentLayout;
	private String key;
	private Context mContext;
	/**
	 * True from sending a request until its 1010 reply is handled.
	 */
	private boolean isRequestedData = false;
	private MbListAdapter mAdapter;

	@Override
	public void onAttach(Activity activity) {
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onAttach -- ");
		}
		super.onAttach(activity);
		mContext = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onCreate -- ");
		}
		
		super.onCreate(savedInstanceState);
		
		// Must exist before any request or cancel, both of which use it.
		key = ""+this.hashCode();
		
		imagesnotifyer = new ImagesNotifyer();

		pDialog = new ProgressDialog(mContext);
		pDialog.setMessage(HardWare.getString(mContext,R.string.please_waiting));
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface pdialog) {
				HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireCancel, key);
			}
		});

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					
						case MessageConstant.SearchFinished:{
							// Only replies for data type 1010, the value getMmdColumns sends.
							if(1010 == msg.arg1){
								ColumnSheetAgent columnSheetAgent = DataProvider.getInstance(mContext).getColumnSheetAgent((String)msg.obj);
	 							ColumnSheetInfo mColumnSheetInfo = (ColumnSheetInfo)columnSheetAgent.getCurData();
	 							// Cleared before showing the result so a later onViewCreated sends
	 							// a new request.
	 							isRequestedData = false;
	 							showListViewContent(mColumnSheetInfo,columnSheetAgent.hasError());
								
							}
							break;
						}
						
						case MessageConstant.ImageChanged: {
							imagesnotifyer.UpdateView((String)msg.obj);
							break;
						}
	
						case MessageConstant.CLOSE_DIALOG:{
							if(pDialog!=null&&pDialog.isShowing()){
								pDialog.dismiss();
							}						
							break;
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		};

		// Registered under hashCode, the number key is built from.
		HardWare.getInstance(mContext).RegisterHandler(handler, hashCode());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		if (container == null) {
			return null;
		}
		
		if (contentLayout != null) {
			contentLayout.removeAllViews();
		}

		view = inflater.inflate(R.layout.column_fragment, container, false);
		
		contentLayout = (FrameLayout)view.findViewById(R.id.fl_content);
		contentLayout.setVisibility(View.GONE);

		setFailView((ImageTextView)view.findViewById(R.id.failview), new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A tap on the fail view shows the wait view and reloads the whole list.
				showWaitingView(mContext);
				getMmdColumns();
			}
		});
		
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onCreateView");
		}

		return view;
			
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		super.onViewCreated(view, savedInstanceState);
		
		
		// Shown even when a request is pending, since that request's reply still reaches
		// showListViewContent.
		showWaitingView(mContext);
		
		if(!isRequestedData)
			getMmdColumns();
		
		if (MbConstant.DEBUG) {
			Log.d(TAG, "onViewCreated");
		}
	}
	
	
	@Override
	public void onResume() {
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onResume");
		}
		
		super.onResume();
	}
	
	@Override
	public boolean isRequestedData() {
		return isRequestedData;
	}
	
	@Override
	public void onDestroy() {
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onDestroy --");
		}
		super.onDestroy();
		// Cancels pending requests for key before the agent under the same key is freed.
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireCancel, key);
		if (imagesnotifyer != null) {
			imagesnotifyer.Clear();
		}

		DataProvider.getInstance(mContext).freeAgent(key);
		pDialog = null;
	}
	
	/**
	 * Same outcomes as the grouped-list fragment, except a null result calls the one-argument
	 * showFailView: "200" redirects to login, "1" shows the server message, other non-"0" codes
	 * show a message or NetWorkException, and "0" shows the list only when size is above 0.
	 */
	private void showListViewContent(ColumnSheetInfo columnSheetInfo,boolean hasError){
		
		contentLayout.removeAllViews();
			
		if (columnSheetInfo == null) {
			contentLayout.setVisibility(View.GONE);
			showFailView(true);
		}else {
			contentLayout.setVisibility(View.GONE);
			if("200".equals(columnSheetInfo.getErrcode())){
				contentLayout.setVisibility(View.GONE);
				showFailView(true,true, true, R.drawable.img_shuaxin, getString(R.string.click4refresh));
				Intent intent = new Intent(mContext,LoginActivity.class);
				intent.putExtra("Type", 1);
				startActivity(intent);
				
			}else if("1".equals(columnSheetInfo.getErrcode())){
				contentLayout.setVisibility(View.GONE);
				showFailView(false,true, false, R.drawable.img_shuaxin, columnSheetInfo.getMessage());
			}else if(!"0".equals(columnSheetInfo.getErrcode())){
				contentLayout.setVisibility(View.GONE);
				String failMessage;
				if (Validator.isEffective(columnSheetInfo.getMessage())) {
					failMessage= columnSheetInfo.getMessage();
				}else{
					failMessage = getString(R.string.NetWorkException);
				}
				showFailView(false,true, true, R.drawable.img_shuaxin, failMessage);
			}else if(columnSheetInfo != null && columnSheetInfo.size()>0){
				hideFailView();
				// Built once with its listener; later results reuse list, adapter and listener.
				if (mListView == null) {
					mListView = new PullRefreshListView(mContext,10, true, false);
					mListView.setDivider(getResources().getDrawable(R.color.list_divider_color));
					mListView.setDivider(null);
					// 10dp turned into pixels for this screen.
					int divider = HardWare.dip2px(mContext, 10.f);
					// Set after setDivider, since ListView's setDivider resets the height from the
					// drawable, which would leave a null divider with zero height.
					mListView.setDividerHeight(divider);
					mListView.setVerticalScrollBarEnabled(false);
					mAdapter = new MbListAdapter(mListView, LayoutInflater.from(mContext), handler, imagesnotifyer, 0,true,mContext);
					mListView.setAdapter(mAdapter);
					setListViewListener();
				}
				mListView.setData(columnSheetInfo);
				mListView.onComplete(hasError);
				// Added again on each result because removeAllViews at the top detached it.
				contentLayout.addView(mListView);
				contentLayout.setVisibility(View.VISIBLE);
			}else {
				String failMessage;
				if (Validator.isEffective(columnSheetInfo.getMessage())) {
					failMessage= columnSheetInfo.getMessage();
				}else{
					failMessage = HardWare.getString(mContext,R.string.NetWorkException);
				}
				contentLayout.setVisibility(View.GONE);
				showFailView(false, true, false, R.drawable.img_shuaxin, failMessage);
			}
		}
	}
	
	private void setListViewListener() {
			mListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
				
				@Override
				public void onScroll(int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
					
				}
				
				@Override
				public void onRefresh() {
					// Pulling reloads the whole list; onMore below does nothing, so no further
					// pages are fetched.
					getMmdColumns();
				}
				
				@Override
				public void onMore(int nextPageNum) {
				}
				
				@Override
				public void onGetPageData() {
					
				}
			});
		}
	
	//获取频道内容
	private void getMmdColumns(){
		if(MbConstant.DEBUG){
			Log.d(TAG, "GetMmdColumn");
		}
		MbMapCache Args = new MbMapCache();
		Args.put("MapKey", key+"@"+1010);
		Args.put("Callback", handler);
		Args.put("DataType", 1010);
		// Marked pending before the message goes out, so a view re-created before the reply sends
		// no second request.
		isRequestedData = true;
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, Args);
	}
}
