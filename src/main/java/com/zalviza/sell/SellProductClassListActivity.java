/*
 * Shows a pull-to-refresh list of product categories and returns the tapped category to the
 * caller. getList posts a data request of type 1413 to the application handler, with the callback
 * handler and a cache key. The response comes back in onSearchFinished, which shows a failure view
 * or builds the list, marking the entry whose id equals the incoming "scid" as selected. Tapping a
 * row sets an OK result carrying that row's id and name, then finishes.
 */
package com.zalviza.sell;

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
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.found.model.ToolInfo;
import com.zalviza.found.model.ToolSheetInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbImageView;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullRefreshListView;
import com.zalviza.util.Validator;

import java.util.List;

public class SellProductClassListActivity extends CommonListActivity {
	public static final String TAG = "com.zalviza.sell.SellProductClassListActivity";
	private String scid;
	private String key;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The key is the instance's hash code, so each activity instance gets its own cache key in
		// getList.
		key = this.hashCode()+"";
		titleBar.setTitle("商品分类");
		scid = getIntent().getStringExtra("scid");
	}
	@Override
	public void getList(Handler handler, String key) {
		if(MbConstant.DEBUG) Log.e(TAG, "getlist");
		MbMapCache paramMap = new MbMapCache();
		// The MapKey joins this.key and the data type, e.g. "12345@1413"; the key parameter of
		// getList is not used.
		paramMap.put("MapKey", this.key + "@" + 1413);
		paramMap.put("Callback", handler);
		paramMap.put("DataType", 1413);

		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, paramMap);
	}
	@Override
	public void onListItemClick(Handler handler, Object object) {
		finish();
	}
	@Override
	public void onSearchFinished(final Handler handler,final FrameLayout contentLayout,
			ImagesNotifyer imagesNotifyer, PullRefreshListView mListView,
			MbListAdapter mListAdapter, int type, Object object) {
		// Only type 1413 is handled; any other type does nothing.
		switch (type) {
		case 1413:
			final ToolSheetInfo sheet = (ToolSheetInfo) object;
			// Clearing first keeps the later addView from stacking a second list when responses
			// repeat.
			contentLayout.removeAllViews();
			if (sheet == null) {
				contentLayout.setVisibility(View.GONE);
				showFailView(true);
			} else {
				// Errcode "100" shows the fail view but leaves contentLayout visible and empty.
				if("100".equals(sheet.getErrcode())) {
					showFailView(true);
				}else {
				if (sheet == null || sheet.size() <= 0) {
					showFailView(true);
					contentLayout.setVisibility(View.GONE);
					String failMsg = null;
					// The server message is passed as failure text only when errcode is "0";
					// otherwise it stays null.
					if ("0".equals(sheet.getErrcode())) {
						failMsg = sheet.getMessage();
					}
					showFailViewNoToast(true, failMsg);
				}
				else {
					hideFailView();
					contentLayout.setVisibility(View.VISIBLE);
					// mListView and mListAdapter are parameters, so a list built here lives only
					// in this call. A non-null list passed in skips setup and just gets new data
					// through setData below.
					if (mListView == null) {
						
						mListView = new PullRefreshListView(
								mContext, 10, false, false);
						mListView.setDivider(getResources().getDrawable(R.color.list_divider_color));
						mListView.setVerticalScrollBarEnabled(false);
						mListView.setDividerHeight(1);
						if(mListAdapter == null){
							mListAdapter = new MbListAdapter(mListView,
									LayoutInflater.from(mContext), handler,
									imagesNotifyer, 210,true,mContext);
						}
						// Marks only the items whose id equals scid as selected and clears all
						// others; when scid is not effective, the flags stay as received.
						if(Validator.isEffective(scid)) {
							for (int i =0;i<sheet.size();i++) {
								final String id = sheet.getDatas().get(i).getId();
								if(scid.equals(id)) {
									sheet.getDatas().get(i).setSelect(true);
								}else {
									sheet.getDatas().get(i).setSelect(false);
								}
							}
						}
						mListAdapter.setData(sheet.getDatas());
						
						mListView.setAdapter(mListAdapter);
						mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								List<ToolInfo> list = sheet.getDatas();
								// Position 0 is the header row, so tapped position p maps to index
								// p-1, e.g. position 3 gives item 2. Out-of-range indices return
								// without a result.
								if (position - 1 < 0 || position - 1 >= list.size()) {
									return;
								}
								((MbImageView)view.findViewById(R.id.iv_gou)).setVisibility(View.VISIBLE);
								// position is offset by one for the list header
								ToolInfo info = list.get(position-1);
								Intent intent = new Intent();
								intent.putExtra("scid", info.getId());
								intent.putExtra("name", info.getName());
								// Hands the chosen scid and name back to the calling activity.
								setResult(RESULT_OK, intent);
								finish();
							}
						});
						mListAdapter.notifyDataSetChanged();
					}
					contentLayout.addView(mListView);
					mListView.setData(sheet);
				}}
			}

			break;

		default:
			break;
		}

	}
}
