/*
 * Shows one section of the user's order list and handles the actions raised from its rows.
 * Requests go out as MbMapCache argument maps sent to the application handler, each with a
 * DataType and a MapKey built from this fragment's hash code, and their replies come back to the
 * fragment's own Handler, which dispatches on msg.what and msg.arg1. A loaded NewOrderSheetInfo is
 * rendered by showcontent into a PullRefreshListView, while row actions arrive as
 * NotifyDataSetChanged messages that open screens, start payments or send cancel and confirm
 * requests. After a successful cancel or confirm, and on some resumes, a 90000
 * NotifyDataSetChanged message reloads page 1.
 */
package com.zalviza.mall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.BaseFragment;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.alipay.AlipayUtil;
import com.zalviza.alipay.PayResult;
import com.zalviza.chat.ChatActivity;
import com.zalviza.common.StartGetDataListener;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.OrderSheetAgent;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.mall.model.NewOrderInfo;
import com.zalviza.mall.model.NewOrderSheetInfo;
import com.zalviza.mall.model.OrderInventoryInfo;
import com.zalviza.mall.model.PayMethodInfo;
import com.zalviza.mall.model.SubOrderInfo;
import com.zalviza.mall.model.WaiterInfo;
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
import com.zalviza.wxapi.WXShare;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

public class MyOrderListFragment extends BaseFragment implements StartGetDataListener {
	private final String TAG = "MyOrderListFragment";

	private Context mContext;
	private Handler handler;
	/**
	 * Hash code of this instance as a string; it prefixes every MapKey so replies belong to this
	 * fragment, and the same hash code is the key the handler is registered under.
	 */
	private String mKey;
	private MbListAdapter mListAdapter;
	private NewOrderSheetInfo sheet;
	private PullRefreshListView mListView;
	private ImagesNotifyer imagesNotifyer;
	/**
	 * Set by an arg1 1 message and sent as "smid" when the waiter is requested.
	 */
	private String mSmid;

	private MbTitleBar titleBar;
	private FrameLayout contentLayout;
	private String mSectionId;
	/**
	 * Subcode picked for cancellation, held while the cause screen is open; it is cleared on each
	 * list reply and on a 90000 reload, and only a non-empty value lets a 90001 message send the
	 * cancel.
	 */
	private String mCancelSubCode;
	/**
	 * A 1270 reply opens the chat only after callService has run once with no waiter, which sets
	 * this to false.
	 */
	private boolean isFirstRequestChat = true;

	private IWXAPI api;

	/**
	 * Set when leaving for comment, after-sale or payment screens so the next onResume reloads the
	 * list.
	 */
	private boolean needGetNewdata = false;
	/**
	 * True while a list request is in flight; startGetData sends nothing until the 1190 reply
	 * clears it.
	 */
	private boolean isRequestedData = false;

	/**
	 * Last waiter reply; nulled on each chat request so callService fetches a fresh one first.
	 */
	WaiterInfo waiter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (MbConstant.DEBUG) {
			Log.e(TAG, "onCreate");
		}

		// Appending "" turns the int hash code into the string key.
		mKey = hashCode() + "";
		imagesNotifyer = new ImagesNotifyer();

		init();

		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						// Reply to the list request sent by startGetData.
						if (msg.arg1 == 1190) {
							mCancelSubCode = "";
							// Cleared before rendering so a refresh or next page can be requested
							// again.
							isRequestedData = false;
							OrderSheetAgent agent = DataProvider.getInstance(mContext).getOrderSheetAgent((String) msg.obj);

							sheet = (NewOrderSheetInfo) agent.getCurData();
							showcontent();
						} else if (1109 == msg.arg1) {
							BaseInfo base = (BaseInfo) msg.obj;
							if (MbConstant.DEBUG) {
								Log.d(TAG, "base.getErrno():" + base.getErrno());
							}
							HardWare.ToastShort(mContext, base);
						} else if (1270 == msg.arg1) {
							waiter = (WaiterInfo) msg.obj;
							// Example: errno "0" and show 1 arriving after callService ran with a
							// null waiter calls callService again, which now finds the waiter and
							// opens the chat.
							if ("0".equals(waiter.getErrno()) && 1 == waiter.getShow() && !isFirstRequestChat) {
								callService();
							}
						} else if (1403 == msg.arg1) {
							BaseInfo base = (BaseInfo) msg.obj;
							if (MbConstant.DEBUG) {
								Log.d(TAG, "base.getErrno():" + base.getErrno());
							}
							HardWare.ToastShort(mContext, base);
							if ("0".equals(base.getErrno())) {
								// Broadcasts a 90000 message to the handlers registered with
								// HardWare, including this one, which reloads page 1.
								HardWare.getInstance(mContext).sendMessage(MessageConstant.NotifyDataSetChanged, 90000, 0);
							}
						} else if (1191 == msg.arg1) {
							BaseInfo base = (BaseInfo) msg.obj;
							if (MbConstant.DEBUG) {
								Log.d(TAG, "base.getErrno():" + base.getErrno());
							}
							HardWare.ToastShort(mContext, base);
							if ("0".equals(base.getErrno())) {
								HardWare.getInstance(mContext).sendMessage(MessageConstant.NotifyDataSetChanged, 90000, 0);
							}
						}

						break;

					case MessageConstant.ImageChanged:
						String KeyImage = (String) msg.obj;
						imagesNotifyer.UpdateView(KeyImage);
						if (MbConstant.DEBUG) {
							Log.d(TAG, "ImageChanged : msg.obj=" + msg.obj);
						}

						break;

					case MessageConstant.NotifyDataSetChanged:

						switch (msg.arg1) {
						// Chat request from a row: the waiter is dropped so callService fetches it
						// for this smid.
						case 1:
							mSmid = (String) msg.obj;
							waiter = null;
							callService();
							break;
						case 2:
							SubOrderInfo groupinfo2 = (SubOrderInfo) msg.obj;
							if (null == groupinfo2) {
								if (MbConstant.DEBUG) {
									Log.e(TAG, "groupinfo2 == null");
								}

								return;
							}

							Intent intent1 = new Intent(mContext, LogisticsListActivity.class);
							intent1.putExtra("Code", groupinfo2.getSubcode());
							mContext.startActivity(intent1);
							break;
						case 3:
							SubOrderInfo groupinfo3 = (SubOrderInfo) msg.obj;
							if (null == groupinfo3) {
								if (MbConstant.DEBUG) {
									Log.e(TAG, "groupinfo3 == null");
								}
								return;
							}

							// The cancel is not sent here; it waits for the cause screen to answer
							// with a 90001 message.
							mCancelSubCode = groupinfo3.getSubcode();

							if (MbConstant.DEBUG) {
								Log.e(TAG, "ccc--mCancelSubCode = " + mCancelSubCode + "  mSectionId=" + mSectionId);
							}

							Intent causeintent = new Intent(mContext, ReturnProdCauseActivity.class);
							causeintent.putExtra("causetype", "1");

							// The section goes with the intent so the 90001 answer can be matched
							// to this fragment.
							int section = DataConverter.parseInt(mSectionId);
							causeintent.putExtra("sectionid", section);

							startActivity(causeintent);

							break;
						case 4:
							SubOrderInfo groupinfo4 = (SubOrderInfo) msg.obj;
							if (null == groupinfo4) {
								if (MbConstant.DEBUG) {
									Log.e(TAG, "groupinfo4 == null");
								}
								return;
							}

							Intent intent2 = new Intent(mContext, GoodsCommentListActivity.class);
							intent2.putExtra("Code", groupinfo4.getSubcode());
							mContext.startActivity(intent2);
							needGetNewdata = true;
							break;
						case 5:
							SubOrderInfo groupinfo5 = (SubOrderInfo) msg.obj;
							if (null == groupinfo5) {
								if (MbConstant.DEBUG) {
									Log.e(TAG, "groupinfo5 == null");
								}
								return;
							}

							confirmRceive(groupinfo5.getSubcode());
							break;
						case 6:
							NewOrderInfo order = (NewOrderInfo) msg.obj;
							if (null == order) {
								if (MbConstant.DEBUG) {
									Log.e(TAG, "order == null");
								}
								return;
							}
							// The pay name field is the payload for each channel: a JSON string
							// for WeChat, passed to AlipayUtil for Alipay and to the UnionPay
							// start call.
							PayMethodInfo pay = order.getPay();
							if (null != pay) {
								if (MbConstant.DEBUG) {
									Log.e("jb", "payInfo : " + pay.getName());
								}

								// Set before the type switch, so every pay type, cash on delivery
								// included, reloads the list on the next resume.
								needGetNewdata = true;
								switch (pay.getType()) {

								case 1:// 货到付款
									HardWare.ToastShort(mContext, pay);
									break;
								case 2:// 银联
								{
									if (MbConstant.DEBUG) {
										Log.d(TAG, "payActivity : " + String.valueOf(PayActivity.class));
									}
									String mode = "00";
									UPPayAssistEx.startPayByJAR((Activity) mContext, PayActivity.class, null, null, pay.getName(), mode);
								}

									break;
								case 4:// 微信
									if (!WXShare.getInstance(mContext).isWXAppInstalled()) {
										HardWare.ToastShort(mContext, HardWare.getString(mContext, R.string.wx_not_install));

										return;
									}
									sendPayReq(pay.getName());
									break;
								case 6:// 支付宝
									if (Validator.isEffective(pay.getName())) {
										// AlipayUtil gets this handler, so its result comes back
										// as the AlipaySdk message handled below.
										AlipayUtil au = new AlipayUtil(mContext, handler, pay.getName());
										au.pay();
									}
									break;
								}

							}
							break;

						case 7:
							SubOrderInfo groupinfo6 = (SubOrderInfo) msg.obj;
							if (null == groupinfo6) {
								if (MbConstant.DEBUG) {
									Log.e(TAG, "groupinfo6 == null");
								}
								return;
							}

							// arg2 is the index of the inventory line; with 3 lines, arg2 3 is
							// over the last index 2 and the message is dropped.
							if ((groupinfo6.getInventory() == null) || (msg.arg2 > groupinfo6.getInventory().size() - 1)) {
								if (MbConstant.DEBUG) {
									Log.e(TAG, "groupinfo6.getInventory() == null || msg.arg2 > groupinfo6.getInventory().size()-1");
								}
								return;
							}

							OrderInventoryInfo inventoryinfo = groupinfo6.getInventory().get(msg.arg2);
							Intent intent = new Intent(mContext, ApplyServerActivity.class);
							intent.putExtra("Code", groupinfo6.getSubcode());
							intent.putExtra("Siid", inventoryinfo.getSiid());
							intent.putExtra("Number", inventoryinfo.getNumber());
							startActivity(intent);
							needGetNewdata = true;
							break;

						case 90000:

							mCancelSubCode = "";
							// Reload from the first page after a cancel or confirm succeeded, or
							// on a resume that asks for it.
							getOrder(1);
							break;

						case 90001:
							if (MbConstant.DEBUG) {
								Log.e(TAG, "aaa--mCancelSubCode = " + mCancelSubCode + "  mSectionId=" + mSectionId);
							}
							// Example: a fragment with mSectionId "2" acts only on arg2 2 and a
							// held subcode, so list fragments for other sections ignore the same
							// broadcast.
							if (Validator.isEffective(mSectionId) && mSectionId.equals(msg.arg2 + "") && Validator.isEffective(mCancelSubCode)) {
								String causeid = (String) msg.obj;

								if (MbConstant.DEBUG) {
									Log.e(TAG, "bbb--mCancelSubCode = " + mCancelSubCode + " mSectionId=" + mSectionId);
								}

								cancelOrder(mCancelSubCode, causeid);

							}
							break;
						}

						break;

					case MessageConstant.SHOW_DIALOG:
						titleBar.showProgressBar();
						break;
					case MessageConstant.CLOSE_DIALOG:
						titleBar.hideProgressBar();
						break;

					case MessageConstant.AlipaySdk:
						PayResult payResult = new PayResult((String) msg.obj);

						String resultStatus = payResult.getResultStatus();
						if (MbConstant.DEBUG) {
							Log.e("jb", "resultStatus____" + resultStatus);
						}

						// resultStatus 为“9000”代表支付成功，“8000”代表支付结果确认中
						if (TextUtils.equals(resultStatus, "9000")) {
							HardWare.ToastLong(mContext, "支付成功");
						} else {
							if (TextUtils.equals(resultStatus, "8000")) {
								HardWare.ToastLong(mContext, "支付结果确认中");
							} else {
								HardWare.ToastLong(mContext, "支付失败");
							}
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		};

		// First list request; onCreateView asks again only if no request is pending.
		getOrder(1);

		// Registering under hashCode lets HardWare broadcasts reach this handler until onDestroy
		// unregisters it.
		HardWare.getInstance(mContext).RegisterHandler(handler, hashCode());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View topView = null;
		// No container means no view is built and no request is made from here.
		if (container == null) {
			return null;
		}
		topView = inflater.inflate(R.layout.column_fragment, container, false);
		// The cast requires the host to be MyOrderListActivity, otherwise it throws
		// ClassCastException.
		titleBar = ((MyOrderListActivity) getActivity()).titlebar;
		contentLayout = (FrameLayout) topView.findViewById(R.id.fl_content);

		setFailView((ImageTextView) topView.findViewById(R.id.failview), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getOrder(1);
			}
		});

		if (!isRequestedData) {
			getOrder(1);
		}

		return topView;
	}

	private void init() {

		if (getArguments() != null) {

			mSectionId = getArguments().getString("SectionId");

		}

		api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");

		// 将该app注册到微信
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

	/**
	 * Builds a WeChat PayReq from the JSON string keys appid, partnerid, prepayid, noncestr,
	 * timestamp, package and sign; an ineffective string sends nothing, and a missing key leaves
	 * its field null.
	 */
	private void sendPayReq(String payJsonObject) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "sendPayReq payJsonObject : " + payJsonObject);
		}
		if (Validator.isEffective(payJsonObject)) {
			JSONObject obj = JSONObject.parseObject(payJsonObject);
			PayReq req = new PayReq();
			req.appId = obj.getString("appid");
			req.partnerId = obj.getString("partnerid");
			req.prepayId = obj.getString("prepayid");
			req.nonceStr = obj.getString("noncestr");
			req.timeStamp = obj.getString("timestamp");
			req.packageValue = obj.getString("package");
			req.sign = obj.getString("sign");

			if (MbConstant.DEBUG) {
				Log.d(TAG, "sign : " + req.sign);
			}
			boolean flag = api.sendReq(req);

			if (MbConstant.DEBUG) {
				Log.d(TAG, "flag : " + flag);
			}

		}

	}

	/**
	 * Works in two passes: with no waiter it requests one and marks the first request done; with a
	 * waiter whose show value is 1 it opens ChatActivity as a customer chat with the waiter's
	 * image and user id.
	 */
	private void callService() {
		if (waiter == null) {
			isFirstRequestChat = false;
			getMoreWaiter();
		} else {
			int type = waiter.getShow();
			if (1 == type) {
				Intent intent = new Intent(mContext, ChatActivity.class);
				intent.putExtra("Type", 0);
				intent.putExtra("Customer", true);
				intent.putExtra("Title", "萌宝客服");
				UserInfo user = new UserInfo();
				user.setImageUrl(waiter.getImageUrl(), 1, false);
				user.setUserId(waiter.getUrid());
				user.setName("萌宝客服");
				intent.putExtra("UserJson", UserInfo.toJsonStr(user));
				startActivityForResult(intent, 41274);

			}
		}
	}

	/**
	 * The reply arrives as SearchFinished with arg1 1270.
	 */
	private void getMoreWaiter() {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "GetMoreWaiter");
		}
		MbMapCache mapArgs = new MbMapCache();

		mapArgs.put("MapKey", mKey + "@" + 1270);
		mapArgs.put("Callback", handler);
		mapArgs.put("smid", mSmid);
		mapArgs.put("DataType", 1270);

		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	 * The cause id picked on the cause screen goes out as "samid"; the reply arrives with arg1
	 * 1191.
	 */
	private void cancelOrder(String subcode, String samid) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "GetMoreWaiter");
		}
		MbMapCache mapArgs = new MbMapCache();

		mapArgs.put("MapKey", mKey + "@" + 1191);
		mapArgs.put("Callback", handler);
		mapArgs.put("subcode", subcode);
		mapArgs.put("samid", samid);
		mapArgs.put("DataType", 1191);

		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);

	}

	/**
	 * The reply arrives with arg1 1403; on errno "0" the list is reloaded.
	 */
	private void confirmRceive(String subcode) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "GetMoreWaiter");
		}
		MbMapCache mapArgs = new MbMapCache();

		mapArgs.put("MapKey", mKey + "@" + 1403);
		mapArgs.put("Callback", handler);
		mapArgs.put("subcode", subcode);
		mapArgs.put("DataType", 1403);

		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);

	}

	/**
	 * Errcode checks run in order: "200" hides the content and opens login, "1" shows the sheet's
	 * message, anything else but "0" shows a network error, and "0" shows the list when it has
	 * rows or the sheet message otherwise.
	 */
	public void showcontent() {
		if (sheet != null) {
			// Drops the previous list view so repeated replies never stack two lists.
			contentLayout.removeAllViews();
			if ("200".equals(sheet.getErrcode())) {// 未登录
				contentLayout.setVisibility(View.GONE);
				showFailView(true, true, true, R.drawable.img_shuaxin, getString(R.string.click4refresh));
				Intent intent = new Intent(mContext, LoginActivity.class);
				intent.putExtra("Type", 1);
				startActivity(intent);
			} else if ("1".equals(sheet.getErrcode())) {
				contentLayout.setVisibility(View.GONE);
				showFailView(false, true, false, R.drawable.dingdan, sheet.getMessage());
			} else if (!"0".equals(sheet.getErrcode())) {// 网络异常
				contentLayout.setVisibility(View.GONE);
				showFailView(false, true, true, R.drawable.img_shuaxin, getString(R.string.NetWorkException));
			} else if (sheet != null && sheet.size() > 0) {
				// A new list view is built on every reply, but the adapter is created once and
				// reused.
				mListView = new PullRefreshListView(mContext, 30, true, true);
				if (mListAdapter == null) {
					mListAdapter = new MbListAdapter(LayoutInflater.from(mContext), handler, imagesNotifyer, 72, true, mContext);
				}
				mListView.setAdapter(mListAdapter);
				mListView.setDivider(null);
				mListView.setDividerHeight(HardWare.dip2px(mContext, 10.0F));
				contentLayout.addView(mListView);

				mListAdapter.getData();
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

					}
				});
				// Pull to refresh reloads page 1 and loading more asks for the page number given
				// by the list.
				mListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
					@Override
					public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {

					}

					@Override
					public void onRefresh() {
						getOrder(1);
					}

					@Override
					public void onMore(int pageNum) {
						getOrder(pageNum);
					}

					@Override
					public void onGetPageData() {
					}
				});

				// The list takes the new sheet, ends its loading state, then the adapter redraws.
				mListView.setData(sheet);
				mListView.onComplete();
				mListAdapter.notifyDataSetChanged();

				contentLayout.setVisibility(View.VISIBLE);
			} else {
				// 没数据
				String content;
				// An empty sheet shows its own message when it has one, otherwise the network
				// error text.
				if (Validator.isEffective(sheet.getMessage())) {
					content = sheet.getMessage();
				} else {
					content = HardWare.getString(mContext, R.string.NetWorkException);
				}
				contentLayout.setVisibility(View.GONE);
				showFailView(false, true, false, R.drawable.dingdan, content);

			}
		}
	}

	/**
	 * Counts onResume calls.
	 */
	int mTimes = 0;

	@Override
	public void onResume() {
		super.onResume();
		mTimes++;
		// The first resume follows onCreate, which already requested the list, so only the second
		// resume reloads without the flag; later resumes need needGetNewdata.
		if (needGetNewdata || 2 == mTimes) {
			needGetNewdata = false;
			HardWare.getInstance(mContext).sendMessage(MessageConstant.NotifyDataSetChanged, 90000, 0);
		}
	}

	@Override
	public void startGetData(int pageNum, String id) {
		if (!isRequestedData) {
			isRequestedData = true;

			// The waiting view stays until showcontent replaces it with the list or a fail view.
			showWaitingView(mContext);

			MbMapCache mapArgs = new MbMapCache();
			if (MbConstant.DEBUG) {
				Log.d(TAG, "GetMyOrderList");
			}
			mapArgs.put("MapKey", mKey + "@" + 1190);
			mapArgs.put("DataType", 1190);
			mapArgs.put("Callback", handler);
			// Page number is sent as a string; the section id goes as "socid".
			mapArgs.put("PageNum", pageNum + "");
			mapArgs.put("socid", id);

			HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
		}
	}

	@Override
	public boolean isRequestedData() {
		return isRequestedData;
	}

	/**
	 * Every list load goes through startGetData with this fragment's section id.
	 */
	public void getOrder(int pageNum) {
		startGetData(pageNum, mSectionId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Stops HardWare broadcasts reaching a destroyed fragment.
		HardWare.getInstance(mContext).UnRegisterHandler(hashCode());

	}
}
