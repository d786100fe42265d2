/*
 * Shows a paged, sortable product grid whose request depends on fromtype (a ProdListType value) or
 * on a keyword search, and shows the shopping-cart count in the title. onCreate reads the intent,
 * binds views and listeners, then asks for page 1 and the cart count by posting argument maps to
 * the application handler. Replies come back on this activity's own handler, which renders the
 * sheet through showContent or updates the badge. The filter fields, sortType, fromtype and
 * searchtype are shared state that getData reads and that is forwarded to the search and filter
 * screens. A one-second timer keeps asking the handler to redraw the grid until onDestroy.
 */
package com.zalviza.mall;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.common.CategoryInfo;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.ProductSheetAgent;
import com.zalviza.listener.OnEditButtonClickListener;
import com.zalviza.listener.OnListItemOperateListener;
import com.zalviza.mall.model.ActInfo;
import com.zalviza.mall.model.ProductSheetInfo;
import com.zalviza.mall.model.PromInfo;
import com.zalviza.user.LoginActivity;
import com.zalviza.util.DragdownView;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbGridView;
import com.zalviza.util.MbImageView;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 获取专区产品列表
 */
public class ProdListActivity extends MbActivity {

	private final String TAG = "ProdListActivity";

	private Context mContext = this;
	/**
	 * Per-instance prefix for request keys: the decimal hashCode of this activity, joined as
	 * mKey@datatype in getData and startGetCartNum.
	 */
	private String mKey;

	// 数据相关
	private Timer timer;
	private ProgressDialog pDialog;
	private Handler handler;
	private ImagesNotifyer imagesNotifyer;
	/**
	 * Latest reply sheet; onPullUpToRefresh reads its next remote page number, so it stays null
	 * until the first list reply arrives.
	 */
	private ProductSheetInfo sheet;
	/**
	 * These initial values are replaced in init, because getStringExtra yields null for an absent
	 * extra.
	 */
	private String said = "1"; // 专区id
	private String minprice = ""; // 产品最小价格
	private String maxprice = ""; // 产品最大价格
	private String pmids = "";
	private String scid = "";
	private String sbid = "";
	private String keywords;
	private boolean isSearchKeywords = false;
	private String searchhint;
	private int searchtype;
	private int fromtype = 0;
	/**
	 * Must hold one of the SortType values; highlightSortType selects the mCategoryList entry
	 * whose type equals it.
	 */
	private int sortType = ProdListActivity.SortType.SaleVolume; // 排序类型，默认使用销量排列

	private List<CategoryInfo> mCategoryList;

	// 页面控件
	private MbTitleBar titleBar;
	private RelativeLayout rL_title;
	private MbImageView iv_back;
	private MbImageView iv_search;
	private MbImageView iv_cart;
	private TextView tv_cart_num;
	private TextView tv_prod_name;
	private PullToRefreshScrollView mScrollview;
	private MbImageView iv_cover;
	private TextView tv_describe;

	/**排序选择**/
	// 底部选择菜单
	private LinearLayout lL_button;
	private LinearLayout lL_sort;
	private TextView tv_sort;
	private LinearLayout lL_filter;
	/** 提示信息 **/
	private TextView tv_hint;
	/** 排序选择显示区域 **/
	private LinearLayout lL_sort_show;
	/** 排序选择列表 **/
	private DragdownView gdv_select;

	private View fl_empty;
	private MbGridView mgv_item;
	private MbListAdapter mAdapter;


	/** 是否需要重新获取购物车数量，从购物车页面返回后 **/
	private boolean needReGetCartNum = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.prod_list_activity);

		init();
		findViews();
		setListeners();

		// 进度条设置
		pDialog = new ProgressDialog(this);
		pDialog.setMessage(HardWare.getString(mContext, R.string.please_waiting));
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		// Cancelling the waiting dialog closes the whole screen, not just the dialog.
		pDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Any exception in a branch, such as a failed cast of msg.obj, is printed and that
				// message is dropped.
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:

						// arg1 carries the request code: 1393, 1402, 1401 and 1394 are the list
						// codes that getData can send, and 1392 is the cart-count code from
						// startGetCartNum.
						switch (msg.arg1) {
						case 1393:
						case 1402:
						case 1401:
						case 1394:
							// msg.obj is used as the key into DataProvider to find the agent that
							// holds the fetched sheet.
							ProductSheetAgent agent = DataProvider.getInstance(mContext).getProductSheetAgent((String) msg.obj);

							sheet = (ProductSheetInfo) agent.getCurData();
							// When the current page count has reached the remote total, only
							// pull-down stays enabled and no further page can be requested;
							// otherwise pull-up paging is also allowed.
							if (sheet.getRemoteTotalPageNum() == sheet.getCurPageNums()) {
								mScrollview.setMode(Mode.PULL_FROM_START);
							} else {
								mScrollview.setMode(Mode.BOTH);
							}
							showContent(sheet, agent.hasError());
							// The refresh spinner is stopped after every list reply, whatever it holds.
							mScrollview.onRefreshComplete();
							break;
						case 1392:
							BaseInfo baseinfo = (BaseInfo) msg.obj;
							showTitleRightRenewalNum(baseinfo.getNumber());
							break;
						}
						break;

					case MessageConstant.ImageChanged:
						// Images started by loadShowImage in showContent report back here, and
						// msg.obj names the image whose views must be redrawn.
						imagesNotifyer.UpdateView((String) msg.obj);
						if (MbConstant.DEBUG) {
							Log.d(TAG, "ImageChanged : msg.obj=" + msg.obj);
						}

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

					// After an order, the cart badge and page 1 of the list are both fetched
					// again.
					case MessageConstant.CommitOrderSuccess:
						startGetCartNum();
						getData();
						break;

					case MessageConstant.UpdateShoppingCartNum:
						// Clearing the flag here stops onResume from sending a second count
						// request once a fresh count has arrived.
						needReGetCartNum = false;
						Integer num = (Integer) msg.obj;
						showTitleRightRenewalNum(num);
						break;
					
					case MessageConstant.TimerCount:
						// mAdapter is only created when a non-empty sheet is shown, so ticks
						// before that do nothing.
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Registers the handler under this instance's hashCode, the same number that forms mKey.
		HardWare.getInstance(mContext).RegisterHandler(handler, hashCode());

		// Both requests must be sent after the handler exists, since each map carries it as the
		// Callback.
		getData();
		startGetCartNum();
		if (timer == null) {
			timer = new Timer();
		}
		// Fires at once and then every second, asking the handler to redraw the grid; it is
		// cancelled in onDestroy.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				HardWare.sendMessage(handler, MessageConstant.TimerCount);
			}
		}, 0l, 1000l);
	}

	/**
	 * Must run before findViews: it fills fromtype, keywords and mCategoryList, which the view
	 * setup reads.
	 */
	private void init() {
		mKey = new StringBuilder().append(hashCode()).toString();
		imagesNotifyer = new ImagesNotifyer();

		Intent intent = getIntent();
		// When the extra is absent, the screen behaves as ProdListType.AllProduct and sorts by
		// sales volume.
		fromtype = intent.getIntExtra("fromtype", ProdListType.AllProduct);
		said = intent.getStringExtra("said");
		minprice = intent.getStringExtra("minprice");
		maxprice = intent.getStringExtra("maxprice");
		pmids = intent.getStringExtra("pmids");
		scid = intent.getStringExtra("scid");
		sbid = intent.getStringExtra("sbid");
		sortType = intent.getIntExtra("sort", ProdListActivity.SortType.SaleVolume);
		isSearchKeywords = intent.getBooleanExtra("issearch", false);
		// This value is overwritten in findViews, which derives searchtype from fromtype alone.
		searchtype = intent.getIntExtra("searchtype", 1);
		keywords = intent.getStringExtra("keyword");

		// Six sort options whose types 0 to 5 must match the SortType constants in this order,
		// because onItemClick copies an option's type straight into sortType.
		mCategoryList = new ArrayList<CategoryInfo>();

		CategoryInfo info = new CategoryInfo();
		int index = 0;
		info.setType(index);
		info.setName(ProdListActivity.SortName.Comprehensive);
		mCategoryList.add(info);
		
		info = new CategoryInfo();
		index ++;
		info.setType(index);
		info.setName(ProdListActivity.SortName.Low2High);
		mCategoryList.add(info);
		
		info = new CategoryInfo();
		index ++;
		info.setType(index);
		info.setName(ProdListActivity.SortName.High2Low);
		mCategoryList.add(info);
		
		info = new CategoryInfo();
		index ++;
		info.setType(index);
		info.setName(ProdListActivity.SortName.NewProduct);
		mCategoryList.add(info);
		
		info = new CategoryInfo();
		index ++;
		info.setType(index);
		info.setName(ProdListActivity.SortName.SaleVolume);
		mCategoryList.add(info);
		
		info = new CategoryInfo();
		index ++;
		info.setType(index);
		info.setName(ProdListActivity.SortName.Discount);
		mCategoryList.add(info);
		
		// With the default sortType of 4, only the sales-volume entry starts selected.
		highlightSortType();
	}

	private void findViews() {
		// titlebar
		titleBar = (MbTitleBar) findViewById(R.id.titlebar);
		titleBar.setCurActivity(this);
		titleBar.setTitle("", false);
		titleBar.showSearchBarSpace(false, true);
		rL_title = (RelativeLayout) findViewById(R.id.rL_title);
		tv_prod_name = (TextView) findViewById(R.id.tv_prod_name);
		tv_cart_num = (TextView) findViewById(R.id.tv_cart_num);
		iv_back = (MbImageView) findViewById(R.id.iv_back);
		iv_cart = (MbImageView) findViewById(R.id.iv_cart);
		iv_search = (MbImageView) findViewById(R.id.iv_search);

		// 显示搜索栏
		searchtype = 1;
		searchhint = getResources().getString(R.string.search_prod_hint);
		if (ProdListType.ActsDetail == fromtype) {
			searchtype = 4;
			searchhint = getResources().getString(R.string.search_acts_prod_hint);
		} else if (ProdListType.SecKillProduct == fromtype) {
			searchtype = 2;
			searchhint = getResources().getString(R.string.search_prod_hint);
		} else {
			searchtype = 1;
			searchhint = getResources().getString(R.string.search_prod_hint);
		}

		titleBar.hideTvSearch();
		titleBar.setSearchBarHint(searchhint);
		// A keyword is only put back into the search bar when the screen was opened as a search
		// with a non-empty keyword.
		if (isSearchKeywords && Validator.isEffective(keywords)) {
			titleBar.setSearchText(keywords);
		}

		// 刷新list
		mScrollview = (PullToRefreshScrollView) findViewById(R.id.scrollview);
		// Starts with pull-up disabled; the first list reply decides whether paging is allowed.
		mScrollview.setMode(Mode.PULL_FROM_START);
		
		// 头部区域
		iv_cover = (MbImageView) findViewById(R.id.iv_cover);
		tv_describe = (TextView) findViewById(R.id.tv_describe);
		lL_button = (LinearLayout) findViewById(R.id.lL_button);
		lL_sort = (LinearLayout) findViewById(R.id.lL_sort);
		tv_sort = (TextView) findViewById(R.id.tv_sort);
		lL_filter = (LinearLayout) findViewById(R.id.lL_filter);
		tv_hint = (TextView) findViewById(R.id.tv_hint);
		lL_sort_show = (LinearLayout) findViewById(R.id.lL_sort_show);
		gdv_select = (DragdownView) findViewById(R.id.gdv_select);
		gdv_select.setType(0);
		// The second argument true is also passed when onItemClick rebuilds the list after a new
		// selection.
		gdv_select.setData(mCategoryList, true);

		mgv_item = (MbGridView) findViewById(R.id.mgv_item);
		// The grid sits inside the pull-to-refresh scroll view, which does the scrolling and
		// paging.
		mgv_item.setInScrollView(true);
		fl_empty = findViewById(R.id.fl_empty);

		// ActsDetail screens use their own title row with back and cart icons; the other screens
		// use the shared title bar. showTitleRightRenewalNum follows the same split.
		if (ProdListType.ActsDetail == fromtype) {
			titleBar.setVisibility(View.GONE);
			rL_title.setVisibility(View.VISIBLE);
		} else {
			// 设置标题栏
			titleBar.setVisibility(View.VISIBLE);
			rL_title.setVisibility(View.GONE);
		}

	}

	private void setListeners() {
		titleBar.showAndSetSearchBarListner(new OnEditButtonClickListener() {
			@Override
			public void onEditTextChange(View inputtext, CharSequence s, int start, int before, int count) {

			}

			@Override
			public void onEditButtonClick(View v, View inputtext) {

			}

			@Override
			public void onClick(View inpView) {
				// Passes the current filters, sort and mode on, so a search starts from the state
				// shown here; this activity stays open.
				Intent intent = new Intent(mContext, MallSearchActivity.class);
				intent.putExtra("searchtype", searchtype);
				intent.putExtra("searchhint", searchhint);
				intent.putExtra("minprice", minprice);
				intent.putExtra("maxprice", maxprice);
				intent.putExtra("pmids", pmids);
				intent.putExtra("scid", scid);
				intent.putExtra("said", said);
				intent.putExtra("fromtype", fromtype);
				intent.putExtra("sort", sortType);
				intent.putExtra("sbid", sbid);
				mContext.startActivity(intent);
			}
		}, false);

		titleBar.setRightOperation("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ShoppingCartListActivity.class);
				mContext.startActivity(intent);
				needReGetCartNum = true;
			}
		}, R.drawable.btn_car, false);

		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		iv_cart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ShoppingCartListActivity.class);
				startActivity(intent);
				needReGetCartNum = true;
			}
		});

		iv_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MallSearchActivity.class);
				intent.putExtra("searchtype", searchtype);
				intent.putExtra("searchhint", searchhint);
				intent.putExtra("minprice", minprice);
				intent.putExtra("maxprice", maxprice);
				intent.putExtra("pmids", pmids);
				intent.putExtra("scid", scid);
				intent.putExtra("said", said);
				intent.putExtra("fromtype", fromtype);
				intent.putExtra("sort", sortType);
				intent.putExtra("sbid", sbid);
				mContext.startActivity(intent);
			}
		});

		// 刷新监听器
		mScrollview.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pulling down always reloads from page 1.
				getData(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if (sheet != null) {
					// Pulling up asks for the sheet's next remote page, or page 1 if no reply has
					// arrived yet.
					getData(sheet.getNextRemotePageNum());
				} else {
					getData(1);
				}
			}
		});

		// 排序按钮监听
		lL_sort.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 切换选中状态
				lL_sort.setSelected(!lL_sort.isSelected());
				if (lL_sort.isSelected()) {
					lL_sort_show.setVisibility(View.VISIBLE);
					gdv_select.setVisibility(View.VISIBLE);
				} else {
					lL_sort_show.setVisibility(View.GONE);
					gdv_select.setVisibility(View.GONE);
				}
			}
		});

		// 选择排序，监听
		gdv_select.setListItemOperateListener(new OnListItemOperateListener() {

			@Override
			public boolean onItemClick(AdapterView<?> parent, View view, int position, long id, Object info) {
				try {
					// The cast comes before the null test, which is safe because casting null
					// succeeds; a wrong type falls into the catch.
					CategoryInfo cInfo = (CategoryInfo) info;
					if (info != null) {
						lL_sort_show.setVisibility(View.GONE);
						gdv_select.setVisibility(View.GONE);
						// Example: picking the third option sets sortType to 2, moves the
						// highlight to it and reloads page 1 with sort=2.
						sortType = cInfo.getType();
						if (Validator.isEffective(cInfo.getName())) {
							tv_sort.setText(cInfo.getName());
						}
						highlightSortType();
						gdv_select.setData(mCategoryList, true);

						getData();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Returns true even when info is null.
				return true;
			}

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id, Object info) {
				return false;
			}
		});

		lL_filter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MallCategoryBrandActivity.class);
				intent.putExtra("minprice", minprice);
				intent.putExtra("maxprice", maxprice);
				intent.putExtra("pmids", pmids);
				intent.putExtra("scid", scid);
				intent.putExtra("sort", sortType);
				intent.putExtra("sbid", sbid);
				intent.putExtra("type", searchtype);
				intent.putExtra("said", said);
				intent.putExtra("keyword", keywords);
				intent.putExtra("from", fromtype);
				// The new screen gets the whole current state and this activity finishes, so the
				// filtered list is not stacked on top of this one.
				intent.putExtra("needfinish", true);// 是否需要finish掉,true为是、false为不需要
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Exactly one entry ends up selected when sortType is 0 to 5; any other value leaves none
	 * selected.
	 */
	private void highlightSortType() {
		for (CategoryInfo catInfo : mCategoryList) {
			if (sortType == catInfo.getType()) {
				catInfo.setSel(true);
			} else {
				catInfo.setSel(false);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onResume");
		}
		// Only refetches when the cart was opened from this screen and no UpdateShoppingCartNum
		// reply has cleared the flag meanwhile.
		if (needReGetCartNum) {
			startGetCartNum();
			needReGetCartNum = false;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the one-second ticks so that no more TimerCount messages are queued for this
		// activity.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	/**
	 * 界面更新显示
	 */
	private void showContent(ProductSheetInfo sheet, boolean haserror) {
		// Both panels are hidden first; only the branch that shows items makes the sort bar
		// visible again.
		fl_empty.setVisibility(View.GONE);
		lL_button.setVisibility(View.GONE);
		if (sheet == null) {
			showFailView(true);
		} else {
			HardWare.setViewLayoutParams(iv_cover, 1.0, 0.59375);
			iv_cover.setScaleType(ImageView.ScaleType.FIT_XY);
			// 往ImageView加载图片
			ImageAble coverImg = sheet.getCoverImg();
			if (coverImg != null) {
				iv_cover.setVisibility(View.VISIBLE);
				// The image loads asynchronously; when it is ready, an ImageChanged message
				// reaches the handler.
				imagesNotifyer.loadShowImage(handler, coverImg, iv_cover, -1);
			} else {
				iv_cover.setVisibility(View.GONE);
			}

			// 加载提示信息
			String hint = sheet.getHint();
			if (Validator.isEffective(hint)) {
				tv_hint.setText(Html.fromHtml(hint));
				tv_hint.setVisibility(View.VISIBLE);
			} else {
				tv_hint.setVisibility(View.GONE);
			}

			// 专区信息
			ActInfo actInfo = sheet.getActInfo();
			if (actInfo != null) {
				List<PromInfo> promlist = actInfo.getPromlist();
				if (promlist != null && promlist.size() > 0) {
					// Joins each non-empty promotion text with ", " and cuts the trailing two
					// characters: ["A","B"] gives "A, B, " of length 6, which becomes "A, B". If
					// none has content, the text stays empty and the view is hidden.
					String describe = "";
					for (PromInfo pinfo : promlist) {
						if (Validator.isEffective(pinfo.getContent())) {
							describe += pinfo.getContent() + ", ";
						}
					}
					int length = describe.length();
					if (length > 2) {
						describe = describe.substring(0, length - 2);
					}
					if (Validator.isEffective(describe)) {
						tv_describe.setVisibility(View.VISIBLE);
						tv_describe.setText(describe);
					} else {
						tv_describe.setVisibility(View.GONE);
					}
				}
				
				// On area detail screens the area's name replaces the title text, and only when it
				// is non-empty.
				if (ProdListType.ActsDetail == fromtype) {
					String titleName =actInfo.getName();
					if (Validator.isEffective(titleName)) {
						tv_prod_name.setText(titleName);
					}
				}
			}

			// errcode decides the view: "200" shows a refresh view and opens the login screen, "1"
			// shows the empty view, any code other than "0" shows the reply's message or a
			// network-error text, and "0" shows the items.
			if ("200".equals(sheet.getErrcode())) {// 需要登入
				showFailView(true, true, true, R.drawable.img_shuaxin, getString(R.string.click4refresh));
				Intent intent = new Intent(mContext, LoginActivity.class);
				intent.putExtra("Type", 1);
				startActivity(intent);
			} else if ("1".equals(sheet.getErrcode())) {// 为空
				fl_empty.setVisibility(View.VISIBLE);
			} else if (!"0".equals(sheet.getErrcode())) {// 获取失败
				String content;
				if (Validator.isEffective(sheet.getMessage())) {
					content = sheet.getMessage();
				} else {
					content = getString(R.string.NetWorkException);
				}
				showFailView(false, true, true, R.drawable.img_shuaxin, content);
			} else {
				if (sheet != null && sheet.size() > 0) {
					hideFailView();
					lL_button.setVisibility(View.VISIBLE);
					mgv_item.setVisibility(View.VISIBLE);
					// Spacing of 5 dp converted to pixels for the current screen density.
					int dis10dp = HardWare.dip2px(context, 5.0f);
					mgv_item.setVerticalSpacing(dis10dp);
					mgv_item.setHorizontalSpacing(dis10dp);
					// A new adapter is built for each successful reply and given the whole item
					// list of the sheet.
					mAdapter = new MbListAdapter(LayoutInflater.from(mContext), handler, imagesNotifyer, 65, true, context);
					mAdapter.setCheckFalseItem(true);
					mgv_item.setAdapter(mAdapter);
					mgv_item.setSelector(R.color.transparent);
					mAdapter.setData(sheet.getDatas());
					mAdapter.notifyDataSetChanged();
				} else {
					String content;
					if (Validator.isEffective(sheet.getMessage())) {
						content = sheet.getMessage();
					} else {
						content = HardWare.getString(mContext, R.string.NetWorkException);
					}
					// Reached when errcode is "0" but the sheet holds no items.
					showFailView(false, true, false, R.drawable.img_shuaxin, content);
				}
			}
		}
	}

	/**
	 * 显示状态栏中购物车数量
	 */
	private void showTitleRightRenewalNum(int num) {
		// Counts above 99 are capped at "99+" (150 shows "99+"), 1 to 99 show as digits, and zero
		// or less hides the badge. On the ActsDetail row it uses INVISIBLE, which keeps its layout
		// space.
		if (ProdListType.ActsDetail == fromtype) {
			if (num > 99) {
				tv_cart_num.setVisibility(View.VISIBLE);
				tv_cart_num.setText("99+");
			} else if (num > 0) {
				tv_cart_num.setVisibility(View.VISIBLE);
				tv_cart_num.setText(new StringBuilder().append(num).toString());
			} else {
				tv_cart_num.setVisibility(View.INVISIBLE);
			}
		} else {
			if (num > 99) {
				titleBar.setRightRenewalText(true, "99+");
			} else if (num > 0) {
				titleBar.setRightRenewalText(true, new StringBuilder().append(num).toString());
			} else {
				titleBar.setRightRenewalText(false, "");
			}
		}
	}

	private void getData() {
		getData(1);
	}

	/**
	 * nextPage is sent as a decimal string and is not checked here.
	 */
	private void getData(int nextPage) {
		// 获取产品列表
		MbMapCache mapArgs = new MbMapCache();

		if (MbConstant.DEBUG) {
			Log.d(TAG, "getData" + " " + " page=" + nextPage);
		}
		// Request code choice: 1401 by default, 1402 for ActsDetail (the only case that sends
		// said), 1394 for SecKillProduct, and 1393 whenever the screen is a search, which
		// overrides fromtype.
		int datatype = 1401;
		if (ProdListType.ActsDetail == fromtype) {
			datatype = 1402;
			mapArgs.put("said", said);
		} else if (ProdListType.SecKillProduct == fromtype) {
			datatype = 1394;
		}
		if (isSearchKeywords) {
			datatype = 1393;
		}
		// Example: with mKey "12345" on an ActsDetail screen that is not a search, the key is
		// "12345@1402".
		mapArgs.put("MapKey", new StringBuilder().append(mKey).append("@").append(datatype).toString());
		mapArgs.put("DataType", datatype);
		// The application handler is expected to answer on this handler, where the SearchFinished
		// branch switches on the same codes.
		mapArgs.put("Callback", handler);

		mapArgs.put("PageNum", new StringBuilder().append(nextPage).toString());

		mapArgs.put("minprice", minprice);
		mapArgs.put("maxprice", maxprice);
		mapArgs.put("pmids", pmids);
		mapArgs.put("scid", scid);
		mapArgs.put("sbid", sbid);
		mapArgs.put("sort", new StringBuilder().append(sortType).toString());
		mapArgs.put("searchtype", new StringBuilder().append(searchtype).toString());

		mapArgs.put("keywords", keywords);

		// Only queues the request; nothing is shown until the reply message is handled.
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	private void startGetCartNum() {
		// 获取购物车产品数量
		MbMapCache mapArgs = new MbMapCache();
		// Uses code 1392, which the handler's SearchFinished branch routes to the cart badge.
		mapArgs.put("MapKey", new StringBuilder().append(mKey).append("@").append(1392).toString());
		mapArgs.put("DataType", 1392);
		mapArgs.put("Callback", handler);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Values carried in the "fromtype" extra; they choose the request code, the search type and
	 * which title row is shown.
	 */
	public static interface ProdListType {
		/**
		 * 全部产品
		 */
		public static final int AllProduct = 0;
		/**
		 * 专区详情
		 */
		public static final int ActsDetail = 1;

		/**
		 * 秒杀专区
		 */
		public static final int SecKillProduct = 2;
	}
	
	/**
	 * Display labels for the sort options, used in init in the same order as the SortType codes.
	 */
	public static interface SortName {
		/**综合排序*/
		public static final String Comprehensive = "综合排序";
		
		public static final String Low2High = "价格低到高";
		public static final String High2Low = "价格高到低";
		public static final String NewProduct = "新品排序";
		public static final String SaleVolume = "销量排序";
		public static final String Discount = "折扣从低到高排序";
	}
	
	/**
	 * Codes sent as the "sort" request argument; each must equal the type of the matching option
	 * built in init.
	 */
	public static interface SortType {
		/**综合排序*/
		public static final int Comprehensive = 0;
		
		public static final int Low2High = 1;
		public static final int High2Low = 2;
		public static final int NewProduct = 3;
		public static final int SaleVolume = 4;
		public static final int Discount = 5;
	}
}
