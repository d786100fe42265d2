/*
 * Requests a paged bill list for one section (data type 1441) and shows the reply in a
 * pull-to-refresh list or a fail view. A request is a map posted to the application handler as
 * RequireData, and the reply comes back to this fragment's own handler as SearchFinished. onCreate
 * reads the section id, builds the handler and asks for page 1. onCreateView then asks again only
 * if no request is pending, because isRequestedData stays true until a 1441 reply clears it.
 * showcontent reads the sheet from the DataProvider agent, tells MyBillListActivity's handler, and
 * picks the view from the sheet's error code.
 */
package com.zalviza.user;

import android.app.Activity;
import android.content.Context;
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
import com.zalviza.common.StartGetDataListener;
import com.zalviza.datacenter.BillSheetAgent;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.user.model.BillSheetInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageTextView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullRefreshListView;
import com.zalviza.util.Validator;

public class MyBillListFragment extends BaseFragment implements StartGetDataListener {
	
	private final String TAG = "MyBillListFragment";
	/**
	 * Gets both search replies and image updates; it is passed as the Callback in every request
	 * and registered with HardWare.
	 */
	public Handler handler;
	/**
	 * The fragment's hash code as text, used as the first part of each MapKey.
	 */
	private String mKey;
	private Context mContext;
	private FrameLayout contentLayout;
	private ImagesNotifyer imagesNotifyer;
	private PullRefreshListView mListView;
	private MbListAdapter mListAdapter;
	private BillSheetInfo sheet;
    private String mSectionId;
    /**
     * Set true by startGetData and set false only when a 1441 reply is handled.
     */
    private boolean isRequestedData = false;//是否已经开始获取首页数据了
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mKey = String.valueOf(hashCode());
		imagesNotifyer = new ImagesNotifyer();
		// Must run before the startGetData call below so mSectionId is already read from the
		// arguments.
		init();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {

					case MessageConstant.SearchFinished:
						// arg1 carries the data type, and only 1441 replies are handled here.
						if (1441 == msg.arg1) {//账单列表		
							isRequestedData = false;
							// msg.obj is the key the agent is looked up by, and getCurData gives
							// the sheet it currently holds.
							BillSheetAgent agent = DataProvider.getInstance(mContext).getBillSheetAgent((String)msg.obj);
							sheet = (BillSheetInfo) agent.getCurData();

							showcontent();
						}
						break;

					case MessageConstant.ImageChanged:
						imagesNotifyer.UpdateView((String) msg.obj);
						if (MbConstant.DEBUG) {
							Log.d(TAG, "ImageChanged : msg.obj=" + msg.obj);
						}
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		startGetData(1,mSectionId);
		// Registered under the same hash code that mKey is built from.
		HardWare.getInstance(mContext).RegisterHandler(handler, hashCode());
	}
	
	private void showcontent()
	{
		String content;

		if (MbConstant.DEBUG) {
			Log.d(TAG, "sheet :  " + sheet);}
	
		// A null sheet leaves the screen as it is.
		if (sheet != null) {
			contentLayout.removeAllViews();
			if(MbConstant.DEBUG){Log.d(TAG, "getErrcode :  " + sheet.getErrcode());}
			// The activity gets every non-null sheet as 90014, before the error code is checked.
			HardWare.sendMessage(MyBillListActivity.getHandler(), MessageConstant.NotifyDataSetChanged, 90014, 0, sheet);
			// Error code "1" shows the message with the dingdan image, while any other non-zero
			// code uses the refresh image and also sends 90017 with no sheet.
			if ("1".equals(sheet.getErrcode())) {
				contentLayout.setVisibility(View.GONE);
				super.showFailView(false, true, false, R.drawable.dingdan, sheet.getMessage());
			} else if(!"0".equals(sheet.getErrcode())){
				contentLayout.setVisibility(View.GONE);
				super.showFailView(false, true, true, R.drawable.img_shuaxin, sheet.getMessage());
				HardWare.sendMessage(MyBillListActivity.getHandler(), MessageConstant.NotifyDataSetChanged, 90017, 0, null);						
			}	
			else {
					if(MbConstant.DEBUG) Log.d(TAG, "sheet size :  " + sheet.size());
					if (sheet != null && sheet.size() > 0) {
							// The list view and adapter are built on the first non-empty reply and
							// reused later; pull-to-refresh asks for page 1 again and onMore asks
							// for the page number the list passes in.
							if (mListView == null) {		
								mListView = new PullRefreshListView(mContext, 30, true, true);
								mListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
									public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {	}
									
									public void onRefresh() {	
										startGetData(1,mSectionId);
									}	
									
									public void onMore(int nextPageNum){				
										startGetData(nextPageNum,mSectionId);
									}
									
									public void onGetPageData() {}
									
								});
								
							}
							if (mListAdapter == null) {
								mListAdapter = new  MbListAdapter(LayoutInflater.from(mContext),
										handler, imagesNotifyer, 216, true, mContext);
										mListView.setAdapter(mListAdapter);
										mListView.setDivider(null);
							}
						
							mListView.setData(sheet);											
							mListAdapter.notifyDataSetChanged();
							// A view can have only one parent, so it is detached before being
							// added here.
							if (mListView.getParent() != null) {
								((ViewGroup) mListView.getParent()).removeView(mListView);
							}
							contentLayout.addView(mListView);											
							mListView.onComplete();
							contentLayout.setVisibility(View.VISIBLE);	
					}
					else
					{
						// An empty sheet with code "0" shows the server message, or the
						// network-exception string when there is none.
						if (Validator.isEffective(sheet.getMessage())) {
							content = sheet.getMessage();
				        } else {
				        	content = HardWare.getString(mContext, R.string.NetWorkException);
				        }
						contentLayout.setVisibility(View.GONE);
						super.showFailView(false, true, false, R.drawable.dingdan, content);
					}	
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no container no view is built, so contentLayout stays unset.
		if (container == null) {
            return null;
        }
		View result = inflater.inflate(R.layout.column_fragment, container, false);
		contentLayout = (FrameLayout) result.findViewById(R.id.fl_content);
		super.setFailView((ImageTextView) result.findViewById(R.id.failview), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startGetData(1,mSectionId);
			}
		});
		if(!isRequestedData)//如果还没有获取数据，那么获取数据
		{
			startGetData(1, this.mSectionId);
		}
		return result;
	}
	
	private void init() {	
		// Without arguments mSectionId stays null, and "null" then becomes part of the MapKey.
		if (getArguments() != null) {
			mSectionId = getArguments().getString("SectionId");
		}
	}
	
	//获取账单列表
	public void startGetData(int pageNum,String id) {
		isRequestedData = true;
		MbMapCache mapArgs = new MbMapCache();
		if (MbConstant.DEBUG) {
			Log.d(TAG, "GetBillList");
		}
		// For example, key "5" and section "2" give "5@2@1441", so each section of each fragment
		// instance has its own key.
		mapArgs.put("MapKey", mKey + "@" + id + "@" + 1441);
		mapArgs.put("DataType", 1441);
		mapArgs.put("Callback", handler);
		mapArgs.put("PageNum", ""+pageNum);
		mapArgs.put("bcid", id);//账单类型
		// The reply comes back to this fragment's handler as SearchFinished with arg1 set to 1441.
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

}
