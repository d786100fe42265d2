/*
 * Abstract template for a page with a top advert banner above a paged list. Subclasses supply the
 * request sheet type, the list holder type, the advert type offset and extra grid settings. One
 * Handler, registered under hashCode in onCreate, receives an advert-ready code, SearchFinished
 * replies with arg1 173, and ImageChanged notices, which it forwards to ImagesNotifyer.
 * startGetData posts a RequireData map to the application handler, naming that handler as callback
 * and mKey as MapKey. onDestroy unregisters the handler and frees the agent under the same key.
 */
package com.zalviza.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import com.zalviza.BaseFragment;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.util.DataConverter;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageTextView;
import com.zalviza.util.MbBannerBar;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullToRefreshView;
import com.zalviza.util.Validator;

/*
 * 带banner和分页列表的页面模板
 */
public abstract class NColumnsFragment extends BaseFragment {

	private Context mContext;
	private Handler mHandler;
	
	private String mSectionId;
	private String mKey;
	
	private String TAG = NColumnsFragment.class.getSimpleName();
	
	/** 当前内容的类型，有不同的布局  */
	private int modelType = 1;
	/** 按照栏目Id得到的广告位Id，对应的广告类型为 getAdvTypeOffset() + advId */
	private int advId;
	
	private MbBannerBar MbannerBar;//顶部banner条

	private ImagesNotifyer imagesNotifyer;
	
	/** 带刷新的ListView的Adapter   */
	private MbListAdapter listAdapter;

	private GridView pearlsGridview;
	private PullToRefreshView pull_refresh_view;
	/**
	 * This cache is passed with every request as ResultCache, so successive pages share one cache;
	 * it is cleared in onDestroy.
	 */
	MbMapCache resultCache = new MbMapCache();//用于保存最后的请求数据
	/**
	 * Only the no-argument startGetData sets this; prepareCreateView uses it to choose between the
	 * content and the waiting view, so a recreated view skips the spinner.
	 */
	private boolean isRequestedData = false;//是否已经请求了数据
	
	protected abstract void setGridView(int modelType, GridView gv);

	@Override
	public void onAttach(Activity activity) {
		if (MbConstant.DEBUG) {
			// mSectionId is read later, in onCreate, so on a fresh instance this log prints null.
			Log.e(TAG, "onAttach -- SectionId=" + mSectionId);
		}
		super.onAttach(activity);
		mContext = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onCreate -- SectionId=" + mSectionId);
		}
		super.onCreate(savedInstanceState);
		// init only reads arguments and keys; the handler is created and registered after it.
		init();
		
		/** 处理广告、数据和图片的回调  */
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case 41265:
						if (MbConstant.DEBUG) {
							Log.e(TAG, "AdvReady, advType=" + msg.obj);
						}
						// obj must be an Integer, and only the type equal to getAdvTypeOffset() +
						// advId updates the banner; e.g. offset 100 with SectionId "12" gives 112.
						int type = (Integer)msg.obj;
						if (type == getAdvTypeOffset() + advId) {
							setAdverts(type);//设置广告banner条
						}
						break;
					case MessageConstant.SearchFinished://数据下载完成，刷新列表
						// 173 is the DataType set in startGetData, so only replies to this class's
						// list requests trigger showContent.
						if (173 == msg.arg1) {
							showContent();
							break;
						}
						break;
					case MessageConstant.ImageChanged:
						imagesNotifyer.UpdateView((String) msg.obj);
						break;
					default:

						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// The handler is registered under hashCode, the same value UnRegisterHandler uses in
		// onDestroy.
		HardWare.getInstance(mContext).RegisterHandler(mHandler, this.hashCode());
	}
	private void init() {
		// toString is used both as the MapKey for requests and as the key given to freeAgent on
		// destroy.
		mKey = this.toString();
		imagesNotifyer = new ImagesNotifyer();
		
		if (getArguments() != null) {
			/** 读取modelType, SectionId等参数 */
			modelType = getArguments().getInt("modelType", 1);
			mSectionId = getArguments().getString("SectionId");
			if (MbConstant.DEBUG) {
				Log.e(TAG, "init, getArguments, modelType=" + modelType + ", SectionId=" + mSectionId);
			}
		}
		// advId stays 0 when SectionId is missing or empty, so the advert type is then just
		// getAdvTypeOffset().
		if (Validator.isEffective(mSectionId)) {
			advId = DataConverter.parseInt(mSectionId);
		}
	}

	/** 模板的内容UI，包括banner和列表 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Without a container no view is built, and none of the fields set in prepareCreateView
		// are assigned.
		return container == null ? null : prepareCreateView(inflater, container);
	}
	private View prepareCreateView(LayoutInflater inflater, ViewGroup container) {
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onCreateView -- container.childCount=" + container.getChildCount()
					+ ", SectionId=" + mSectionId + ", isRequestedData = " + isRequestedData);
		}
		View root = null;
		root = inflater.inflate(R.layout.guide_pearls_n_columns, container, false);
		MbannerBar = (MbBannerBar) root.findViewById(R.id.bannerbar);
		pearlsGridview = (GridView) root.findViewById(R.id.guide_pearls_gridview);
		// setGridViewAttributes calls the subclass hook, which relies on modelType having been
		// read in init.
		setGridViewAttributes(pearlsGridview);
		pull_refresh_view = (PullToRefreshView) root.findViewById(R.id.pull_refresh_view);
		// The retry button shows the waiting view and re-requests page 1, without setting
		// isRequestedData.
		setFailView((ImageTextView) root.findViewById(R.id.failview), new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showWaitingView(mContext);
				startGetData(1);
			}});
		
		initRefreshView(modelType);
		
		/** 如果已经请求过数据，直接显示内容  */
		if (isRequestedData) {
			showContent();
		}
		else {
			showWaitingView(mContext);
		}
		// putBanner registers the bar under this page's advert type; the advert-ready message is
		// then posted to this fragment's own handler, so setAdverts runs with a type that matches.
		MbannerBar.init(true, true, false, true, true);
		putBanner(getAdvTypeOffset() + advId, MbannerBar);
		HardWare.sendMessage(mHandler, 41265, Integer.valueOf(getAdvTypeOffset() + advId));
		return root;
	}
	
	private void initRefreshView(int modelType) {
		
		// The adapter gets mHandler and imagesNotifyer, so items report through the same handler;
		// the holder layout comes from the subclass for modelType.
		listAdapter = new MbListAdapter(LayoutInflater.from(mContext), mHandler, imagesNotifyer, getHolderType(modelType), true, mContext);
		listAdapter.setCheckFalseItem(true);

		pull_refresh_view.setAdapter(listAdapter);
		pull_refresh_view.setFootMode(2);
		pull_refresh_view.setOnScrollListener();
		pull_refresh_view.setOnRefreshListener(refreshListener);
	}
	 
	/** 滚动屏幕时的监听Listener  */
	PullToRefreshView.OnRefreshListener refreshListener = new PullToRefreshView.OnRefreshListener() {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (MbannerBar != null) {
				// At the top, the banner hides when the first row is scrolled more than halfway
				// out while three or more rows are visible and the list holds at most four, e.g.
				// height 200 and bottom 90; otherwise a hidden banner is restored by re-posting
				// the advert-ready message.
				if(firstVisibleItem <= 0) {
					View firstView = view.getChildAt(firstVisibleItem);
					if (null != firstView && visibleItemCount >= 3 && totalItemCount <= 4 && firstView.getBottom() < firstView.getHeight()/2) {
						MbannerBar.setVisibility(View.GONE);
					}
				    else {
				    	if (!MbannerBar.isShown()) {
				    		HardWare.sendMessage(mHandler, 41265, Integer.valueOf(getAdvTypeOffset() + advId));
						}
				    }
				} else if (firstVisibleItem > 1) {
					MbannerBar.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onRefresh() {
		}

		@Override
		public void onMore(int pageNum) {
			// Page numbers from the footer go straight into a new request for that page.
			startGetData(pageNum);
		}
		@Override
		public void onGetPageData() {
		 
		}
	};
	
	@Override
	public boolean isRequestedData () {
		return isRequestedData;
	}
	
	
	/**
	 * Defaults come first, one column with 5dp spacing, then the subclass hook runs, so its
	 * settings take precedence.
	 */
	protected void setGridViewAttributes(GridView gridview) {
		gridview.setSelector(R.color.transparent);
		int dis5dp = HardWare.dip2px(mContext, 5.0F);
		gridview.setNumColumns(1);
		gridview.setVerticalSpacing(dis5dp);
		setGridView(modelType, gridview);
	}

	@Override
	public void startGetData() {
		// isRequestedData is set after the request is posted, marking that the first page has been
		// asked for.
		startGetData(1);
		isRequestedData = true;
	}
	/** 发起异步请求数据，向data_agent发送消息  */
	public void startGetData(int pageNum) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "startGetData -- mKey=" + mKey
					+ ", mHandler=" + mHandler
					+ ", SectionId=" + mSectionId);
		}
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", mKey);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("SectionId", mSectionId);
		mapArgs.put("DataType", 173);
		// PurchasableSheetType comes from the subclass, and PageNum is sent as a string, e.g. 3
		// becomes "3".
		mapArgs.put("PurchasableSheetType", getPurchasableSheetType());
		mapArgs.put("PageNum", pageNum + "");
		mapArgs.put("ResultCache", resultCache);

		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
	
	private void showContent() {
		DataProvider.getInstance(mContext);
	}
	 

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onDestroyView -- SectionId=" + mSectionId);
		}
	}

	@Override
	public void onDestroy() {
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onDestroy -- SectionId=" + mSectionId);
		}
		// The handler is unregistered and the agent for mKey freed before the cache, notifier and
		// banner are cleared; then the view references are nulled so this fragment no longer holds
		// them.
		HardWare.getInstance(mContext).UnRegisterHandler(this.hashCode());
		DataProvider.getInstance(mContext).freeAgent(mKey);
		super.onDestroy();
		if (resultCache != null) {
			resultCache.clear();
		}
		if (imagesNotifyer != null) {
			imagesNotifyer.Clear();
		}
		if (MbannerBar != null) {
			MbannerBar.close();
		}
		listAdapter = null;
		pull_refresh_view = null;
		pearlsGridview = null;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onDetach -- SectionId=" + mSectionId);
		}
	}
	
	/** 请求数据时使用的类型  */
	protected abstract int getPurchasableSheetType();
	protected abstract int getHolderType(int modelType);
	protected abstract int getAdvTypeOffset();
}
