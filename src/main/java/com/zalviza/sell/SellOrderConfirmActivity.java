/*
 * Drives the order-confirmation screen for buying a single sell product. onCreate builds the reply
 * Handler before startGetPreOrder, because that handler travels inside each request map as the
 * "Callback". The 1448 request fetches the pre-order, and showContent fills in the consignee,
 * product, hint, vouchers and red-envelope balance. The pay-row and voucher listeners then adjust
 * the shared mPayType, selectedVoucher and orderAmount fields. On submit, the 1449 request creates
 * the order, and creatOrderResult hands off to UnionPay, Alipay or WeChat according to the type
 * the server returned.
 */
package com.zalviza.sell;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalviza.BaseFragmentActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.alipay.AlipayUtil;
import com.zalviza.alipay.PayResult;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.MbConfigure;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.mall.AddressListActivity;
import com.zalviza.mall.SelectVoucherActivity;
import com.zalviza.mall.model.PayMethodInfo;
import com.zalviza.mall.model.PriceInfo;
import com.zalviza.mall.model.VoucherInfo;
import com.zalviza.sell.model.SellOrder;
import com.zalviza.sell.model.SellProductInfo;
import com.zalviza.util.DataConverter;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageTextView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbImageView;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;
import com.zalviza.wxapi.WXShare;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.List;

public class SellOrderConfirmActivity extends BaseFragmentActivity {
	private final String TAG = "SellOrderConfirmActivity";
	private Context context = this;
	// titlebar
	private MbTitleBar titlebar;
	// 收货人信息
	private RelativeLayout rLReceiverInfo;
	private LinearLayout lL_receivercontent;
	private TextView tv_receiver_name;
	private TextView tv_receiver_phone;
	private TextView tv_receiver_address;
	private TextView tv_input_hint_info;

	// 商品信息
	private LinearLayout ll_product;
	private MbImageView img_seller;
	private MbImageView img_product;
	private TextView tv_seller_name;
	private TextView tv_product_intro;
	private TextView tv_product_price;
	private TextView tv_sum_num;
	private TextView tv_subtotal_price;
	// 代金券
	private LinearLayout ll_voucher;
	private LinearLayout ll_selected_voucher;
	private TextView tv_voucher_tip;
	private TextView tv_voucher_code;
	private TextView tv_input_voucher;
	// 选择支付方式
	private LinearLayout ll_alipay;
	private TextView tv_alipay;
	private View view_alipay;
	private LinearLayout ll_union_pay;
	private TextView tv_union_pay;
	private View view_union_pay;
	private LinearLayout ll_weixin_pay;
	private TextView tv_weixin_pay;
	private View view_weixin_pay;
	private LinearLayout ll_redenv_pay;
	private TextView tv_redenv_pay;
	private TextView tv_redenv_money;
	private View view_redenv_pay;
	// 图片
	private MbImageView img_alipay;
	private MbImageView img_union_pay;
	private MbImageView img_weixin_pay;
	private MbImageView img_redenv_pay;
	// 提交订单
	private TextView tv_total_price;
	private Button btn_submit_order;

	// 提示信息
	private TextView tv_hint;

	/**
	 * Loads seller and product images asynchronously; its UpdateView is driven by ImageChanged
	 * messages on handler, and it is cleared in onDestroy.
	 */
	private ImagesNotifyer imagesNotifyer;

	/**
	 * Built from this instance's hashCode, so each request's MapKey ("key@1448" or "key@1449") is
	 * tied to this activity instance.
	 */
	private String key;

	/**
	 * Latest pre-order reply; it is replaced on every 1448 reply and released in onDestroy.
	 */
	private SellOrder sellOrder;

	/**
	 * Starts as the server's voucher list; vouchers picked in SelectVoucherActivity that are not
	 * already in it (compared by svlId) are appended.
	 */
	private List<VoucherInfo> list_voucher_datas;
	/**
	 * The voucher whose price is currently subtracted from orderAmount; an svlId of "0" means no
	 * voucher.
	 */
	private VoucherInfo selectedVoucher;

	/**
	 * Pay type codes set by the rows are 2 UnionPay, 3 Alipay, 4 WeChat and 5 red envelope;
	 * updateTotalPrice sets 0 when nothing is payable.
	 */
	private int mPayType = 3;// 默认支付宝支付
	/**
	 * True once a refresh has been triggered by NotifyDataSetChanged; a failed pre-order then no
	 * longer toasts and finishes, so only the first load closes the screen on error.
	 */
	private boolean isRefreshData = false;
	private final int REQUEST_CODE_ADDR = 1010;
	private final int REQUEST_SELECT_VOUCHER = 1011;

	private String message;
	/**
	 * Consignee address id; it is taken from the pre-order reply or from the address picker, and
	 * sent as "uaid" once it is effective.
	 */
	private String mUaid;

	private IWXAPI api;

	/**
	 * Product id passed in by the caller; it is sent with both requests and used as "siid" in the
	 * voucher inventory JSON.
	 */
	private String spid;

	/**
	 * Amount still to pay, in yuan: the product price parsed from the reply, minus the selected
	 * voucher's price.
	 */
	private double orderAmount;

	/**
	 * Static so that getHandler can expose it; each onCreate overwrites it with the newest
	 * instance's handler.
	 */
	private static Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onCreate");
		}
		setContentView(R.layout.sell_order_confirm);
		init();
		// Dispatches replies on the main thread. Search results are told apart by arg1, which
		// equals the DataType of the request. Any exception in the switch is swallowed and only
		// printed in debug builds.
		handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished: {
						if (1448 == msg.arg1) {
							sellOrder = (SellOrder) msg.obj;
							if (sellOrder != null) {
								showContent(sellOrder);
							}

						} else if (1449 == msg.arg1) {
							// A 1449 reply carries the created order's payment data.
							PayMethodInfo payinfo = (PayMethodInfo) msg.obj;
							creatOrderResult(payinfo);
						}
						break;
					}
					case MessageConstant.ImageChanged: {// 更新图像信息
						imagesNotifyer.UpdateView((String) msg.obj);
						break;
					}
					case MessageConstant.NotifyDataSetChanged: {
						// Refetches the pre-order. Setting isRefreshData means a failed refetch
						// leaves the screen open.
						startGetPreOrder();
						isRefreshData = true;
						break;
					}
					case MessageConstant.AlipaySdk: {
						// The order list is opened and this activity finished before the Alipay
						// result string is parsed; the toast below still shows through the
						// application context.
						Intent intent = new Intent(context, MyBuyOrderListActivity.class);
						startActivity(intent);
						setResult(RESULT_OK, intent);
						finish();
						PayResult payResult = new PayResult((String) msg.obj);

						String resultStatus = payResult.getResultStatus();

						// resultStatus 为“9000”代表支付成功
						if (TextUtils.equals(resultStatus, "9000")) {
							HardWare.ToastLong(context, "支付成功");
						} else {
							// "8000"代表支付结果还在等待确认
							if (TextUtils.equals(resultStatus, "8000")) {
								HardWare.ToastLong(context, "支付结果确认中");

							} else {
								// 其他值视为支付失败
								HardWare.ToastLong(context, "支付失败");

							}
						}
						break;
					}
					}

				} catch (Exception e) {
					if (MbConstant.DEBUG)
						e.printStackTrace();
				}
			}
		};

		// Runs after the handler exists and before listeners are set, so the first pre-order
		// request already carries a non-null Callback.
		findViews();
		showWaitingView(context);
		startGetPreOrder();
		setListeners();

	}

	/**
	 * 初始化数据
	 */
	private void init() {
		imagesNotifyer = new ImagesNotifyer();
		key = "" + hashCode();
		// The same app id string is used both to create the WeChat API and to register it;
		// sendPayReq later sends through this instance.
		api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");
		list_voucher_datas = new ArrayList<VoucherInfo>();
		// Null when the caller supplies no "spid"; it is then put into the request maps as null.
		spid = getIntent().getStringExtra("spid");
	}

	/**
	 * 获取控件对象
	 */
	private void findViews() {
		titlebar = (MbTitleBar) findViewById(R.id.titlebar);
		titlebar.setTitle(getResources().getString(R.string.order_confirm));
		titlebar.setCurActivity(this);
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);
		btn_submit_order = (Button) findViewById(R.id.btn_submit_order);

		rLReceiverInfo = (RelativeLayout) findViewById(R.id.rL_detailreceiverinfo);
		tv_input_hint_info = (TextView) findViewById(R.id.tv_input_hint_info);
		lL_receivercontent = (LinearLayout) findViewById(R.id.lL_receivercontent);
		tv_receiver_name = (TextView) findViewById(R.id.tv_receivername);
		tv_receiver_phone = (TextView) findViewById(R.id.tv_receiverphone);
		tv_receiver_address = (TextView) findViewById(R.id.tv_receiveraddress);
		// init state
		lL_receivercontent.setVisibility(View.GONE);
		tv_input_hint_info.setVisibility(View.VISIBLE);

		ll_product = (LinearLayout) findViewById(R.id.ll_product);
		img_seller = (MbImageView) findViewById(R.id.img_seller);
		img_product = (MbImageView) findViewById(R.id.img_product);
		tv_seller_name = (TextView) findViewById(R.id.tv_seller_name);
		tv_product_intro = (TextView) findViewById(R.id.tv_product_intro);
		tv_product_price = (TextView) findViewById(R.id.tv_product_price);
		tv_sum_num = (TextView) findViewById(R.id.tv_sum_num);
		tv_subtotal_price = (TextView) findViewById(R.id.tv_subtotal_price);

		ll_voucher = (LinearLayout) findViewById(R.id.ll_voucher);
		ll_selected_voucher = (LinearLayout) findViewById(R.id.ll_selected_voucher);
		tv_voucher_tip = (TextView) findViewById(R.id.tv_voucher_tip);
		tv_voucher_code = (TextView) findViewById(R.id.tv_voucher_code);
		tv_input_voucher = (TextView) findViewById(R.id.tv_input_voucher);

		ll_alipay = (LinearLayout) findViewById(R.id.ll_alipay);
		tv_alipay = (TextView) findViewById(R.id.tv_alipay);
		view_alipay = findViewById(R.id.view_alipay);

		ll_union_pay = (LinearLayout) findViewById(R.id.ll_union_pay);
		tv_union_pay = (TextView) findViewById(R.id.tv_union_pay);
		view_union_pay = findViewById(R.id.view_union_pay);

		ll_weixin_pay = (LinearLayout) findViewById(R.id.ll_weixin_pay);
		tv_weixin_pay = (TextView) findViewById(R.id.tv_weixin_pay);
		view_weixin_pay = findViewById(R.id.view_weixin_pay);

		ll_redenv_pay = (LinearLayout) findViewById(R.id.ll_redenv_pay);
		tv_redenv_pay = (TextView) findViewById(R.id.tv_redenv_pay);
		tv_redenv_money = (TextView) findViewById(R.id.tv_redenv_money);
		view_redenv_pay = findViewById(R.id.view_redenv_pay);

		img_alipay = (MbImageView) findViewById(R.id.img_alipay);
		img_union_pay = (MbImageView) findViewById(R.id.img_union_pay);
		img_weixin_pay = (MbImageView) findViewById(R.id.img_weixin_pay);
		img_redenv_pay = (MbImageView) findViewById(R.id.img_redenv_pay);

		// Alipay is preselected to match the default mPayType of 3.
		view_alipay.setSelected(true);

		tv_hint = (TextView) findViewById(R.id.tv_hint);

		ImageTextView failView = (ImageTextView) findViewById(R.id.failview);
		// Retry on the fail view clears isRefreshData, so a failed retry again toasts and closes
		// the screen like a first load.
		setFailView(failView, new OnClickListener() {
			@Override
			public void onClick(View v) {
				showWaitingView(context);
				isRefreshData = false;
				startGetPreOrder();
			}
		});
	}

	/**
	 * 设置监听
	 */
	private void setListeners() {
		btn_submit_order.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// validateOrder returns an empty string when nothing is missing; any other text is
				// shown as the error.
				String error = validateOrder();
				if (error.length() > 0) {
					HardWare.ToastShort(context, error);
				} else {
					boolean isWXInstalled = WXShare.getInstance(context).isWXAppInstalled();
					// WeChat is refused only when the app is missing, and red envelope only when
					// orderAmount exceeds the balance in the last pre-order. For example, an
					// amount of 30 with a balance of 20 is blocked.
					if (!isWXInstalled && mPayType == 4) {
						HardWare.ToastShort(context,
								HardWare.getString(context, R.string.wx_not_install));
					} else if (mPayType == 5 && orderAmount > sellOrder.getRedenv()) {
						HardWare.ToastShort(context,
								HardWare.getString(context, R.string.redenvelope_money_not_enough));
					} else {
						// Disabled here to stop double submission; creatOrderResult enables it
						// again only on failure replies.
						btn_submit_order.setEnabled(false);
						startCommitOrder();
					}
				}
			}
		});

		rLReceiverInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AddressListActivity.class);
				// Flag for the address list; the current consignee id is passed so that the picker
				// can mark it. The result returns as REQUEST_CODE_ADDR.
				intent.putExtra("forMallOrSell", true);
				UserInfo user = sellOrder.getConsignee();
				if (user != null) {
					intent.putExtra("Uaid", user.getUserId());
				}
				startActivityForResult(intent, REQUEST_CODE_ADDR);
			}
		});

		ll_alipay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPayType = 3;
				view_alipay.setSelected(true);
				view_union_pay.setSelected(false);
				view_weixin_pay.setSelected(false);
				view_redenv_pay.setSelected(false);
				// Every pay row click resets all labels and icons to the enabled look; only the
				// matching view_* indicator carries the selection.
				setAllPayState(true);
			}
		});
		ll_union_pay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPayType = 2;
				view_alipay.setSelected(false);
				view_union_pay.setSelected(true);
				view_weixin_pay.setSelected(false);
				view_redenv_pay.setSelected(false);
				setAllPayState(true);
			}
		});
		ll_weixin_pay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPayType = 4;
				view_alipay.setSelected(false);
				view_union_pay.setSelected(false);
				view_weixin_pay.setSelected(true);
				view_redenv_pay.setSelected(false);
				setAllPayState(true);
			}
		});
		ll_redenv_pay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPayType = 5;
				view_alipay.setSelected(false);
				view_union_pay.setSelected(false);
				view_weixin_pay.setSelected(false);
				view_redenv_pay.setSelected(true);
				setAllPayState(true);
			}
		});
		// 代金券
		ll_voucher.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the full voucher list, the current svlId, type "2" and the inventory JSON;
				// the pick returns as REQUEST_SELECT_VOUCHER.
				Intent intent = new Intent(context, SelectVoucherActivity.class);
				intent.putParcelableArrayListExtra("vouchers",
						(ArrayList<VoucherInfo>) list_voucher_datas);
				if (selectedVoucher != null) {
					intent.putExtra("slvid", selectedVoucher.getSvlId());
				}
				intent.putExtra("type", "2");
				intent.putExtra("inventory", getInventory());
				startActivityForResult(intent, REQUEST_SELECT_VOUCHER);
			}
		});
	}

	/**
	 * 设置支付方式点击状态
	 * @param selected
	 */
	private void setAllPayState(boolean selected) {
		// Switches the text colour and icon of all four pay options at once; false is used by
		// updateTotalPrice when the amount is zero or below.
		if(selected){
			tv_alipay.setTextColor(getResources().getColor(R.color.mb_color_9));
			tv_union_pay.setTextColor(getResources().getColor(R.color.mb_color_9));
			tv_weixin_pay.setTextColor(getResources().getColor(R.color.mb_color_9));
			tv_redenv_pay.setTextColor(getResources().getColor(R.color.mb_color_9));
			tv_redenv_money.setTextColor(getResources().getColor(R.color.mb_color_9));
			
			img_alipay.setImageResource(R.drawable.icon_zhifubao1);
			img_union_pay.setImageResource(R.drawable.icon_yinlian1);
			img_weixin_pay.setImageResource(R.drawable.icon_weixin1);
			img_redenv_pay.setImageResource(R.drawable.icon_hongbao1);
		}else{
			tv_alipay.setTextColor(getResources().getColor(R.color.mb_color_4));
			tv_union_pay.setTextColor(getResources().getColor(R.color.mb_color_4));
			tv_weixin_pay.setTextColor(getResources().getColor(R.color.mb_color_4));
			tv_redenv_pay.setTextColor(getResources().getColor(R.color.mb_color_4));
			tv_redenv_money.setTextColor(getResources().getColor(R.color.mb_color_4));
			
			img_alipay.setImageResource(R.drawable.icon_zhifubao1_dis);
			img_union_pay.setImageResource(R.drawable.icon_yinlian1_dis);
			img_weixin_pay.setImageResource(R.drawable.icon_weixin1_dis);
			img_redenv_pay.setImageResource(R.drawable.icon_hongbao1_dis);
		}
	}

	/**
	 * 创建代金券查询库存的JSON串
	 * @return
	 */
	private String getInventory() {
		// Produces a one-element array such as [{"siid":"<spid>","number":"1"}]; the quantity is
		// fixed at one, matching the "1" shown in tv_sum_num.
		String json = null;
		try {
			JSONArray dataArray = new JSONArray();
			JSONObject obj = new JSONObject();
			obj.put("siid", spid);
			obj.put("number", "1");
			dataArray.add(obj);
			json = dataArray.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return json;
	}

	/**
	 * 开启获取预定单信息请求
	 */
	private void startGetPreOrder() {
		if (MbConstant.DEBUG) {
			Log.e(TAG, "startGetPreOrder");
		}
		MbMapCache mapArgs = new MbMapCache();
		// The reply returns to handler as SearchFinished with arg1 1448, where showContent handles
		// it.
		mapArgs.put("MapKey", key + "@" + 1448);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 1448);

		mapArgs.put("spid", spid);

		// Left out until a consignee is known, so the server picks the default address; after the
		// address picker it selects the chosen one.
		if (Validator.isEffective(mUaid)) {
			mapArgs.put("uaid", mUaid);
		}

		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData,
				mapArgs);
	}

	/**
	 * 开启提交订单请求
	 */
	private void startCommitOrder() {
		if (MbConstant.DEBUG) {
			Log.e(TAG, "startCommitOrder");
		}

		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", key + "@" + 1449);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 1449);

		mapArgs.put("spid", spid);
		// The message field is never assigned in this class, so it is always sent as null.
		mapArgs.put("message", message);

		if (Validator.isEffective(mUaid)) {
			mapArgs.put("uaid", mUaid);
		}
		// When selectedVoucher is null, getCode throws inside makeVouchersJsonArray; the catch
		// returns null, which is sent here.
		mapArgs.put("vouchers", makeVouchersJsonArray());
		mapArgs.put("paytype", String.valueOf(mPayType));
		// Send type is always "1"; the pay type goes as the decimal string of mPayType, for
		// example "3" for Alipay.
		mapArgs.put("sendtype", "1");
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData,
				mapArgs);
	}

	/**
	 * 显示内容
	 * @param orderinfo
	 */
	private void showContent(SellOrder orderinfo) {
		hideFailView();
		String errno = orderinfo.getErrno();
		// Any errno other than "0" is treated as a failed fetch.
		if ("0".equals(errno)) {
			UserInfo consignee = orderinfo.getConsignee();
			if (consignee != null) {
				mUaid = consignee.getUserId();
				// Called with null when there is no consignee, which shows the input hint;
				// validateOrder then blocks submission.
				updateAddrview(consignee);
			} else {
				updateAddrview(null);
			}
			SellProductInfo productInfo = orderinfo.getProduct();
			if (productInfo != null) {
				ll_product.setVisibility(View.VISIBLE);
				PriceInfo cpirce = productInfo.getCprice();
				String sOrderAmount = null;
				if (cpirce != null) {
					// orderAmount is recomputed only when a price object is present; without one
					// it keeps its previous value.
					sOrderAmount = cpirce.getPrice();
					tv_product_price.setText(cpirce.getTitle() + cpirce.getPrice() + "(包邮)");
					tv_subtotal_price.setText(cpirce.getTitle() + cpirce.getPrice());
					orderAmount = DataConverter.parseDouble(sOrderAmount);
				}
				// 店主信息
				UserInfo sellerInfo = orderinfo.getSellUser();
				if (sellerInfo != null) {
					imagesNotifyer.loadShowImage(handler, sellerInfo, img_seller,
							R.drawable.img_default_small);
					tv_seller_name.setText(sellerInfo.getName());
				}
				// 商品信息
				if (productInfo.getImgurls() != null && productInfo.getImgurls().size() > 0) {
					// Only the first product image URL is loaded.
					imagesNotifyer.loadShowImage(handler, productInfo.getImgurls().get(0),
							img_product, R.drawable.img_default_small);
				}
				tv_product_intro.setText(productInfo.getIntro());
				// 数量固定为一份
				tv_sum_num.setText("1");
			} else {
				ll_product.setVisibility(View.GONE);
			}
			// 提示信息
			String tip = orderinfo.getHint();
			tv_hint.setText(tip);

			// Each reply replaces the list, so vouchers added from the picker are dropped on
			// refetch.
			list_voucher_datas = orderinfo.getVoucherList() != null ? orderinfo.getVoucherList()
					: new ArrayList<VoucherInfo>();
			if (list_voucher_datas != null && list_voucher_datas.size() > 0) {
				// The first voucher is auto-selected and subtracted. For example, a price of 100
				// with a first voucher of 10 gives 90, so a refetch also resets any manual choice.
				selectedVoucher = list_voucher_datas.get(0);
				orderAmount -= selectedVoucher.getPrice();
				updateTotalPrice();
			} else {
				selectedVoucher = null;
			}
			showSelectedVoucher(selectedVoucher);
			// Runs even when no voucher was applied, so the pay rows and total always match the
			// freshly parsed amount.
			updateTotalPrice();
			// 红包
			tv_redenv_money.setText("(余额" + orderinfo.getRedenv() + "元)");
		} else { // 获取失败
			// Only on the first load does a failed fetch toast the server message, or a default
			// text, and close the screen.
			if (!isRefreshData) {
				if (Validator.isEffective(orderinfo.getMsg())) {
					HardWare.ToastShort(context, orderinfo.getMsg());
				} else {
					HardWare.ToastShort(context, "获取信息失败!");
				}
				finish();
			}
		}
	}

	/**
	 * 显示代金券
	 */
	private void showSelectedVoucher(VoucherInfo voucherinfo) {
		if (voucherinfo != null) {
			// The svlId "0" sentinel and a null voucher render the same way: the entry prompt
			// shows and no code is displayed.
			if ("0".equals(voucherinfo.getSvlId())) {// 0代表不用代金券
				ll_selected_voucher.setVisibility(View.GONE);
				tv_input_voucher.setVisibility(View.VISIBLE);
			} else {
				ll_selected_voucher.setVisibility(View.VISIBLE);
				tv_input_voucher.setVisibility(View.GONE);
				tv_voucher_tip.setText(voucherinfo.getTip());
				tv_voucher_code.setText(HardWare.getString(context, R.string.voucher_number)
						+ voucherinfo.getCode());
			}
		} else {
			ll_selected_voucher.setVisibility(View.GONE);
			tv_input_voucher.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示总金额
	 * 
	 */
	private void updateTotalPrice() {
		// A positive amount re-enables every pay row; the view_* indicators keep whatever
		// selection they had.
		if (orderAmount > 0.00) {
			ll_alipay.setEnabled(true);
			ll_union_pay.setEnabled(true);
			ll_weixin_pay.setEnabled(true);
			ll_redenv_pay.setEnabled(true);
			setAllPayState(true);
			tv_total_price.setText(getResources().getString(R.string.RMB)
					+ DataConverter.PriceDecimalRemoveZeroAndDot(orderAmount + ""));
		} else {
			// Zero or a negative amount, such as a voucher larger than the price, clears the pay
			// type and locks every row, so validateOrder no longer requires a method.
			mPayType = 0;
			ll_alipay.setEnabled(false);
			ll_union_pay.setEnabled(false);
			ll_weixin_pay.setEnabled(false);
			ll_redenv_pay.setEnabled(false);
			view_alipay.setSelected(false);
			view_alipay.setEnabled(false);
			view_union_pay.setEnabled(false);
			view_weixin_pay.setEnabled(false);
			view_redenv_pay.setEnabled(false);
			setAllPayState(false);
			// Shows the currency string followed by 0; a negative orderAmount is never displayed.
			tv_total_price.setText(getResources().getString(R.string.RMB) + 0);
		}
	}

	/**
	 * 根据不同情况更新地址显示
	 * @param contactinfo
	 */
	private void updateAddrview(UserInfo contactinfo) {
		if (contactinfo == null) {
			lL_receivercontent.setVisibility(View.GONE);
			tv_input_hint_info.setVisibility(View.VISIBLE);
		} else {
			tv_input_hint_info.setVisibility(View.GONE);
			lL_receivercontent.setVisibility(View.VISIBLE);
			// Long names are trimmed to 8 characters; the address line is the city name followed
			// by the street address.
			tv_receiver_name.setText(DataConverter.TrimLongerString(contactinfo.getName(), 8));
			tv_receiver_phone.setText(contactinfo.getPhone());
			tv_receiver_address.setText(contactinfo.getCityName() + contactinfo.getAddress());
		}
	}

	/**
	 * 创建选中代金券的JSON串
	 * @return
	 */
	private String makeVouchersJsonArray() {
		// Wraps only the selected voucher's code, for example ["<code>"]; this includes the "0"
		// entry when that is the current choice.
		String json = null;
		try {
			JSONArray dataArray = new JSONArray();
			dataArray.add(selectedVoucher.getCode());
			json = dataArray.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return json;
	}

	/**
	 * 验证商品后是否可以提交
	 * @return
	 */
	private String validateOrder() {
		// The visible hint means no consignee is shown; both it and an empty mUaid block
		// submission.
		if (tv_input_hint_info.getVisibility() == View.VISIBLE || !Validator.isEffective(mUaid)) {
			return getResources().getString(R.string.input_receive_info);
		}
		// A missing pay type matters only while something is still owed; a fully covered order
		// passes with mPayType 0.
		if (mPayType == 0 && orderAmount > 0.00) {
			return getResources().getString(R.string.select_pay_method);
		}
		return "";
	}

	/**
	 * 处理创建订单后的结果
	 * @param payinfo
	 */
	private void creatOrderResult(PayMethodInfo payinfo) {
		String errno = payinfo.getErrno();
		int paytype = payinfo.getType();
		// A fully covered order goes straight to the order list without checking errno, and the
		// button stays disabled.
		if (orderAmount <= 0.00) {
			Intent intent = new Intent(context, MyBuyOrderListActivity.class);
			startActivity(intent);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			if ("0".equals(errno)) {
				btn_submit_order.setEnabled(false);
				// Broadcasts a data-changed notice with these codes before any payment UI opens.
				HardWare.getInstance(context).sendMessage(MessageConstant.NotifyDataSetChanged, 90016, -1);
				// 根据支付方式跳转
				if (2 == paytype) {// 银联支付
					// UnionPay takes the server's name field as its transaction data, with mode
					// "00".
					String mode = "00";
					UPPayAssistEx.startPayByJAR((Activity) context, PayActivity.class, null, null,
							payinfo.getName(), mode);
				} else if (6 == paytype) {// 支付宝支付
					// Alipay starts only when the server sent an order string; it receives this
					// class's static handler.
					if (Validator.isEffective(payinfo.getName())) {
						AlipayUtil apu = new AlipayUtil(context, getHandler(), payinfo.getName());
						apu.pay();
					}
				} else if (4 == paytype) {
					// The WeChat request is sent and the order-type flag stored before this screen
					// finishes, because the payment result is not handled by this activity.
					sendPayReq(payinfo.getName());//微信支付
					MbConfigure.setOrderTypeForWxPay(context, 5003);
					finish();
				}
			} else if ("254".equals(errno)) {// 服务异常
				// For service errors the user may retry from the same screen.
				btn_submit_order.setEnabled(true);
				HardWare.ToastShort(context, "网络服务异常,操作失败!");
			} else {
				// Other errors re-enable the button, but the dialog's OK and cancel both finish
				// the activity.
				btn_submit_order.setEnabled(true);
				String title = "提示";
				String message = "提交订单失败!";
				if (Validator.isEffective(payinfo.getMsg())) {
					message = payinfo.getMsg();
				}
				String msgPositive = "好的";

				final AlertDialog dialog = new AlertDialog.Builder(context).create();
				OnClickListener positiveListener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						finish();
					}
				};
				DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						finish();
					}
				};
				// Handles dismissal by back or by touching outside, so every path out of the
				// dialog closes the screen.
				dialog.setOnCancelListener(cancelListener);
				HardWare.showDialog(dialog, title, message, msgPositive, null, positiveListener, null);

			}
		}

	}

	/**
	 * 解析微信支付参数并发起支付请求
	 * @param payJsonObject
	 */
	private void sendPayReq(String payJsonObject) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "sendPayReq payJsonObject : " + payJsonObject);
		}
		// An empty payload sends nothing; any keys missing from the JSON leave the matching PayReq
		// fields null.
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
			
			// The result only reports whether the request was handed to WeChat; it is logged in
			// debug builds and otherwise ignored.
			boolean flag= api.sendReq(req);
			if (MbConstant.DEBUG) {
				Log.d(TAG, "flag : " + flag);
			}
		}
	}

	/**
	 * 处理地址选择、代金券选择和银联支付的返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data intent is ignored even on RESULT_OK; the chosen address id replaces mUaid
		// and triggers a refetch with it.
		if (REQUEST_CODE_ADDR == requestCode && data != null) {
			if (RESULT_OK == resultCode) {
				mUaid = data.getStringExtra("Uaid");
				startGetPreOrder();
			}
		} else if (REQUEST_SELECT_VOUCHER == requestCode && data != null) {
			if (RESULT_OK == resultCode) {
				// Remembers the old voucher's price so that it can be added back before the new
				// one is subtracted.
				double lastPrice = 0.00;
				if (selectedVoucher != null) {
					lastPrice = selectedVoucher.getPrice();
				}
				// If the picker returns no voucher, the old discount stays in orderAmount while
				// selectedVoucher becomes null.
				selectedVoucher = (VoucherInfo) data.getParcelableExtra("voucher");
				if (selectedVoucher != null) {
					if (!"0".equals(selectedVoucher.getSvlId())) {// svlId为0代表不用代金券
						// Worked example: price 100, old voucher 10 (amount 90), new voucher 20.
						// Adding back 10 gives 100, then subtracting 20 gives 80.
						if (lastPrice > 0.00) {
							orderAmount += lastPrice;
						}
						orderAmount -= selectedVoucher.getPrice();
						updateTotalPrice();
						boolean hasVoucher = false;
						for (VoucherInfo info : list_voucher_datas) {
							// The list is compared by svlId so that re-picking a known voucher
							// does not add a duplicate.
							if (info.getSvlId().equals(selectedVoucher.getSvlId())) {
								hasVoucher = true;
								break;
							}
						}
						if (!hasVoucher) {
							list_voucher_datas.add(selectedVoucher);
						}
					} else if(lastPrice > 0.00){
						// Choosing "no voucher" only restores the old discount; for example, 90
						// goes back to 100.
						orderAmount += lastPrice;
						updateTotalPrice();
					}
				}
				showSelectedVoucher(selectedVoucher);
			}

		} else if (10 == requestCode) {
			// Any result for request code 10 opens the order list and finishes, whatever the
			// result code or data.
			Intent intent = new Intent(context, MyBuyOrderListActivity.class);
			startActivity(intent);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Static access to the newest instance's handler; creatOrderResult passes it to the Alipay
	 * helper.
	 */
	public static Handler getHandler() {
		return handler;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both are null-checked because onDestroy may run before init or before any pre-order
		// reply has arrived.
		if (imagesNotifyer != null) {
			imagesNotifyer.Clear();
		}
		if(sellOrder != null){
			sellOrder.Release();
		}
	}

}
