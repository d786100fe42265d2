/*
 * Shows the reminder list for the diary whose id arrives in the "Id" extra, and lets the user add,
 * complete or delete reminders. Every server call goes the same way: a request map carrying
 * "MapKey", "Callback", "DataType" and its arguments is posted to the application handler as
 * RequireData, and the reply comes back through onSearchFinished, where it is told apart by data
 * type. 1088 loads the list, 1086 marks a reminder done and 1087 deletes it. A successful 1086 or
 * 1087, and a successful return from the add screen, all reload page "1".
 */
package com.zalviza.diary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.common.CommonListActivity;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.MbReportManager;
import com.zalviza.diary.model.RemindInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullRefreshListView;
import com.zalviza.util.VeDate;

import java.util.List;

public class RemindListActivity extends CommonListActivity {

	private static final String TAG = "RemindListActivity";

	/**
	 * Diary id from the launching intent; sent with list requests and passed on to the add screen.
	 */
	private String id;
	private Button btn_add_remind;
	/**
	 * Per-instance tag put in front of each request's MapKey, so with a hash of 12345 the list
	 * request is keyed "12345@1088".
	 */
	private int mKey = hashCode();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so that id is already set if the base class asks for data
		// during its own creation.
		Intent intent = getIntent();
		id = intent.getStringExtra("Id");
		super.onCreate(savedInstanceState);
		init();
		MbReportManager.getInstance(mContext).addReport(mContext,
				"show.activity", "dairy.alarmlist", "");
	}

	/**
	 * Puts an add button into the title row, which opens the alarm editor for this diary with
	 * request code 41277.
	 */
	private void init() {
		titleBar.setTitle(HardWare.getString(mContext, R.string.alert_title));

		LinearLayout ll_title = (LinearLayout) findViewById(R.id.ll_title);
		btn_add_remind = (Button) LayoutInflater.from(mContext).inflate(
				R.layout.remind_button, null);
		ll_title.addView(btn_add_remind);
		ll_title.setVisibility(View.VISIBLE);
		btn_add_remind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, DiaryAlarmtActivity.class);
				intent.putExtra("Id", id);
				((Activity) mContext).startActivityForResult(intent, 41277);
			}
		});

	}

	/**
	 * The reply is routed to the inherited handler field, not to the target argument; page becomes
	 * PageNum. A missing id is sent as the text "null", because "" + null gives that string.
	 */
	@Override
	public void getList(Handler target, String page) {
		if (MbConstant.DEBUG)
			Log.d(TAG, "GetFriendList");

		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", mKey + "@" + 1088);
		mapArgs.put("Callback", handler);
		mapArgs.put("PageNum", page);
		mapArgs.put("Id", ""+id);
		mapArgs.put("DataType", 1088);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);

	}

	@Override
	public void onListItemClick(Handler handler, Object obj) {

	}

	@Override
	public void onSearchFinished(final Handler handler,
			FrameLayout contentLayout, ImagesNotifyer imagesNotifyer,
			PullRefreshListView mListView, MbListAdapter mListAdapter,
			int dataType, Object obj) {
		if (MbConstant.DEBUG)
			Log.d(TAG, "onSearchFinished datatype = " + dataType);
		// 1088 carries the list: errno "0" with at least one item replaces the content; an empty
		// or null list shows a toast and hides the content area.
		if (1088 == dataType) {
			BaseInfo resultInfo = (BaseInfo) obj;
			String result = resultInfo.getErrno();
			if ("0".equals(result)) {
				List<RemindInfo> datas = (List<RemindInfo>) resultInfo
						.getResult();
				if (datas != null && datas.size() > 0) {
					contentLayout.removeAllViews();
					hideFailView();
					// mListView and mListAdapter are parameters, so assigning new objects here
					// changes only the local copies. When the caller passes null, a fresh view and
					// adapter are built on each reply.
					if (mListView == null) {
						mListView = new PullRefreshListView(mContext, 50, true, false);
						mListView.setDivider(null);
						mListView.setDividerHeight(0);
						mListView.setVerticalScrollBarEnabled(false);
						if (mListAdapter == null) {
							mListAdapter = new MbListAdapter(mListView,
									LayoutInflater.from(mContext), handler,
									imagesNotifyer, 49,true,mContext);
						}
						mListAdapter.setData(datas);
						mListView.setAdapter(mListAdapter);
						mListAdapter.notifyDataSetChanged();
					}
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
						public void onMore(int page) {
						}

						@Override
						public void onGetPageData() {
						}
					});
					contentLayout.addView(mListView);
					contentLayout.setVisibility(View.VISIBLE);
				} else {
					HardWare.ToastShort(mContext, R.string.no_alert);
					contentLayout.setVisibility(View.GONE);
				}

			} else {
				// 错误
				HardWare.ToastShort(mContext, "unknow error");
			}
		} else if (1087 == dataType
				|| 1086 == dataType) {
			BaseInfo MbBaseInfo = (BaseInfo) obj;
			if (MbBaseInfo.getErrno().equals("0")) {
				getList(handler, "1");
				HardWare.ToastShort(mContext, R.string.seccess);

			} else {
				HardWare.ToastShort(mContext, R.string.fail);

			}

		} else if (MessageConstant.ItemOperateMsg.ClickSubBtn == dataType) {
			final RemindInfo info = (RemindInfo) obj;
			showRemindDoneDialog(info);
		} else if (MessageConstant.ItemOperateMsg.ClickSubItem == dataType) {
			final RemindInfo info = (RemindInfo) obj;
			Intent intent = new Intent(mContext, DiaryAlarmtActivity.class);
			intent.putExtra("Id", info.getlParentId());
			intent.putExtra("Ldrid", info.getLdrid());
			mContext.startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 41277 is the request code the add button uses, so a reminder saved there triggers a
			// reload.
			case 41277:
				getList(handler, "1");
				break;
			}
		}
	}

	/**
	 * Delete is always offered on the left. The right-hand "done" action exists only for reminders
	 * not yet done; otherwise its label stays empty and its listener null.
	 */
	private void showRemindDoneDialog(final RemindInfo info) {
		String leftStr = getString(R.string.delete);
		String rightStr = "";
		View.OnClickListener leftListener = null;
		View.OnClickListener rightListener = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		final AlertDialog dialog = builder.create();
		leftListener = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				deleteRemind(info);
				dialog.dismiss();
			}
		};
		if (!info.isDone()) {
			rightStr = getString(R.string.done);
			rightListener = new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The local object is flagged done before the request is sent, so it carries
					// that state in the 1086 request.
					info.setDone(true);
					setRemindDone(info);
					dialog.dismiss();
				}
			};
		}
		HardWare.showDialog(dialog,
				HardWare.getString(mContext, R.string.alert), null, leftStr,
				rightStr, leftListener, rightListener);
	}

	private void setRemindDone(final RemindInfo info) {
		if (MbConstant.DEBUG)
			Log.d(TAG, "SetRemindDone");
		// Stamps the completion time with the current moment before the object is sent with the
		// request.
		info.setDoneTime(VeDate.getCurDayTime());
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", mKey + "@" + 1086);
		mapArgs.put("Callback", handler);
		mapArgs.put("RemindInfo", info);
		mapArgs.put("DataType", 1086);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * Sends the whole reminder object under "RemindInfo"; the reply arrives as data type 1087.
	 */
	private void deleteRemind(final RemindInfo info) {
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", mKey + "@" + 1087);
		mapArgs.put("Callback", handler);
		mapArgs.put("RemindInfo", info);
		mapArgs.put("DataType", 1087);
		if (MbConstant.DEBUG)
			Log.d(TAG, "DeleteRemind");
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

}
