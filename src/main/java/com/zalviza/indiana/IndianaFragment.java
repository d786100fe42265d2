/*
 * Shows a pageable grid of products with three sort tabs and pull-to-refresh at both ends. It
 * fetches pages by sending request maps to the application handler instead of loading them itself.
 * Each request names mHandler as its callback, so results, progress-dialog commands and image-load
 * notices all come back as messages on that handler. On a finished result the handler looks up the
 * sheet in DataProvider, keeps it for paging and passes it to showContent, which fills or hides
 * the grid. A non-empty keyword switches loads made through startGetData from the list request
 * (data type 1703) to the search request (1804).
 */
package com.zalviza.indiana;

import android.app.Activity;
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zalviza.BaseFragment;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.IndianaProductSheetAgent;
import com.zalviza.datacenter.ListPageAble;
import com.zalviza.indiana.model.IndianaProductSheetInfo;
import com.zalviza.indiana.model.PeriodInfo;
import com.zalviza.sell.model.SellProductInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageTextView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbGridView;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;

import java.util.List;

public class IndianaFragment extends BaseFragment {
	
	private Context mContext;
	private String TAG  = "IndianaFragment";
	private String key;
	private Handler mHandler;
	private ProgressDialog pDialog;
	private ImagesNotifyer imagesNotifyer;
	/**
	 * Latest sheet delivered by the handler; pull-up reads its next page number from it, and while
	 * it is null pull-up falls back to page 1.
	 */
	private IndianaProductSheetInfo indianaSheet;
	private MbGridView gv_indiana;
	private String mKey;
	private String mKeyWord;
	private String mSectionId;
	private boolean isRequestedData  = false;
	
	private RelativeLayout lL_mutiple_sort;
	private TextView tv_mutiple_sort;
	private View view_mutiple_sort;
	private RelativeLayout lL_latest_sort;
	private TextView tv_latest_sort;
	private View view_latest_sort;
	private RelativeLayout lL_soon_sort;
	private TextView tv_soon_sort;
	private View view_soon_sort;
	
	private PullToRefreshScrollView mScrollview;
	private MbListAdapter listAdapter;
	
	/**
	 * Current tab, sent as the "sort" request parameter; it starts at Mutiple, matching the tab
	 * that findViews highlights.
	 */
	private int sortType = SortType.Mutiple;

	/**
	 * Sort codes stored in sortType; selectSortType treats any value other than Mutiple or
	 * LatestPeriod as SoonPeriod.
	 */
	public interface SortType{
		public static final int Mutiple = 1;
		public static final int LatestPeriod = 2;
		public static final int SoonPeriod = 3;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Used for the dialog, toasts, adapter and intents; onCreate depends on it being set,
		// which holds because the framework calls onAttach before onCreate.
		mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mKeyWord = getArguments().getString("keyword");
		}
		imagesNotifyer = new ImagesNotifyer();
		pDialog = new ProgressDialog(mContext);
		pDialog.setMessage(HardWare.getString(mContext, R.string.please_waiting));
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		// The back key can cancel the dialog but a touch outside it cannot; cancelling asks the
		// application handler to drop the request identified by key.
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// cancel the pending request
				HardWare.sendMessage(MbApplication.getHandler(),
						MessageConstant.RequireCancel, key);
			}
		});

		// Receives every callback for requests made here, because getIndianaData and
		// startGetSearchData put this handler in the "Callback" slot.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					switch(msg.what){
						// data updated
						case MessageConstant.SearchFinished:
							// Only the two data types this fragment requests are handled; msg.obj
							// is the map key used to find the agent that holds the result.
							if (1703 == msg.arg1 || 1804 == msg.arg1){
								DataProvider provider = DataProvider.getInstance(mContext);
								IndianaProductSheetAgent dataAgent = provider.getIndianaProductSheetAgent((String)msg.obj);
								// Stored before display so that a later pull-up can ask for the
								// page after this one.
								indianaSheet = (IndianaProductSheetInfo)dataAgent.getCurData();
								showContent((IndianaProductSheetInfo)dataAgent.getCurData(), dataAgent.hasError());
								isRequestedData  = false;
								// Ends the refresh animation for both pull-down and pull-up.
								mScrollview.onRefreshComplete();
								// A page-1 result comes from a first load, a pull-down, a retry or
								// a tab change, so the view jumps to the top; later pages keep the
								// current scroll position.
								if(((ListPageAble)dataAgent.getCurData()).getCurRemotePage() == 1){
									mScrollview.scrollToTop(0, 0);
						        }
							}
							break;
	
						// show progress
						case MessageConstant.SHOW_DIALOG:
							// Only list requests (1703) raise the dialog, so keyword searches load
							// without it, while closing happens for any request.
							if (pDialog != null && !pDialog.isShowing() && 1703 == msg.arg1) {
								pDialog.show();
							}
							break;
	
						// hide progress
						case MessageConstant.CLOSE_DIALOG:
							if (pDialog != null && pDialog.isShowing()) {
								pDialog.dismiss();
							}
							break;

						// image loaded
						case MessageConstant.ImageChanged:
							imagesNotifyer.UpdateView((String) msg.obj);
							break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		// The first page is requested at creation, before any view has been inflated.
		startGetData(1, mSectionId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = null;
		// Without a container no view is built, so findViews and setListeners never run for this
		// call.
		if(null == container){
			return null;
		}

		root = inflater.inflate(R.layout.indiana_main_fragment, container, false);
		findViews(root);
		setListeners();
		
		// Retry shows the waiting view again and reloads page 1 with the current sort and keyword.
		setFailView((ImageTextView)root.findViewById(R.id.failview), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWaitingView(mContext);
				startGetData(1,mSectionId);
			}
		});
		showWaitingView(mContext);
		if(!isRequestedData){
			startGetData();
		}
		return root;
	}
	
	private void findViews(View root){
		lL_mutiple_sort = (RelativeLayout) root.findViewById(R.id.lL_mutiple_sort);
		tv_mutiple_sort = (TextView) root.findViewById(R.id.tv_mutiple_sort);
		view_mutiple_sort = root.findViewById(R.id.view_mutiple_sort);
		lL_latest_sort = (RelativeLayout) root.findViewById(R.id.lL_latest_sort);
		tv_latest_sort = (TextView) root.findViewById(R.id.tv_latest_sort);
		view_latest_sort = root.findViewById(R.id.view_latest_sort);
		lL_soon_sort = (RelativeLayout) root.findViewById(R.id.lL_soon_sort);
		tv_soon_sort = (TextView) root.findViewById(R.id.tv_soon_sort);
		view_soon_sort = root.findViewById(R.id.view_soon_sort);
		mScrollview = (PullToRefreshScrollView)root.findViewById(R.id.scrollview);
		gv_indiana = (MbGridView) root.findViewById(R.id.gv_indiana);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page;
		// both are handled in setListeners.
		mScrollview.setMode(PullToRefreshBase.Mode.BOTH);
		selectSortType(SortType.Mutiple);
	}
	
	private void setListeners(){
		mScrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				startGetData(1, mSectionId);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if(indianaSheet != null){
					startGetData(indianaSheet.getNextRemotePageNum(), mSectionId);
				} else{
					startGetData(1, mSectionId);
				}
			}
		});
		lL_mutiple_sort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tab updates sortType before reloading so the new request carries the new
				// code; for example, tapping the latest tab sends sort "2" with page "1".
				selectSortType(SortType.Mutiple);
				startGetData(1, mSectionId);
			}
		});
		lL_latest_sort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectSortType(SortType.LatestPeriod);
				startGetData(1, mSectionId);
			}
		});
		lL_soon_sort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectSortType(SortType.SoonPeriod);
				startGetData(1, mSectionId);
			}
		});
		gv_indiana.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position indexes the adapter's current data, and each item is read
				// as a SellProductInfo.
				List<Object> list = listAdapter.getData();
				SellProductInfo product = (SellProductInfo) list.get(position);
				PeriodInfo period = product.getVersion();
				if(period != null){
					// Stage 1 opens the in-progress details screen and any other stage opens the
					// finished one; both receive the period id under "ipvid", and a product
					// without a period ignores the click.
					if (1 == period.getStage()) {
						Intent intent = new Intent(mContext, IndianaDetailsGoingActivity.class);
						intent.putExtra("ipvid", period.getId());
						mContext.startActivity(intent);
					} else {
						Intent intent = new Intent(mContext, IndianaDetailsGoneActivity.class);
						intent.putExtra("ipvid", period.getId());
						mContext.startActivity(intent);
					}
				}
			}
		});
	}
	
	public void setKeyWord(String keyword) {
		mKeyWord = keyword;
		// An effective keyword starts a page-1 search at once; otherwise the keyword is only
		// stored, and later loads through startGetData take the list path.
		if (Validator.isEffective(mKeyWord)) {
			startGetSearchData(1, mKeyWord);
		}
	}
	
	private void showContent(IndianaProductSheetInfo sheet, boolean hasError) {
		// A missing sheet hides the grid and shows the fail view.
		if (sheet == null) {
			mScrollview.setVisibility(View.GONE);
			showFailView(true);
		} else if ("1".equals(sheet.getErrcode())) {
			HardWare.ToastShort(mContext, sheet.getMessage());
			showFailView(true);
		} else {
			if (sheet != null && sheet.size() > 0) {
				hideFailView();
				mScrollview.setVisibility(View.VISIBLE);
				// One adapter is created and reused, and it is attached only when the grid does
				// not already hold it; setData then replaces its contents with the sheet's data.
				if(listAdapter == null){
					listAdapter = new MbListAdapter(LayoutInflater.from(mContext), mHandler, imagesNotifyer, 225, true, mContext);
				}
				if(gv_indiana.getAdapter() != listAdapter){
					gv_indiana.setAdapter(listAdapter);
				}
				listAdapter.setData(sheet.getDatas());
				listAdapter.notifyDataSetChanged();
			} else {
				showFailView(true);
				mScrollview.setVisibility(View.GONE);
				String content = null;
				// For an empty sheet, error code "0" puts the sheet's message into the fail view,
				// and any other code forces hasError so the fail view shows no content text.
				if ("0".equals(sheet.getErrcode())) {
					content = sheet.getMessage();
				} else {
					hasError = true;
				}
				showFailViewNoToast(hasError, content);
			}
		}
	}
	
	private void startGetData(int pageNum,String id){
		// The keyword takes priority, and id is used only on the list path.
		if (Validator.isEffective(mKeyWord)){
			startGetSearchData(pageNum, mKeyWord);
		} else {
			getIndianaData(pageNum, id);
		}
	}

	public void getIndianaData(int pageNum, String id) {
		if(MbConstant.DEBUG){
			Log.d(TAG,"startGetData");
		}
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", mKey + "@" + 1703);
		mapArgs.put("DataType",  1703);
		mapArgs.put("Callback", mHandler);
		// Page and sort travel as strings; for example, page 3 under LatestPeriod gives PageNum
		// "3" and sort "2".
		mapArgs.put("PageNum", pageNum + "");
		mapArgs.put("sort", sortType + "");
		mapArgs.put("keyword", mKeyWord);
		// ask the application controller to fetch the data
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	private void startGetSearchData(int page, String keyword) {
		MbMapCache mapArgs = new MbMapCache();
		if (MbConstant.DEBUG) {
			Log.d(TAG, "startGetData" + "  page=" + page);
		}
		// Builds the same map as getIndianaData but with data type 1804 and the given keyword; no
		// section id is sent.
		mapArgs.put("MapKey", mKey + "@" + 1804);
		mapArgs.put("DataType", 1804);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("PageNum", page + "");
		mapArgs.put("sort", sortType + "");
		mapArgs.put("keyword", keyword);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData,
				mapArgs);
	}
	
	private void selectSortType(int sorttype){
		sortType = sorttype;
		// The selected tab gets mb_color_1 text and a visible indicator view, and the other two
		// get mb_color_48 text with their indicators hidden.
		if(SortType.Mutiple == sorttype){
			tv_mutiple_sort.setTextColor(getResources().getColor(R.color.mb_color_1));
			view_mutiple_sort.setVisibility(View.VISIBLE);
			tv_latest_sort.setTextColor(getResources().getColor(R.color.mb_color_48));
			view_latest_sort.setVisibility(View.GONE);
			tv_soon_sort.setTextColor(getResources().getColor(R.color.mb_color_48));
			view_soon_sort.setVisibility(View.GONE);
		}
		else if(SortType.LatestPeriod == sorttype){
			tv_mutiple_sort.setTextColor(getResources().getColor(R.color.mb_color_48));
			view_mutiple_sort.setVisibility(View.GONE);
			tv_latest_sort.setTextColor(getResources().getColor(R.color.mb_color_1));
			view_latest_sort.setVisibility(View.VISIBLE);
			tv_soon_sort.setTextColor(getResources().getColor(R.color.mb_color_48));
			view_soon_sort.setVisibility(View.GONE);
		}
		else{
			tv_mutiple_sort.setTextColor(getResources().getColor(R.color.mb_color_48));
			view_mutiple_sort.setVisibility(View.GONE);
			tv_latest_sort.setTextColor(getResources().getColor(R.color.mb_color_48));
			view_latest_sort.setVisibility(View.GONE);
			tv_soon_sort.setTextColor(getResources().getColor(R.color.mb_color_1));
			view_soon_sort.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the image notifier and drops the adapter reference when the fragment is
		// destroyed.
		if (imagesNotifyer != null) {
			imagesNotifyer.Clear();
		}
		listAdapter = null;
	}


}
