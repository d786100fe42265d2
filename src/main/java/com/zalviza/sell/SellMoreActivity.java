/*
 * Shows a paged, sortable grid of items for sale in the category passed in as scid, with a banner
 * bar and three sort buttons as a header above the grid. Each load builds a request map and sends
 * it to the application handler. Results come back as SearchFinished messages on this activity's
 * handler, which reads the sheet from the DataProvider agent under the returned key and passes it
 * to showContent. The fields type, isSearch and keyword hold the current sort and mode, so
 * pull-to-refresh and load-more repeat the same query. The handler is registered under hashCode()
 * in onCreate and unregistered in onDestroy.
 */
package com.zalviza.sell;

import android.annotation.SuppressLint;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import com.zalviza.BaseActivity;
import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.banner.BannerSheetInfo;
import com.zalviza.datacenter.AdvertisementManager;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.MbConfigure;
import com.zalviza.datacenter.SellMoreSheetAgent;
import com.zalviza.listener.OnEditButtonClickListener;
import com.zalviza.sell.model.SellMoreSheetInfo;
import com.zalviza.sell.model.SellProductInfo;
import com.zalviza.user.LoginActivity;
import com.zalviza.util.HardWare;
import com.zalviza.util.HeaderGridView;
import com.zalviza.util.ImageTextView;
import com.zalviza.util.MbBannerBar;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbImageView;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullToRefreshView;
import com.zalviza.util.Validator;

/** 宝贝出售更多列表页 */
public class SellMoreActivity extends MbActivity {

	private static String TAG = "SellMoreActivity";

	/**
	 * Refers to this activity; it is cast to Activity and BaseActivity further down.
	 */
	private Context context = SellMoreActivity.this;

	private MbTitleBar titlebar;

	private MbImageView btn_goto_top;
	private PullToRefreshView pullview;// 刷新控件
	private HeaderGridView mgv_item;// 上拉刷新子项gridview

	private MbBannerBar bb_ads;// 广告栏
	private Button btn_latest, btn_pricelowest, btn_pricehighest;

	private Handler handler;
	private ImagesNotifyer imagesNotifyer;
	private ProgressDialog pDialog;
	/**
	 * Set to hashCode() as a string in onCreate; it prefixes every request MapKey and is the key
	 * sent with RequireCancel.
	 */
	private String key;
	private String scid;
	private String scname;

	private boolean isSearch = false;// 是否处于关键词搜索模式
	private String keyword = "";// 根据打字手动搜索的时候使用

	private MbListAdapter adapter;

	/**
	 * Recomputed by getTopViewPosition on each item click; it keeps its last value if the grid has
	 * no adapter.
	 */
	private int numHeadersAndPlaceholders = 0;// 因为使用了headerview ，所以上拉
												// 时候position要减去这个头部的高度

	private interface SortType {

		/** 最近发布 */
		public static final int Latest = 1;
		/** 价格低到高 */
		public static final int priceLowest = 2;
		/** 价格高到低 */
		public static final int priceHighest = 3;
	}

	/**
	 * One of the SortType values; set to Latest in addPullviewTop and changed only by the three
	 * sort buttons.
	 */
	private int type;
	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sell_more);
		scid = getIntent().getStringExtra("scid");
		scname = getIntent().getStringExtra("scname");
		imagesNotifyer = new ImagesNotifyer();

		this.key = "" + hashCode();
		pDialog = new ProgressDialog(context);

		pDialog.setMessage(HardWare
				.getString(context, R.string.please_waiting));
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);

		// Cancelling the dialog asks the application handler to cancel requests tagged with this
		// activity's key.
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				HardWare.sendMessage(MbApplication.getHandler(),
						MessageConstant.RequireCancel, key);
			}
		});

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						// Only the two request kinds this activity sends are handled here; msg.obj
						// is the returned MapKey, used to find the agent that holds the sheet.
						if (1412 == msg.arg1
								|| 1457 == msg.arg1) {
							String backkey = (String) msg.obj;
							SellMoreSheetAgent agent = DataProvider
									.getInstance(context).getSellMoreSheetAgent(
											backkey);
							SellMoreSheetInfo sheet = (SellMoreSheetInfo) agent.getCurData();
							showContent(sheet, agent.hasError());
							break;
						}
						// fall through
					case MessageConstant.NotifyDataSetChanged:
						// Also reached by SearchFinished messages for other request kinds; only
						// arg1 90016 triggers a reload of page 1 in the current mode and sort.
						if (90016 == msg.arg1) {
							if (isSearch) {
								getSellSearch(keyword, type, "1");
							} else {

								getSellMore(type, "1");
							}
						}
						break;
					case MessageConstant.ImageChanged:
						imagesNotifyer.UpdateView((String) msg.obj);
						break;
					case MessageConstant.SHOW_DIALOG:
						if (pDialog != null && !pDialog.isShowing()) {
							pDialog.show();
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						if (pDialog != null && pDialog.isShowing()) {
							pDialog.dismiss();
						}
						break;

					case 41265:
						// msg.obj must be an Integer here; the tag is passed on to setAdverts.
						int tag = (Integer) msg.obj;
						if (MbConstant.DEBUG) {
							Log.d(TAG, "AdvReady : " + tag);
						}

						setAdverts(tag);
						break;
					default:
						break;
					}
				} catch (Exception e) {
					// Exceptions from any case, such as a failed cast, are printed and swallowed
					// so later messages are still handled.
					e.printStackTrace();
				}
			}
		};

		// Registers under hashCode() so messages sent through HardWare reach this handler;
		// onDestroy removes it with the same id.
		HardWare.getInstance(context).RegisterHandler(handler,
				hashCode());
		// Order matters: findViews sets mgv_item, which addPullviewTop needs to attach the header,
		// and addPullviewTop creates bb_ads and the sort buttons that init and setListener use.
		findViews();
		addPullviewTop();
		init();
		setListener();
		// The first load asks for page 1 with the Latest sort chosen in addPullviewTop.
		getSellMore(type, "1");
		isSearch = false;

	}

	private void findViews() {
		titlebar = (MbTitleBar) findViewById(R.id.titlebar);
		pullview = (PullToRefreshView) findViewById(R.id.pullview_more);
		// Enables both pull-down refresh and load-more; the callbacks for both are set in
		// setListener.
		pullview.setNeedGetMoreData(true);
		pullview.setNeedGetNewData(true);
		mgv_item = (HeaderGridView) findViewById(R.id.mgv_item);
		mgv_item.setSelector(R.color.transparent);
		btn_goto_top = (MbImageView) findViewById(R.id.btn_goto_top);

		// The retry action always reloads the non-search list at page 1 with the current sort,
		// even after a keyword search.
		setFailView((ImageTextView) findViewById(R.id.failview),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showWaitingView(context);
						getSellMore(type, "1");
					}
				});
	}

	private void init() {
		// bb_ads comes from the header inflated in addPullviewTop, so init must run after it.
		bb_ads.init(true, true, false, true, true);
		// The value 21 matches the type that showContent sets on banners before handing them to
		// AdvertisementManager.
		putBanner(21, bb_ads);
		titlebar.setCurActivity((Activity) context);

		titlebar.setSearchBarHint(getResources().getString(
				R.string.input_search_hint));
		titlebar.showAndSetSearchBarListner(new OnEditButtonClickListener() {

			@Override
			public void onEditTextChange(View inputtext, CharSequence text,
					int start, int before, int count) {
			}

			@Override
			public void onEditButtonClick(View v, View inputtext) {
				AutoCompleteTextView et = (AutoCompleteTextView) inputtext;
				String kw = et.getText().toString();
				// Blank input is ignored; a valid keyword turns on search mode, which lasts until
				// a sort button is pressed, so refresh and load-more search as well.
				if (Validator.isEffective(kw)) {
					isSearch = true;
					keyword = kw;
					getSellSearch(kw, type, "1");
				}
			}

			@Override
			public void onClick(View inpView) {
			}
		}, true);
	}

	private void addPullviewTop() {
		View v_top = LayoutInflater.from(context).inflate(
				R.layout.sell_more_top, null);
		bb_ads = (MbBannerBar) v_top.findViewById(R.id.bb_ads);

		HardWare.setViewLayoutParams(bb_ads, 1D, 36 / 128d);
		btn_latest = (Button) v_top.findViewById(R.id.btn_latest);
		btn_pricelowest = (Button) v_top.findViewById(R.id.btn_pricelowest);
		btn_pricehighest = (Button) v_top.findViewById(R.id.btn_pricehighest);
		// Latest starts selected so the button state matches the initial sort value set next.
		btn_latest.setSelected(true);
		type = SortType.Latest;

		mgv_item.addHeaderView(v_top);
	}

	private void setListener() {

		titlebar.setLeftOperation(
				HardWare.getString(context, R.string.back),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		titlebar.setRightOperation(
				HardWare.getString(context, R.string.mbabySell),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Logged-in users get the selection dialog with this category's scid and
						// scname; others are sent to the login screen.
						if (MbConfigure.isLogined(context)) {
							((BaseActivity) context).showSelecetedDialog(
									context, false, 6, scid, scname);
						} else {
							Intent intent = new Intent(context,
									LoginActivity.class);
							intent.putExtra("Type", 1);
							context.startActivity(intent);
						}
					}
				});

		// Each sort button does nothing when already selected; otherwise it selects itself, clears
		// the other two, leaves search mode and reloads page 1.
		btn_latest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!btn_latest.isSelected()) {
					btn_latest.setSelected(true);
					btn_pricelowest.setSelected(false);
					btn_pricehighest.setSelected(false);
					type = SortType.Latest;
					isSearch = false;
					getSellMore(type, "1");
				}
			}
		});

		btn_pricelowest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!btn_pricelowest.isSelected()) {
					btn_latest.setSelected(false);
					btn_pricelowest.setSelected(true);
					btn_pricehighest.setSelected(false);
					type = SortType.priceLowest;
					isSearch = false;
					getSellMore(type, "1");
				}
			}
		});

		btn_pricehighest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!btn_pricehighest.isSelected()) {
					btn_latest.setSelected(false);
					btn_pricelowest.setSelected(false);
					btn_pricehighest.setSelected(true);
					type = SortType.priceHighest;
					isSearch = false;
					getSellMore(type, "1");

				}
			}
		});

		pullview.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onRefresh() {
				if (isSearch) {
					getSellSearch(keyword, type, "1");

				} else {
					getSellMore(type, "1");
				}
			}

			@Override
			public void onMore(int nextPageNum) {
				// nextPageNum comes from the pull view and is sent on as a string page number in
				// the current mode.
				if (isSearch) {
					getSellSearch(keyword, type, nextPageNum + "");
				} else {
					getSellMore(type, nextPageNum + "");
				}

			}

			@Override
			public void onGetPageData() {
			}
		});

		mgv_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Grid positions include the header cells, so they are shifted back; e.g. one
				// header in a 2-column grid turns position 2 into adapter item 0.
				int pos = position - getTopViewPosition();
				Intent intent = new Intent();
				intent.setClass(context, SellProductDetailActivity.class);
				intent.putExtra("spid", ((SellProductInfo) adapter.getItem(pos))
						.getSpid());
				startActivity(intent);

			}
		});
		btn_goto_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns the list to its first position.
				pullview.scrollToPosition(0);
			}
		});
	}

	/**
	 * Counts the cells taken by headers as header count times column count, since each header
	 * fills a whole row.
	 */
	private int getTopViewPosition() {
		HeaderGridView.HeaderViewGridAdapter adapter = (HeaderGridView.HeaderViewGridAdapter) mgv_item
				.getAdapter();
		if (adapter != null) {
			numHeadersAndPlaceholders = adapter.getHeadersCount()
					* adapter.getmNumColumns();
			if (MbConstant.DEBUG) {
				Log.e(TAG,
						"adapter.getHeadersCount() ="
								+ adapter.getHeadersCount()
								+ "adapter.getmNumColumns()="
								+ adapter.getmNumColumns());
			}
		}
		return numHeadersAndPlaceholders;
	}

	/**
	 * Picks a view from the sheet: null shows the fail view; code "200" shows a refresh view and
	 * opens login; "254" toasts a network error; other non-"0" codes toast the server message or a
	 * generic error; "0" with items fills the grid; "0" with no items shows the message in the
	 * fail view.
	 */
	private void showContent(final SellMoreSheetInfo sheet, final boolean haserror) {
		if (sheet == null) {
			showFailView(true);
		} else if ("200".equals(sheet
				.getErrcode())) {
			showFailView(true, true, true, R.drawable.img_shuaxin,
					getString(R.string.click4refresh));
			Intent intent = new Intent(context, LoginActivity.class);
			intent.putExtra("Type", 1);
			startActivity(intent);
		} else if ("254"
				.equals(sheet.getErrcode())) {
			HardWare.ToastShort(context, R.string.NetWorkException);
		} else if (!"0".equals(sheet.getErrcode())) {
			if (Validator.isEffective(sheet.getMessage())) {
				HardWare.ToastShort(context, sheet.getMessage());
			} else {
				HardWare.ToastShort(context, R.string.unknow_error);
			}
		} else if (sheet != null && sheet.size() > 0) {
			hideFailView();
			BannerSheetInfo banners = sheet.getBanners();
			// Banners are tagged with type 21 and given to AdvertisementManager; the bar is hidden
			// when the sheet brings none.
			if (banners != null && banners.getSize() > 0) {
				bb_ads.setVisibility(View.VISIBLE);
				banners.setType(21);
				AdvertisementManager advMgr = AdvertisementManager
						.getInstance(context);
				advMgr.addAdvertises(banners);
			} else {
				bb_ads.setVisibility(View.GONE);
			}

			pullview.setFootMode(2);
			// The adapter is created on the first successful load and reused for all later
			// results.
			if (adapter == null) {
				adapter = new MbListAdapter(LayoutInflater.from(context),
						handler, imagesNotifyer, 208, true,
						context);
				pullview.setAdapter(adapter);
			}
			// The data is applied 200 ms later on this handler; this also makes the pull view
			// visible again after an empty result hid it.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					pullview.setVisibility(View.VISIBLE);
					pullview.setData(sheet);
					pullview.onComplete(haserror);
				}
			}, 200);
		} else {
			String content;
			if (Validator.isEffective(sheet.getMessage())) {
				content = sheet.getMessage();
			} else {
				content = HardWare.getString(context,
						R.string.NetWorkException);
			}

			showFailView(false, true, false, R.drawable.img_shuaxin, content);
			pullview.setVisibility(View.GONE);
		}

	}

	/**
	 * Asks the application handler for one page; MapKey joins key and the request kind with '@',
	 * and Callback names the handler that receives SearchFinished.
	 */
	private void getSellMore(int sort, String page) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "getSellMore");
		}
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", key + "@" + 1412);
		mapArgs.put("DataType", 1412);
		mapArgs.put("Callback", handler);
		mapArgs.put("scid", scid);
		mapArgs.put("sort", sort);
		mapArgs.put("PageNum", page);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData,
				mapArgs);

	}

	/**
	 * Same request as getSellMore, but with its own request kind and the keyword added.
	 */
	private void getSellSearch(String keyword, int sort, String page) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "getSellSearch");
		}
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", key + "@" + 1457);
		mapArgs.put("DataType", 1457);
		mapArgs.put("Callback", handler);

		mapArgs.put("keyword", keyword);
		mapArgs.put("scid", scid);
		mapArgs.put("sort", sort);
		mapArgs.put("PageNum", page);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData,
				mapArgs);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the banner bar, then unregisters with the same hashCode() used in onCreate.
		if (bb_ads != null) {
			bb_ads.close();
		}
		HardWare.getInstance(context).UnRegisterHandler(hashCode());
	}
}
