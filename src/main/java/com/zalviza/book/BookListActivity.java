/*
 * Shows a pageable article list for the data type and id given in the starting Intent. getList
 * sends a RequireData message to the application handler, and onSearchFinished receives the
 * results. For list types 1036, 1038 and 1039, the result is a key used to look up an
 * ArticleSheetInfoAgent in DataProvider. The list view is built on the first result and wired for
 * clicks, refresh and paging. Clicking a topic opens a nested BookListActivity with data type
 * 1038. Clicking any other article requests a detail URL (1037), which then opens
 * ActivityIntroduceActivity.
 */
package com.zalviza.book;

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
import com.zalviza.book.model.ArticleInfo;
import com.zalviza.book.model.ArticleSheetInfo;
import com.zalviza.common.CommonListActivity;
import com.zalviza.datacenter.ArticleSheetInfoAgent;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.show.ActivityIntroduceActivity;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullRefreshListView;

import java.util.List;

public class BookListActivity extends CommonListActivity {
	private Context mContext;
	private static final String TAG = "BookListActivity";
	private String id;
	private String clickId;
	private int dataType;
	private int mKey = this.hashCode();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mContext = BookListActivity.this;
		if (MbConstant.DEBUG) {
			Log.d(TAG, "onCreate");
		}
		// Read before super.onCreate, so dataType and id are already set for any getList call the
		// base class makes while it is created. A missing extra gives -1, and the MapKey then ends
		// in "@-1".
		dataType = getIntent().getIntExtra("DataType", -1);
		id = getIntent().getStringExtra("Id");
		super.onCreate(savedInstanceState);
		setTitle(HardWare.getString(mContext, R.string.topic));
	}

	@Override
	public void getList(Handler target, String page) {
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", mKey + "@" + dataType);
		mapArgs.put("Callback", target);
		mapArgs.put("PageNum", page);
		mapArgs.put("DataType", dataType);
		mapArgs.put("Id", id);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	@Override
	public void onListItemClick(Handler target, Object info) {
		ArticleInfo article = (ArticleInfo) info;
		// Topics open another list of the same kind, keyed by the article id. Plain articles
		// trigger a detail request instead.
		if (article.isTopic()) {
			Intent intent = new Intent(mContext, BookListActivity.class);
			intent.putExtra("DataType", 1038);
			intent.putExtra("Id", article.getId());
			mContext.startActivity(intent);
		} else {
			MbMapCache mapArgs = new MbMapCache();
			if (MbConstant.DEBUG) {
				Log.d(TAG, "getArticleDeatil");
			}
			// Kept so the later 1037 result can pass it on as Id. Only the most recent click is
			// remembered.
			clickId = ((ArticleInfo) info).getId();
			mapArgs.put("MapKey", mKey + "@" + 1037);
			mapArgs.put("DataType", 1037);
			mapArgs.put("Callback", target);
			mapArgs.put("Baid", clickId);
			HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
		}
	}

	@Override
	public void onSearchFinished(Handler handler, FrameLayout contentLayout, ImagesNotifyer imagesNotifyer, PullRefreshListView mListView, MbListAdapter mListAdapter, int dataType,
			Object result) {
		final Handler mHandler = handler;
		final PullRefreshListView listView = mListView;
		final MbListAdapter listAdapter = mListAdapter;
		if (1036 == dataType || 1039 == dataType || 1038 == dataType) {
			ArticleSheetInfoAgent agent = DataProvider.getInstance(mContext).getArticleSheetInfoAgent((String) result);
			ArticleSheetInfo sheet = (ArticleSheetInfo) agent.getCurData();
			contentLayout.removeAllViews();
			// No sheet in the agent: the content area is hidden and the failure view is shown.
			if (sheet == null) {
				contentLayout.setVisibility(View.GONE);
				showFailView(true);
			} else if ("100".equals(sheet.getErrcode())) {
				showFailView(true);
			} else if (sheet != null && sheet.size() > 0) {
				hideFailView();
				contentLayout.setVisibility(View.VISIBLE);
				// The list view and adapter are only built when none was passed in. The new
				// objects are assigned to the parameter variables, so the rest of this call uses
				// them.
				if (listView == null) {
					mListView = new PullRefreshListView(mContext, 10, true, true);
					mListView.setFootMode(1);
					mListView.setDivider(this.getResources().getDrawable(R.color.list_divider_color));
					mListView.setDivider(null);
					mListView.setDividerHeight(HardWare.dip2px(mContext, 5.0F));
					mListView.setVerticalScrollBarEnabled(false);
					if (listAdapter == null) {
						mListAdapter = new MbListAdapter(mListView, LayoutInflater.from(mContext), handler, imagesNotifyer, 43, true, mContext);
					}
					mListAdapter.setData(sheet.getDatas());
					mListView.setAdapter(mListAdapter);
					mListAdapter.notifyDataSetChanged();

				}
				// The click listener keeps this reference to the adapter's data.
				final List<Object> list = mListAdapter.getData();

				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						// the list has a header row, so positions are offset by one
						if (arg2 - 1 < 0 || arg2 - 1 >= list.size()) {
							return;
						}
						// For example, position 1 maps to list index 0.
						ArticleInfo info = (ArticleInfo) list.get(arg2 - 1);
						onListItemClick(mHandler, info);
					}
				});

				mListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// A refresh always reloads from page "1". onMore asks for whatever page
						// number the list view supplies.
						getList(mHandler, "1");
					}

					@Override
					public void onGetPageData() {

					}

					@Override
					public void onMore(int nextPageNum) {
						getList(mHandler, "" + nextPageNum);
					}

					@Override
					public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {

					}
				});
				// The earlier removeAllViews ensures only this one list view is in the layout.
				contentLayout.addView(mListView);
				mListView.setData(sheet);
				// Ends the refresh or paging state, passing whether the agent reported an error.
				mListView.onComplete(agent.hasError());
			} else {
				showFailView(true);
				contentLayout.setVisibility(View.GONE);
				String content = null;
				// Reached only for a non-null, empty sheet. The server message is shown only when
				// the error code is "0"; otherwise the content is null.
				if ("0".equals(sheet.getErrcode())) {
					content = sheet.getMessage();
				}
				showFailViewNoToast(agent.hasError(), content);
			}
		} else if (1037 == dataType) {
			// For 1037 the result is the detail URL, sent along with the id of the article last
			// clicked.
			String url = (String) result;
			Intent intent = new Intent(mContext, ActivityIntroduceActivity.class);
			intent.putExtra("DataType", 1037);
			intent.putExtra("url", url);
			intent.putExtra("Id", clickId);
			startActivity(intent);
		}
	}
}
