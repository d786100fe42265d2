/*
 * Shows the users who liked a picture, with a count in the title and pull-to-refresh paging. The
 * column type and picture id come from the launching Intent. getAcclaimList sends data type 1006
 * requests through the application handler, and the agent's current data is drawn by
 * showMediaListView. The right button on a row sends an add-friend request (1217); success reloads
 * page 1, and errno "200" opens login. The list is reloaded from page 1 on every onResume.
 */
package com.zalviza.show;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.datacenter.AcclaimSheetInfoAgent;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.show.model.AcclaimSheetInfo;
import com.zalviza.user.LoginActivity;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullRefreshListView;
import com.zalviza.util.Validator;

import java.util.List;

public class LikeUserListActivity extends MbActivity {
	private final String TAG = "LikeUserListActivity";
	private Context mContext = this;
	private MbTitleBar titleBar;
	private FrameLayout contentLayout;
	private Handler handler;
	/**
	 * Request key, the decimal hashCode of this activity, used as the prefix of every MapKey.
	 */
	private String mKey;
	private PullRefreshListView mListView;
	private ImagesNotifyer imagesNotifyer;
	private ProgressDialog pDialog;
	private MbListAdapter mListAdapter;
	/**
	 * -1 when the Intent has no ColumnType extra; it is passed on unchanged in each list request.
	 */
	private int columnType;
	private String pictureId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (MbConstant.DEBUG) {
			Log.e(TAG, "onCreate");
		}
		setContentView(R.layout.commonfragment_with_title);
		mKey = ""+this.hashCode();
		imagesNotifyer = new ImagesNotifyer();
		
		Intent intent = getIntent();
		columnType = intent.getIntExtra("ColumnType", -1);
		pictureId = intent.getStringExtra("PictureId");
		
		pDialog = new ProgressDialog(LikeUserListActivity.this);
		pDialog.setMessage(HardWare.getString(mContext, R.string.please_waiting));
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the waiting dialog closes the whole screen.
				LikeUserListActivity.this.finish();
			}
		});
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						if(MbConstant.DEBUG)Log.d(TAG, "SearchFinished dataType : "+msg.arg1);
						
						// List reply: msg.obj is the agent key, and the agent's current data and
						// error flag drive the view.
						if (1006 == msg.arg1) {
							AcclaimSheetInfoAgent agent = DataProvider
									.getInstance(mContext).getAcclaimSheetAgent((String)msg.obj);
							AcclaimSheetInfo info = (AcclaimSheetInfo) agent.getCurData();
							showMediaListView(info, agent.hasError());
						} else if (1217 == msg.arg1) {
							BaseInfo base = (BaseInfo) msg.obj;
							// Success reloads page 1 to refresh the list and toasts the server
							// message; errno "200" opens login instead.
							if ("0".equals(base.getErrno())) {
								getAcclaimList("1", pictureId);
								HardWare.ToastShort(mContext, base);
							} else if("200".equals(base.getErrno())) {
								Intent intent = new Intent(mContext, LoginActivity.class);
								intent.putExtra("Type", 1);
								startActivity(intent);
							} else if(Validator.isEffective(base.getMsg())) {
								HardWare.ToastShort(mContext, base);
							} else {
								HardWare.ToastShort(mContext, R.string.NetWorkException);
							}
						}
						break;

					case MessageConstant.ImageChanged:
						imagesNotifyer.UpdateView((String) msg.obj);
						if(mListAdapter != null) {
							mListAdapter.notifyDataSetChanged();
						}
						break;
					// Sent through the adapter when a row's right button is pressed, with that
					// row's UserInfo as msg.obj.
					case MessageConstant.ItemOperateMsg.ClickRightBtn:
						UserInfo userInfo = (UserInfo)msg.obj;
						addFriend(userInfo.getUserId());
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		HardWare.getInstance(mContext).RegisterHandler(handler, this.hashCode());
		findViews();
		setListeners();
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onResume");
		}
		
		// Runs on the first resume too, so this is also the initial load; returning from login
		// refreshes the list.
		getAcclaimList("1", pictureId);
	}
	
	private void findViews() {
		// On the only call, from onCreate, contentLayout is still null and nothing is removed.
		if(contentLayout != null) {
			contentLayout.removeAllViews();
		}
		titleBar = (MbTitleBar) findViewById(R.id.titlebar);
		titleBar.setCurActivity(this);
		contentLayout = (FrameLayout)findViewById(R.id.fl_content);
		contentLayout.setVisibility(View.GONE);
	}
	
	private void showMediaListView(AcclaimSheetInfo info, boolean isFail) {
		contentLayout.removeAllViews();
		// No data at all hides the content and shows the failure view.
		if(info == null) {
			contentLayout.setVisibility(View.GONE);
			showFailView(true);
		} else if("100".equals(info.getErrcode())) {
			showFailView(true);
		} else if (info != null && info.size() > 0) {
			// Title is the total count followed by the localized suffix.
			titleBar.setTitle(info.getCount() + HardWare.getString(mContext, R.string.zanTitle));
			hideFailView();
			contentLayout.setVisibility(View.VISIBLE);
			// The list view and adapter are built once and reused; later replies only re-add the
			// list and pass it the new data.
			if (mListView == null) {
				mListView = new PullRefreshListView(mContext, 10, true, true);
				mListView.setFootMode(1);
				mListView.setDivider(getResources().getDrawable(
						R.color.list_divider_color));

				mListView.setDivider(null);
				mListView.setDividerHeight(1);
				mListView.setVerticalScrollBarEnabled(false);
				if (mListAdapter == null) {
					mListAdapter = new MbListAdapter(
							mListView, LayoutInflater.from(mContext),
							handler, imagesNotifyer,
							8, true, mContext);
				}
				List list = info.getDatas();
				for(int i=0; i<list.size(); i++) {
					UserInfo userInfo = (UserInfo) list.get(i);
					Log.d(TAG, "name : " + userInfo.getName() + "  sign : " + userInfo.getSigh());
				}
				mListAdapter.setData(info.getDatas());
				mListView.setAdapter(mListAdapter);
				mListAdapter.notifyDataSetChanged();
				setListViewListener();
			}
			// The list was removed with the rest of the content above, so it is added back on
			// every reply.
			contentLayout.addView(mListView);
			mListView.setData(info);
			// Ends the refresh or load-more state, marking failure when the agent reported an
			// error.
			mListView.onComplete(isFail);
		} else {
			showFailView(true);
			contentLayout.setVisibility(View.GONE);
			String noDataMessage = null;
			// An empty result with errcode "0" shows the server's message; any other code is
			// treated as a failure with no message.
			if("0".equals(info.getErrcode())) {
				noDataMessage = info.getMessage();
			} else {
				isFail = true;
			}
			
			showFailViewNoToast(isFail, noDataMessage);
		}
	}
	
	private void setListeners() {}
	
	private void setListViewListener() {
		mListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				//下拉刷新
				getAcclaimList("1", pictureId);
			}

			// Loads the page number the list asks for; the page goes into the request as a string.
			@Override
			public void onMore(int pageNo) {
				//上拉加载更多
				getAcclaimList(""+pageNo, pictureId);
			}

			@Override
			public void onGetPageData() {
			}

			@Override
			public void onScroll(int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
			
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the handler registered in onCreate under the same hashCode.
		HardWare.getInstance(mContext).UnRegisterHandler(hashCode());
	}
	
	/**
	 * Every page shares the MapKey mKey@LikeList, and the page number, column type and picture id
	 * travel in the request.
	 */
	private void getAcclaimList(String pageNo, String pictureId) {
		MbMapCache cache = new MbMapCache();
		cache.put("MapKey", mKey + "@" + "LikeList");
		cache.put("Callback", handler);
		cache.put("DataType", 1006);
		cache.put("PageNum", pageNo);
		cache.put("ColumnType", columnType);
		cache.put("PictureId",pictureId);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, cache);
	}

	/**
	 * Sends data type 1217 with the user id as Id; the reply is handled in the 1217 branch of the
	 * handler.
	 */
	private void addFriend(String friendUserId){
		if (MbConstant.DEBUG) {
			Log.d(TAG, "AddFriend");
		}
		MbMapCache cache = new MbMapCache();
		cache.put("MapKey", mKey + "@" + 1217);
		cache.put("Callback", handler);
		cache.put("Id", friendUserId);
		cache.put("DataType", 1217);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, cache);
		
	}
	
}
