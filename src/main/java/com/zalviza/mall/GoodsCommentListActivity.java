/*
 * Shows one order's inventory lines for commenting, lets the user edit each line's text in
 * EditCommentActivity, and submits all lines in one request. getList posts a type 1197 request to
 * the application handler, and onSearchFinished builds the header and list from the answer and
 * keeps it as sheet. Tapping a sub item stores it as curEditInfo and starts the editor with
 * request code 888. onActivityResult writes the returned text into that item and refreshes the
 * kept adapter. The commit button turns every item into a JSON array and sends it as type 1198; a
 * successful reply closes the screen.
 */
package com.zalviza.mall;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.common.CommonListActivity;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.mall.model.OrderInventoryInfo;
import com.zalviza.mall.model.OrderInventorySheetInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullRefreshListView;
import com.zalviza.util.Validator;

public class GoodsCommentListActivity extends CommonListActivity {

	private final String TAG = "GoodsCommentListActivity";
	/**
	 * Built from this activity's hash code and prefixed to each request's MapKey, so hash 12345
	 * gives "12345@1197".
	 */
	private String mKey;
	private String code;
	/**
	 * Set by every 1197 answer, even one with a nonzero error code; the commit button reads its
	 * items.
	 */
	private OrderInventorySheetInfo sheet;
	/**
	 * Item whose comment is open in the editor, read back in onActivityResult.
	 */
	private OrderInventoryInfo curEditInfo;
	/**
	 * Adapter the list was bound to, kept so an edit can redraw the rows.
	 */
	private MbListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so they already hold values for anything the base class runs
		// during its own creation.
		mKey = "" + hashCode();
		code = getIntent().getStringExtra("Code");
		super.onCreate(savedInstanceState);
		// Uses titleBar and mContext of the base class, so it runs after super.onCreate.
		init();
	}

	private void init() {
		titleBar.setTitle(HardWare.getString(mContext, R.string.goods_comment));
		titleBar.setRightOperation(
				HardWare.getString(mContext, R.string.commit),
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Until a 1197 answer arrives sheet is null and the tap does nothing.
						if (sheet != null) {
							JSONArray array = new JSONArray();
							for (int i = 0; i < sheet.size(); i++) {
								OrderInventoryInfo invent = sheet
										.getItem(i);
								// Each item becomes an object with "siid", "content" and "score";
								// two items give a two-element array.
								JSONObject object = new JSONObject();
								object.put("siid", invent.getSiid());
								object.put("content", invent.getContent());
								object.put("score", invent.getScore());
								array.add(object);
							}
							commitProductComment(code, array.toJSONString());
						}

					}
				});
	}

	@Override
	public void getList(Handler target, String page) {
		MbMapCache mapArgs = new MbMapCache();
		if (MbConstant.DEBUG) {
			Log.d(TAG, "GetOrderInventoryList");
		}
		// 1197: order inventory list request
		mapArgs.put("MapKey", mKey + "@" + 1197);
		mapArgs.put("DataType", 1197);
		mapArgs.put("Code", code);
		// The reply goes to the handler field, the same Callback used for the 1198 commit.
		mapArgs.put("Callback", handler);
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
		if (MbConstant.DEBUG) {
			Log.d(TAG, "onSearchFinished datatype : " + dataType);
		}
		if (dataType == 1197) {
			sheet = (OrderInventorySheetInfo) result;
			// Errcode "0" means success; any other value toasts the sheet's message, or a generic
			// network error text when that message is not effective.
			if (sheet.getErrcode().equals("0")) {
				// Clearing first means a repeated answer replaces the detail view instead of
				// stacking a second copy.
				contentLayout.removeAllViews();
				LayoutInflater layoutInflater = LayoutInflater.from(mContext);
				LinearLayout lay = (LinearLayout) layoutInflater.inflate(
						R.layout.productcomment_detail, null);
				LinearLayout ll_title = (LinearLayout) lay
						.findViewById(R.id.ll_title);
				TextView tv_code = (TextView) ll_title
						.findViewById(R.id.tv_title);
				TextView tv_time = (TextView) ll_title
						.findViewById(R.id.tv_subtitle);
				FrameLayout fl_list = (FrameLayout) lay
						.findViewById(R.id.fl_list);
				tv_code.setText(sheet.getCode());
				tv_time.setText(sheet.getTime());

				// A new list view is placed inside the detail layout's list frame instead of
				// reusing the mListView argument.
				PullRefreshListView mListView2 = new PullRefreshListView(
						mContext, 1000, false, false);
				// The adapter is created only when the base class passed none.
				if (mListAdapter == null) {
					mListAdapter = new MbListAdapter(
							LayoutInflater.from(mContext), handler,
							imagesNotifyer, 75, true, mContext);
				}
				adapter = mListAdapter;
				mListView2.setAdapter(mListAdapter);
				mListView2.setDivider(null);
				// Gaps between items are 10dp converted to pixels for this screen's density.
				mListView2.setDividerHeight(HardWare.dip2px(mContext, 10.0F));
				fl_list.addView(mListView2);
				mListView2.setData(sheet);

				mListAdapter.setData(sheet.getDatas());
				mListAdapter.notifyDataSetChanged();
				contentLayout.addView(lay);
				contentLayout.setVisibility(View.VISIBLE);

			} else {
				if (Validator.isEffective(sheet.getMessage())) {
					HardWare.ToastShort(mContext, sheet.getMessage());
				} else {
					HardWare.ToastShort(mContext, R.string.NetWorkException);
				}
			}

		} else if (dataType == 1198) {
			BaseInfo base = (BaseInfo) result;
			// Errno "0" closes the screen and toasts the BaseInfo; on failure the BaseInfo is
			// toasted when its msg is effective, else the network error text.
			if (base.getErrno().equals("0")) {
				finish();
				HardWare.ToastShort(mContext, base);
			} else {
				if (Validator.isEffective(base.getMsg())) {
					HardWare.ToastShort(mContext, base);
				} else {
					HardWare.ToastShort(mContext, R.string.NetWorkException);
				}
			}
		} else if (MessageConstant.ItemOperateMsg.ClickSubItem == dataType) {
			// A list item asked to edit its comment
			curEditInfo = (OrderInventoryInfo) result;
			// A null item is ignored; otherwise its current text pre-fills the editor, and code
			// 888 lets onActivityResult match the reply.
			if (curEditInfo != null) {
				Intent intent = new Intent(mContext, EditCommentActivity.class);
				intent.putExtra("content", curEditInfo.getContent());
				startActivityForResult(intent, 888);
			}
		}

	}

	/**
	 * Sends the comments for the order code as one JSON string under "CommentJson" with type 1198,
	 * so the reply is recognised in onSearchFinished.
	 */
	private void commitProductComment(String code, String commentJson) {
		MbMapCache mapArgs = new MbMapCache();
		if (MbConstant.DEBUG) {
			Log.d(TAG, "CommitProductComment");
		}
		// 1198: commit product comment request
		mapArgs.put("MapKey", mKey + "@" + 1198);
		mapArgs.put("DataType", 1198);
		mapArgs.put("Callback", handler);
		mapArgs.put("Code", code);
		mapArgs.put("CommentJson", commentJson);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "onActivityResult requestCode : " + requestCode
					+ " resultCode : " + resultCode + " data : " + data);
		}
		// Only an OK reply to request 888 updates the item; any other request code or a non-OK
		// result goes to the base class.
		if (resultCode == RESULT_OK) {
			if (requestCode == 888) {
				try {
					// Stores the returned text on curEditInfo and redraws the adapter so the row
					// shows it; exceptions here are only printed.
					curEditInfo.setContent(data.getStringExtra("content"));
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				super.onActivityResult(requestCode, resultCode, data);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
