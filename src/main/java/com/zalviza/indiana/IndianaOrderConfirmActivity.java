/*
 * Shows an order confirmation screen for buying participation counts in one draw period. The user
 * steps the count up or down, picks a payment method, optionally enters a phone number, submits
 * the order, and is handed to the matching payment SDK. The three request methods each post a map
 * to the application handler, carrying a DataType and this activity's handler as Callback. Replies
 * come back as SearchFinished messages whose arg1 repeats that DataType. orderAmount, unitNum,
 * remainNum and max drive the stepper buttons and updateTotalPrice. mPayType is set by the payment
 * rows and sent on commit.
 */
package com.zalviza.indiana;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.BaseFragmentActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.alipay.AlipayUtil;
import com.zalviza.alipay.PayResult;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.MbConfigure;
import com.zalviza.indiana.model.PeriodInfo;
import com.zalviza.mall.model.PayMethodInfo;
import com.zalviza.sell.model.SellProductInfo;
import com.zalviza.show.ActivityIntroduceActivity;
import com.zalviza.user.MyIndianaListActivity;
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

public class IndianaOrderConfirmActivity extends BaseFragmentActivity {

	private final String TAG = "IndianaOrderConfirmActivity";

	/**
	 * A value of zero or less means no per-person cap, because every plus check accepts max <= 0.
	 */
	private int max; // 每人最多参与次数
	/**
	 * Starts from the intent extra "number" and changes in steps of unitNum. The shown total price
	 * is this count itself, passed through the price formatter.
	 */
	private int orderAmount = 0; // 订单个数
	/**
	 * Replaced by the period's multiple in showContent and used as the step for both stepper
	 * buttons.
	 */
	private int unitNum = 1; // 参与人次的倍数
	/**
	 * Replaced by the period's rest count in showContent. The plus button stops once orderAmount
	 * reaches it.
	 */
	private int remainNum = 1; // 剩余
	private TextView tv_redenv_money;
	private EditText edit_phone_number;
	private MbImageView img_select_input_phone;
	private LinearLayout ll_select_input_phone_number;
	private TextView tv_select_input_phone;
	private TextView tv_my_phone_number;
	private TextView tv_participation_info;
	/**
	 * Set from the order info id in showContent and passed to getIndianaRule, so it stays null
	 * until the first valid reply.
	 */
	private String mIpid;

	private TextView tv_total_price;
	private Button btn_minus;
	private Button btn_plus;
	private Button btn_submit_order;
	private TextView tv_count;

	private MbImageView img_product;
	private TextView tv_need_total_time;
	private TextView tv_need_time;

	private LinearLayout ll_alipay;
	private MbImageView img_alipay;
	private TextView tv_alipay;
	private View view_alipay;
	private LinearLayout ll_union_pay;
	private MbImageView img_union_pay;
	private TextView tv_union_pay;
	private View view_union_pay;
	private LinearLayout ll_weixin_pay;
	private MbImageView img_weixin_pay;
	private TextView tv_weixin_pay;
	private View view_weixin_pay;
	private LinearLayout ll_redenv_pay;
	private MbImageView img_redenv_pay;
	private TextView tv_redenv_pay;
	private View view_redenv_pay;
	private TextView tv_indiana_rule;
	private MbImageView img_disclaimer;
	private TextView tv_product_intro;

	private String mCurIpvid;
	private MbTitleBar titlebar;
	/**
	 * Prefix for each request MapKey, built from this instance's hashCode; for example, key
	 * "12345" gives "12345@1800" for the order detail request.
	 */
	private String key;
	
	private Context context = this;

	private SellProductInfo indianaOrder;
	/**
	 * Static, so each onCreate replaces it, and getHandler returns the handler of the most
	 * recently created instance.
	 */
	private static Handler handler;
	private ImagesNotifyer imagesNotifyer;
	/**
	 * The default 3 matches the Alipay indicator that findViews marks as selected.
	 * updateTotalPrice sets this to 0 when the count is zero.
	 */
	private int mPayType = 3; // 3支付宝 2银联支付 4微信支付 5红包支付
	/**
	 * Set after a NotifyDataSetChanged refresh so that an error reply to the refresh keeps the
	 * screen open instead of closing it.
	 */
	private boolean isRefreshData = false;
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onCreate");
		}
		setContentView(R.layout.indiana_order_confirm);
		init();
		// Created before startGetPreOrder runs, because every request map stores this handler as
		// its Callback.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					// Any exception here, such as a failed cast of msg.obj, is caught and only
					// printed in debug builds, so the screen is left unchanged.
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						// arg1 is the DataType given in the request map, which tells the reply
						// types apart.
						if (1800 == msg.arg1) { // 订单详情
							indianaOrder = (SellProductInfo) msg.obj;
							if (indianaOrder != null) {
								showContent(indianaOrder);
							}
						} else if (1801 == msg.arg1) { // 提交订单
							PayMethodInfo payinfo = (PayMethodInfo) msg.obj;
							creatOrderResult(payinfo);
						} else if (1802 == msg.arg1) { // 夺宝规则
							Intent intent = new Intent(context, ActivityIntroduceActivity.class);
							intent.putExtra("title", "萌宝夺宝规则");
							intent.putExtra("url", (String) msg.obj);
							startActivity(intent);
						}
						break;
					case MessageConstant.ImageChanged:
						// The image loads asynchronously, and the notifyer redraws whichever view
						// it bound to this url.
						imagesNotifyer.UpdateView((String) msg.obj);
						break;
					case MessageConstant.NotifyDataSetChanged:
						// This handler runs on the main thread, so the reply is handled only after
						// this case returns, and by then isRefreshData is already true.
						startGetPreOrder();
						isRefreshData = true;
						break;
					case MessageConstant.AlipaySdk :	//支付结果
						// The Alipay result opens the participation list and finishes this screen
						// first, then toasts the outcome parsed from msg.obj.
						Intent intent = new Intent(context, MyIndianaListActivity.class);
						// 前往我的夺宝页面
						startActivity(intent);
						setResult(RESULT_OK, intent);
						finish();
						PayResult payResult = new PayResult((String) msg.obj);
						String resultStatus = payResult.getResultStatus();
						// 判断resultStatus 为“9000”则代表支付成功
						if (TextUtils.equals(resultStatus, "9000")) {
							HardWare.ToastLong(context, "支付成功");
						} else {
							// “8000”代表支付结果还在等待确认
							if (TextUtils.equals(resultStatus, "8000")) {
								HardWare.ToastLong(context, "支付结果确认中");

							} else {
								// 其他值判断为支付失败
								HardWare.ToastLong(context, "支付失败");

							}
						}
						break;
					default:
						break;
					}
				} catch (Exception e) {
					if (MbConstant.DEBUG){
						e.printStackTrace();
					}
				}
			}
		};
		findViews();
		showWaitingView(context);
		startGetPreOrder();
		setListeners();
	}

	private void init() {
		imagesNotifyer = new ImagesNotifyer();
		// Unique per instance, so replies meant for different instances of this screen carry
		// different MapKeys.
		key = String.valueOf(hashCode());

		api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID");
		api.registerApp("YOUR_WEIXIN_APP_ID");

		// Identifies the period, and is sent with both the order detail request and the commit
		// request.
		mCurIpvid = getIntent().getStringExtra("ipvid");
		// 购买份数
		orderAmount = getIntent().getIntExtra("number", 0);
		// A missing extra gives 0, which means no cap.
		max = getIntent().getIntExtra("max", 0);
	}

	private void findViews() {
		titlebar = (MbTitleBar) findViewById(R.id.titlebar);
		titlebar.setTitle(getResources().getString(R.string.order_confirm));
		titlebar.setCurActivity(this);
		titlebar = (MbTitleBar) findViewById(R.id.titlebar);
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);
		btn_submit_order = (Button) findViewById(R.id.btn_submit_order);

		img_product = (MbImageView) findViewById(R.id.img_product);
		tv_product_intro = (TextView) findViewById(R.id.tv_product_intro);

		tv_need_total_time = (TextView) findViewById(R.id.tv_need_total_time);
		tv_need_time = (TextView) findViewById(R.id.tv_need_time);

		btn_minus = (Button) findViewById(R.id.btn_minus);
		tv_count = (TextView) findViewById(R.id.tv_count);
		btn_plus = (Button) findViewById(R.id.btn_plus);
		tv_participation_info = (TextView) findViewById(R.id.tv_participation_info);

		ll_alipay = (LinearLayout) findViewById(R.id.ll_alipay);
		img_alipay = (MbImageView) findViewById(R.id.img_alipay);
		tv_alipay = (TextView) findViewById(R.id.tv_alipay);
		view_alipay = findViewById(R.id.view_alipay);

		ll_union_pay = (LinearLayout) findViewById(R.id.ll_union_pay);
		img_union_pay = (MbImageView) findViewById(R.id.img_union_pay);
		tv_union_pay = (TextView) findViewById(R.id.tv_union_pay);
		view_union_pay = findViewById(R.id.view_union_pay);

		ll_weixin_pay = (LinearLayout) findViewById(R.id.ll_weixin_pay);
		img_weixin_pay = (MbImageView) findViewById(R.id.img_weixin_pay);
		tv_weixin_pay = (TextView) findViewById(R.id.tv_weixin_pay);
		view_weixin_pay = findViewById(R.id.view_weixin_pay);

		ll_redenv_pay = (LinearLayout) findViewById(R.id.ll_redenv_pay);
		img_redenv_pay = (MbImageView) findViewById(R.id.img_redenv_pay);
		tv_redenv_pay = (TextView) findViewById(R.id.tv_redenv_pay);
		tv_redenv_money = (TextView) findViewById(R.id.tv_redenv_money);
		view_redenv_pay = findViewById(R.id.view_redenv_pay);

		// Pre-selects the Alipay indicator so the screen agrees with the default mPayType of 3.
		view_alipay.setSelected(true);

		ll_select_input_phone_number = (LinearLayout) findViewById(R.id.ll_select_input_phone_number);
		img_select_input_phone = (MbImageView) findViewById(R.id.img_select_input_phone);
		tv_select_input_phone = (TextView) findViewById(R.id.tv_select_input_phone);
		tv_my_phone_number = (TextView) findViewById(R.id.tv_my_phone_number);
		edit_phone_number = (EditText) findViewById(R.id.edit_phone_number);
		// Stays disabled until the phone checkbox turns it on through
		// setSelectInputPhoneNumberState.
		edit_phone_number.setEnabled(false);

		img_disclaimer = (MbImageView) findViewById(R.id.img_disclaimer);
		// The agreement starts out accepted, so submit only shows the rule dialog after the user
		// unticks it.
		img_disclaimer.setSelected(true);
		tv_indiana_rule = (TextView) findViewById(R.id.tv_indiana_rule);

		// The phone option is offered only to users who are not logged in.
		if (MbConfigure.isLogined(context)) {
			ll_select_input_phone_number.setVisibility(View.GONE);
		} else {
			ll_select_input_phone_number.setVisibility(View.VISIBLE);
		}
		// The retry clears isRefreshData, so a failing reply closes the screen again, as it does
		// on first load.
		setFailView((ImageTextView) findViewById(R.id.failview), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWaitingView(context);
				isRefreshData = false;
				startGetPreOrder();
			}
		});

		// Draws the price from the intent count before any server data arrives; a count of 0 here
		// greys out every payment row.
		updateTotalPrice();
	}

	private void setListeners() {
		btn_minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Subtracts one step and disables minus once the result is no longer above
				// unitNum. For example, with unitNum 5 and orderAmount 10, one click gives 5, and
				// 5 > 5 is false, so minus is disabled.
				orderAmount = orderAmount - unitNum;
				if (orderAmount > unitNum) {
					btn_minus.setEnabled(true);
				} else {
					btn_minus.setEnabled(false);
				}
				btn_plus.setEnabled(true);
				updateTotalPrice();
			}
		});
		btn_plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adds one step and keeps plus enabled only while below both remainNum and a
				// positive max. For example, with remainNum 20, max 0 and unitNum 5, going from 15
				// to 20 disables plus, and no toast shows because max is not positive.
				orderAmount = orderAmount + unitNum;
				btn_minus.setEnabled(true);
				if (orderAmount < remainNum && (orderAmount < max || max <= 0)) {
					btn_plus.setEnabled(true);
				} else {
					btn_plus.setEnabled(false);
					if (max > 0) {
						HardWare.ToastLong(context, "每人最多参与" + max + "人次噢！");
					}
				}
				updateTotalPrice();
			}
		});
		// 下单前的确认购买协议
		img_disclaimer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the agreement, and the selected state is what submit later checks.
				img_disclaimer.setSelected(!img_disclaimer.isSelected());
				if (img_disclaimer.isSelected()) { // 同意下单协议
					img_disclaimer.setBackgroundResource(R.drawable.icon_gouxuan_sel);
				} else {
					img_disclaimer.setBackgroundResource(R.drawable.icon_gouxuan);
				}
			}
		});
		// 未登錄的時候需要輸入手機號
		img_select_input_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both the checkbox and its label toggle the same state.
				setSelectInputPhoneNumberState(!img_select_input_phone.isSelected());
			}
		});
		tv_select_input_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelectInputPhoneNumberState(!img_select_input_phone.isSelected());
			}
		});
		// 提交订单
		btn_submit_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submission is gated in order: the agreement is checked, then the phone number
				// (only when the phone box is ticked), then WeChat being installed for type 4,
				// then the red envelope balance against orderAmount for type 5.
				if (!img_disclaimer.isSelected()) { // 同意夺宝规则才能提交订单
					showIndianaRuleDialog();
				} else {
					if (img_select_input_phone.isSelected()) { // 非登录用户，有输入的手机号
						String phonenum = edit_phone_number.getText().toString();
						if (!Validator.isEffective(phonenum) || !Validator.IsHandset(phonenum)) {
							showInputPhoneDialog();
							return;
						}
					}
					boolean isWXAppInstalled = WXShare.getInstance(context).isWXAppInstalled();
					if (!isWXAppInstalled && mPayType == 4) {
						HardWare.ToastShort(context, HardWare.getString(context, R.string.wx_not_install));
					} else if (mPayType == 5 && orderAmount > indianaOrder.getRedenv()) {
						HardWare.ToastShort(context, HardWare.getString(context, R.string.redenvelope_money_not_enough));
					} else {
						// Disabled to block a second submit; creatOrderResult enables it again
						// only on the failure paths.
						btn_submit_order.setEnabled(false);
						startCommitOrder();
					}
				}
			}
		});
		// 支付宝支付
		ll_alipay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each payment row sets its own code, selects only its own indicator, and restores
				// the normal look of all rows.
				mPayType = 3;
				view_alipay.setSelected(true);
				view_union_pay.setSelected(false);
				view_weixin_pay.setSelected(false);
				view_redenv_pay.setSelected(false);
				setAllPayState(true);
			}
		});
		// 银联支付
		ll_union_pay.setOnClickListener(new View.OnClickListener() {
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
		// 微信支付
		ll_weixin_pay.setOnClickListener(new View.OnClickListener() {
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
		// 红包支付
		ll_redenv_pay.setOnClickListener(new View.OnClickListener() {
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
		// 夺宝规则
		tv_indiana_rule.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 抽取网络数据
				getIndianaRule(mIpid);
			}
		});
	}
	
	// 设置全部的支付方式是否可用的状态
	private void setAllPayState(boolean state) {
		// Changes only colors and icons; updateTotalPrice decides whether the rows are clickable.
		if (state) {
			tv_alipay.setTextColor(getResources().getColor(R.color.mb_color_9));
			tv_union_pay.setTextColor(getResources().getColor(R.color.mb_color_9));
			tv_weixin_pay.setTextColor(getResources().getColor(R.color.mb_color_9));
			tv_redenv_pay.setTextColor(getResources().getColor(R.color.mb_color_9));
			tv_redenv_money.setTextColor(getResources().getColor(R.color.mb_color_9));
			img_alipay.setImageResource(R.drawable.icon_zhifubao1);
			img_union_pay.setImageResource(R.drawable.icon_yinlian1);
			img_weixin_pay.setImageResource(R.drawable.icon_weixin1);
			img_redenv_pay.setImageResource(R.drawable.icon_hongbao1);
		} else {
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
	 * The selected state of the checkbox is what submit and startCommitOrder read to decide
	 * whether to check and send the phone number.
	 */
	private void setSelectInputPhoneNumberState(boolean enable) {
		img_select_input_phone.setSelected(enable);
		edit_phone_number.setEnabled(enable);
		if (enable) {
			img_select_input_phone.setBackgroundResource(R.drawable.icon_gouxuan_sel);
			tv_my_phone_number.setTextColor(getResources().getColor(R.color.mb_color_8));
		} else {
			img_select_input_phone.setBackgroundResource(R.drawable.icon_gouxuan);
			tv_my_phone_number.setTextColor(getResources().getColor(R.color.mb_color_4));
		}
	}

	// == 确认是否同意夺宝协议
	private void showIndianaRuleDialog() {
		// A single-button dialog whose only action is to dismiss itself.
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final AlertDialog dialog = builder.create();
		View.OnClickListener leftClick = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		};
		HardWare.showDialog(dialog, "", HardWare.getString(context, R.string.please_agree_indiana_rule), HardWare.getString(context, R.string.sure), null, leftClick, null);
	}

	// == 输入正确的手机号码
	private void showInputPhoneDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final AlertDialog dialog = builder.create();
		View.OnClickListener leftClick = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		};
		HardWare.showDialog(dialog, "", HardWare.getString(context, R.string.please_input_phone_number), HardWare.getString(context, R.string.sure), null, leftClick, null);
	}

	public void getIndianaRule(String ipid) {
		MbMapCache mapArgs = new MbMapCache();
		if (MbConstant.DEBUG){
			Log.d(TAG, "getIndianaRule");
		}
		// MapKey joins this instance's key with the DataType, and the DataType comes back as arg1
		// in the SearchFinished reply.
		mapArgs.put("MapKey", key + "@" + 1802);
		mapArgs.put("DataType", 1802);
		mapArgs.put("Callback", handler);
		mapArgs.put("Id", ipid);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	// 获取夺宝订单以及此次订单的份数
	private void startGetPreOrder() {
		if (MbConstant.DEBUG) {
			Log.e(TAG, "startGetPreOrder");
		}
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", key + "@" + 1800);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 1800);
		mapArgs.put("ipvid", mCurIpvid);
		// The count is sent as a string, so the server can use the requested number when it builds
		// the order details.
		mapArgs.put("number", String.valueOf(orderAmount));
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	// 提交订单
	private void startCommitOrder() {
		if (MbConstant.DEBUG) {
			Log.e(TAG, "startCommitOrder");
		}
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", key + "@" + 1801);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 1801);
		mapArgs.put("paytype", String.valueOf(mPayType));
		mapArgs.put("ipvid", mCurIpvid);
		mapArgs.put("number", String.valueOf(orderAmount));
		// The phone number is added only when the phone checkbox is ticked, and submit has already
		// validated it by then.
		if (img_select_input_phone.isSelected()) { // 非登录用户才需要传手机号信息
			mapArgs.put("phone", edit_phone_number.getText().toString());
		}
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	private void showContent(SellProductInfo orderinfo) {
		// An errno of "0" means the data is usable. Any other value closes the screen unless this
		// is a refresh.
		hideFailView();
		String errno = orderinfo.getErrno();
		if ("0".equals(errno)) { // 有效值
			PeriodInfo periodInfo = orderinfo.getVersion();
			if (periodInfo != null) {
				mIpid = orderinfo.getId();
				tv_need_total_time.setText("总需人次：" + periodInfo.getTotalCount());
				remainNum = periodInfo.getRestCount();
				tv_need_time.setText(remainNum + "");
				unitNum = periodInfo.getMultiple();
				if (unitNum > 1) {
					tv_participation_info.setText("(参与人次是" + unitNum + "的倍数)");
				} else {
					tv_participation_info.setText("");
				}
				// 如果初始的数量大于倍数
				if (orderAmount > unitNum) {
					btn_minus.setEnabled(true);
				} else {
					btn_minus.setEnabled(false);
				}
				// 如果初始的数量小于剩余可以购买的的次数， 而且小于购买上限次数
				if (orderAmount < remainNum && (orderAmount < max || max <= 0)) {
					btn_plus.setEnabled(true);
				} else {
					btn_plus.setEnabled(false);
				}
			} else {
				btn_minus.setEnabled(false);
				btn_plus.setEnabled(false);
				// Without period info the count is forced to 0, which greys out payment in
				// updateTotalPrice and makes creatOrderResult go straight to the participation
				// list.
				orderAmount = 0;
			}
			if (orderinfo.getImgurls() != null && orderinfo.getImgurls().size() > 0) {
				imagesNotifyer.loadShowImage(handler, orderinfo.getImgurls().get(0), img_product, R.drawable.img_default_small);
			}
			tv_product_intro.setText(orderinfo.getName());
			updateTotalPrice();
			tv_redenv_money.setText("(余额" + orderinfo.getRedenv() + "元)");
		} else if (!isRefreshData) {
			if (Validator.isEffective(orderinfo.getMsg())) {
				HardWare.ToastShort(context, orderinfo.getMsg());
			} else {
				HardWare.ToastShort(context, "获取信息失败!");
			}
			finish();
		}
	}

	private void updateTotalPrice() {
		// For example, orderAmount 3 shows the RMB label followed by PriceDecimalFormat("3") and a
		// count of "3".
		if (orderAmount > 0) {
			ll_alipay.setEnabled(true);
			ll_union_pay.setEnabled(true);
			ll_weixin_pay.setEnabled(true);
			ll_redenv_pay.setEnabled(true);
			setAllPayState(true);
			tv_total_price.setText(getResources().getString(R.string.RMB) + DataConverter.PriceDecimalFormat(String.valueOf(orderAmount)));
			tv_count.setText(orderAmount + "");
		} else {
			// A zero count clears the pay type and disables every payment row and indicator, so no
			// method stays chosen.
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
			tv_total_price.setText(getResources().getString(R.string.RMB) + 0.00);
			tv_count.setText("0");
		}
	}
	
	private void creatOrderResult(PayMethodInfo payinfo) {
		String errno = payinfo.getErrno();
		int paytype = payinfo.getType();
		// A zero count goes to the participation list whatever the errno is.
		if (orderAmount == 0) {
			// 前往我的夺宝页面
			Intent intent = new Intent(context, MyIndianaListActivity.class);
			startActivity(intent);
			setResult(RESULT_OK, intent);
			finish();
		} else if ("0".equals(errno)) {
			btn_submit_order.setEnabled(false);
			// Posts NotifyDataSetChanged through HardWare before starting payment.
			HardWare.getInstance(context).sendMessage(MessageConstant.NotifyDataSetChanged, 90016, -1);
			// The branch follows the pay type returned by the server, not mPayType. UnionPay uses
			// the returned name as its payment argument.
			if (2 == paytype) {
				String mode = "00";
				UPPayAssistEx.startPayByJAR((Activity) context, PayActivity.class, null, null, payinfo.getName(), mode);
			} else if (6 == paytype) {
				// Alipay posts its result to getHandler(), and that result is handled by the
				// AlipaySdk case above.
				if (Validator.isEffective(payinfo.getName())) {
					AlipayUtil pay = new AlipayUtil(context, getHandler(), payinfo.getName());
					pay.pay();
				}
			} else if (4 == paytype) {
				sendPayReq(payinfo.getName());
				// 预先保存微信支付的订单类型
				MbConfigure.setOrderTypeForWxPay(context, 5002);
				finish();
			}
		} else if ("254".equals(errno)) { // 网络异常
			btn_submit_order.setEnabled(true);
			HardWare.ToastShort(context, "网络服务异常,操作失败!");
		} else {
			// Other errors show the server message, or a default text, and both the OK button and
			// cancelling the dialog close the activity.
			btn_submit_order.setEnabled(true);
			String message = "提交订单失败!";
			if (Validator.isEffective(payinfo.getMsg())) {
				message = payinfo.getMsg();
			}
			final AlertDialog dialog = new AlertDialog.Builder(context).create();
			View.OnClickListener positiveListener = new View.OnClickListener() {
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
			dialog.setOnCancelListener(cancelListener);
			HardWare.showDialog(dialog, "提示", message, "好的", null, positiveListener, null);
		}
	}

	/**
	 * Copies the named JSON fields into a WeChat PayReq. If the string fails
	 * Validator.isEffective, nothing is sent, and the return value of sendReq is only logged.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 10 leads to the participation list, in the same way as a finished Alipay
		// payment.
		if (10 == requestCode) {
			Intent intent = new Intent(context, MyIndianaListActivity.class);
			startActivity(intent);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Static so that AlipayUtil can post results here without holding a reference to this
	 * activity.
	 */
	public static Handler getHandler() {
		return handler;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the image notifier and releases the loaded order data when the screen is
		// destroyed.
		if (imagesNotifyer != null) {
			imagesNotifyer.Clear();
		}
		if (indianaOrder != null) {
			indianaOrder.Release();
		}
	}
}
