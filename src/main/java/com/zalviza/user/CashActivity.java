/*
 * Runs the withdrawal form: onCreate reads the extras and builds the reply handler, findViews
 * fills the views, and setListeners wires the pickers and buttons. Each request goes to the
 * application handler as an MbMapCache naming its DataType, a MapKey and this activity's handler
 * as Callback; the handler reads replies as SearchFinished, with the type in arg1. Picker results
 * set ctid, baid and ccid, which commit checks before sending.
 */
package com.zalviza.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.city.CitySettingsActivity;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.util.DataConverter;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;

/**
 * Withdraws the account balance or an exchanged red envelope ("isRedEnvelop") to a bank card
 * ("isbank": DataType 1444, with city, bank and certificate picked from their lists) or to an
 * Alipay account (1445), confirmed by an SMS captcha (1904). The amount is at most the "money"
 * extra; "hint" is the server's note. Success finishes with RESULT_OK.
 */
public class CashActivity extends MbActivity {
	private static final String TAG = "CashActivity";

	private Context mContext = this;
	private Handler handler;
	/**
	 * Per-instance key built from hashCode; joined with the data type into each request's MapKey.
	 */
	private String mKey;
	private MbTitleBar titleBar;

	/**
	 * From the isbank extra: picks the bank-card form and DataType 1444 instead of Alipay and
	 * 1445.
	 */
	private boolean isBank;
	private boolean isRedEnvelop;
	/**
	 * Withdrawable amount from the money extra, default 0; the upper limit commit checks against.
	 */
	private double money;

	private EditText et_money;
	private TextView tv_city;
	private TextView tv_bank;
	private TextView tv_papers;
	private EditText et_aob;
	private EditText et_bcard;
	private EditText et_ccard;
	private EditText et_aliuser;
	private EditText et_name;
	private EditText et_phone;
	private EditText et_captcha;
	private Button btn_getcaptcha;
	private Button btn_commit;

	// picked from CitySettingsActivity, BankListActivity and CertListActivity
	private String ctid;
	private String baid;
	private String ccid;
	// seconds until another captcha may be asked for
	private int count;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cash_activity);
		mKey = hashCode() + "";
		Intent intent = getIntent();
		isBank = intent.getBooleanExtra("isbank", false);
		isRedEnvelop = intent.getBooleanExtra("isRedEnvelop", false);
		money = intent.getDoubleExtra("money", 0);

		// Created in onCreate, so bound to the main looper; every reply and countdown tick is
		// handled here, and any exception is only printed.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					case MessageConstant.SHOW_DIALOG:
						titleBar.showProgressBar();
						break;
					case MessageConstant.CLOSE_DIALOG:
						titleBar.hideProgressBar();
						break;
					case MessageConstant.SearchFinished: {
						BaseInfo info = (BaseInfo) msg.obj;
						// arg1 carries the request's DataType, telling the captcha reply from a
						// withdrawal reply.
						if (1904 == msg.arg1) {
							// errno "0" is success: the countdown starts at 60 and the button
							// stays disabled; any other errno re-enables it and shows the reply.
							if ("0".equals(info.getErrno())) {
								count = 60;
								HardWare.sendMessage(handler, MessageConstant.TimerCount);
							} else {
								btn_getcaptcha.setEnabled(true);
								HardWare.ToastShort(mContext, info);
							}
						} else if (1444 == msg.arg1 || 1445 == msg.arg1) {
							// Re-enabled on every withdrawal reply so a failed one can be retried;
							// only errno "0" returns RESULT_OK and closes.
							btn_commit.setEnabled(true);
							HardWare.ToastShort(mContext, info);
							if ("0".equals(info.getErrno())) {
								setResult(RESULT_OK);
								finish();
							}
						}
						break;
					}
					case MessageConstant.TimerCount: // captcha countdown, one tick a second
						// Each tick shows count, decrements it and reposts itself a second later:
						// from 60 the label runs 60s down to 1s, and the 61st tick, at zero,
						// re-enables the button.
						if (count > 0) {
							btn_getcaptcha.setEnabled(false);
							btn_getcaptcha.setText(HardWare.getString(mContext, R.string.re_get) + "（" + count + "s）");
							count--;
							handler.sendEmptyMessageDelayed(MessageConstant.TimerCount, 1000);
						} else {
							btn_getcaptcha.setEnabled(true);
							btn_getcaptcha.setText(HardWare.getString(mContext, R.string.re_get));
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		findViews(intent.getStringExtra("hint"));
		setListeners();
	}

	private void findViews(String hint) {
		titleBar = (MbTitleBar) findViewById(R.id.titlebar);
		titleBar.setCurActivity(this);
		titleBar.setTitle(HardWare.getString(mContext, R.string.witrhdraw_cash));
		((TextView) findViewById(R.id.tv_can_witrhdraw_money)).setText(String.format("%.2f", money));
		TextView tv_hint = (TextView) findViewById(R.id.tv_hint);
		tv_hint.setText(hint);
		tv_hint.setVisibility(Validator.isEffective(hint) ? View.VISIBLE : View.GONE);
		et_money = (EditText) findViewById(R.id.et_money);
		// Prefilled with the full amount to two decimals, e.g. 88.5 shows as 88.50.
		et_money.setText(String.format("%.2f", money));
		// a red envelope is taken out whole
		et_money.setEnabled(!isRedEnvelop);
		findViewById(R.id.ll_bank).setVisibility(isBank ? View.VISIBLE : View.GONE);
		findViewById(R.id.ll_alipay).setVisibility(isBank ? View.GONE : View.VISIBLE);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_bank = (TextView) findViewById(R.id.tv_bank);
		tv_papers = (TextView) findViewById(R.id.tv_papers);
		et_aob = (EditText) findViewById(R.id.et_aob);
		et_bcard = (EditText) findViewById(R.id.et_bcard);
		et_ccard = (EditText) findViewById(R.id.et_ccard);
		et_aliuser = (EditText) findViewById(R.id.et_aliuser);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_captcha = (EditText) findViewById(R.id.et_captcha);
		btn_getcaptcha = (Button) findViewById(R.id.btn_getcaptcha);
		btn_commit = (Button) findViewById(R.id.btn_commit);
	}

	private void setListeners() {
		tv_city.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The request codes here are matched in onActivityResult to tell which picker
				// answered.
				startActivityForResult(new Intent(mContext, CitySettingsActivity.class), 41267);
			}
		});
		tv_bank.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(mContext, BankListActivity.class), 41282);
			}
		});
		tv_papers.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(mContext, CertListActivity.class), 41283);
			}
		});
		btn_getcaptcha.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String phone = et_phone.getText().toString();
				if (!Validator.IsTelephone(phone)) {
					HardWare.ToastShort(mContext, R.string.input_right_phone_please);
					return;
				}
				// Disabled until the reply arrives; the 1904 reply either starts the countdown or
				// re-enables it.
				btn_getcaptcha.setEnabled(false);
				MbMapCache map = new MbMapCache();
				// The MapKey joins this instance's key and the data type, e.g. "123456@1904" for a
				// hash code of 123456.
				map.put("MapKey", mKey + "@" + 1904);
				map.put("DataType", 1904);
				map.put("Callback", handler);
				map.put("phone", phone);
				// captcha type 1: withdrawal
				map.put("type", 1);
				HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, map);
			}
		});
		btn_commit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				commit();
			}
		});
	}

	private void commit() {
		// The limit is inclusive: with money 120.50, 0 or 130 is refused and 100 passes and is
		// sent as "100.00".
		double amount = DataConverter.parseDouble(et_money.getText().toString());
		String name = et_name.getText().toString();
		String phone = et_phone.getText().toString();
		String captcha = et_captcha.getText().toString();
		if (amount <= 0 || amount > money) {
			HardWare.ToastShort(mContext, "提现金额应大于0且不超过" + String.format("%.2f", money) + "元");
			return;
		}
		// Bank needs the three picked ids plus the et_aob, et_bcard and et_ccard fields; Alipay
		// needs just the account; both need a name.
		boolean filled = isBank
				? Validator.isEffective(ctid) && Validator.isEffective(baid) && Validator.isEffective(ccid)
						&& Validator.isEffective(et_aob.getText().toString())
						&& Validator.isEffective(et_bcard.getText().toString())
						&& Validator.isEffective(et_ccard.getText().toString())
				: Validator.isEffective(et_aliuser.getText().toString());
		if (!filled || !Validator.isEffective(name)) {
			HardWare.ToastShort(mContext, "请填写完整的提现信息");
			return;
		}
		// Checks stop at the first failure, so only one toast shows; the phone is checked again
		// here since it may have changed after the captcha was sent.
		if (!Validator.IsTelephone(phone)) {
			HardWare.ToastShort(mContext, R.string.input_right_phone_please);
			return;
		}
		if (!Validator.isEffective(captcha)) {
			HardWare.ToastShort(mContext, R.string.input_captcha_please);
			return;
		}
		MbMapCache map = new MbMapCache();
		int dataType = isBank ? 1444 : 1445;
		map.put("MapKey", mKey + "@" + dataType);
		map.put("DataType", dataType);
		map.put("Callback", handler);
		map.put("isRedEnvelop", isRedEnvelop);
		map.put("money", String.format("%.2f", amount));
		map.put("name", name);
		map.put("phone", phone);
		map.put("captcha", captcha);
		// Bank fields go only with 1444 and the Alipay account only with 1445.
		if (isBank) {
			map.put("ctid", ctid);
			map.put("baid", baid);
			map.put("aob", et_aob.getText().toString());
			map.put("bcard", et_bcard.getText().toString());
			map.put("ccid", ccid);
			map.put("ccard", et_ccard.getText().toString());
		} else {
			map.put("aliuser", et_aliuser.getText().toString());
		}
		if (MbConstant.DEBUG) Log.d(TAG, "withdraw, DataType " + dataType);
		// Disabled before sending so a second tap cannot post the same withdrawal twice; the
		// 1444/1445 reply re-enables it.
		btn_commit.setEnabled(false);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, map);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with data sets a pick; known codes return before super, anything else,
		// including a cancelled pick, reaches it.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case 41267:
				ctid = data.getStringExtra("Ctid");
				tv_city.setText(data.getStringExtra("Address"));
				return;
			case 41282:
				baid = data.getStringExtra("bankid");
				tv_bank.setText(data.getStringExtra("bankname"));
				return;
			case 41283:
				ccid = data.getStringExtra("ccid");
				tv_papers.setText(data.getStringExtra("name"));
				return;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Drops a pending countdown tick so the one-second loop stops touching the button after
		// the activity is gone.
		handler.removeMessages(MessageConstant.TimerCount);
		super.onDestroy();
	}
}
