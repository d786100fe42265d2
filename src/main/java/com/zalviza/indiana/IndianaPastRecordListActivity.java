/*
 * Shows a paged list of past award records for the "ipid" intent extra, on top of
 * CommonListActivity. getList sends a DataType 1701 request with PageNum and Id. onSearchFinished
 * parses the returned string through DataProvider and picks one outcome: errcode "200" shows the
 * refresh view and opens LoginActivity with Type 1; "1" shows the server message; any other
 * non-"0" code shows a network error; "0" with items builds or fills the list; and "0" with no
 * items shows the server message or a fallback. Pull-to-refresh asks for page 1 and load-more asks
 * for the next page number.
 */
package com.zalviza.indiana;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.common.CommonListActivity;
import com.zalviza.datacenter.AwardRecordAgent;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.indiana.model.AwardRecordSheetInfo;
import com.zalviza.user.LoginActivity;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageTextView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullRefreshListView;
import com.zalviza.util.Validator;

public class IndianaPastRecordListActivity extends CommonListActivity {

	private static final String TAG = "IndianaPastRecordListActivity";
	private int mKey = hashCode();

	private String ipid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so ipid is already set while the base class sets up.
		ipid = getIntent().getStringExtra("ipid");
		super.onCreate(savedInstanceState);

		init();
	}

	private void init() {
		titleBar.setTitle("往期揭晓");
		setFailView((ImageTextView)findViewById(R.id.failview),
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The retry button on the fail view shows the waiting view and reloads
						// from page 1.
						showWaitingView(mContext);

						getList(handler, "1");
					}

				});
	}

	@Override
	public void getList(Handler target, String page) {
		if (MbConstant.DEBUG)
			Log.d(TAG, "GetpostlishList");
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", mKey + "@"
				+ 1701);
		// The callback is the inherited handler field, not the target parameter.
		mapArgs.put("Callback", handler);

		mapArgs.put("PageNum", page);
		mapArgs.put("Id", ipid);
		mapArgs.put("DataType", 1701);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	@Override
	public void onListItemClick(Handler target, Object info) {

	}

	@Override
	public void onSearchFinished(Handler handler, FrameLayout contentLayout,
			ImagesNotifyer imagesNotifyer, PullRefreshListView mListView,
			MbListAdapter mListAdapter, int dataType, Object result) {

		if (MbConstant.DEBUG)
			Log.d(TAG, "onSearchFinished datatype = " + dataType);
		if (1701 == dataType) {
			AwardRecordAgent pastRecordAgent = DataProvider.getInstance(mContext)
					.getAwardRecordSheetAgent((String) result);
			AwardRecordSheetInfo mAwardRecordSheetInfo = (AwardRecordSheetInfo) pastRecordAgent.getCurData();
			// Cleared on every reply so the list view added below is never stacked on an earlier
			// copy.
			contentLayout .removeAllViews();
			///判断数据返回结果
			if ("200".equals(mAwardRecordSheetInfo.getErrcode())) {
				// Errcode "200" and network errors use the refresh icon with the third flag true;
				// the "1" and empty cases use the shoucang icon with it false.
				showFailView(true, true, true, R.drawable.img_shuaxin, getString(R.string.click4refresh));
				Bundle bundle = new Bundle();
				bundle.putInt("Type", 1);
				HardWare.openActivity(mContext, LoginActivity.class, bundle);
			}else if("1".equals(mAwardRecordSheetInfo.getErrcode())){
				contentLayout.setVisibility(View.GONE);
				showFailView(false, true, false, R.drawable.shoucang,mAwardRecordSheetInfo.getMessage());
			}else if(!"0".equals(mAwardRecordSheetInfo.getErrcode())){
				contentLayout.setVisibility(View.GONE);
				showFailView(false, true, true, R.drawable.img_shuaxin, getString(R.string.NetWorkException));
			}else if(mAwardRecordSheetInfo!=null&&mAwardRecordSheetInfo.size()>0){
				
				hideFailView();
				contentLayout.setVisibility(View.VISIBLE);
				///判断要不要建一个新的ListView
				if (mListView == null) {
					mListView = new PullRefreshListView(mContext, 50, true, true);
					mListView.setFootMode(1);
					mListView.setDivider(null);
					mListView.setDividerHeight(HardWare.dip2px(mContext,10.0f));
					mListView.setVerticalScrollBarEnabled(false);
	
					if (mListAdapter == null)
						mListAdapter = new MbListAdapter(mListView,
										LayoutInflater.from(mContext), handler,
										imagesNotifyer,224,true,mContext);
	
					mListAdapter.setData(mAwardRecordSheetInfo.getDatas());
					mListView.setAdapter(mListAdapter);
					mListAdapter.notifyDataSetChanged();
				}
				///设置ListView刷新监听器
				mListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
					
					@Override
					public void onRefresh() {
						getList(handler, "1");
					}
					
					@Override
					public void onMore(int nextPageNum) {
						getList(handler, nextPageNum+"");
					}
					
					@Override
					public void onScroll(int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						
					}
					
					@Override
					public void onGetPageData() {
						
					}
				});
				
				///////把listview的数据对象设置为数据返回数据对象
				contentLayout.addView(mListView);
				mListView.setData(mAwardRecordSheetInfo);
				// Passes the agent's error state to the list so it can end its refresh or
				// load-more.
				mListView.onComplete(pastRecordAgent.hasError());
			}
			else {
				//无数据
				String content;
				// An empty list shows the server's message, or the network-error text if that
				// message is empty.
				if (Validator.isEffective(mAwardRecordSheetInfo.getMessage())) {
					content = mAwardRecordSheetInfo.getMessage();
				} else {
					content = HardWare.getString(mContext,R.string.NetWorkException);
				}
				contentLayout.setVisibility(View.GONE);
				showFailView(false, true, false, R.drawable.shoucang,content);
			}
		}
	}

}
