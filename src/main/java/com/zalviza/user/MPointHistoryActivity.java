/*
 * Shows the user's point balance and history and sells point groups in a count the user picks,
 * paid through UnionPay, Alipay or WeChat. Every request goes as a RequireData message to the
 * application handler with this screen's handler as callback and a numeric DataType tag. The reply
 * comes back as SearchFinished with that tag in arg1, and the handler dispatches on it. onCreate
 * sends three requests: the sale preview, page 1 of the history and the user info. A pay button
 * sets curPaytype and repeats the preview request; that reply places the order, and the order
 * reply launches the matching payment SDK. Payment results arrive through the handler or
 * onActivityResult and set hasRefresh, which finish returns to the caller.
 */
package com.zalviza.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.alipay.AlipayUtil;
import com.zalviza.alipay.PayResult;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.MbConfigure;
import com.zalviza.datacenter.PointSheetAgent;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.mall.model.PayMethodInfo;
import com.zalviza.show.ActivityIntroduceActivity;
import com.zalviza.user.model.PayMethodSheetInfo;
import com.zalviza.user.model.PointGroupInfo;
import com.zalviza.user.model.PointSheetInfo;
import com.zalviza.util.DataConverter;
import com.zalviza.util.HardWare;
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

import java.util.List;

public class MPointHistoryActivity extends MbActivity {

	/**
	 * Used both to create and to register the WeChat API object in onCreate.
	 */
	private static final String WX_APP_ID = "YOUR_WX_APP_ID";

	private final String TAG = "MPointHistoryActivity";
	private Context mContext = this;
	private MbTitleBar titleBar;
	private FrameLayout fl_content;
	private Handler handler;
	/**
	 * The activity's hashCode as text; each request helper prefixes its MapKey with it, e.g.
	 * 12345@1150, so the key differs per screen instance and per tag.
	 */
	private String mKey;
	private ProgressDialog pDialog;
	private ImagesNotifyer imagesNotifyer;
	private Button btn_minus, btn_plus;
	private LinearLayout ll_alert;
	Button btn_add_data;
	private Button btn_zhifubao, btn_weixin, btn_union;
	LinearLayout ll_other_pay;
	private TextView tv_group, tv_price, tv_count;
	TextView tv_total_point, tv_total_time;
	private PullRefreshListView pullview;
	MbListAdapter mAdapter;
	PayMethodSheetInfo paySheet;
	PointSheetInfo pointSheet;
	private IWXAPI api;

	/**
	 * 0 while only the preview is wanted; the union, Alipay and WeChat buttons set 2, 3 and 4.
	 * Nothing here sets it back to 0, so after a pay button every later preview reply places an
	 * order with this type.
	 */
	int curPaytype = 0;
	/**
	 * Set only after a confirmed payment; finish returns it as the HasRefresh extra.
	 */
	boolean hasRefresh = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onCreate");
		}
		setContentView(R.layout.mpoint_history);

		// Must be set before any request helper runs, since each builds its MapKey from it.
		mKey = hashCode() + "";
		imagesNotifyer = new ImagesNotifyer();

		// sendPayReq uses this object later, so it is created and registered before any pay button
		// can be pressed.
		api = WXAPIFactory.createWXAPI(context, WX_APP_ID);  
        api.registerApp(WX_APP_ID);
		 
		findViews();
		setListeners();

		pDialog = new ProgressDialog(this);
		pDialog.setMessage(HardWare.getString(mContext,
				R.string.please_waiting));
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		// Cancelling the progress dialog closes the whole screen, not just the dialog.
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}

		});

		// Receives every reply. Any exception inside, such as a failed cast of msg.obj, is only
		// printed and that message is dropped.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {

					switch (msg.what) {
					case MessageConstant.ImageChanged:
						imagesNotifyer.UpdateView((String) msg.obj);
						break;
					case MessageConstant.SearchFinished:
						// User-info reply: the user object is only logged. The login banner is
						// shown or hidden from MbConfigure.isLogined, not from the reply's
						// content.
						if (1155 == msg.arg1) {
							BaseInfo base = (BaseInfo) msg.obj;
							if (base.getErrno().equals("0")) {
								UserInfo user = (UserInfo) base.getResult();
								if (MbConstant.DEBUG) {
									Log.d(TAG, "user phone : "
											+ user.getPhone());
								}
								if (MbConfigure
										.isLogined(MPointHistoryActivity.this.mContext)) {
									ll_alert.setVisibility(View.GONE);
								} else {
									ll_alert.setVisibility(View.VISIBLE);
								}
							}
						} else if (1150 == msg.arg1) {
							PayMethodSheetInfo sheet = (PayMethodSheetInfo) msg.obj;
							if (sheet.getErrcode().equals("0")) {
								// With curPaytype still 0 the reply only fills the price panel.
								// After a pay button it becomes an order for the chosen type and
								// the count now shown, e.g. type "3" with count "2".
								if (curPaytype == 0) {
									showPointDetail(sheet);
								} else {
									pointOrder("" + curPaytype, tv_count.getText().toString());
								}

							} else {
								// A server message is shown when there is one, otherwise the
								// generic network-error text.
								if (!Validator.isEffective(sheet.getMessage())) {
									HardWare.ToastShort(
											MPointHistoryActivity.this.mContext,
											R.string.NetWorkException);
								} else {
									HardWare.ToastShort(
											MPointHistoryActivity.this.mContext,
											sheet.getMessage());
								}
							}
						} else if (1151 == msg.arg1) {
							PayMethodInfo pay = (PayMethodInfo) msg.obj;
							if (pay.getErrno().equals("0")) {
								if (MbConstant.DEBUG) {
									Log.d(TAG, "payInfo : " + pay.getName());
								}
								if (!pay.getErrno().equals("0")) {
									if (!Validator.isEffective(pay.getMsg())) {
										HardWare.ToastShort(
												MPointHistoryActivity.this.mContext,
												R.string.NetWorkException);
									} else {
										HardWare.ToastShort(
												MPointHistoryActivity.this.mContext,
												pay);
									}
								} else {
									// The order reply carries the payment payload in getName. Type
									// 2 starts UnionPay with it. Type 6 hands it to AlipayUtil
									// with this handler, so the result returns as an AlipaySdk
									// message. Type 4 parses it as WeChat JSON in sendPayReq. Any
									// other type does nothing.
									switch (pay.getType()) {
									case 2:
										if (MbConstant.DEBUG) {
											Log.d(TAG,
													"payActivity : "
															+ PayActivity.class);
										}
										String mode = "00";
										UPPayAssistEx.startPayByJAR(
												(Activity) MPointHistoryActivity.this.mContext,
												PayActivity.class, null, null,
												pay.getName(), mode);
										break;
									case 6:
										AlipayUtil alipayUtil = new AlipayUtil(
												MPointHistoryActivity.this.mContext,
												handler, pay.getName());
										alipayUtil.pay();
										break;
									case 4:
										sendPayReq(pay.getName());
										break;
									default:
										break;
									}
								}
							} else {
								if (Validator.isEffective(pay.getMsg())) {
									HardWare.ToastShort(
											MPointHistoryActivity.this.mContext,
											pay);
								} else {
									HardWare.ToastShort(
											MPointHistoryActivity.this.mContext,
											R.string.NetWorkException);
								}
							}
						} else if (1152 == msg.arg1) {
							// The reply obj is a key into DataProvider; the sheet and the flag for
							// whether its load failed both come from the cached agent.
							PointSheetAgent agent = DataProvider
									.getInstance(MPointHistoryActivity.this.mContext)
									.getPointSheetAgent((String) msg.obj);
							pointSheet = (PointSheetInfo) agent.getCurData();
							showHistoryList(pointSheet, agent.hasError());
						} else if (1153 == msg.arg1) {
							// Opens the returned URL under the get-coin title.
							Intent intent = new Intent(
									MPointHistoryActivity.this.mContext,
									ActivityIntroduceActivity.class);
							intent.putExtra(
									"title",
									HardWare.getString(
											MPointHistoryActivity.this.mContext,
											R.string.get_M_coin));
							intent.putExtra(
									"url",
									(String) msg.obj);
							MPointHistoryActivity.this.mContext
									.startActivity(intent);
						}
						break;
					case MessageConstant.SHOW_DIALOG:
						// Loading state is shown in the title bar, not through pDialog.
						titleBar.showProgressBar();
						break;
					case MessageConstant.CLOSE_DIALOG:
						titleBar.hideProgressBar();
						break;
					case MessageConstant.AlipaySdk:
						// After a confirmed payment the count goes back to 1, and hasRefresh tells
						// the caller through finish that the balance changed.
						PayResult payResult = new PayResult((String) msg.obj);
						String resultStatus = payResult.getResultStatus();

						// 判断resultStatus 为“9000”则代表支付成功
						if (TextUtils.equals(resultStatus, "9000")) {
							HardWare.ToastLong(
									MPointHistoryActivity.this.mContext, "支付成功");
							tv_count.setText("1");
							hasRefresh = true;
						} else {
							// “8000”代表支付结果还在等待确认
							if (TextUtils.equals(resultStatus, "8000")) {
								HardWare.ToastLong(
										MPointHistoryActivity.this.mContext,
										"支付结果确认中");

							} else {
								// 其他值判断为支付失败
								HardWare.ToastLong(
										MPointHistoryActivity.this.mContext,
										"支付失败");

							}
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		// Registered under hashCode, the same key onDestroy uses to unregister it.
		HardWare.getInstance(mContext).RegisterHandler(handler, hashCode());
		// None of these three requests waits for another; each reply is handled by its own arg1
		// branch.
		pointPreorder();
		getpointList("1");
		getUserInfomation();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (MbConstant.DEBUG) {
			Log.d(TAG, "requestCode : " + requestCode + "  resultCode : "
					+ resultCode);
		}

		// 处理银联手机支付控件返回的支付结果
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 41266 reloads the user info; 3 resets the count to 1 and marks the balance as
			// changed.
			case 41266:
				getUserInfomation();
				break;
			case 3:
				tv_count.setText("1");
				hasRefresh = true;
				break;
			case 10:
				if (data != null) {
					if (MbConstant.DEBUG) {
						Log.d(TAG, "data : " + data.getDataString());
					}
					// The pay_result extra picks the text. A value other than success, fail or
					// cancel leaves the message empty but still shows the dialog. Only success
					// sets hasRefresh.
					String result = data.getExtras().getString("pay_result");
					String message = "";
					if (Validator.isEffective(result)) {
						if (result.equalsIgnoreCase("success")) {
							hasRefresh = true;
							message = "支付成功！";

						} else if (result.equalsIgnoreCase("fail")) {
							message = "支付失败！";

						} else if (result.equalsIgnoreCase("cancel")) {
							message = "用户取消了支付";
						}
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle("支付结果通知");
						builder.setMessage(message);
						builder.setInverseBackgroundForced(true);
						builder.setNegativeButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										// The count returns to 1 only when the dialog is
										// dismissed, and the watcher then recalculates the totals.
										tv_count.setText("1");
									}
								});
						builder.create().show();
					}
				}
				break;
			default:
				break;
			}
		} else if (resultCode == RESULT_CANCELED) {
			// A cancelled request 3 or 10 only ends with a short toast.
			if (requestCode == 3 || requestCode == 10) {
				HardWare.ToastShort(mContext, "操作结束");
			}
		}
	}
	

	@Override
	protected void onStart() {
		super.onStart();
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onStart");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onResume");
		}
		
	}

	private void sendPayReq(String payJsonObject) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "sendPayReq payJsonObject : " + payJsonObject);
		}
		// A missing or empty payload sends nothing. Otherwise each PayReq field is copied from its
		// JSON key (package goes to packageValue), and sendReq's result is only logged.
		if (Validator.isEffective(payJsonObject)) {
			JSONObject obj = JSONObject.parseObject(payJsonObject);

			PayReq request = new PayReq();  
		    request.appId 			= obj.getString("appid");  
			request.partnerId 		= obj.getString("partnerid");
			request.prepayId 		= obj.getString("prepayid");
			request.packageValue 	= obj.getString("package");  
			request.nonceStr		= obj.getString("noncestr"); 
			request.timeStamp		= obj.getString("timestamp");  
			request.sign 			= obj.getString("sign");  
			if (MbConstant.DEBUG) {
				Log.d(TAG, "sign : " + request.sign);
			}
			
			boolean flag = api.sendReq(request);  
			if (MbConstant.DEBUG) {
				Log.d(TAG, "flag : " + flag);
			}
		}
	}

	private void findViews() {
		titleBar = (MbTitleBar) findViewById(R.id.titlebar);
		titleBar.setCurActivity(this);
		titleBar.setTitle(HardWare.getString(mContext, R.string.M_coin_history));

		btn_add_data = (Button) findViewById(R.id.btn_add);
		ll_alert = (LinearLayout) findViewById(R.id.ll_add_alert);

		tv_group = (TextView) findViewById(R.id.tv_group);
		tv_price = (TextView) findViewById(R.id.tv_price);
		btn_minus = (Button) findViewById(R.id.btn_minus);
		tv_count = (TextView) findViewById(R.id.tv_count);
		btn_plus = (Button) findViewById(R.id.btn_plus);
		findViewById(R.id.lay_pay).setBackgroundDrawable(
				getResources().getDrawable(R.color.mb_color_11));
		btn_zhifubao = (Button) findViewById(R.id.btn_zhifubao);
		btn_weixin = (Button) findViewById(R.id.btn_weixin);
		btn_union = (Button) findViewById(R.id.btn_unionpay);

		// The shared row layout's icon is hidden and its title is set to the other-way text.
		ll_other_pay = (LinearLayout) findViewById(R.id.ll_other_pay);
		((TextView) ll_other_pay.findViewById(R.id.tv_icon))
				.setVisibility(View.GONE);
		((TextView) findViewById(R.id.tv_title))
				.setText(HardWare.getString(mContext,
						R.string.get_M_coin_by_other_way));

		tv_total_time = (TextView) findViewById(R.id.tv_total_time);
		tv_total_point = (TextView) findViewById(R.id.tv_total_point);

		fl_content = (FrameLayout) findViewById(R.id.fl_content);
	}

	private void setListeners() {
		//登录监听
		btn_add_data.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				intent.putExtra("Type", 1);
				startActivity(intent);
			}
		});
		//数目减1监听
		btn_minus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Parses the shown count, lowers it by one and disables minus at 0 or below. For
				// example, 1 becomes 0 and the button greys out. setText fires the watcher, which
				// recalculates the price.
				int count = Integer.parseInt(tv_count.getText().toString());
				tv_count.setText("" + (--count));
				if (count <= 0) {
					btn_minus.setEnabled(false);
				} else {
					btn_minus.setEnabled(true);
				}
			}
		});
		//数目加1监听
		btn_plus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Plus has no upper bound; it only re-enables minus once the count is above 0.
				int count = Integer.parseInt(tv_count.getText().toString());
				tv_count.setText("" + (++count));
				if (count > 0) {
					btn_minus.setEnabled(true);
				}
			}
		});
		// Every count change recalculates the totals through this watcher, whether from the
		// buttons, a payment result or showPointDetail.
		tv_count.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				calculatePrice();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		//支付宝支付监听
		btn_zhifubao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each pay button refuses a count of 0 or below. Otherwise it sets curPaytype and
				// requests a fresh preview, whose reply places the order.
				if(DataConverter.parseInt(tv_count.getText().toString()) <= 0){
					HardWare.ToastShort(mContext, R.string.please_choose_num);
				}else{
					curPaytype = 3;
					pointPreorder();
				}
			}
		});
		//微信支付监听
		btn_weixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				WXShare share = WXShare.getInstance(context);
				boolean validate = share.isWXAppInstalled();
				// The count is checked before the WeChat-installed flag, so a zero count gets the
				// count toast even when WeChat is missing.
				if(DataConverter.parseInt(tv_count.getText().toString()) <= 0){
					HardWare.ToastShort(mContext, R.string.please_choose_num);
				}else if(!validate){
					HardWare.ToastShort(context,
							HardWare.getString(context, R.string.wx_not_install));
				}else{
					curPaytype = 4;
					pointPreorder();
				}
			}
		});
		//银联支付检测
		btn_union.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(DataConverter.parseInt(tv_count.getText().toString()) <= 0){
					HardWare.ToastShort(mContext, R.string.please_choose_num);
				}else{
					curPaytype = 2;
					pointPreorder();
				}
			}
		});
		//其他支付监听
		ll_other_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Asks for a URL, which the handler opens in ActivityIntroduceActivity.
				getMorePointDetail();
			}
		});
	}

	private void calculatePrice() {
		// Both totals are the group's unit values times the count. For example, a group of 100
		// points at 6 with count 3 shows 300 and 18. Before the preview arrives, or at a count of
		// 0 or below, the previous totals stay.
		int buynumber = DataConverter.parseInt(tv_count.getText().toString());
		if (paySheet != null && buynumber > 0) {
			PointGroupInfo group = paySheet.getPointGroup();
			tv_group.setText("" + group.getNumber() * buynumber);
			tv_price.setText("" + group.getPrice() * buynumber);
		}
	}

	private void showPointDetail(PayMethodSheetInfo sheet) {
		paySheet = sheet;
		PointGroupInfo group = paySheet.getPointGroup();
		// Setting the count to 1 fires the watcher, so the totals are computed there and again by
		// the direct call.
		if (group != null) {
			tv_count.setText("1");
			calculatePrice();
		}
		List<PayMethodInfo> pays = paySheet.getDatas();
		// All three buttons are hidden first, and only types 2, 3 and 4 in the list turn one back
		// on; other types are ignored. A null list leaves the buttons as they were.
		if (pays != null) {
			btn_union.setVisibility(View.GONE);
			btn_zhifubao.setVisibility(View.GONE);
			btn_weixin.setVisibility(View.GONE);
			for (int i = 0; i < pays.size(); i++) {
				PayMethodInfo pay = pays.get(i);
				switch (pay.getType()) {
				case 2:
					btn_union.setVisibility(View.VISIBLE);
					break;
				case 3:
					btn_zhifubao.setVisibility(View.VISIBLE);
					break;
				case 4:
					btn_weixin.setVisibility(View.VISIBLE);
					break;
				}
			}
		}
	}

	private void showHistoryList(PointSheetInfo sheet, boolean hasError) {
		pointSheet = sheet;
		if (MbConstant.DEBUG) {
			Log.d(TAG, "sheet : " + sheet);
		}
		// Clearing first lets the reused pullview be added again without it still having a parent.
		fl_content.removeAllViews();
		// 200 shows a refresh view and opens login; 1 shows the server message; 0 shows the data;
		// any other code shows a network error.
		if ("200".equals(sheet.getErrcode())) {
			fl_content.setVisibility(View.GONE);
			showFailView(true, true, true, R.drawable.img_shuaxin,
					getString(R.string.click4refresh));
			Intent intent = new Intent(mContext, LoginActivity.class);
			intent.putExtra("Type", 1);
			startActivity(intent);
		} else if ("1".equals(sheet.getErrcode())) {
			fl_content.setVisibility(View.GONE);
			showFailView(true, sheet.getMessage());
		} else if ("0".equals(sheet.getErrcode())) {
			// The totals header changes only on page 1, so loading more pages leaves it as is.
			if (sheet.getCurPage() == 1) {
				tv_total_time.setText(new StringBuilder()
								.append(HardWare.getString(mContext,
										R.string.end_time_2))
								.append(sheet.getTime())
								.append(HardWare.getString(mContext,
										R.string.total_has_M_coin)).toString());
				tv_total_point.setText(sheet.getTotalPoint() + "");
			}
			if (sheet != null && sheet.size() > 0) {
				hideFailView();
				// The list view and its adapter are built once. The adapter gets sheet data only
				// at creation; later sheets reach the list through pullview.setData.
				if (pullview == null) {
					pullview = new PullRefreshListView(mContext, 50, true, true);
					pullview.setFootMode(1);
					pullview.setDivider(getResources().getDrawable(
							R.color.list_divider_color));
					pullview.setDividerHeight(1);
					pullview.setVerticalScrollBarEnabled(true);
					if (mAdapter == null) {
						mAdapter = new MbListAdapter(pullview,
								LayoutInflater.from(mContext), handler,
								imagesNotifyer, 67,
								true, mContext);
					}
					mAdapter.setData(sheet.getDatas());
					pullview.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
				}
				pullview.setFootMode(2);
				pullview.setAdapter(mAdapter);
				// Pulling down reloads page 1; loading more asks for the page number the list
				// supplies.
				pullview.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {

					@Override
					public void onScroll(int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
					}

					@Override
					public void onRefresh() {
						getpointList("1");
					}

					@Override
					public void onMore(int nextPageNum) {
						getpointList(nextPageNum + "");
					}

					@Override
					public void onGetPageData() {
					}
				});
				pullview.setData(sheet);
				// The error flag from the 1152 reply's agent is passed on here.
				pullview.onComplete(hasError);
				fl_content.addView(pullview);
				fl_content.setVisibility(View.VISIBLE);
			} else {
				// A successful reply with no rows shows the server message, or the network-error
				// text when there is none.
				String content;
				if (Validator.isEffective(sheet.getMessage())) {
					content = sheet.getMessage();
				} else {
					content = HardWare
							.getString(mContext, R.string.NetWorkException);
				}
				fl_content.setVisibility(View.GONE);
				showFailView(false, true, false, R.drawable.jiahaoyou, content);
			}
		} else {
			fl_content.setVisibility(View.GONE);
			showFailView(false, true, true, R.drawable.img_shuaxin,
					getString(R.string.NetWorkException));
		}
	}

	@Override
	public void finish() {
		// The result is set before the screen finishes, so the caller gets the latest hasRefresh
		// however the screen is left.
		Intent data = new Intent();
		data.putExtra("HasRefresh", hasRefresh);
		setResult(Activity.RESULT_OK, data);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the handler entry added in onCreate under the same hashCode.
		HardWare.getInstance(mContext).UnRegisterHandler(hashCode());
	}

	/**
	 * Each request helper builds the same map: MapKey mKey@tag, this handler as Callback, the tag
	 * as DataType, plus any request values. The reply comes back as SearchFinished with arg1 set
	 * to that tag.
	 */
	private void getUserInfomation() {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "GetUserInfomation");
		}
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", this.mKey + "@" + 1155);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 1155);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	private void pointPreorder() {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "PointPreorder");
		}
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", this.mKey + "@" + 1150);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 1150);

		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * Called only from the preview reply once curPaytype is set. PayType is curPaytype as text,
	 * and Group is the count as shown.
	 */
	private void pointOrder(String paytype, String count) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "PointOrder");
		}
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", this.mKey + "@" + 1151);
		mapArgs.put("Callback", handler);
		mapArgs.put("PayType", paytype);
		mapArgs.put("Group", count);
		mapArgs.put("DataType", 1151);

		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * PageNum is a page number in text. "1" is used at start-up and on pull-down; later pages come
	 * from onMore.
	 */
	private void getpointList(String page) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "GetPointList");
		}
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", this.mKey + "@"
				+ 1152);
		mapArgs.put("Callback", handler);
		mapArgs.put("PageNum", page);
		mapArgs.put("DataType", 1152);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * The 1153 reply carries the URL that the handler opens.
	 */
	private void getMorePointDetail() {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "GetMorePointDetail");
		}
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", this.mKey + "@"
				+ 1153);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 1153);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
}
