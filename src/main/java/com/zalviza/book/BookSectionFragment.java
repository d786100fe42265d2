/*
 * Shows one section's paged list of article groups and opens an article or topic screen when an
 * entry is tapped. Requests are not made directly. startGetData packs the section id, page number,
 * instance key and mHandler into a map and posts it to the application handler, and the result
 * comes back to mHandler as a SearchFinished message. The handler then takes the parsed sheet from
 * the DataProvider agent, and showContent rebuilds the list, shows the fail view or shows a toast.
 * The same handler relays image-loaded notices to the ImagesNotifyer shared with the list adapter,
 * and onDestroy frees the agent and clears that notifyer.
 */
package com.zalviza.book;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalviza.BaseFragment;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.banner.BannerSheetInfo;
import com.zalviza.book.model.ArtcleGroupSheetInfo;
import com.zalviza.book.model.ArticleInfo;
import com.zalviza.common.StartGetDataListener;
import com.zalviza.datacenter.ArticleGroupSheetAgent;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.RemoteServer;
import com.zalviza.show.ActivityIntroduceActivity;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageTextView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullRefreshListView;
import com.zalviza.util.Validator;

public class BookSectionFragment extends BaseFragment implements
		StartGetDataListener {
	private FrameLayout fL_contents;
	private MbListAdapter listAdapter;
	private PullRefreshListView pull_refresh_listview;
	/**
	 * Shared with the list adapter, so the ImageChanged keys passed to it can refresh the rows
	 * that show the loaded image.
	 */
	private ImagesNotifyer imagesNotifyer;
	private String TAG = "BookSectionFragment";
	private Handler mHandler;
	/**
	 * Built from this instance's string form in init; it tags each request and is the key freed in
	 * DataProvider when the fragment is destroyed.
	 */
	private String mKey;
	private Context mContext;
	/**
	 * Set after the first automatic request and cleared when a 1041 result arrives, so
	 * onCreateView does not send a second request while one is pending.
	 */
	private boolean isRequestedData = false;
	private String baid;
	/**
	 * Section id read from the "SectionId" argument; it stays null when no arguments were given,
	 * and then requests carry no Id.
	 */
	private String mSectionId;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity is kept as the context for intents, toasts, the adapter and DataProvider
		// lookups.
		this.mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onCreate");
		}
		init();
		// Passed as the "Callback" of each request and to the adapter, so server replies, image
		// notices and list clicks all arrive here.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Any exception while handling a message, such as a failed cast of msg.obj, is
				// printed and dropped so it does not reach the looper.
				try {
					ArticleGroupSheetAgent agent;
					switch (msg.what) {
					// result of a remote request, arg1 holds the data type
					case MessageConstant.SearchFinished: {
						switch (msg.arg1) {
						// Article group list result: msg.obj is the agent key, the agent's current
						// data is the parsed sheet, and its error state lets the list report the
						// failure.
						case 1041: {
							String key = (String) msg.obj;
							agent = DataProvider
									.getInstance(mContext)
									.getArticleGroupSheetAgent(key);
							ArtcleGroupSheetInfo sheet = (ArtcleGroupSheetInfo) agent
									.getCurData();
							// Cleared before the content is shown, so a later onCreateView may
							// request again.
							isRequestedData = false;
							showContent(sheet, agent.hasError());
							break;
						}
						case 1037: {
							String url = (String) msg.obj;
							Intent intent = new Intent(mContext,
									ActivityIntroduceActivity.class);
							intent.putExtra("DataType", 1037);
							if (MbConstant.DEBUG) {
								Log.d(TAG, "ArticleDetail id : " + baid);
							}
							intent.putExtra("Id", baid);
							intent.putExtra("url", url);
							startActivity(intent);
							break;
						}

						}

						break;
					}
					// image loaded
					case MessageConstant.ImageChanged: {
						imagesNotifyer.UpdateView((String) msg.obj);
						break;
					}
					// article chosen in the list
					case MessageConstant.ItemOperateMsg.ClickSubItem: {
						ArticleInfo info = (ArticleInfo) msg.obj;
						// A topic opens the book list with type 1038 and the article id; any other
						// entry opens the detail screen with type 1037, its id and a detail URL
						// built by RemoteServer.
						if (info.isTopic()) {
							Intent intent = new Intent(mContext,
									BookListActivity.class);
							intent.putExtra("DataType", 1038);
							intent.putExtra("Id", info.getId());
							mContext.startActivity(intent);
						} else {
							Intent intent = new Intent(mContext,
									ActivityIntroduceActivity.class);
							intent.putExtra("DataType", 1037);
							if (MbConstant.DEBUG) {
								Log.d(TAG, "ArticleDetail id : " + info.getId());
							}
							intent.putExtra("Id", info.getId());
							intent.putExtra("url",
									RemoteServer.getArticleDetail(mContext,
											info.getId()));
							mContext.startActivity(intent);
						}
						break;
					}
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	private void init() {
		// The instance's string form serves as the key that ties this fragment's requests to its
		// agent.
		mKey = this.toString();
		imagesNotifyer = new ImagesNotifyer();
		if (getArguments() != null) {
			mSectionId = getArguments().getString("SectionId");
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without a parent container no view is built, and no request is sent from here.
		if (container == null) {
			return null;
		}
		View root = inflater.inflate(R.layout.column_fragment, container,
				false);
		findViews(root);
		setListener();
		// Retry in the fail view shows the waiting view and asks again for page 1; it does not set
		// isRequestedData.
		setFailView((ImageTextView) root.findViewById(R.id.failview),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showWaitingView(mContext);
						startGetData(1, mSectionId);
					}
				});
		// The waiting view is shown on every view creation, even when a request is already
		// pending.
		showWaitingView(mContext);
		if (!isRequestedData) {
			startGetData();
		}
		return root;
	}

	private void findViews(View root) {
		this.fL_contents = (FrameLayout) root.findViewById(R.id.fl_content);
	}

	private void setListener() {
	}

	@Override
	public boolean isRequestedData() {
		return isRequestedData;
	}

	@Override
	public void startGetData() {
		// Always starts at page 1, and the flag is set after the request is posted.
		startGetData(1, mSectionId);
		isRequestedData = true;
	}

	private void showContent(ArtcleGroupSheetInfo sheet, boolean hasError) {
		// The container is emptied first because each result creates a fresh PullRefreshListView.
		fL_contents.removeAllViews();
		if (sheet == null) {
			fL_contents.setVisibility(View.GONE);
			showFailView(true);
		} else if ("1".equals(sheet.getErrcode())) {
			HardWare.ToastShort(mContext, sheet.getMessage());
			showFailView(true);
		} else if (sheet != null && sheet.size() > 0) {
			hideFailView();
			this.pull_refresh_listview = new PullRefreshListView(mContext,
					12, true, true);
			pull_refresh_listview.setFootMode(2);
			// The adapter survives across results and keeps its handler and notifyer, while the
			// list view is new each time.
			if (this.listAdapter == null) {
				listAdapter = new MbListAdapter(LayoutInflater.from(mContext),
						mHandler, imagesNotifyer,
						48, true, mContext);
			}

			pull_refresh_listview.setAdapter(listAdapter);
			pull_refresh_listview.setDivider(null);
			pull_refresh_listview.setDividerHeight(HardWare.dip2px(mContext, 5));
			// Pull-to-refresh reloads page 1, and loading more asks for the page number the list
			// passes in; both replies return through mHandler to this method.
			pull_refresh_listview
					.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
						@Override
						public void onRefresh() {
							startGetData(1, mSectionId);
						}

						@Override
						public void onGetPageData() {
						}

						@Override
						public void onMore(int nextPageNum) {
							startGetData(nextPageNum, mSectionId);
						}

						@Override
						public void onScroll(int firstVisibleItem,
								int visibleItemCount, int totalItemCount) {
						}
					});

			// The list gets the sheet for its paging state and the adapter gets the items;
			// onComplete then ends the refresh or load, passing hasError.
			pull_refresh_listview.setData(sheet);
			listAdapter.setData(sheet.getDatas());
			listAdapter.notifyDataSetChanged();
			pull_refresh_listview.onComplete(hasError);
			fL_contents.addView(pull_refresh_listview);
			fL_contents.setVisibility(View.VISIBLE);
			if (MbConstant.DEBUG) {
				BannerSheetInfo banners = sheet.getBanners();
				Log.d(TAG, "bannerListener : " + bannerListener + " banners : "
						+ banners);
				if (banners != null) {
					Log.d(TAG, "banners size : " + banners.getSize());
				}
			}
			// The sheet's banners, which may be null, go to the banner listener once the list is
			// shown.
			if (bannerListener != null) {
				bannerListener.onGetBannerFinished(sheet.getBanners());
			}
		} else {
			showFailView(true);
			fL_contents.setVisibility(View.GONE);
			String content = null;
			if ("0".equals(sheet.getErrcode())) {
				content = sheet.getMessage();
			} else {
				hasError = true;
			}
			showFailViewNoToast(hasError, content);
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Releases the agent under this fragment's key before the base destroy, then drops pending
		// image work and the list objects.
		DataProvider.getInstance(mContext).freeAgent(mKey);
		super.onDestroy();
		if (imagesNotifyer != null) {
			imagesNotifyer.Clear();
		}
		listAdapter = null;
		pull_refresh_listview = null;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void startGetData(int pageNum, String Id) {
		// Example: startGetData(2, "15") posts MapKey=mKey, DataType=1041, Callback=mHandler,
		// PageNum="2" and Id="15"; the reply comes back as SearchFinished with arg1 1041.
		MbMapCache mapArgs = new MbMapCache();
		if (MbConstant.DEBUG) {
			Log.d(TAG, "NewArticleList");
		}
		mapArgs.put("MapKey", mKey);
		mapArgs.put("DataType", 1041);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("PageNum", "" + pageNum);
		// The Id is left out when Validator rejects it, for example a null section id.
		if (Validator.isEffective(Id)) {
			mapArgs.put("Id", Id);
		}
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	private void getArticleDeatil(String baid) {
		MbMapCache mapArgs = new MbMapCache();
		if (MbConstant.DEBUG) {
			Log.d(TAG, "getArticleDeatil");
		}
		mapArgs.put("MapKey", mKey);
		mapArgs.put("DataType", 1037);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("Baid", baid);
		this.baid = baid;
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
}
