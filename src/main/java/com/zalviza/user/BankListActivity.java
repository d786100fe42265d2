/*
 * Shows a pull-to-refresh list of banks and returns the tapped one to the calling activity.
 * getList posts a RequireData message to the application handler with a per-instance MapKey and
 * data type 1442. The result comes back to onSearchFinished as that data type plus, in obj, the
 * key of the bank sheet agent holding the data. That method fills the list or shows the fail view,
 * and wires item taps to return the chosen bank.
 */
package com.zalviza.user;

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
import com.zalviza.common.CategoryInfo;
import com.zalviza.common.CommonListActivity;
import com.zalviza.datacenter.BankSheetAgent;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.user.model.BankSheetInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullRefreshListView;

import java.util.List;

public class BankListActivity extends CommonListActivity {
	private final String TAG = BankListActivity.class.getSimpleName();
	
	private String mKey;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance hash makes request keys unique to this activity, e.g. hash 12345 gives the
		// MapKey "12345@1442" in getList.
		mKey = "" + hashCode();
		titleBar.setTitle("选择银行");
		titleBar.setLeftOperationClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				BankListActivity.this.finish();
			}
		});
	}

	@Override
	public void getList(Handler target, String type) {
		MbMapCache mapArgs = new MbMapCache();

		if (MbConstant.DEBUG) {
			Log.d(TAG, "GetBillList");
		}
		mapArgs.put("MapKey", mKey + "@" + 1442);
		mapArgs.put("DataType", 1442);
		// the activity's own handler receives the result, not the passed one
		mapArgs.put("Callback", handler);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	@Override
	public void onListItemClick(Handler handler, Object info) {}

	@Override
	public void onSearchFinished(final Handler handler, final FrameLayout contentLayout, ImagesNotifyer imagesNotifyer,
			PullRefreshListView mListView, MbListAdapter mListAdapter, int dataType,Object obj) {
		if (1442 == dataType) {
			// obj is used as the agent key, so it must be a String or this cast throws.
			final BankSheetAgent agent = DataProvider.getInstance(mContext).getBankSheetAgent((String) obj);
			BankSheetInfo list = (BankSheetInfo) agent.getCurData();

			contentLayout.removeAllViews();
			// A null result hides the content and shows the fail view.
			if (null == list) {
				contentLayout.setVisibility(View.GONE);
				showFailView(true);

			} else if (null != list && list.size() > 0) {
				hideFailView();
				contentLayout.setVisibility(View.VISIBLE);

				// The list view and adapter are only created and filled when the caller passes
				// none.
				if (mListView == null) {
					mListView = new PullRefreshListView(mContext, 10, true, true);
					mListView.setFootMode(1);
					mListView.setDivider(getResources().getDrawable(R.color.list_divider_color));
					mListView.setDivider(null);
					mListView.setDividerHeight(HardWare.dip2px(mContext, 5));
					mListView.setVerticalScrollBarEnabled(false);

					if (mListAdapter == null) {
						mListAdapter = new MbListAdapter(mListView, LayoutInflater.from(mContext), handler, imagesNotifyer,
								218, true,mContext);
					}
					mListAdapter.setData(list.getDatas());
					mListView.setAdapter(mListAdapter);
					mListAdapter.notifyDataSetChanged();
				}
				// The click listener reads from this list, taken from the adapter at setup time.
				final List<Object> list2 = mListAdapter.getData();
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						// Positions are offset by one, so position 0 and anything past the data
						// are ignored. For example, tapping position 3 returns data item 2.
						if (arg2 - 1 < 0 || arg2 - 1 >= list2.size()) {
							return;
						}
						// The chosen bank's id and name go back as "bankid" and "bankname" with
						// RESULT_OK, and the activity closes.
						CategoryInfo info = (CategoryInfo) list2.get(arg2 - 1);
						Intent intent = new Intent();
						intent.putExtra("bankid", info.getId());
						intent.putExtra("bankname", info.getName());
						setResult(RESULT_OK, intent);
						finish();
					}
				});
				// A pull refresh asks for page "1", and loading more passes the requested page
				// number as text.
				mListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
					public void onRefresh() {
						getList(handler, "1");
					}

					public void onGetPageData() {
					}
					@Override
					public void onScroll(int firstVisibleItem,int visibleItemCount,int totalItemCount) {
					}
					public void onMore(int pageNum) {
						getList(handler, "" + pageNum);
					}

				});
				contentLayout.addView(mListView);
				mListView.setData(list);
				// The agent's error flag tells the list whether the load ended with an error.
				mListView.onComplete(agent.hasError());
			} else {
				showFailView(true);
				contentLayout.setVisibility(View.GONE);
				String message = null;
				if ("0".equals(list.getErrcode()))
					message = list.getMessage();
				showFailViewNoToast(agent.hasError(), message);
			}
		}
	}
}
