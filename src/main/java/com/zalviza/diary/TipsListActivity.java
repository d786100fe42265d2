/*
 * Shows a sheet of diary tips for the entry id in the "Id" extra, grouped by categories the user
 * can switch between from the title bar. getList fires two requests: the tips sheet (1082) with an
 * empty category and the category list (1083). A tip detail (1084) is requested when a tip of type
 * -1 is tapped. Replies come back through onSearchFinished with a map key, which is used to look
 * up the loaded data in DataProvider. Tapping other tip types opens the diary editor or the alarm
 * screen, forwarding the "lubid" extra.
 */
package com.zalviza.diary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.common.CategoryInfo;
import com.zalviza.common.CategorySheetInfo;
import com.zalviza.common.CommonListActivity;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.MbReportManager;
import com.zalviza.datacenter.TipsSheetAgent;
import com.zalviza.diary.model.TipsInfo;
import com.zalviza.diary.model.TipsSheetInfo;
import com.zalviza.show.ActivityIntroduceActivity;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class TipsListActivity extends CommonListActivity {

	private String mKey;
	/**
	 * ubid goes out with tip requests; lubid is forwarded to the screens opened from a tip.
	 */
	private String ubid, lubid;
	private final String TAG = "TipsListActivity";
	private Context mContext = this;
	/**
	 * Title of the tip whose detail was last requested; kept until the 1084 reply arrives to label
	 * the detail screen.
	 */
	private String detailTitle="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mKey = "" + mContext.hashCode();
		Intent intent = getIntent();
		ubid = intent.getStringExtra("Id");
		lubid = intent.getStringExtra("lubid");
		super.onCreate(savedInstanceState);

		setLisener();
		MbReportManager.getInstance(mContext).addReport(mContext,
				"show.activity", "dairy.elite", "");
	}

	/**
	 * A title tap does nothing until the 1083 reply has filled cateList. After that it lists
	 * category names in a dialog, and picking position i reloads the tips with the id of category
	 * i.
	 */
	private void setLisener() {
		titleBar.showThirdTitle(true);
		titleBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (cateList != null) {
					final List<CategoryInfo> list = cateList.getDatas();
					List<String> keys = new ArrayList<String>();
					for (int i = 0; i < list.size(); i++) {
						keys.add(list.get(i).getName());
					}
					AlertDialog.Builder moreDialog = new AlertDialog.Builder(
							mContext);
					final AlertDialog dialog = moreDialog.create();
					AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							getTips(list.get(position).getId());
							dialog.dismiss();
						}
					};
					HardWare.showListDialog(false, dialog, null, keys, listener,
							null, null, null, null);
				}
			}
		});
	}

	/**
	 * Both arguments are ignored: each call requests the unfiltered sheet (Tcid "") and the
	 * category list.
	 */
	@Override
	public void getList(Handler handler, String flag) {
		getTips("");
		getSectionsTips();
	}

	private void getTips(String Tcid) {
		if (MbConstant.DEBUG)
			Log.d(TAG, "GetTips");

		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", mKey + "@" + 1082);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 1082);
		mapArgs.put("Id", ubid);
		mapArgs.put("Tcid", Tcid);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);

	}

	/**
	 * Category list from the 1083 reply; null until that reply arrives.
	 */
	CategorySheetInfo cateList;

	private void getSectionsTips() {
		if (MbConstant.DEBUG)
			Log.d(TAG, "GetSectionsTips");

		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", mKey + "@" + 1083);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 1083);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);

	}

	private void getTipsDetail(String taid) {
		if (MbConstant.DEBUG)
			Log.d(TAG, "TipsDetail");

		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", mKey + "@" + 1084);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 1084);
		mapArgs.put("Id", "" + taid);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);

	}

	@Override
	public void onListItemClick(Handler handler, Object obj) {

		TipsInfo tipsInfo = (TipsInfo) obj;
		Intent intent = new Intent(mContext, DiaryEditorActivity.class);
		// Types 1 to 4 open the editor in that mode on lubid and close this screen. -1 fetches a
		// detail page, and 5 opens the alarm screen while keeping this one. Any other type does
		// nothing.
		switch (tipsInfo.getType()) {
		case 1:
			intent.putExtra("type", 1);

			intent.putExtra("Id", lubid);
			mContext.startActivity(intent);
			finish();
			break;
		case -1:

			// Stored before the request because the 1084 reply carries only the URL.
			detailTitle = tipsInfo.getTitle();
			getTipsDetail(tipsInfo.getId());
			break;
		case 2:
			intent.putExtra("type", 2);
			intent.putExtra("Id", lubid);
			mContext.startActivity(intent);
			finish();

			break;

		case 3:
			intent.putExtra("type", 3);
			intent.putExtra("Id", lubid);
			mContext.startActivity(intent);
			finish();
			break;
		case 4:
			intent.putExtra("type", 4);
			intent.putExtra("Id", lubid);
			mContext.startActivity(intent);
			finish();
			break;
		case 5:
			intent = new Intent(mContext, DiaryAlarmtActivity.class);
			intent.putExtra("Id", lubid);
			mContext.startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	public void onSearchFinished(final Handler handler,
			FrameLayout contentLayout, ImagesNotifyer imagesNotifyer,
			PullRefreshListView mListView, MbListAdapter mListAdapter,
			int dataType, Object obj) {
		// For 1082, obj is a map key rather than data; the sheet is read from the agent that
		// DataProvider holds under that key.
		if (1082 == dataType) {
			DataProvider provider = DataProvider.getInstance(mContext);
			String mapKey = (String) obj;
			TipsSheetAgent agent = provider.getTipsSheetAgent(mapKey);
			if (agent.hasError()) {
				HardWare.ToastShort(mContext, R.string.NetWorkException);
				return;
			}
			// Cleared and hidden before the sheet checks, so a null sheet or a non-"0" errcode
			// leaves the area empty after the toast. An agent error returns before this point and
			// keeps the old content.
			contentLayout.removeAllViews();
			contentLayout.setVisibility(View.GONE);
			final TipsSheetInfo sheet = (TipsSheetInfo) agent.getCurData();
			if (sheet == null) {
				HardWare.ToastShort(mContext, R.string.netwrong);
				return;
			}
			if (!sheet.getErrcode().equals("0")) {
				HardWare.ToastShort(mContext, sheet.getMessage());
				return;
			}
			LinearLayout group = (LinearLayout) LayoutInflater.from(mContext)
					.inflate(R.layout.tips_list_detail, null);
			LinearLayout ll_title = (LinearLayout) group
					.findViewById(R.id.ll_title);
			TextView tv_num = (TextView) group.findViewById(R.id.tv_num);
			TextView tv_num_intro = (TextView) group
					.findViewById(R.id.tv_num_intro);
			TextView tv_title = (TextView) group.findViewById(R.id.tv_intro);
			ListView lv_tips = (ListView) group.findViewById(R.id.lv_tips);
			lv_tips.setDividerHeight(HardWare.dip2px(mContext, 10.0F));
			CategoryInfo cate = sheet.getCategory();
			// Without a category the whole header row is hidden instead of showing blank fields.
			if (cate != null) {
				titleBar.setTitle(cate.getName());
				tv_num.setText(cate.getWeek());
				tv_num_intro.setText(cate.getDesc());
				tv_title.setText(cate.getIntro());
			} else {
				ll_title.setVisibility(View.GONE);
			}

			lv_tips.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// The row position indexes straight into the sheet's data list and goes
					// through the same routing as any other tip tap.
					TipsInfo info = sheet.getDatas().get(arg2);
					onListItemClick(handler, info);
				}
			});
			// Adapter type 55 is used here; a passed-in adapter is reused, but given this sheet's
			// data.
			if (mListAdapter == null) {
				mListAdapter = new MbListAdapter(LayoutInflater.from(mContext),
						handler, imagesNotifyer, 55,
						true, mContext);
			}
			mListAdapter.setData(sheet.getDatas());
			lv_tips.setAdapter(mListAdapter);
			mListAdapter.notifyDataSetChanged();
			contentLayout.addView(group);
			contentLayout.setVisibility(View.VISIBLE);

		} else if (1083 == dataType) {
			DataProvider provider = DataProvider.getInstance(mContext);
			String mapKey = (String) obj;
			// Only stored; it is used when the title bar is tapped.
			cateList = (CategorySheetInfo) provider.getCategorySheetAgent(mapKey).getCurData();

		}else if(1084==dataType){
			// For 1084, obj is used as the page URL, shown under the title saved when the tip was
			// tapped.
			String mapKey = (String) obj;

			Intent intent = new Intent(mContext, ActivityIntroduceActivity.class);
			intent.putExtra("title", detailTitle);
			intent.putExtra("url", mapKey);

			mContext.startActivity(intent);

		}
	}

}
