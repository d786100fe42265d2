/*
 * Lets the seller ship an order: shows the receiver's name, phone and address from the intent, has
 * the user pick a carrier in ExpressListActivity and type a tracking number, then sends both with
 * the order code. The carrier choice returns through onActivityResult and is kept in ecid. The
 * send button checks that a carrier name and a number are present before sellDelivery posts the
 * request to the application handler. The reply arrives as a SearchFinished message: success
 * toasts, broadcasts NotifyDataSetChanged and closes the screen, and failure toasts the server
 * message or a fallback.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;

/** 发货 */
public class SellOrderDeliverActivity extends MbActivity {
	private static String TAG = "SellOrderDeliverActivity";

	private Context context = SellOrderDeliverActivity.this;

	private MbTitleBar titlebar;

	private TextView tv_receivername;
	private TextView tv_receiverphone;
	private TextView tv_receiveraddress;
	private LinearLayout ll_select_express;
	private TextView tv_express_name;
	private EditText et_express_number;
	private Button btn_deliver;

	/**
	 * Order code from the intent, sent as "code" in the delivery request.
	 */
	private String code;
	private String name;
	private String phone;
	private String address;

	private Handler handler;
	private ProgressDialog pDialog;
	private String key;

	/**
	 * Carrier id returned by ExpressListActivity; stays null until a carrier is picked.
	 */
	private String ecid;
	/**
	 * Trimmed tracking number, read when the send button is pressed.
	 */
	private String expressNumber;

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sell_deliver);

		code = getIntent().getStringExtra("code");
		name = getIntent().getStringExtra("name");
		phone = getIntent().getStringExtra("phone");
		address = getIntent().getStringExtra("address");

		// Prefixes the request MapKey and tags the RequireCancel sent when the dialog is
		// cancelled.
		this.key = "" + hashCode();
		pDialog = new ProgressDialog(context);

		pDialog.setMessage(HardWare
				.getString(context, R.string.please_waiting));
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);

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
						// Only replies to the delivery request are handled; msg.obj is a BaseInfo,
						// and errno "0" means success.
						if (1453 == msg.arg1) {
							BaseInfo info = (BaseInfo) msg.obj;
							if ("0".equals(info.getErrno())) {
								HardWare.ToastShort(context,
										R.string.deliver_success);
								// Broadcasts NotifyDataSetChanged with the value 90000 to
								// registered handlers before this screen closes.
								HardWare.getInstance(context).sendMessage(
										MessageConstant.NotifyDataSetChanged,
										90000, 0);
								finish();
							} else {
								String errMsg = info.getMsg();
								if (Validator.isEffective(errMsg)) {
									HardWare.ToastShort(context, errMsg);
								} else {
									HardWare.ToastShort(context,
											R.string.fail_retry_please);
								}
							}
						}
						break;
					case MessageConstant.SHOW_DIALOG:
						// The dialog opens only for the delivery request kind, while any
						// CLOSE_DIALOG message closes it.
						if (pDialog != null && !pDialog.isShowing()
								&& 1453 == msg.arg1) {
							pDialog.show();
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						if (pDialog != null && pDialog.isShowing()) {
							pDialog.dismiss();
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

		// Registered under hashCode(), the same id onDestroy uses to unregister.
		HardWare.getInstance(context).RegisterHandler(handler,
				hashCode());

		findViews();
		init();
		setListener();
	}

	private void findViews() {
		titlebar = (MbTitleBar) findViewById(R.id.titlebar);
		tv_receivername = (TextView) findViewById(R.id.tv_receivername);
		tv_receiverphone = (TextView) findViewById(R.id.tv_receiverphone);
		tv_receiveraddress = (TextView) findViewById(R.id.tv_receiveraddress);
		ll_select_express = (LinearLayout) findViewById(R.id.ll_select_express);
		et_express_number = (EditText) findViewById(R.id.et_express_number);
		tv_express_name = (TextView) findViewById(R.id.tv_express_name);
		btn_deliver = (Button) findViewById(R.id.btn_deliver);

	}

	private void init() {

		titlebar.setTitle(HardWare.getString(context, R.string.i_deliver));

		// Each receiver field is filled only when its extra is effective; otherwise the layout's
		// text stays as it is.
		if (Validator.isEffective(name)) {
			tv_receivername.setText(HardWare.getString(context,
					R.string.receiver_) + name);
		}
		if (Validator.isEffective(phone)) {
			tv_receiverphone.setText(phone);
		}

		if (Validator.isEffective(address)) {
			tv_receiveraddress.setText(address);
		}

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

		ll_select_express.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, ExpressListActivity.class);
				// The same request code is matched in onActivityResult to take the chosen carrier.
				startActivityForResult(intent,
						41286);
			}
		});

		btn_deliver.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String expreName = tv_express_name.getText().toString().trim();
				// Checks the displayed carrier name first, then the trimmed number, toasting a
				// prompt for whichever is blank.
				if (Validator.isEffective(expreName)) {
					expressNumber = et_express_number.getText().toString()
							.trim();

					if (Validator.isEffective(expressNumber)) {
						sellDelivery();
					} else {
						HardWare.ToastShort(context, "请填写快递单号喔！");
					}
				} else {
					HardWare.ToastShort(context, "请选择物流公司喔！");
				}
			}
		});

	}

	private void sellDelivery() {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "sellDelivery");
		}
		MbMapCache mapArgs = new MbMapCache();
		// MapKey joins key and the request kind with '@', and Callback routes the reply back to
		// this handler.
		mapArgs.put("MapKey", key + "@" + 1453);
		mapArgs.put("DataType", 1453);
		mapArgs.put("Callback", handler);
		mapArgs.put("code", code);
		mapArgs.put("ecid", ecid);
		mapArgs.put("ecode", expressNumber);

		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData,
				mapArgs);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK replies with the matching request code update the carrier; the name is
		// shown in a new color and ecid is kept for the request.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case 41286:
				String name = data.getStringExtra("name");
				ecid = data.getStringExtra("ecid");
				tv_express_name.setText(name);
				tv_express_name.setTextColor(getResources().getColor(
						R.color.mb_color_12));
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters with the same hashCode() used in onCreate.
		HardWare.getInstance(context).UnRegisterHandler(
				hashCode());
	}
}
