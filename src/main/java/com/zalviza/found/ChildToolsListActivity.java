/*
 * Lists tools on top of CommonListActivity: getList requests data type 1091, and onSearchFinished
 * renders the returned ToolSheetInfo into a pull-refresh list. Tapping a row requests type 1092
 * for that tool's id. The 1092 result, a URL string, opens ActivityIntroduceActivity with the
 * title saved at click time. Both requests use a MapKey built from this activity's hash code.
 */
package com.zalviza.found;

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
import com.zalviza.show.ActivityIntroduceActivity;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullRefreshListView;

import java.util.List;

public class ChildToolsListActivity extends CommonListActivity {

	public static final String TAG = "ChildToolsListActivity";
	private String key;
	/**
	 * Set when a row is tapped and read when the 1092 reply arrives; if two taps happen before a
	 * reply, the later name is used.
	 */
	private String title;
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		key = hashCode() + "";
	}

	@Override
	public void getList(Handler target,String page) {
		
		if (MbConstant.DEBUG) {
			Log.d(TAG, "GetChildTools");
		}
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", key + "@" + 1091);
		mapArgs.put("Callback", target);
		mapArgs.put("DataType", 1091);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	@Override
	public void onListItemClick(Handler target, Object obj) {

		if (MbConstant.DEBUG) {
			Log.d(TAG, "GetChildTools");
		}
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", key + "@" + 1092);
		mapArgs.put("Callback", target);
		mapArgs.put("Id",((ToolInfo)obj).getId());
		mapArgs.put("DataType", 1092);
		// The tool name is saved here because the 1092 reply carries only a URL.
		title = ((ToolInfo)obj).getName();
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
	
	@Override
	public void onSearchFinished(final Handler handler,FrameLayout contentLayout,ImagesNotifyer imagesNotifyer,
			PullRefreshListView mListView,MbListAdapter mListAdapter,int datatype,Object object) {
		
		if (MbConstant.DEBUG) {
			Log.d(TAG, "onSearchFinished datatype = "+datatype);
		}
		
		if (1091 == datatype) {
			
			final ToolSheetInfo sheet = (ToolSheetInfo) object;
			contentLayout.removeAllViews();
			if (sheet == null) {
				contentLayout.setVisibility(View.GONE);
				showFailView(true);
			} else if ("100".equals(sheet.getErrcode())) {
				showFailView(true);
			} else if (sheet != null && sheet.size() > 0) {
				hideFailView();
				contentLayout.setVisibility(View.VISIBLE);
				// A list view and adapter are built only when the caller passes null. Otherwise
				// the given view is reused, and only setData below refreshes it with the new
				// sheet.
				if (mListView == null) {
					mListView = new PullRefreshListView(mContext,
							10, false, false);
					mListView.setDivider(getResources().getDrawable(
							R.color.list_divider_color));
					mListView.setDividerHeight(1);
					mListView.setVerticalScrollBarEnabled(false);

					if (mListAdapter == null) {
						mListAdapter = new MbListAdapter(mListView,
								LayoutInflater.from(mContext), handler,
								imagesNotifyer,
								59,
								true, mContext);
					}
					mListAdapter.setData(sheet.getDatas());
					mListView.setAdapter(mListAdapter);
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							List<ToolInfo> list = sheet.getDatas();
							// Positions are shifted by one, so position 1 maps to the first tool;
							// position 0, or anything past the last tool, is ignored.
							if (arg2 - 1 < 0 || arg2 - 1 >= list.size()) {
								return;
							}
							onListItemClick(handler, list.get(arg2-1));
						}
					});
					mListAdapter.notifyDataSetChanged();
				}
				// Re-added every time because removeAllViews above emptied the container.
				contentLayout.addView(mListView);
				mListView.setData(sheet);
			} else {
				showFailView(true);
				contentLayout.setVisibility(View.GONE);
				String content = null;
				if ("0".equals(sheet.getErrcode())) {
					content = sheet.getMessage();
				}
				// Unlike the found fragment, an empty sheet always reports an error; the server
				// message is shown only when errcode is "0".
				showFailViewNoToast(true, content);
			}
		} else if (datatype == 1092) {
			// For type 1092 the result object is the URL string itself, sent on together with the
			// saved title.
			String url = (String) object;
			Intent intent = new Intent(mContext, ActivityIntroduceActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("url",url);
			mContext.startActivity(intent);
		}
	}
	
}
