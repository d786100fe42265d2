/*
 * Shows the list of users carried by an acclaim sheet for the id given in the launching intent.
 * onCreate reads the intent extras, builds the views and a progress dialog, then creates one
 * Handler that it stores in both an instance field and a static field and registers with HardWare.
 * Requests go as RequireData messages to the application handler with that Handler as the
 * callback. A SearchFinished reply with arg1 1057 or 1061 is looked up in DataProvider and drawn
 * by showMediaListView. Pull-to-refresh reloads page 1 and load-more asks for the page the list
 * reports.
 */
package com.zalviza.know;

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
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.datacenter.AcclaimSheetInfoAgent;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.show.model.AcclaimSheetInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullRefreshListView;

import java.util.List;

public class AcclaimUserListActivity extends MbActivity {
	private final String TAG = "AcclaimUserListActivity";
	/** for callback**/
	private static Handler handler;
	private Handler mHandler;
	private  ProgressDialog pDialog;
	private Context mContext = this;
	private ImagesNotifyer imagesNotifyer;
	private PullRefreshListView mListView;
	private MbTitleBar titleBar;
	private FrameLayout contentLayout;

	private MbListAdapter mListAdapter;
	private String mKey;
	/**
	 * Holds -1 when the intent has no "DataType" extra.
	 */
	private int dataType;
	private String id; //当前需要显示的ID
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        if(MbConstant.DEBUG)Log.e(TAG,"onCreate");
		setContentView(R.layout.commonfragment_with_title);
		// A per-instance key built from the hash code; getAcclaimList joins it with dataType into
		// "MapKey", so hash 12345 and type 7 give "12345@7".
		mKey = ""+this.hashCode();
		imagesNotifyer = new ImagesNotifyer();
		// Must run before getAcclaimList at the end of onCreate, which sends the dataType and id
		// read here.
		getData();
		findViews(); 
		setListeners();
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在获取信息,请稍后...");
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);// 禁止点击外部取消
		// Cancelling the dialog (back key) finishes the activity, because touching outside is
		// disabled.
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog){
				finish();
			}
		});
		// Created on the main thread in onCreate, so every reply is handled on the UI thread; the
		// same object is held by the static field that getHandler returns.
		handler = mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				try{
					switch(msg.what){
					case MessageConstant.SearchFinished:
						// Only replies whose arg1 is 1057 or 1061 are drawn; other SearchFinished
						// messages are ignored.
						if(1057 == msg.arg1 || 1061 == msg.arg1){
							// msg.obj is the key string under which DataProvider keeps the agent;
							// the agent's current data is the sheet, and its error flag goes to
							// the list.
							AcclaimSheetInfoAgent fna = DataProvider.getInstance(mContext).getAcclaimSheetAgent((String)msg.obj);
							AcclaimSheetInfo fn = (AcclaimSheetInfo)fna.getCurData();
							showMediaListView(fn, fna.hasError());
						} 	
						break;
					case MessageConstant.ImageChanged:
						// Redraws views waiting on the image named by msg.obj, then refreshes the
						// adapter so list rows pick it up.
						imagesNotifyer.UpdateView((String)(msg.obj));
						if(mListAdapter!=null)
							mListAdapter.notifyDataSetChanged();
						break;	
						
					case MessageConstant.SHOW_DIALOG:
						titleBar.showProgressBar();
						break;
					case MessageConstant.CLOSE_DIALOG:
						titleBar.hideProgressBar();
						break;
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		};
		// Registered under this instance's hash code; onDestroy unregisters with the same key.
		HardWare.getInstance(mContext).RegisterHandler(handler,this.hashCode());
		getAcclaimList("1",id);
}
	
	/**
	 * Returns the Handler of the most recently created instance, or null before any onCreate has
	 * run.
	 */
	public static Handler getHandler(){
		return handler;
	}
	
	@Override
	protected void onResume(){
		super.onResume();
        if(MbConstant.DEBUG)Log.e(TAG,"onResume");
     }
	
	
	private void getData() {
		Intent intent = getIntent();
		dataType = intent.getIntExtra("DataType", -1);
		id = intent.getStringExtra("Id");
	}

	private void findViews() {
		titleBar = (MbTitleBar) findViewById(R.id.titlebar);
		titleBar.setCurActivity(this);
		contentLayout = (FrameLayout) findViewById(R.id.fl_content);
		// Content stays hidden until a non-empty result arrives.
		contentLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Picks one of four cases: null sheet shows the fail view; errcode "100" shows the fail view;
	 * a non-empty sheet shows the list; an empty sheet shows the fail view with a message only
	 * when errcode is "0".
	 */
	private void showMediaListView(AcclaimSheetInfo datas,boolean hasError){
		// Clears the container first, since mListView is added again below on every result and a
		// view that still has a parent cannot be added.
		contentLayout.removeAllViews();
		if(datas==null){
			contentLayout.setVisibility(View.GONE);
			showFailView(true);
		}else if("100".equals(datas.getErrcode())){
			showFailView(true);
		}else if (datas != null && datas.size() > 0) {
			// The title is the user count followed by a string resource, e.g. 3 users gives "3"
			// plus that text.
			titleBar.setTitle(datas.size()+HardWare.getString(mContext, R.string.zanTitle));
			hideFailView();
			contentLayout.setVisibility(View.VISIBLE);
			// The list view, adapter and listeners are built once; later results reach the list
			// only through mListView.setData below.
			if (mListView == null) {
				mListView = new PullRefreshListView(mContext,10,true,true);
				mListView.setFootMode(1); 
				mListView.setDivider(getResources().getDrawable(R.color.list_divider_color));
				mListView.setDivider(null);
				mListView.setDividerHeight(1);
				mListView.setVerticalScrollBarEnabled(false);
				if(mListAdapter==null){
					mListAdapter = new MbListAdapter(mListView, LayoutInflater.from(mContext),mHandler,imagesNotifyer,8,true,mContext);
				}
				List<UserInfo> list = datas.getDatas();
				for(int i = 0; i < list.size(); i++) {
					UserInfo userInfo = list.get(i);
					Log.d(TAG, "name : " + userInfo.getName() + "  sign : " + userInfo.getSigh());
				}
				mListAdapter.setData(datas.getDatas());
				mListView.setAdapter(mListAdapter);
				mListAdapter.notifyDataSetChanged();
				this.setListViewListener();
			}  
			contentLayout.addView(mListView);
			mListView.setData(datas);
			mListView.onComplete(hasError);
		}else{
			showFailView(true);
			contentLayout.setVisibility(View.GONE);
			String showMessage = null;
			// With errcode "0" the sheet's message is shown; any other code forces the error flag
			// on.
			if("0".equals(datas.getErrcode())){
				showMessage = datas.getMessage();
			}else{
				hasError = true;
			}
			showFailViewNoToast(hasError,showMessage);
		}
	}
	private void setListeners() {

	}
	
	private void setListViewListener() {
		mListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh always asks for page 1 again.
				getAcclaimList("1",id);
			}
			@Override
			public void onGetPageData() {
			}
			@Override
			public void onMore(int pagenum) {
				// Load-more sends the page number as a string, e.g. 2 becomes "2".
				getAcclaimList("" + pagenum,id);
			}
			
			public void onScroll(int firstVisibleItem, int visibleItemCount,int totalItemCount) {
				
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				
			}
		});
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		HardWare.getInstance(mContext).UnRegisterHandler(hashCode());
	}
	/**
	 * Replies come back to mHandler as SearchFinished messages; "MapKey" ties the reply to this
	 * instance and data type.
	 */
	private void getAcclaimList(String pageNum,String id){
		if(MbConstant.DEBUG)Log.d(TAG,"getAcclaimList datatype : " + dataType);
		MbMapCache extradata = new MbMapCache();
		extradata.put("MapKey", mKey+"@"+dataType);
		extradata.put("Callback", mHandler);
		extradata.put("DataType", dataType);
		extradata.put("PageNum", pageNum);	
		extradata.put("DataType", dataType);	
		extradata.put("Id", id);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, extradata);
	}
}
