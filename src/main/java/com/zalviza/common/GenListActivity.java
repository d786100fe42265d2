/*
 * Abstract base activity for paged pull-to-refresh lists, configured entirely through subclass
 * hooks. onCreate records whether state was restored and builds a wait dialog and a Handler
 * registered with HardWare. It then runs getIntentData, findViews, setListener and init in that
 * order. findViews builds the adapter and a GcPullRefreshListView from the subclass's holder type,
 * page size and refresh flags, and places the fail, top, bottom and other views. Subclasses load
 * pages in getList and receive a SearchFinished message that reaches onSearchFinised after a
 * BaseInfo error check. showContents then picks a fail view or fills the list from a ListPageAble
 * sheet. Pull-to-refresh reloads page "1", and scrolling to the end asks for the next page.
 */
package com.zalviza.common;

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
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zenvitor.library.commom.pullview.GcPullRefreshListView;
import com.zalviza.MbActivity;
import com.zalviza.R;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.ListPageAble;
import com.zalviza.user.LoginActivity;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageTextView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullRefreshListView;

public abstract class GenListActivity extends MbActivity {

	/**
	 * Static and overwritten in every onCreate, so all instances share the class name of the most
	 * recently created one.
	 */
	protected static String TAG="GenListActivity";

	protected Context mContext=this;
	protected Handler mHandler;
	/**
	 * String form of hashCode, the same value used as the Handler registration key.
	 */
	protected String mKey;
	private ProgressDialog pd_dialog;
	protected ImagesNotifyer mImagesNotifyer;
	private BaseInfo mInfo;
	/**
	 * Last sheet given to showContents; onDestroy releases it when mIsRecycle is set.
	 */
	private ListPageAble<?> mSheet;
	protected MbTitleBar tb_titlebar;

	protected FrameLayout fl_main;
	private RelativeLayout rl_general;
	/**
	 * Holder type the current adapter was built with; showContents compares it with getHolderType
	 * to decide whether to rebuild the adapter.
	 */
	private int mTmpHolderType;
	protected GcPullRefreshListView pl_list;

	protected MbListAdapter mListAdapter;

	/***
	 * 本类方法主要实现 直接利用MbListAdapter<br>
	 * 布局文件general_layout_frame4<br>
	 * 
	 * 1、getEachPageSize<br>
	 * 2、getList<br>
	 * 3、onSearchFinised<br>
	 * 4、canTopViewScroll<br>
	 * 5、getHolderType<br>
	 * 6、onListItemClick<br>
	 * 7、canGetMore<br>
	 * 8、canRefresh<br>
	 * 9、onListItemOperate<br>
	 * 
	 * 
	 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.general_layout_frame4);

		if (MbConstant.DEBUG)
			Log.e(TAG, "CommonListActivity onCreate");

		setIsSavedInstanceStateNull(savedInstanceState);

		// getClass is final in Object, so this gives the runtime subclass name, not
		// GenListActivity.
		TAG = super.getClass().getName();
		if (MbConstant.DEBUG)
			Log.e(TAG, "onCreate");

		mContext = this;
		mKey = "" + hashCode();
		mImagesNotifyer = new ImagesNotifyer();
		pd_dialog = new ProgressDialog(this);
		pd_dialog.setMessage(HardWare
				.getString(mContext, R.string.waiting_));
		 pd_dialog.setCancelable(true);
		pd_dialog.setCanceledOnTouchOutside(false);
		pd_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (MbConstant.DEBUG)
					Log.d(TAG, "handleMessage what : " + msg.what + " arg1 :"
							+ msg.arg1 + " arg2 : " + msg.arg2
							+ " obj : " + msg.obj);
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:// 搜索完成， arg1表示数据类型
						// Failures in this case are caught here, so onSearchFinised is skipped but
						// the break is still reached.
						try {
							// Only a BaseInfo result is checked: errno "100" shows the default
							// fail view, and errno "1" shows the info's message with the icon_zan
							// image. In both cases onSearchFinised still runs afterwards.
							if (msg.obj instanceof BaseInfo) {
								mInfo = (BaseInfo) msg.obj;
								if ("100".equals(mInfo.getErrno())) {
									showFailView(true);
								} else if ("1".equals(mInfo.getErrno())) {
									showFailView(
											false,
											true,
											false,
											R.drawable.icon_zan,
											mInfo.getMsg());
								}
							}
							onSearchFinised(msg.arg1, msg.arg2, msg.obj);
						} catch (Exception e) {
							e.printStackTrace();
						}

						break;
					case MessageConstant.ImageChanged:// 图片完成后更新界面
						GenListActivity.this
								.mImagesNotifyer.UpdateView((String) msg.obj);
						break;
					case MessageConstant.SHOW_DIALOG:// 开启运行
						// The subclass decides through showDialog whether the wait dialog appears;
						// it is shown only if it is not already visible.
						if (showDialog(msg)) {
							if (pd_dialog != null) {
								if (!pd_dialog.isShowing()) {
									pd_dialog.show();
								}
							}
						}
						break;
					case MessageConstant.CLOSE_DIALOG:// 关闭dialog
						// The dialog is dismissed only when closeDialog agrees, but the title bar
						// spinner is hidden for every CLOSE_DIALOG.
						if (closeDialog(msg)) {
							pd_dialog.dismiss();
						}
						if(tb_titlebar!=null){
							tb_titlebar.hideProgressBar();
						}
						break;
					default:
						onOtherCallback(msg.what, msg.arg1, msg.arg2, msg.obj);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
		HardWare.getInstance(mContext).RegisterHandler(mHandler,
				hashCode());

		// Intent data is read before findViews, so the subclass hooks that findViews calls (holder
		// type, page size, refresh flags, header views) can use it. setListener needs pl_list from
		// findViews, and init sends the first request last.
		getIntentData(getIntent());

		findViews();

		setListener();
		init();

	}

	private void setIsSavedInstanceStateNull(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			mIsSavedInstanceStateNotNull = true;
		} else {
			mIsSavedInstanceStateNotNull = false;
		}
	}
	
	/**
	 * Overwritten in every onCreate; true means the activity was recreated from saved state.
	 */
	private boolean mIsSavedInstanceStateNotNull = true;
	public boolean getIsSavedInstanceStateNotNull(){
		return mIsSavedInstanceStateNotNull;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (MbConstant.DEBUG)
			Log.e(TAG, "onResume");
	}

	protected abstract void getIntentData(Intent intent);

	protected abstract View inflateOtherView(LayoutInflater mInflater,
			View view);

	public abstract View inflateTopView(LayoutInflater mInflater);

	public abstract View inflateBottomView(LayoutInflater mInflater);

	public abstract int getHolderType();

	/**
	 * true-头部View加入列表，会随着滚动而消失 <br>
	 * false-头部View固定在列表上方，不会随着滚动而消失
	 */
	public abstract boolean canTopViewScroll();

	public abstract int getEachPageSize();

	public abstract boolean canRefresh();

	public abstract boolean canGetMore();

	/**
	 * When true, onDestroy calls Release on the last sheet.
	 */
	boolean mIsRecycle = true;

	
	private void findViews() {

		// A missing view gives null, but a view of another type throws ClassCastException; that is
		// caught and leaves tb_titlebar null.
		try {
			tb_titlebar = (MbTitleBar) findViewById(R.id.tb_titlebar);
		} catch (Exception e) {
			if (MbConstant.DEBUG)
				Log.d(TAG, "these is not titlebar");
		}
		if (tb_titlebar != null) {
			tb_titlebar.setCurActivity(this);
		}
		rl_general = (RelativeLayout) findViewById(R.id.rl_general);
		fl_main = (FrameLayout) findViewById(R.id.general_fl_main);
			mListAdapter = new MbListAdapter(
					LayoutInflater.from(mContext), mHandler,
					mImagesNotifyer,getHolderType(), true, mContext);

			// Page size and the refresh and load-more switches are passed to the list once, at
			// construction.
			pl_list = new GcPullRefreshListView(mContext,
					getEachPageSize(), canRefresh(), canGetMore());

			pl_list.setDivider(null);
			// Divider height comes from the subclass in dp and is converted to pixels;
			// setDivider(null) removes the divider drawable, so only the gap remains.
			pl_list.setDividerHeight(HardWare.dip2px(mContext,getListDividerHeightDp()));
			mTmpHolderType = getHolderType();
			 pl_list.setAdapter(mListAdapter);
			fl_main.addView(pl_list);

		View view = findViewById(R.id.general_itv_failview);

		// A scrolling top view lives inside the list, so the list's own fail view is used rather
		// than the one in the layout.
		if (canTopViewScroll()) {
			view = pl_list.getFailView();
		}
		setFailView((ImageTextView) view, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the fail view shows the waiting view and reloads page "1".
				showWaitingView(mContext);
				getList("1");
			}

		});

		LayoutInflater mInflater = LayoutInflater.from(mContext);
		
		View headview = inflateTopView(mInflater);
		if (headview != null) {
			// A scrolling header is added to the list; a fixed one replaces whatever is in the top
			// frame above the list.
			if (canTopViewScroll()) {
				pl_list.addView2Head(headview);
			} else {
				FrameLayout fl_top = (FrameLayout) findViewById(R.id.general_fl_top);
				fl_top.removeAllViews();
				fl_top.addView(headview);
			}
		}

		FrameLayout fl_bottom = (FrameLayout) findViewById(R.id.general_fl_bottom);
		// Each frame is cleared first, so another findViews call does not stack duplicate views.
		fl_bottom.removeAllViews();
		View footViewView = inflateBottomView(mInflater);
		if (footViewView != null) {
			fl_bottom.addView(footViewView);
		}
		FrameLayout fl_other = (FrameLayout) findViewById(R.id.general_fl_other);
		fl_other.removeAllViews();
		View otherview = inflateOtherView(mInflater, fl_other);
		if (otherview != null) {
			fl_other.addView(otherview);
		}
	}
	
	public abstract int getListDividerHeightDp();

	public void setListener() {
		if (pl_list != null) {

			pl_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// the pull-refresh list's header occupies position 0
					if (pl_list instanceof GcPullRefreshListView) {
						// The adjusted index is the one passed both to onListItemClick and to
						// mListAdapter.getItem, so subclasses see adapter positions.
						position = position - 1;
					}
					if (position >= 0) {
						if (MbConstant.DEBUG)
							Log.d(TAG, "onListItemClick view : " + view
									+ " position : " + position + " id :" + id);
						GenListActivity.this.onListItemClick(parent, view,
								position, id, mListAdapter.getItem(position));
					}

				}
			});
			pl_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id) {
					// Position 0 is the list header. A long press on it is consumed by returning
					// true, and other positions are shifted down by one as for clicks.
					int pos = position - 1;
					if (pos < 0) {
						return true;
					} else {
						return GenListActivity.this.onListItemLongClick(parent,
								view, position-1, id, mListAdapter.getItem(position-1));
					}
				}

			});
		}

		pl_list.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {

			@Override
			public void onScroll(int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void onRefresh() {
				// A pull refresh hides any fail view and always restarts from page "1".
				hideFailView();
				getList("1");
			}

			@Override
			public void onMore(int nextPage) {
				// nextPage comes from the list and is passed to getList as a decimal string;
				// nothing is requested when canGetMore is false.
				if (canGetMore()) {
					getList(nextPage + "");
				}
			}

			@Override
			public void onGetPageData() {

			}
		});
	}

	/**
	 * Overridable first load; by default it shows the waiting view and requests page "1".
	 */
	protected void init() {
		showWaitingView(mContext);
		getList("1");
	}

	public abstract void getList(String param);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		HardWare.getInstance(mContext).UnRegisterHandler(hashCode());

		if (mSheet != null && mIsRecycle) {
			mSheet.Release();
		}
	}

	protected abstract void onSearchFinised(int datatype, int state, Object obj);

	/**
	 * Stores the sheet and shows either a fail view or the list. A null sheet shows the default
	 * fail view. Errcode "200" shows a refresh view and opens LoginActivity with Type 1. Errcode
	 * "1" shows the sheet's message with the shoucang image. Any other non-"0" code shows the
	 * message with the refresh image. With "0", for example a sheet of three rows, the fail view
	 * is hidden and the rows go into the list.
	 */
	public void showContents(ListPageAble<?> sheet, boolean hasError) {
		// When the header is fixed, the list frame is hidden first and shown again only for a
		// non-empty sheet.
		if (!canTopViewScroll()) {
			fl_main.setVisibility(View.GONE);
		}
		// Stored even when null, before showBeyondListContent runs, so the subclass's header
		// update sees the same sheet.
		mSheet = sheet;
		showBeyondListContent(mSheet);
		if (mSheet == null) {
			if (!canTopViewScroll()) {
					fl_main.setVisibility(View.GONE);
			}
			showFailView(true);
			try {
				pl_list.onComplete(hasError);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if("200".equals(sheet.getErrcode())){
			showFailView(true, true, true, R.drawable.img_shuaxin, getString(R.string.click4refresh));
			Intent it = new Intent(mContext, LoginActivity.class);
			it.putExtra("Type", 1);
			startActivity(it);
		}else {
			if ("1".equals(sheet.getErrcode())) {
				showFailView(false, true, false, R.drawable.shoucang,
						sheet.getMessage());
			} else if (!"0".equals(sheet.getErrcode())) {
				showFailView(false, true, true, R.drawable.img_shuaxin,
						sheet.getMessage());
			} else {
				// Only errcode "0" reaches this branch, so an empty sheet shows its own message
				// with the shoucang image.
				if (mSheet.size() <= 0) {
					if ("1".equals(mSheet.getErrcode())) {
						showFailView(false, true, false, R.drawable.shoucang,
								mSheet.getMessage());
					} else if ("0".equals(mSheet.getErrcode())) {
						showFailView(false, true, false, R.drawable.shoucang,
								mSheet.getMessage());
					} else if ("205".equals(mSheet.getErrcode())) {
						showFailView(false, true, false, R.drawable.shoucang,
								mSheet.getMessage());
					} else {
						showFailView(false, true, true, R.drawable.shoucang,
								getString(R.string.NetWorkException));
					}
				} else {
					hideFailView();
					if (!canTopViewScroll()) {
							fl_main.setVisibility(View.VISIBLE);
						
					}
				}
				// If the subclass now reports a different holder type, a new adapter is built and
				// attached so rows use the new layout.
				if (mTmpHolderType != getHolderType()) {
					mListAdapter = new MbListAdapter(
							LayoutInflater.from(mContext), mHandler,
							mImagesNotifyer, getHolderType(), true, mContext);
					mTmpHolderType = getHolderType();
					 pl_list.setDividerHeight(HardWare.dip2px(mContext,getListDividerHeightDp()));
					 pl_list.setAdapter(mListAdapter);
				}

				// The list gets the sheet even when it is empty.
				pl_list.setData(mSheet);

				// With page 3 of 3 the "no more" toast appears; page 1 never shows it, even when
				// there is only one page.
				if (mSheet.getCurRemotePage() != 1
						&& mSheet.getCurRemotePage() >= mSheet.getRemoteTotalPageNum()) {
					HardWare.ToastShort(mContext, R.string.no_more);
				}

			}
			// onComplete is reached for every sheet except errcode "200".
			try {
				pl_list.onComplete(hasError);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public void setSplitLineVisiable(int arg){
			if(pl_list instanceof GcPullRefreshListView){
				pl_list.setHeadSplitLineVisiable( View.GONE );
			}
		}
	
	/**
	 * 加载并更新列表上方的视图
	 * 
	 * @param sheet
	 */
	public abstract void showBeyondListContent(ListPageAble<?> sheet);

	/**
	 * Returning true dismisses the wait dialog for this CLOSE_DIALOG message.
	 */
	protected abstract boolean closeDialog(Message msg);

	/**
	 * Returning true lets the wait dialog appear for this SHOW_DIALOG message.
	 */
	protected abstract boolean showDialog(Message msg);

	/**
	 * Only ListItemOperate messages are forwarded: arg1 and arg2 become the first two arguments of
	 * onListItemOperate, and other message codes are ignored unless this is overridden.
	 */
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
		if (MessageConstant.ListItemOperate == what) {
			onListItemOperate(arg1, arg2, result);
		}
	}

	/**
	 * @description：list选中点击事件处理
	 */
	public abstract void onListItemClick(AdapterView<?> parent, View view,
			int position, long id, Object item);

	/**
	 * Its return value becomes the long-click listener's result, so true consumes the press.
	 */
	public abstract boolean onListItemLongClick(AdapterView<?> parent,
			View view, int position, long id, Object item);

	public abstract void onListItemOperate(int what, int arg1, Object obj);

}
