/*
 * Shows a pull-to-refresh list of the users returned for one trial id, and opens a user's center
 * page when a row is tapped. getList posts a data-type 1704 request for one page to the
 * application handler. The reply comes back through onSearchFinished, which reads the parsed sheet
 * from DataProvider and passes it to showListView. showListView either shows the list inside
 * fl_content or hides it and shows the failure view. The list view and its adapter are built on
 * the first non-empty result and reused for every later page or refresh.
 */
package com.zalviza.evaluating;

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
import com.zalviza.datacenter.ApplyersSheetAgent;
import com.zalviza.datacenter.ApplyersSheetInfo;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.user.UserCenterActivity;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageTextView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullRefreshListView;

import java.util.List;

/** 获取成功申请试用的人的列表类 */
public class ApplyersListActivity extends CommonListActivity {

	private final String TAG = "ApplyersListActivity";
	/** TrialId 试用Id */
	private String tpid;
	/** 图片内存缓存 */
	private ImagesNotifyer imagesNotifyer;
	/** ListView数据适配器 */
	private MbListAdapter mListAdapter;
	/** PullRefreshListView */
	private PullRefreshListView mListView;
	/** 根据布局添加这三个组件 */
	private FrameLayout contentLayout;
	private MbTitleBar titlebar;
	private ImageTextView failview;
	/** MapCache的key */
	private String mKey;
	private Context mContext = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// mKey is this instance's hashCode as text, and tpid is the trial id from the launching
		// intent; both are set before super.onCreate runs, so they are in place for anything the
		// base class runs during its own creation.
		mKey = "" + this.hashCode();
		tpid = getIntent().getStringExtra("tpid");
		super.onCreate(savedInstanceState);
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onCreate");
		}
		setContentView(R.layout.applicantion_list);
		imagesNotifyer = new ImagesNotifyer();
		findViews();
	}

	private void findViews() {
		// Clears any views left in a previously found content layout before it is looked up again;
		// the layout stays hidden until a non-empty result arrives.
		if (contentLayout != null) {
			contentLayout.removeAllViews();
		}
		contentLayout = (FrameLayout) findViewById(R.id.fl_content);
		contentLayout.setVisibility(View.GONE);
		titlebar = (MbTitleBar) findViewById(R.id.titlebar);
		failview = (ImageTextView) findViewById(R.id.failview);
		titlebar.setTitle(HardWare.getString(mContext,R.string.ApplyersList));
		/**返回按钮监听*/
		titlebar.setLeftOperationClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 发送请求获取试用列表
	@Override
	public void getList(Handler target, String tpage) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "getList");
		}
		MbMapCache m = new MbMapCache();
		// Requests are tagged by instance and data type, e.g. hashCode 12345 gives the key
		// "12345@1704"; tpage is the page number as a string, "1" for the first page.
		m.put("MapKey", mKey + "@" + 1704);
		m.put("Callback", handler);
		m.put("DataType", 1704);
		m.put("tpid", tpid);
		m.put("PageNum", tpage);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, m);
	}

	/** 点击用户头像跳到相应用户界面 */
	@Override
	public void onListItemClick(Handler handler, Object info) {
		// info is the object at the tapped row, cast here to UserInfo; its user id goes to the
		// user center screen under the "Id" extra.
		Intent intent = new Intent(context, UserCenterActivity.class);
		intent.putExtra("Id", ((UserInfo) info).getUserId());
		mContext.startActivity(intent);
	}

	/** 接收返回的异步请求信息 */
	@Override
	public void onSearchFinished(Handler handler, FrameLayout contentLayout,
			ImagesNotifyer imagesNotifyer, PullRefreshListView mListView,
			MbListAdapter mListAdapter, int dataType, Object ddata) {
		// Only replies of type 1704 are handled; ddata is the key used to fetch the sheet agent,
		// whose current data and error flag drive the display.
		if (1704 == dataType) {
			ApplyersSheetAgent agent = DataProvider.getInstance(mContext)
					.getApplicantListSheetAgent((String) ddata);
			ApplyersSheetInfo info = (ApplyersSheetInfo) agent.getCurData();
			showListView(info, agent.hasError());
		}
	}

	/** 根据ListSheetInfo对象，显示列表界面，否则显示失败提示界面 */
	private void showListView(final ApplyersSheetInfo info, boolean bHasError) {

		// Emptied first so the reused list view is detached before it is added again below, since
		// adding a view that already has a parent throws.
		contentLayout.removeAllViews();
		if (info == null) {
			contentLayout.setVisibility(View.GONE);
			/** 显示失败提示界面 */
			showFailView(true);
		} else if (info != null && info.size() > 0) { 
			/** 隐藏失败提示界面 */
			hideFailView();
			/** 显示列表界面 */
			contentLayout.setVisibility(View.VISIBLE);
			
			// Built only once: later results, such as refreshes and extra pages, skip this block
			// and only re-add the list and pass it the new sheet.
			if (mListView == null) {
				mListView = new PullRefreshListView(mContext, 10, true, true);
				mListView.setFootMode(1);
				mListView.setDivider(getResources().getDrawable(
						R.color.list_divider_color));
				mListView.setDivider(null);
				mListView.setDividerHeight(1);
				mListView.setVerticalScrollBarEnabled(false);
				/** 设置适配器 */
				if (mListAdapter == null) {
					mListAdapter = new MbListAdapter(mListView,
							LayoutInflater.from(mContext), handler,
							imagesNotifyer,
							501,
							true, mContext);
				}
				List<UserInfo> list = info.getDatas();
				for(int i=0;i<list.size();i++){
					UserInfo userInfo = list.get(i);
					Log.d(TAG, "name : "+userInfo.getName()+"  sign : "+userInfo.getSigh());
				}
				/** 向适配器设置数据 */
				mListAdapter.setData(info.getDatas());
				mListView.setAdapter(mListAdapter);
				mListAdapter.notifyDataSetChanged();
				/** 设置列表监听事件 */
				setListViewListener();
			}
			/** 将列表添加到展示界面 */
			contentLayout.addView(mListView);
			/** 列表展示 */
			mListView.setData(info);
		} else {

			/** 显示失败提示界面 */
			showFailView(true);
			contentLayout.setVisibility(View.GONE);
			/** 判断是哪种类型的服务器返回提示信息 */
			String text = null;
			// Only an error code of "0" lets the server's message through; for any other code text
			// stays null and the fail view gets only bHasError.
			if ("0".equals(info.getErrcode())) {
				text = info.getMessage();
			}
			showFailViewNoToast(bHasError, text);
		}
	}

	/** 设置列表监听 */
	private void setListViewListener() {
		/** 刷新及加载更多回调接口 */
		mListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {

			@Override
			public void onScroll(int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}

			/** 下拉刷新回调接口 */
			@Override
			public void onRefresh() {
				// Pull-down always reloads from page 1.
				getList(handler, 1 + "");
			}

			@Override
			public void onMore(int nextPageNum) {
				// Loading more asks for the page number the list view supplies.
				getList(handler, nextPageNum + "");
			}

			@Override
			public void onGetPageData() {
				
				
			}
		});
		/** 点击列表项打开该用户 */
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row taps go through onListItemClick with the object at the tapped position.
				onListItemClick(handler, parent.getItemAtPosition(position));
			}
		});
	}

}
