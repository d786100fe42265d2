/*
 * Lists posts for the data type and id taken from the launching intent, on top of
 * CommonListActivity. getList sends a RequireData request with the page number to the application
 * handler. onSearchFinished draws replies for types 1046 and 1048 only, building the
 * pull-to-refresh list and adapter when none is passed in, and wiring refresh, load-more and item
 * clicks. Tapping an item opens PostDetailActivity with that post's id.
 */
package com.zalviza.know;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.common.CommonListActivity;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.PostSheetInfoAgent;
import com.zalviza.know.model.PostInfo;
import com.zalviza.know.model.PostSheetInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullRefreshListView;

import java.util.List;

public class KnowListActivity extends CommonListActivity{
	private static final String TAG = "KnowListActivity";
	private Context mContext;
	private int mKey = this.hashCode();
	private int dataType;
	private String id;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The context, data type and id are set before super.onCreate, so they are in place for
		// any getList call made from it.
		mContext = this;
		if(MbConstant.DEBUG)Log.d(TAG,"onCreate");
		Intent intent = getIntent();
		// Holds -1 when the intent has no "DataType" extra.
		dataType = intent.getIntExtra("DataType", -1);
		id = intent.getStringExtra("Id");
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void getList(Handler mHandler, String pageNum) {
		if(MbConstant.DEBUG)Log.d(TAG,"getList");
		MbMapCache extradata = new MbMapCache();
		// Key joining this instance's hash code and the data type, e.g. "12345@1048", so the reply
		// can be matched.
		extradata.put("MapKey", mKey+"@"+dataType);
		extradata.put("Callback", mHandler);
		extradata.put("PageNum", pageNum);	
		extradata.put("DataType", dataType);	
		extradata.put("Id", id);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, extradata);
	}

	@Override
	public void onListItemClick(Handler mHandler,Object info) {
		Intent intent = new Intent(mContext,PostDetailActivity.class);//直接跳转到帖子详情界面
		// info must be a PostInfo; the cast fails otherwise.
		intent.putExtra("Id", ((PostInfo)info).getId());
		mContext.startActivity(intent);
	}

	@Override
	public void onSearchFinished(final Handler handler,FrameLayout contentLayout, ImagesNotifyer imagesNotifyer,PullRefreshListView mListView,MbListAdapter mListAdapter,int dataType, Object dataResult) {
		if(MbConstant.DEBUG)Log.d(TAG,"onSearchFinished datatype = "+dataType);
		if(1046 == dataType || 1048 == dataType){
			// dataResult is the key string under which DataProvider keeps the agent holding the
			// post sheet.
			PostSheetInfoAgent fna = DataProvider.getInstance(mContext).getPostSheetInfoAgent((String)dataResult);
			PostSheetInfo sheet = (PostSheetInfo) fna.getCurData();
			contentLayout.removeAllViews();
			if(sheet==null){
				contentLayout.setVisibility(View.GONE);
				showFailView(true);
			}else if("100".equals(sheet.getErrcode())){
				showFailView(true);
			}else if (sheet != null && sheet.size() > 0) {
				hideFailView();
				contentLayout.setVisibility(View.VISIBLE);
				// A list view and adapter are built only when none is passed in; the adapter's
				// data is set only at that point.
				if(mListView==null){
					mListView = new PullRefreshListView(mContext,10,true,true);
					mListView.setFootMode(1);
					mListView.setDivider(this.getResources().getDrawable(R.color.list_divider_color));
					mListView.setDivider(null);
					mListView.setDividerHeight(HardWare.dip2px(mContext,5));
					mListView.setVerticalScrollBarEnabled(false);
					if(mListAdapter==null){
						mListAdapter = new MbListAdapter(mListView, LayoutInflater.from(mContext), handler,imagesNotifyer,44,true,mContext);
					}
					mListAdapter.setData(sheet.getDatas());
					mListView.setAdapter(mListAdapter);
					mListAdapter.notifyDataSetChanged();

				}
				// The list is taken once here, and the click and refresh listeners below are set
				// again on every non-empty reply.
				final List<Object> list = mListAdapter.getData();
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
						// Positions are offset by one, so position 3 opens item 2; position 0 and
						// any position past the list end are ignored.
						if (arg2 - 1 < 0 || arg2 - 1 >= list.size()) {
							return;
						}
						PostInfo info = (PostInfo)list.get(arg2-1);
						onListItemClick(handler,info);
					}
				});
				mListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Refresh asks for page 1; load-more sends the list's page number as a
						// string.
						getList(handler, "1");
					}
					@Override
					public void onGetPageData() {
					}
					@Override
					public void onMore(int pagenum) {
						getList(handler, "" + pagenum);
					}
					
					public void onScroll(int firstVisibleItem, int visibleItemCount,int totalItemCount) {
						
					}
				});

				contentLayout.addView(mListView);
				mListView.setData(sheet);
				mListView.onComplete(fna.hasError());
			}else{
				showFailView(true);
				contentLayout.setVisibility(View.GONE);
				String showMessage = null;
				// Only errcode "0" passes the sheet's message; the agent's own error flag is used
				// unchanged.
				if("0".equals(sheet.getErrcode())){
					showMessage = sheet.getMessage();
				}
				showFailViewNoToast(fna.hasError(),showMessage);
			}
		}
	}
}
