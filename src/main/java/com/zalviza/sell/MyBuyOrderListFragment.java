/*
 * Shows the signed-in buyer's order list for one section and runs the actions its rows start:
 * confirming receipt, cancelling, refunds, returns, tracking, chatting and paying. Requests go out
 * as MbMapCache arguments to the application handler, and replies come back to this fragment's
 * Handler keyed by DataType (1430 list, 1416 cancel, 1432 accept, 1433 refund). The list request
 * in startGetData is guarded by isRequestedData, which is set when a request goes out and cleared
 * only when a 1430 reply arrives. Row actions arrive as NotifyDataSetChanged messages, and a
 * successful action re-posts code 90000, which reloads page 1.
 */
package com.zalviza.sell;

import android.app.Activity;
import android.app.AlertDialog;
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
import com.zalviza.datacenter.BuyOrderSheetAgent;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.mall.LogisticsListActivity;
import com.zalviza.mall.ReturnProdCauseActivity;
import com.zalviza.mall.model.PayMethodInfo;
import com.zalviza.sell.model.BuyOrderInfo;
import com.zalviza.sell.model.BuyOrderSheetInfo;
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

public class MyBuyOrderListFragment extends BaseFragment implements StartGetDataListener {
	private final String TAG = "MyBuyOrderListFragment";

	private Context mContext;
	private FrameLayout contentLayout;
	private Handler handler;
	private ImagesNotifyer imagesNotifyer;
	/**
	 * Built from hashCode() in onCreate and used as the prefix of every MapKey, e.g. "12345@1430"
	 * for the list request, so replies can be told apart from other instances.
	 */
	private String mKey;
	private PullRefreshListView mListView;
	private MbListAdapter mListAdapter;
	private MbTitleBar titleBar;
	private String mSectionId;// 服务类型
	/**
	 * Latest list reply from the BuyOrderSheetAgent; showcontent renders it.
	 */
	private BuyOrderSheetInfo sheet;
	private IWXAPI api;
	/**
	 * Set when a payment is started so that the next onResume reloads the list after the user
	 * returns from the payment app.
	 */
	private boolean needGetNewdata =  false;

	/**
	 * Holds the order picked for a return or refund while ReturnProdCauseActivity collects the
	 * reason; the 90001 and 90013 cases read it and then clear it.
	 */
	private String mOrderCode;// 当前操作的订单
	/**
	 * True while a list request is outstanding; startGetData drops new requests until the 1430
	 * reply resets it.
	 */
	private boolean isRequestedData = false;
	int mTimes = 0;// 访问次数，在onresume中处理

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MbConstant.DEBUG)
			Log.e(TAG, "onCreate");
		// Each request's MapKey is this key plus "@" plus the DataType, and the handler is
		// registered under the same hashCode().
		mKey = hashCode() + "";
		imagesNotifyer = new ImagesNotifyer();
		// init must run before getOrder below because it reads mSectionId from the arguments.
		init();
		handler = new Handler() {

			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Any exception while handling, such as a ClassCastException on msg.obj, is
				// printed and swallowed, so one bad message does not stop later ones.
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						// List reply: clear the pending order and the request guard first, so that
						// getOrder works again, then read the current data from the agent named by
						// msg.obj.
						if (msg.arg1 == 1430) {
							mOrderCode = "";
							isRequestedData = false;
							BuyOrderSheetAgent buyOrderSheetAgent = DataProvider.getInstance(mContext).getBuyOrderSheetAgent((String) msg.obj);
							sheet = (BuyOrderSheetInfo) buyOrderSheetAgent.getCurData();
							showcontent();
						}else if (1432 == msg.arg1) {// 确认收货
							BaseInfo base = (BaseInfo) msg.obj;
							if (MbConstant.DEBUG)
								Log.d(TAG, "base.getErrno():" + base.getErrno());
							HardWare.ToastShort(mContext, base);
							if ("0".equals(base.getErrno())) {
								// Code 90000 is the reload case handled below.
								HardWare.getInstance(mContext).sendMessage(MessageConstant.NotifyDataSetChanged, 90000, 0);
							}

						} else if (1416 == msg.arg1) {
							BaseInfo base = (BaseInfo) msg.obj;
							if (MbConstant.DEBUG)
								Log.d(TAG, "base.getErrno():" + base.getErrno());
							HardWare.ToastShort(mContext, base);
							if ("0".equals(base.getErrno())) {
								HardWare.getInstance(mContext).sendMessage(MessageConstant.NotifyDataSetChanged, 90000, 0);
								// Besides reloading this list, a successful cancel also posts code
								// 90016 with arg2 -1.
								HardWare.getInstance(mContext).sendMessage(MessageConstant.NotifyDataSetChanged, 90016, -1);
							}

						}  else if (1433 == msg.arg1) {// 申请退款
							BaseInfo base = (BaseInfo) msg.obj;
							if (MbConstant.DEBUG)
								Log.d(TAG, "base.getErrno():" + base.getErrno());
							HardWare.ToastShort(mContext, base);
							if ("0".equals(base.getErrno())) {
								HardWare.getInstance(mContext).sendMessage(MessageConstant.NotifyDataSetChanged, 90000, 0);
							}
							break;
						}
						break;
					case MessageConstant.NotifyDataSetChanged://
						switch (msg.arg1) {
						case 90000:
							// The pending order is cleared before reloading so that a later reason
							// reply cannot act on an order from the old list.
							mOrderCode = "";// 必须重置
							getOrder(1);
							break;
						case 90001:
							// Reason replies carry the section in arg2; with mSectionId "3" and
							// arg2 3 the comparison is "3".equals("3"), so only the fragment for
							// that section acts, and only if it has an order pending.
							if (Validator.isEffective(mSectionId) && mSectionId.equals(msg.arg2 + "")) {
								if (Validator.isEffective(mOrderCode)) {// 检查是不是本次请求的反馈
									String message = (String) msg.obj;
									cancelOrder(mOrderCode, message);
								}
							}

							// Cleared whether or not the reply matched, so a reason is used at
							// most once.
							mOrderCode = "";
							break;
						case 90002:// 联系买家
							UserInfo buyuser = (UserInfo) msg.obj;
							Intent intent = new Intent(mContext, ChatActivity.class);
							intent.putExtra("Type", 0);
							intent.putExtra("Customer", true);
							intent.putExtra("Title", buyuser.getName());
							UserInfo user = new UserInfo();
							// A fresh UserInfo carrying only image, id and name is serialized into
							// the extra, not the row's own object.
							user.setImageUrl(buyuser.getImageUrl(), 1, false);
							user.setUserId(buyuser.getUserId());
							user.setName(buyuser.getName());
							intent.putExtra("UserJson", UserInfo.toJsonStr(user));
							startActivityForResult(intent, 41274);
							break;
						case 90003:// 申请退货
							BuyOrderInfo info = (BuyOrderInfo) msg.obj;
							Intent causeintent = new Intent(mContext, ReturnProdCauseActivity.class);
							// Remembered for the reason reply that follows; the reason screen gets
							// datatype 1419 here and 1434 in the 90010 case.
							mOrderCode = info.getCode();
							causeintent.putExtra("code", mOrderCode);
							causeintent.putExtra("datatype", 1419);
							// The section id is passed on as an int, parsed from the string
							// argument.
							int section = DataConverter.parseInt(mSectionId);
							causeintent.putExtra("sectionid", section);
							startActivity(causeintent);
							break;
						case 90013:// 申请退款
							if (Validator.isEffective(mSectionId) && mSectionId.equals(msg.arg2 + "")) {
								if (Validator.isEffective(mOrderCode)) {// 检查是不是本次请求的反馈
									String message = (String) msg.obj;
									applyReturn(mOrderCode, message);
								}
							}
							mOrderCode = "";
							break;
						case 90011:// 确认收货
							BuyOrderInfo buyorderinfo = (BuyOrderInfo) msg.obj;
							// Receipt is confirmed only when the user taps the left (sure) button;
							// cancel just closes the dialog.
							AlertDialog dialog = new AlertDialog.Builder(mContext).create();
							View.OnClickListener leftClick = new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									orderAccept(buyorderinfo.getCode());
									dialog.dismiss();
								}
							};
							HardWare.showDialog(dialog, "", HardWare.getString(mContext, R.string.comfirm_accept_message), HardWare.getString(
									mContext, R.string.sure), HardWare.getString(mContext, R.string.cancel), leftClick, null);
							break;
						case 90012:// 立即付款
							BuyOrderInfo order = (BuyOrderInfo) msg.obj;
							if (order == null) {
								if (MbConstant.DEBUG) {
									Log.e(TAG, "order == null");
								}
								return;
							}
							PayMethodInfo payInfo = order.getPay();
							if (payInfo != null) {
								if (MbConstant.DEBUG)
									Log.d(TAG, "payInfo : " + payInfo.getName()); // 去支付
								// Set before choosing the channel, so even type 1, which only
								// shows a toast, triggers a reload on the next onResume.
								needGetNewdata = true;
								switch (payInfo.getType()) {
								case 1:
									HardWare.ToastShort(mContext, payInfo);
									break;
								case 2:
									if (MbConstant.DEBUG)
										Log.d(TAG, "payActivity : " + PayActivity.class + "");
									String mode = "00";
									// UnionPay is started with the payment string from
									// payInfo.getName(); this needs mContext to be an Activity.
									UPPayAssistEx.startPayByJAR((Activity) mContext, PayActivity.class, null, null, payInfo.getName(), mode);
									break;
								case 6:
									// AlipayUtil is given this handler; the AlipaySdk case below
									// parses the result string it receives.
									new AlipayUtil(mContext, handler, payInfo.getName()).pay();
									break;
								case 4:
									// WeChat pay is only attempted when the app is installed;
									// otherwise the user gets a toast and nothing is sent.
									if (WXShare.getInstance(mContext).isWXAppInstalled()) {
										sendPayReq(payInfo.getName());
									} else {
										HardWare.ToastShort(mContext, HardWare.getString(mContext, R.string.wx_not_install));
									}
									break;
								default:
									break;
								}
							}
							break;
						case 90010:// 填写申请原因
							BuyOrderInfo applyinfo = (BuyOrderInfo) msg.obj;
							Intent applyintent = new Intent(mContext, ReturnProdCauseActivity.class);
							mOrderCode = applyinfo.getCode();
							applyintent.putExtra("code", mOrderCode);
							applyintent.putExtra("datatype", 1434);
							int section2 = DataConverter.parseInt(mSectionId);
							applyintent.putExtra("sectionid", section2);
							startActivity(applyintent);
							break;
						case 90006:
							BuyOrderInfo sellorderinfo = (BuyOrderInfo) msg.obj;
							if (sellorderinfo == null) {
								if (MbConstant.DEBUG)
									Log.e(TAG, "sellorderinfo == null");
								return;
							}
							Intent intent1 = new Intent(mContext, LogisticsListActivity.class);
							// Opens logistics tracking for the order code with datatype 1417,
							// started from mContext rather than the fragment.
							intent1.putExtra("Code", sellorderinfo.getCode());
							intent1.putExtra("datatype", 1417);
							mContext.startActivity(intent1);
							break;
						}
						break;
					case MessageConstant.ImageChanged:
						imagesNotifyer.UpdateView((String) msg.obj);
						if (MbConstant.DEBUG) {
							Log.d(TAG, "ImageChanged : msg.obj=" + msg.obj);
						}
						break;
					case MessageConstant.SHOW_DIALOG:// 数据获取中标志
						titleBar.showProgressBar();
						break;
					case MessageConstant.CLOSE_DIALOG:// 任务完成；
						titleBar.hideProgressBar();
						break;
					case MessageConstant.AlipaySdk:// zhifubao
						PayResult payResult = new PayResult((String) msg.obj);
						String resultStatus = payResult.getResultStatus();
						// 判断resultStatus 为“9000”则代表支付成功
						if (TextUtils.equals(resultStatus, "9000")) {
							HardWare.ToastLong(mContext, "支付成功");
						} else if (TextUtils.equals(resultStatus, "8000")) {
							HardWare.ToastLong(mContext, "支付结果确认中");
						} else {
							HardWare.ToastLong(mContext, "支付失败");
						}
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		getOrder(1);
		

		// Registered under the same hashCode() that onDestroy uses to unregister.
		HardWare.getInstance(mContext).RegisterHandler(handler, this.hashCode());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no container there is nothing to attach to, so no view is made.
		if (container == null) {
			return null;
		}
		View view = inflater.inflate(R.layout.column_fragment, container, false);
		// Assumes the host activity is MyBuyOrderListActivity and reuses its title bar for the
		// progress indicator.
		titleBar = ((MyBuyOrderListActivity) getActivity()).titlebar;
		contentLayout = (FrameLayout) view.findViewById(R.id.fl_content);
		ImageTextView failimgView = (ImageTextView) view.findViewById(R.id.failview);
		// The fail view's click retries page 1.
		setFailView(failimgView, new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			   getOrder(1);
			}
		});
		// onCreate has usually already sent the request; this only starts one if none is
		// outstanding, and startGetData would drop a duplicate anyway.
		if(!isRequestedData){
			getOrder(1);
		}
		
		return view;
	}

	private void init() {
		if (getArguments() != null) {
			mSectionId = getArguments().getString("SectionId");
		}
		api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");
	}

	/**
	 * 发送微信支付
	 * 
	 * @param payJsonObject
	 */
	private void sendPayReq(String payJsonObject) {
		if (MbConstant.DEBUG)
			Log.d(TAG, "sendPayReq payJsonObject : " + payJsonObject);
		// Empty or invalid payment strings are ignored without any message to the user.
		if (Validator.isEffective(payJsonObject)) {
			// The server string is parsed with fastjson and each PayReq field is copied from a
			// lowercase key of that JSON.
			JSONObject obj = JSONObject.parseObject(payJsonObject);
			PayReq req = new PayReq();
			req.appId = obj.getString("appid");
			req.partnerId = obj.getString("partnerid");
			req.prepayId = obj.getString("prepayid");
			req.nonceStr = obj.getString("noncestr");
			req.timeStamp = obj.getString("timestamp");
			req.packageValue = obj.getString("package");
			req.sign = obj.getString("sign");
			if (MbConstant.DEBUG)
				Log.d(TAG, "sign : " + req.sign);

			// sendReq reports only whether the request was handed to WeChat, not the payment
			// outcome; it is only logged.
			boolean flag = api.sendReq(req);
			if (MbConstant.DEBUG)
				Log.d(TAG, "flag : " + flag);
		}
	}

	private void cancelOrder(String code, String message) {
		if (MbConstant.DEBUG)
			Log.d(TAG, "cancelOrder");
		// The reply comes back to the handler as SearchFinished with arg1 1416, which reloads the
		// list on success.
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", mKey + "@" + 1416);
		mapArgs.put("Callback", handler);
		mapArgs.put("code", code);
		mapArgs.put("message", message);
		mapArgs.put("DataType", 1416);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	 * 申请退货
	 */
	private void applyReturn(String code, String message) {
		if (MbConstant.DEBUG)
			Log.d(TAG, "applyReturn");
		// The reply arrives as 1433; on success the list reloads.
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", mKey + "@" + 1433);
		mapArgs.put("Callback", handler);
		mapArgs.put("code", code);
		mapArgs.put("message", message);
		mapArgs.put("DataType", 1433);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	 * 用户确认收货
	 */
	private void orderAccept(String code) {
		if (MbConstant.DEBUG)
			Log.d(TAG, "orderAccept");
		// Called from the confirm dialog; the 1432 reply shows a toast and reloads the list on
		// success.
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", mKey + "@" + 1432);
		mapArgs.put("Callback", handler);
		mapArgs.put("code", code);
		mapArgs.put("DataType", 1432);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	// 显示内容
	public void showcontent() {
		// Each reply rebuilds the content: the old views are removed and the error code chooses
		// login, empty, list or failure.
		if (sheet != null) {
			contentLayout.removeAllViews();
			// Code "200" shows a retry view and opens the login screen with Type 1.
			if ("200".equals(sheet.getErrcode())) {// 未登录
				contentLayout.setVisibility(View.GONE);
				this.showFailView(true, true, true, R.drawable.img_shuaxin, getString(R.string.click4refresh));
				Intent intent = new Intent(mContext, LoginActivity.class);
				intent.putExtra("Type", 1);
				this.startActivity(intent);
			}else if ("1".equals(sheet.getErrcode())) {// 没有数据
				contentLayout.setVisibility(View.GONE);
				this.showFailView(false, true, false, R.drawable.shoucang, sheet.getMessage());
			}
			else if ("0".equals(sheet.getErrcode())) {// 请求成功
				if (sheet != null && sheet.size() > 0) {// 情况1：请求成功，有数据
					// A new list view is built on every successful reply, but the adapter is
					// created once and reused.
					mListView = new PullRefreshListView(mContext, 30, true, true);
					if (mListAdapter == null) {
						mListAdapter = new MbListAdapter(LayoutInflater.from(mContext), handler, imagesNotifyer,
								214, true, mContext);
					}
					mListView.setAdapter(mListAdapter);
					mListView.setDivider(null);
					mListView.setDividerHeight(HardWare.dip2px(mContext, 10));
					contentLayout.addView(mListView);
					mListAdapter.getData();
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
							
						}
					});
					mListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {

						@Override
						public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {

						}

						@Override
						public void onRefresh() {
							getOrder(1);
						}

						@Override
						public void onMore(int nextPageNum) {
							// Paging goes through the same guarded request, so a "more" pull while
							// a request is outstanding is dropped.
							getOrder(nextPageNum);
						}

						@Override
						public void onGetPageData() {
						}
					});
					mListView.setData(sheet);
					mListView.onComplete();
					mListAdapter.notifyDataSetChanged();
					contentLayout.setVisibility(View.VISIBLE);
				} else {// 情况2：请求成功，没有数据
					String content;
					// Falls back to the network-error text when the server sent no message.
					if (Validator.isEffective(sheet.getMessage()))
						content = ((BaseInfo) sheet).getMessage();
					else
						content = HardWare.getString(mContext, R.string.NetWorkException);
					contentLayout.setVisibility(View.GONE);
					this.showFailView(false, true, false, R.drawable.shoucang, content);
				}
			} else {// 情况3：请求失败
				contentLayout.setVisibility(View.GONE);
				this.showFailView(false, true, true, R.drawable.img_shuaxin, getString(R.string.NetWorkException));

			}
		}
	}

	/**
	 * 第二次进入onResume时也刷新
	 */
	public void onResume() {
		super.onResume();
		// The first resume follows creation, which already loaded data; the second (mTimes == 2)
		// reloads once, and later resumes reload only after a payment set needGetNewdata.
		mTimes++;
		if (needGetNewdata || 2 == mTimes) {// 如果在外面支付完成
			needGetNewdata = false;
			HardWare.getInstance(mContext).sendMessage(MessageConstant.NotifyDataSetChanged, 90000, 0);
		}
	}

	@Override
	public void startGetData(int pageNum, String id) {
		// Only one list request at a time; the flag is reset in the handler's 1430 branch.
		if(!isRequestedData){
			isRequestedData = true;
			showWaitingView(mContext);
			MbMapCache mapArgs = new MbMapCache();
			if (MbConstant.DEBUG)
				Log.d(TAG, "UserSellOrderListSell");
			mapArgs.put("MapKey", mKey + "@" + 1430);
			mapArgs.put("DataType", 1430);
			mapArgs.put("Callback", handler);
			// PageNum is sent as a string and the section id as socid.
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
	 * Every caller loads with the fragment's own section id; page 1 is a full refresh.
	 */
	public void getOrder(int pageNum) {
		startGetData(pageNum, mSectionId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the handler registered in onCreate under the same key.
		HardWare.getInstance(mContext).UnRegisterHandler(this.hashCode());
	}
}
