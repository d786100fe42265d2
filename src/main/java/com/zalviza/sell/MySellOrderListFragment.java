/*
 * Shows one section's list of a seller's orders and routes each per-order action to the matching
 * screen or server request. Loads and order changes go out as argument maps posted to the
 * application handler, with this fragment's handler as the callback, and replies come back as
 * SearchFinished messages keyed by data type in arg1. Row actions arrive as NotifyDataSetChanged
 * messages whose arg1 selects the action, and successful order changes trigger a page-one reload
 * through the same path. The isRequestedData flag allows one list load at a time, and mOrderCode
 * carries an order code from the screen that asks for a reason to the later message that submits
 * it.
 */
package com.zalviza.sell;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.zalviza.BaseFragment;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.chat.ChatActivity;
import com.zalviza.common.StartGetDataListener;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.SellOrderSheetAgent;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.mall.LogisticsListActivity;
import com.zalviza.mall.ReturnProdCauseActivity;
import com.zalviza.mall.model.PriceInfo;
import com.zalviza.sell.model.SellOrderInfo;
import com.zalviza.sell.model.SellOrderSheetInfo;
import com.zalviza.user.LoginActivity;
import com.zalviza.util.DataConverter;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageTextView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullRefreshListView;
import com.zalviza.util.Validator;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * Needs a host that is a MySellOrderListActivity, because onCreateView reads that activity's title
 * bar.
 */
public class MySellOrderListFragment extends BaseFragment implements
		StartGetDataListener {
	private final String TAG = "MySellOrderListFragment";
	private Context mContext;
	private PullRefreshListView mListView;
	private MbListAdapter mListAdapter;
	private MbTitleBar titleBar;
	/**
	 * hashCode of this instance as text, prefixed to each request's MapKey so replies for
	 * different fragments and data types stay apart, e.g. "12345@1420".
	 */
	private String mKey;
	/**
	 * Section id from the "SectionId" argument; sent as "socid" with each list load and compared
	 * against arg2 of reason messages.
	 */
	private String mSectionId;
	private Handler handler;
	private ImagesNotifyer imagesNotifyer;
	/**
	 * Latest order sheet from the 1420 reply; showcontent renders it, and null means nothing has
	 * loaded yet.
	 */
	private SellOrderSheetInfo sheet;
	/**
	 * Code of the order waiting for a reason text; set before opening the reason screen and
	 * cleared once the reason arrives, on a 90000 reload, or on a list reply.
	 */
	private String mOrderCode;
	private FrameLayout contentLayout;
	private IWXAPI api;
	private boolean needGetNewdata = false;
	/**
	 * True from sending a list request until its 1420 reply arrives; while set, startGetData
	 * ignores further calls, so pull-to-refresh, retry and view creation can't stack requests.
	 */
	private boolean isRequestedData = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity doubles as the context for intents, dialogs and toasts; onAttach runs
		// before onCreate, so it is set before the first request.
		mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onCreate");
		}
		mKey = hashCode() + "";
		// Shared with the list adapter built in showcontent; ImageChanged messages pass it the key
		// of the image that finished loading.
		imagesNotifyer = new ImagesNotifyer();
		init();
		// Created on the thread running onCreate, so replies and row actions all touch views
		// there; every branch sits inside one try, so an exception is printed and that message is
		// dropped.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.ImageChanged: {// image loaded
						imagesNotifyer.UpdateView((String) msg.obj);
						if (MbConstant.DEBUG) {
							Log.d(TAG, "ImageChanged : msg.obj=" + msg.obj);
						}
					}
						break;
					case MessageConstant.NotifyDataSetChanged: // 消息处理
					{
						// arg1 picks the row action; for 90002 to 90008, obj holds the order or
						// user the action refers to.
						switch (msg.arg1) {
						// Reload request: drops any pending reason code and asks for page one,
						// still subject to the isRequestedData guard.
						case 90000: {
							mOrderCode = "";
							getOrder(1);
						}
							break;
						// Cancel with reason: acts only if arg2 equals this fragment's section and
						// a code is pending, e.g. section "3" matches arg2 3, so fragments for
						// other sections ignore the message; the pending code is cleared either
						// way.
						case 90001: {
							if (Validator.isEffective(mSectionId)
									&& mSectionId.equals(msg.arg2 + "")
									&& Validator.isEffective(mOrderCode)) {
								String message = (String) msg.obj;
								cancelOrder(mOrderCode, message);
							}
							mOrderCode = "";
						}
							break;
						case 90002: {
							// Chat with the buyer: only image, id and name are copied into a fresh
							// UserInfo before it is serialized to JSON for the chat screen.
							UserInfo buyuser = (UserInfo) msg.obj;
							Intent intent = new Intent(mContext,
									ChatActivity.class);
							intent.putExtra("Type", 0);
							intent.putExtra("Title", buyuser.getName());
							UserInfo user = new UserInfo();
							user.setImageUrl(buyuser.getImageUrl(), 1, false);
							user.setUserId(buyuser.getUserId());
							user.setName(buyuser.getName());
							intent.putExtra("UserJson",
									UserInfo.toJsonStr(user));
							startActivityForResult(intent, 41274);
						}
							break;
						case 90003: {
							// Stores the order code, then opens the reason screen with data type
							// 1419 and the numeric section; a later 90001 message with that
							// section consumes the stored code.
							SellOrderInfo info = (SellOrderInfo) msg.obj;
							Intent causeintent = new Intent(mContext,
									ReturnProdCauseActivity.class);
							mOrderCode = info.getCode();
							causeintent.putExtra("code", mOrderCode);
							causeintent.putExtra("datatype", 1419);
							int section = DataConverter.parseInt(mSectionId);
							causeintent.putExtra("sectionid",section);
							startActivity(causeintent);
						}
							break;
						case 90004: {
							SellOrderInfo sellOInfo = (SellOrderInfo) msg.obj;
							Intent intentPrice = new Intent();
							{
								intentPrice.setClass(mContext,
										SellOrderModifyPriceActivity.class);
								intentPrice.putExtra("code",
										sellOInfo.getCode());
								// The price extra is added only when the product has a current
								// price; otherwise the price screen receives just the code.
								PriceInfo price = sellOInfo.getProduct()
										.getCprice();
								if (price != null) {
									intentPrice.putExtra("price",
											price.getPrice());

								}
								startActivity(intentPrice);
							}
						}
							break;
						case 90005: {
							SellOrderInfo sellOInfo = (SellOrderInfo) msg.obj;
							// Each consignee field is passed only when non-empty; the address
							// extra joins region and address with no separator, and a missing
							// consignee sends only the code.
							UserInfo userInfo = sellOInfo.getConsignee();
							Intent intentDeliver = new Intent();
							{
								intentDeliver.setClass(mContext,
										SellOrderDeliverActivity.class);
								intentDeliver.putExtra("code",
										sellOInfo.getCode());
								if (userInfo != null) {
									if (Validator.isEffective(userInfo
											.getName())) {
										intentDeliver.putExtra("name",
												userInfo.getName());
									}
									if (Validator.isEffective(userInfo
											.getPhone())) {
										intentDeliver.putExtra("phone",
												userInfo.getPhone());
									}

									if (Validator.isEffective(userInfo
											.getAddress())) {
										intentDeliver.putExtra("address",
												userInfo.getRegion()
														+ userInfo.getAddress());
									}
								}
								startActivity(intentDeliver);
							}
						}
							break;

						case 90006: {
							SellOrderInfo sellorderinfo = (SellOrderInfo) msg.obj;
							// This return ends handleMessage without opening the logistics list.
							if (sellorderinfo == null) {
								if (MbConstant.DEBUG) {
									Log.e(TAG, "sellorderinfo == null");
								}
								return;
							}
							Intent intent = new Intent(mContext,
									LogisticsListActivity.class);
							intent.putExtra("Code", sellorderinfo.getCode());
							intent.putExtra("datatype", 1417);
							mContext.startActivity(intent);
						}
							break;
						case 90007: {
							// The confirm button sends agreeReturnMoney for this order and closes
							// the dialog; the cancel button gets no listener.
							final SellOrderInfo sellorderinfo = (SellOrderInfo) msg.obj;
							final AlertDialog dialog = new AlertDialog.Builder(
									mContext).create();
							View.OnClickListener leftClick = new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									agreeReturnMoney(sellorderinfo.getCode());
									dialog.dismiss();
								}
							};
							HardWare.showDialog(
									dialog,
									"",
									HardWare.getString(
											mContext,
											R.string.refuse_return_money_message),
									HardWare.getString(mContext, R.string.sure),
									HardWare.getString(mContext,
											R.string.cancel), leftClick, null);
						}
							break;
						case 90008: {
							// Same steps as 90003 but with data type 1425; the stored code is
							// consumed by a matching 90009 message.
							SellOrderInfo info = (SellOrderInfo) msg.obj;
							Intent causeintent = new Intent(mContext,
									ReturnProdCauseActivity.class);
							mOrderCode = info.getCode();
							causeintent.putExtra("code", mOrderCode);
							causeintent.putExtra("datatype", 1425);
							int section = DataConverter.parseInt(mSectionId);
							causeintent.putExtra("sectionid",section);
							startActivity(causeintent);
						}
							break;
						case 90009: {
							// Refuse-refund counterpart of 90001, with the same section and
							// pending-code checks and the same clearing afterwards.
							if (Validator.isEffective(mSectionId)
									&& mSectionId.equals(msg.arg2 + "")
									&& Validator.isEffective(mOrderCode)) {
								String message = (String) msg.obj;
								refuseReturnMoney(mOrderCode, message);

							}
							mOrderCode = "";
						}
							break;
						}
					}
						break;
					case MessageConstant.SearchFinished: {// request callback
						switch (msg.arg1) {
						// List reply: obj is the key that fetches the agent from DataProvider, and
						// clearing isRequestedData here is what lets the next load go out.
						case 1420:
							if (1420 == msg.arg1) {
								mOrderCode = "";
								isRequestedData = false;
								SellOrderSheetAgent agent = DataProvider.getInstance(mContext)
										.getSellOrderSheetAgent(
												(String) msg.obj);
								sheet = (SellOrderSheetInfo) agent.getCurData();
								showcontent();
							}
							break;
						case 1416:// 取消询单
							if (1416 == msg.arg1) {
								// Cancel reply: the result is toasted, and errno "0" sends a 90000
								// reload so the changed order's new state is fetched from page
								// one.
								BaseInfo base = (BaseInfo) msg.obj;
								if (MbConstant.DEBUG) {
									Log.d(TAG, "base.getErrno():"
											+ base.getErrno());
								}
								HardWare.ToastShort(mContext, base);
								if ("0".equals(base.getErrno())) {
									HardWare.getInstance(mContext)
											.sendMessage(
													MessageConstant.NotifyDataSetChanged,
													90000, 0);
								}
							}
							break;

						// Agree-refund reply, handled exactly like 1416.
						case 1423:
							if (1423 == msg.arg1) {
								BaseInfo base = (BaseInfo) msg.obj;
								if (MbConstant.DEBUG) {
									Log.d(TAG, "base.getErrno():"
											+ base.getErrno());
								}
								HardWare.ToastShort(mContext, base);
								if ("0".equals(base.getErrno())) {
									HardWare.getInstance(mContext)
											.sendMessage(
													MessageConstant.NotifyDataSetChanged,
													90000, 0);
								}
							}
							break;
						// Refuse-refund reply, handled exactly like 1416.
						case 1424:
							if (1424 == msg.arg1) {
								BaseInfo base = (BaseInfo) msg.obj;
								if (MbConstant.DEBUG) {
									Log.d(TAG, "base.getErrno():"
											+ base.getErrno());
								}
								HardWare.ToastShort(mContext, base);
								if ("0".equals(base.getErrno())) {
									HardWare.getInstance(mContext)
											.sendMessage(
													MessageConstant.NotifyDataSetChanged,
													90000, 0);
								}
							}
							break;
						}
					}
						break;
					// Progress messages drive the title bar taken from the host in onCreateView.
					case MessageConstant.SHOW_DIALOG:
						titleBar.showProgressBar();
						break;
					case MessageConstant.CLOSE_DIALOG:
						titleBar.hideProgressBar();
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
		// First load; its reply reaches the handler passed inside the request, while the
		// registration below is undone under the same hashCode in onDestroy.
		getOrder(1);
		HardWare.getInstance(mContext).RegisterHandler(handler, hashCode());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no container the fragment has no UI, so it returns null and skips title bar and
		// fail view setup.
		if (container == null) {
			return null;
		}
		View rootView = inflater.inflate(R.layout.column_fragment, container,
				false);
		titleBar = ((MySellOrderListActivity) getActivity()).titlebar;
		contentLayout = (FrameLayout) rootView.findViewById(R.id.fl_content);
		// Tapping the fail view retries page one.
		setFailView((ImageTextView) rootView.findViewById(R.id.failview),
				new View.OnClickListener() {
					@Override
					public void onClick(View arg2) {
						getOrder(1);
					}
				});
		// Loads page one only when no load is in flight, e.g. when the view is recreated after an
		// earlier reply has cleared the flag.
		if (!isRequestedData) {
			getOrder(1);
		}
		return rootView;
	}

	private void init() {
		if (getArguments() != null) {
			mSectionId = getArguments().getString("SectionId");
		}
	}

	/**
	 * Cancels an order with the seller's reason; the reply returns to handler as a SearchFinished
	 * message with arg1 1416.
	 */
	private void cancelOrder(String code, String message) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "cancelOrder");
		}
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", mKey + "@" + 1416);
		mapArgs.put("Callback", handler);
		mapArgs.put("code", code);
		mapArgs.put("message", message);
		mapArgs.put("DataType", 1416);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * 同意退款
	 * 
	 * @param code
	 *            ，订单号
	 */
	private void agreeReturnMoney(String code) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "cancelOrder");
		}
		// Unlike the cancel and refuse requests, no message is sent; the reply comes back with
		// arg1 1423.
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", mKey + "@" + 1423);
		mapArgs.put("Callback", handler);
		mapArgs.put("code", code);
		mapArgs.put("DataType", 1423);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * 拒绝退款
	 * 
	 * @param code
	 *            ，订单号
	 * @param message，拒绝退款的理由
	 */
	private void refuseReturnMoney(String code, String message) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "cancelOrder");
		}
		// Reply arrives with arg1 1424; the MapKey suffix matches DataType so this request's reply
		// stays apart from the other pending ones.
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", mKey + "@"
				+ 1424);
		mapArgs.put("Callback", handler);
		mapArgs.put("code", code);
		mapArgs.put("message", message);
		mapArgs.put("DataType", 1424);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * Picks one display from the sheet's error code, in order: "200" opens login behind a refresh
	 * fail view, "1" shows the server message, any other non-"0" code shows a network error, "0"
	 * with rows shows the list, and "0" with no rows shows the message or a network error.
	 */
	public void showcontent() {
		if (sheet != null) {
			String content;
			// The old list is removed on every reply, so a new PullRefreshListView is built each
			// time while the adapter is created once and reused.
			contentLayout.removeAllViews();
			if ("200".equals(sheet.getErrcode())) {
				contentLayout.setVisibility(View.GONE);
				showFailView(true, true, true, R.drawable.img_shuaxin,
						getString(R.string.click4refresh));
				Intent intent = new Intent(mContext, LoginActivity.class);
				intent.putExtra("Type", 1);
				startActivity(intent);
			} else if ("1".equals(sheet.getErrcode())) {
				contentLayout.setVisibility(View.GONE);
				showFailView(false, true, false, R.drawable.shoucang,
						sheet.getMessage());
			} else if (!"0".equals(sheet.getErrcode())) {
				contentLayout.setVisibility(View.GONE);
				showFailView(false, true, true, R.drawable.img_shuaxin,
						getString(R.string.NetWorkException));
			} else if (sheet != null && sheet.size() > 0) {
				mListView = new PullRefreshListView(mContext, 30, true, true);
				if (mListAdapter == null) {
					mListAdapter = new MbListAdapter(LayoutInflater
							.from(mContext), handler, imagesNotifyer,
							213, true, mContext);
				}
				mListView.setAdapter(mListAdapter);
				mListView.setDivider(null);
				mListView.setDividerHeight(HardWare.dip2px(mContext, 10));
				contentLayout.addView(mListView);
				mListAdapter.getData();

				mListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
							}
						});
				// Pull-down reloads page one and load-more asks for nextPageNum; both pass through
				// the isRequestedData guard.
				mListView
						.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
							@Override
							public void onScroll(int firstVisibleItem,
									int visibleItemCount, int totalItemCount) {
							}

							@Override
							public void onRefresh() {
								getOrder(1);
							}

							@Override
							public void onMore(int nextPageNum) {
								getOrder(nextPageNum);
							}

							@Override
							public void onGetPageData() {
							}
						});
				// setData hands the sheet to the list, and onComplete ends its refresh state
				// before the adapter is told to redraw.
				mListView.setData(sheet);
				mListView.onComplete();
				mListAdapter.notifyDataSetChanged();
				contentLayout.setVisibility(View.VISIBLE);
			} else {
				// An empty sheet falls back to a network-error text when the server sent no
				// message.
				if (Validator.isEffective(sheet.getMessage())) {
					content = sheet.getMessage();
				} else {
					content = HardWare.getString(mContext,
							R.string.NetWorkException);
				}
				contentLayout.setVisibility(View.GONE);
				showFailView(false, true, false, R.drawable.shoucang, content);

			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (needGetNewdata) {
			needGetNewdata = false;
			HardWare.getInstance(mContext).sendMessage(
					MessageConstant.NotifyDataSetChanged, 90000, 0);

		}

	}

	@Override
	public void startGetData(int pageNum, String id) {
		// Builds the 1420 list request with the page number as text and the section as socid,
		// after showing the waiting view; a call while a load is in flight does nothing, e.g.
		// onMore(2) during a page-one load is dropped.
		if (!isRequestedData) {
			isRequestedData = true;
			showWaitingView(mContext);
			MbMapCache mapArgs = new MbMapCache();
			if (MbConstant.DEBUG) {
				Log.d(TAG, "UserSellOrderListSell");
			}
			mapArgs.put("MapKey", mKey + "@"
					+ 1420);
			mapArgs.put("DataType", 1420);
			mapArgs.put("Callback", handler);
			mapArgs.put("PageNum", "" + pageNum);
			mapArgs.put("socid", id);
			HardWare.sendMessage(MbApplication.getHandler(),
					MessageConstant.RequireData, mapArgs);
		}
	}

	@Override
	public boolean isRequestedData() {
		return isRequestedData;
	}

	public void getOrder(int pageNum) {
		// Every page request uses this fragment's own section.
		startGetData(pageNum, mSectionId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters under the same hashCode used in onCreate.
		HardWare.getInstance(mContext).UnRegisterHandler(hashCode());
	}

}
