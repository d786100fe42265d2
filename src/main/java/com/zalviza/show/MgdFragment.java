/*
 * Shows a pull-to-refresh list of grouped items, loaded page by page through the application's
 * message bus. getMgdColumn sends a RequireData message to MbApplication's handler with this
 * fragment's handler as Callback. A SearchFinished reply makes the handler read the result from
 * the DataProvider agent named by msg.obj and pass it to showListViewContent, which picks a fail
 * view, a login redirect or the list. The string key, built from hashCode in onCreate, links
 * requests, cancellation and the agent freed in onDestroy, and onAttach must set mContext before
 * onCreate builds the dialog and handler.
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
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.MTouchGroupSheetAgent;
import com.zalviza.show.model.MTouchGroupInfo;
import com.zalviza.show.model.MTouchGroupSheetInfo;
import com.zalviza.show.model.MTouchInfo;
import com.zalviza.user.LoginActivity;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageTextView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullRefreshListView;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class MgdFragment extends BaseFragment {

	private static String TAG = "MgdFragment";
	
	/**
	 * Cancelling this dialog sends RequireCancel for key, and a CLOSE_DIALOG message dismisses it;
	 * onDestroy sets it to null.
	 */
	private ProgressDialog pDialog;
	/**
	 * Goes out as Callback in every request and to the adapter, and is registered with HardWare
	 * under hashCode; it handles SearchFinished, ImageChanged and CLOSE_DIALOG.
	 */
	private Handler handler;
	/**
	 * Shared with the adapter so ImageChanged messages can reach the list's views.
	 */
	private ImagesNotifyer imagesnotifyer;
	/**
	 * Null until the first non-empty result; after that the same list and adapter serve every
	 * later result and page.
	 */
	private PullRefreshListView mListView;
	private FrameLayout contentLayout;
	/**
	 * Decimal string of hashCode, e.g. "12345", which also prefixes each request's MapKey as
	 * "12345@1009".
	 */
	private String key;
	private Context mContext;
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
		
		// Set before any request or cancel, since getMgdColumn and the dialog's cancel listener
		// both read it.
		key = ""+hashCode();
		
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
							// Only replies for data type 1009, the value getMgdColumn sends;
							// msg.obj is cast to the String that names the agent to read.
							if(1009 == msg.arg1){
								MTouchGroupSheetAgent mTouchListSheetAgent = DataProvider.getInstance(mContext).getMTouchGroupSheetAgent((String)msg.obj);
                                MTouchGroupSheetInfo mMTouchGroupSheetInfo = (MTouchGroupSheetInfo) mTouchListSheetAgent.getCurData();
								showListViewContent(mMTouchGroupSheetInfo,mTouchListSheetAgent.hasError());
								
							}else if(998 == msg.arg1){
								// builds fixed sample data locally
								MTouchGroupSheetInfo mColumnTouchSheetInfo = new MTouchGroupSheetInfo();
								mColumnTouchSheetInfo.setErrorType("0");
								List<MTouchGroupInfo> mList = new ArrayList<MTouchGroupInfo>();
								// Four groups of six items each, 24 items in all, all with the
								// same text.
								for (int i = 0; i < 4; i++) {
									MTouchGroupInfo groupinfo = new MTouchGroupInfo();
									groupinfo.setTime("2014-07-07");
									ArrayList<MTouchInfo> list = new ArrayList<MTouchInfo>();
									for(int j=0; j<6; j++){
										MTouchInfo info = new MTouchInfo();
										info.setTitle("不知道写什么");
										info.setSource("起名字最痛苦了");
										list.add(info);
									}
									groupinfo.setList(list);
									mList.add(groupinfo);
								}
								mColumnTouchSheetInfo.setColumns(mList);
								showListViewContent(mColumnTouchSheetInfo, false);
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

		// Registered under hashCode, the same number key is built from.
		HardWare.getInstance(mContext).RegisterHandler(handler, hashCode());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View itemView = null;
		// With no parent container no view is made and null is returned.
		if (container == null) {
			return null;
		}
		
		// On view re-creation the old layout may still hold mListView; clearing it detaches the
		// list so it can be added to the new layout.
		if (contentLayout != null) {
			contentLayout.removeAllViews();
		}

		itemView = inflater.inflate(R.layout.column_fragment, container, false);
		
		contentLayout = (FrameLayout)itemView.findViewById(R.id.fl_content);
		contentLayout.setVisibility(View.GONE);
		setFailView((ImageTextView)itemView.findViewById(R.id.failview), new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A tap on the fail view always reloads from page 1.
				showWaitingView(mContext);
				getMgdColumn("1");
			}
		});
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onCreateView");
		}

		return itemView;
			
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Every new view requests page 1 again; no flag skips a request that is already pending.
		getMgdColumn("1");
		showWaitingView(mContext);
	}
	
	
	@Override
	public void onResume() {
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onResume");
		}
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onDestroy --");
		}
		super.onDestroy();
		
		// Cancels requests still pending under key, then frees the data agent kept under the same
		// key.
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireCancel, key);
		if (imagesnotifyer != null) {
			imagesnotifyer.Clear();
		}

		DataProvider.getInstance(mContext).freeAgent(key);
		pDialog = null;
	}
	
	/**
	 * Chooses one outcome: null shows a refresh fail view; errcode "200" shows it and opens
	 * LoginActivity with Type 1; "1" shows the server message; any other code but "0" shows the
	 * message or a network-error string; "0" with items shows the list; "0" with no items shows a
	 * fail view. E.g. errcode "5" with an empty message shows NetWorkException.
	 */
	private void showListViewContent(MTouchGroupSheetInfo touchcolumnSheetInfo,boolean hasError){
				
	    contentLayout.removeAllViews();
	    if (touchcolumnSheetInfo == null) {
			contentLayout.setVisibility(View.GONE);
	    	showFailView(true,true, true, R.drawable.img_shuaxin, getString(R.string.click4refresh));
		}else {		
			// Hidden by default; only the non-empty branch makes it visible.
			contentLayout.setVisibility(View.GONE);
			if("200".equals(touchcolumnSheetInfo.getErrcode())){		
				contentLayout.setVisibility(View.GONE);
				showFailView(true,true, true, R.drawable.img_shuaxin, getString(R.string.click4refresh));
				Intent intent = new Intent(mContext,LoginActivity.class);
				intent.putExtra("Type", 1);
				startActivity(intent);
			}else if("1".equals(touchcolumnSheetInfo.getErrcode())){
				contentLayout.setVisibility(View.GONE);
				showFailView(false,true, false, R.drawable.img_shuaxin, touchcolumnSheetInfo.getMessage());
			}else if(!"0".equals(touchcolumnSheetInfo.getErrcode())){
				contentLayout.setVisibility(View.GONE);
				String failMessage;
				if (Validator.isEffective(touchcolumnSheetInfo.getMessage())) {
					failMessage= touchcolumnSheetInfo.getMessage();
				}else{
					failMessage = getString(R.string.NetWorkException);
				}
				showFailView(false,true, true, R.drawable.img_shuaxin, failMessage);
			}else if(touchcolumnSheetInfo != null && touchcolumnSheetInfo.size()>0){
				hideFailView();
				contentLayout.setVisibility(View.VISIBLE);
				if (mListView == null) {
					mListView = new PullRefreshListView(mContext,50, true, true);
					mListView.setFootMode(2);
					mListView.setDivider(getResources().getDrawable(R.color.list_divider_color));
					mListView.setDividerHeight(0);
					mListView.setVerticalScrollBarEnabled(false);
					mAdapter = new MbListAdapter(mListView, LayoutInflater.from(mContext), handler, imagesnotifyer, 4,true,mContext);
					mListView.setAdapter(mAdapter);
				}
				// Runs on every non-empty result, not only when the list is first built.
				setListViewListener();
				// Added again each time because removeAllViews at the top detached it.
				contentLayout.addView(mListView);
				mListView.setData(touchcolumnSheetInfo);
				mListView.onComplete(hasError);
			}else {
				String failMessage;
				if (Validator.isEffective(touchcolumnSheetInfo.getMessage())) {
					failMessage= touchcolumnSheetInfo.getMessage();
				}else{
					failMessage = HardWare.getString(mContext,R.string.NetWorkException);
				}
				contentLayout.setVisibility(View.GONE);
				showFailView(false, true, false, R.drawable.img_shuaxin, failMessage);
			}
		}
	}
	
	private void setListViewListener() {
			// Pull-to-refresh reloads page 1; loading more sends nextPageNum as a string, e.g. 2
			// becomes "2".
			mListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
				
				@Override
				public void onScroll(int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
					
				}
				
				@Override
				public void onRefresh() {
					getMgdColumn("1");
				}
				
				@Override
				public void onMore(int nextPageNum) {
					getMgdColumn(nextPageNum+"");
				}
				
				@Override
				public void onGetPageData() {
					
				}
			});
		}
	
	//获取频道内容
	private void getMgdColumn(String PageNum){
		if(MbConstant.DEBUG){
			Log.d(TAG, "GetMgdColumn");
		}
		// The request carries key plus "@1009" as MapKey, this handler as Callback, data type 1009
		// and the page number as a string.
		MbMapCache Args = new MbMapCache();
		Args.put("MapKey", key+"@"+1009);
		Args.put("Callback", handler);
		Args.put("DataType", 1009);
		Args.put("PageNum", PageNum+"");
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, Args);
	}
}
