/*
 * Shows a paged, pull-to-refresh list of the participation records for one item, identified by the
 * "ipvid" intent extra. getList posts a RequireData message with data type 1700 to the application
 * handler. The reply comes back through onSearchFinished as a key, and the parsed sheet is looked
 * up through DataProvider. The sheet's error code then decides between a login prompt, a plain
 * message, the record list, or a refresh prompt.
 */
package com.zalviza.indiana;

import android.content.Intent;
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

public class IndianaCurrentRecordListActivity extends CommonListActivity{
	private static final String TAG = "IndianaCurrentRecordListActivity";
	private int mKey = hashCode();
	private String ipvid;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent i = getIntent();
		// Read before super.onCreate, so the id is already set for any code that runs during the
		// base class's creation.
		ipvid = i.getStringExtra("ipvid");
		super.onCreate(savedInstanceState);
		init();
	}
	
	private void init(){
		// Tapping the failure view shows the waiting view and reloads from page "1".
		setFailView((ImageTextView)findViewById(R.id.failview), new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showWaitingView(mContext);
				getList(handler, "1");
				
			}
		});
		titleBar.setTitle("本期所有参与记录");
	}

	@Override
	public void getList(Handler target, String page) {
		if(MbConstant.DEBUG)
		Log.e("jb", "GetCurrentlishList");
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", mKey+"@" + 1700);
		// Replies go to the inherited handler field, not to the target argument.
		mapArgs.put("Callback", handler);
		mapArgs.put("PageNum", page);
		mapArgs.put("Id", ipvid);
		mapArgs.put("DataType", 1700);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	@Override
	public void onListItemClick(Handler target, Object item) {
		
	}

	@Override
	public void onSearchFinished(final Handler handler,
			FrameLayout contentLayout, ImagesNotifyer imagesNotifyer, PullRefreshListView mListView,
			MbListAdapter mListAdapter, final int dataType, final Object result) {
		if(MbConstant.DEBUG)
		Log.e(TAG, "onSearchFinished datatype = "+dataType);
		if(1700 ==  dataType){
			// result is the string key of the fetched data; the agent's current data is the parsed
			// sheet.
			AwardRecordAgent agent = DataProvider.getInstance(mContext).getAwardRecordSheetAgent((String)result);
			AwardRecordSheetInfo awardInfo = (AwardRecordSheetInfo)agent.getCurData();
			contentLayout.removeAllViews();
			// For code "200", a tap-to-refresh view is shown and LoginActivity is opened with Type
			// 1, so the user can reload after logging in.
			if("200".equals(awardInfo.getErrcode())){
				showFailView(true, true, true, R.drawable.img_shuaxin, getString(R.string.click4refresh));
				Bundle bundle = new Bundle();
				bundle.putInt("Type", 1);
				HardWare.openActivity(mContext, LoginActivity.class, bundle);
			} else if("1".equals(awardInfo.getErrcode())){
				contentLayout.setVisibility(View.GONE);
				showFailView(false, true, false, R.drawable.shoucang, awardInfo.getMessage());
			}
			else if("0".equals(awardInfo.getErrcode())){
				// A successful reply with no records falls to the else branch below.
				if (awardInfo != null && awardInfo.size() > 0) {
					hideFailView();
					contentLayout.setVisibility(View.VISIBLE);
					if (mListView == null) {
						mListView = new PullRefreshListView(mContext, 50,true,true);
						mListView.setFootMode(1);
						mListView.setDivider(null);
						mListView.setVerticalScrollBarEnabled(false);
						if (mListAdapter == null) {
							mListAdapter = new MbListAdapter(mListView,
									LayoutInflater.from(mContext), handler,
									imagesNotifyer,
									223, true,mContext);
						}
						mListAdapter.setData(awardInfo.getDatas());					
						mListView.setAdapter(mListAdapter);
						mListAdapter.notifyDataSetChanged();
						
					}
					
					// Pull-to-refresh reloads page "1"; loading more requests the page number
					// supplied by the list view.
					mListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
						@Override
						public void onScroll(int firstVisibleItem,
								int visibleItemCount, int totalItemCount) {
							
						}
						
						@Override
						public void onRefresh() {
							getList(handler, "1");
						}
						
						@Override
						public void onMore(int pageNum) {
							getList(handler, pageNum + "");
						}
						
						@Override
						public void onGetPageData() {
						}
					});
					contentLayout.addView(mListView);
					mListView.setData(awardInfo);
					// The agent's error flag tells the list how loading ended.
					mListView.onComplete(agent.hasError());
				

				} else {
					String errorMessage = HardWare.getString(mContext,
							R.string.NetWorkException);
					// The server's message replaces the default network-error text only when
					// Validator.isEffective accepts it.
					if (Validator.isEffective(awardInfo
							.getMessage())) {
						errorMessage = awardInfo.getMessage();
					}
					contentLayout.setVisibility(View.GONE);
					showFailView(false, true, false, R.drawable.shoucang,
							errorMessage);

				}
			}else{
				//都不是 显示刷新界面
				contentLayout.setVisibility(View.GONE);
				// Any other error code hides the list and offers a refresh using the network-error
				// text.
				showFailView(false, true, true, R.drawable.img_shuaxin,
						getString(R.string.NetWorkException));
			}
		}
		
	}

}
