/*
 * Shows the share posts for one prize period as a pull-to-refresh list on top of a common list
 * base class. getList sends a paged request of data type 1702 for the period id to the application
 * handler. onSearchFinished turns the reply into a login prompt, an error view, an empty message
 * or the list. Pull-down and the fail view's click both reload page one, and the list footer asks
 * for the page it reports.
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

/**
 * 夺宝-晒单分享列表
 */
public class IndianaShareOrederListActivity extends CommonListActivity {

	private static final String TAG = "IndianaShareOrederListActivity";
	/**
	 * Activity hash code; it prefixes the MapKey of each list request.
	 */
	private int mKey;
	// 期数id
	private String ipid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mKey = hashCode();

		// mKey and ipid are both set before super.onCreate runs.
		ipid = getIntent().getStringExtra("ipid"); // 期数id
		super.onCreate(savedInstanceState);

		init();
	}

	private void init() {
		titleBar.setTitle("晒单分享");

		setFailView((ImageTextView) findViewById(R.id.failview), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A retry shows the waiting view and starts again from page one.
				showWaitingView(mContext);
				getList(handler, "1");
			}
		});
	}

	// 请求晒单分享列表
	@Override
	public void getList(Handler target, String pageNum) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "GetsharorderlishList");
		}

		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", mKey + "@" + 1702);
		// The reply goes to the inherited handler field; the target argument is not used here.
		mapArgs.put("Callback", handler);
		mapArgs.put("PageNum", pageNum);

		// Id carries the period id from the "ipid" extra.
		mapArgs.put("Id", ipid);

		mapArgs.put("DataType", 1702);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);

	}

	@Override
	public void onListItemClick(Handler target, Object info) {

	}

	@Override
	public void onSearchFinished(Handler handler, FrameLayout contentLayout, ImagesNotifyer imagesNotifyer, PullRefreshListView mListView, MbListAdapter mListAdapter, int dataType, Object obj) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "onSearchFinished datatype = " + dataType);
		}

		if (1702 == dataType) {
			// obj is a key string that the data provider resolves to the agent holding this reply.
			AwardRecordAgent agent = DataProvider.getInstance(mContext).getAwardRecordSheetAgent((String) obj);
			AwardRecordSheetInfo sheet = (AwardRecordSheetInfo) agent.getCurData();
			// The content area is cleared first, so each reply replaces whatever was shown before.
			contentLayout.removeAllViews();
			// Error code 200 means login is needed: the fail view offers a refresh, and the login
			// page opens with Type 1.
			if ("200".equals(sheet.getErrcode())) { // 需要登录
				showFailView(true, true, true, R.drawable.img_shuaxin, getString(R.string.click4refresh));
				Bundle bundle = new Bundle();
				bundle.putInt("Type", 1);
				HardWare.openActivity(mContext, LoginActivity.class, bundle);
			} else if ("1".equals(sheet.getErrcode())) {
				// Error code 1 hides the list and shows the sheet's own message.
				contentLayout.setVisibility(View.GONE);
				showFailView(false, true, false, R.drawable.shoucang, sheet.getMessage());
			} else if (!"0".equals(sheet.getErrcode())) { // 其它错误
				// Any other code except 0 shows the network error text.
				contentLayout.setVisibility(View.GONE);
				showFailView(false, true, true, R.drawable.img_shuaxin, getString(R.string.NetWorkException));
			} else if (sheet != null && sheet.size() > 0) {
				// Only code 0 with at least one item builds and shows the list.
				hideFailView();
				contentLayout.setVisibility(View.VISIBLE);
				// mListView and mListAdapter are passed in null, so each load builds a new list
				// view and adapter over the whole sheet, which holds every page loaded so far.
				if (mListView == null) {
					mListView = new PullRefreshListView(mContext, 50, true, true);
					mListView.setFootMode(1);
					mListView.setDivider(null);
					mListView.setDividerHeight(HardWare.dip2px(mContext, 10));
					mListView.setVerticalScrollBarEnabled(false);
					if (null == mListAdapter) {
						mListAdapter = new MbListAdapter(mListView, LayoutInflater.from(mContext), handler, imagesNotifyer, 226, true, mContext);
					}
					mListAdapter.setData(sheet.getDatas());
					mListView.setAdapter(mListAdapter);
					mListAdapter.notifyDataSetChanged();
				}
				// The listener is set again on every load: pull-down reloads page 1, and onMore
				// requests the page number the list view passes in.
				mListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						getList(handler, "1");
					}

					@Override
					public void onGetPageData() {

					}

					@Override
					public void onMore(int curPageNum) {
						getList(handler, curPageNum + "");
					}

					@Override
					public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {

					}
				});

				contentLayout.addView(mListView);
				// The list view gets the whole sheet, and onComplete is told whether the agent hit
				// an error.
				mListView.setData(sheet);
				mListView.onComplete(agent.hasError());
			} else {
				// Code 0 with no items shows the sheet's message if it has one, otherwise the
				// network error text.
				String msg;
				if (Validator.isEffective(sheet.getMessage())) {
					msg = sheet.getMessage();
				} else {
					msg = HardWare.getString(mContext, R.string.NetWorkException);
				}
				contentLayout.setVisibility(View.GONE);
				showFailView(false, true, false, R.drawable.shoucang, msg);
			}

		}

	}
}
