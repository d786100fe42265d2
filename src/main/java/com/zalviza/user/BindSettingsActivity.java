/*
 * Runs a two-step phone flow that either binds a phone or resets a password, chosen by the
 * IsModifyPwd intent extra. Step one asks for a phone and requests a captcha: data type 1165 for
 * binding, 1168 for a reset. The reply then opens one of two panels. One takes a captcha and
 * password (1166, or 1169 for a reset). The other takes the old password to bind another phone
 * (1167). Each request goes to the application handler with a MapKey of the instance hash and the
 * data type. Replies arrive at this activity's handler as SearchFinished messages, with the data
 * type in arg1. A repeating timer drives the resend countdown.
 */
package com.zalviza.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.user.model.BindInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;

import java.util.Timer;
import java.util.TimerTask;

public class BindSettingsActivity extends MbActivity {
	private final static String TAG = "BindSettingsActivity";

	public MbTitleBar titleBar;

	private LinearLayout ll_getcaptcha;
	private EditText et_phone;
	private Button btn_getcaptcha;

	private LinearLayout ll_bindnew;
	private TextView tv_phone_title;
	private EditText et_captcha;
	private Button btn_reget;
	private TextView tv_pwd_title;
	private EditText et_pwd;
	private Button btn_commit;

	private LinearLayout ll_bindother;
	private TextView tv_binded_phone;
	private EditText et_oldpwd;
	private Button btn_forget;
	private EditText et_need_bind;
	private Button btn_next;

	/**
	 * Holds the phone used by later requests. Captcha replies replace it with the server's
	 * response.
	 */
	private BindInfo bind;

	private Handler handler;
	/**
	 * Seconds left before the captcha can be requested again. It is set to 45 and lowered once per
	 * tick.
	 */
	private int count;
	/**
	 * Repeating countdown timer. It is replaced on each captcha reply and cancelled in onDestroy.
	 */
	private Timer timer;
	private Context mContext = this;
	private String mKey;
	/**
	 * True in password-reset mode. It switches the captcha and commit buttons to the reset
	 * requests.
	 */
	boolean isModifyPwd =false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onCreate");
		}
		setContentView(R.layout.bind_settings);

		mKey = "" + hashCode();
		getData();
		findViews();
		setListener();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					// Each tick lowers count until it reaches zero. For example, at count 1 a tick
					// makes it 0, and the button stays disabled while showing "0s". The next tick
					// finds 0 and enables it.
					case MessageConstant.TimerCount:
						if (0 < count) {
							count--;
							btn_reget.setEnabled(false);
						} else
							btn_reget.setEnabled(true);
						if (MbConstant.DEBUG) {
							Log.d(TAG, "count : " + count);
						}
						btn_reget.setText(HardWare.getString(mContext, R.string.re_get) + "（" + count + "s）");
						break;
					case MessageConstant.SHOW_DIALOG:
						titleBar.showProgressBar();
						break;
					case MessageConstant.CLOSE_DIALOG:
						titleBar.hideProgressBar();
						break;
					case MessageConstant.SearchFinished:
						if (MbConstant.DEBUG) {
							Log.d(TAG, "SearchFinished DataType : " + msg.arg1);
						}
						switch (msg.arg1) {
						// These are replies to captcha requests. On errno "0", a new phone or
						// reset mode opens the captcha panel, and otherwise the old-password
						// panel. On failure, the server message is toasted if present, else a
						// network error.
						case 1165:
						case 1168:

							// Later resend, commit and next clicks read the phone from this reply
							// object.
							bind = (BindInfo) msg.obj;
							if (bind.getErrno().equals("0")) {
								if (bind.isNew()||isModifyPwd) {
									showSecondStepNew(bind);
								} else {
									showSecondStepChange(bind);
								}
							} else {
								if (Validator.isEffective(bind.getMsg())) {
									HardWare.ToastShort(mContext, bind);
								} else {
									HardWare.ToastShort(mContext, R.string.NetWorkException);
								}
							}

							break;
						// These are replies to the final steps. On success, the message is
						// toasted, RESULT_OK is returned and the activity finishes.
						case 1166:
						case 1167:
						case 1169:
							BaseInfo base = (BaseInfo) msg.obj;
							if (base.getErrno().equals("0")) {
								HardWare.ToastShort(mContext, base);
								
								setResult(RESULT_OK, new Intent());
								finish();
							} else {
								if (Validator.isEffective(base.getMsg())) {
									HardWare.ToastShort(mContext, base);
								} else {
									HardWare.ToastShort(mContext, R.string.NetWorkException);
								}
							}
							break;
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Registered under hashCode, which onDestroy uses to unregister.
		HardWare.getInstance(mContext).RegisterHandler(handler, hashCode());
		et_phone.requestFocus();
		final InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// A one-shot timer toggles the soft keyboard after 100 ms. Errors from the toggle are
		// ignored.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				try {
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				} catch (Exception e) {

				}
			}
		}, 100);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onResume");
		}
	}

	/**
	 * Must run before findViews, because showFirstStep reads bind's phone in reset mode.
	 */
	private void getData() {
		String oldPhone = getIntent().getStringExtra("Phone");
		isModifyPwd = getIntent().getBooleanExtra("IsModifyPwd", false);
		if (bind == null)
			bind = new BindInfo();
		bind.setPhone(oldPhone);
	}
	
	/**
	 * The resend button starts disabled until a countdown runs. The screen ends on the phone-entry
	 * panel.
	 */
	private void findViews(){
		titleBar = (MbTitleBar) findViewById(R.id.titlebar);
		titleBar.setCurActivity(this);
		titleBar.setTitle(HardWare.getString(mContext, R.string.bind_phone));

		ll_getcaptcha = (LinearLayout) findViewById(R.id.ll_getcaptcha);
		et_phone = (EditText) findViewById(R.id.et_phone);
		btn_getcaptcha = (Button) findViewById(R.id.btn_getcaptcha);

		ll_bindnew = (LinearLayout) findViewById(R.id.ll_bindnew);
		tv_phone_title = (TextView) findViewById(R.id.tv_phone_title);
		et_captcha = (EditText) findViewById(R.id.et_captcha);
		btn_reget = (Button) findViewById(R.id.btn_reget);
		btn_reget.setEnabled(false);
		tv_pwd_title = (TextView) findViewById(R.id.tv_inputpwd_title);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		btn_commit = (Button) findViewById(R.id.btn_commit);

		ll_bindother = (LinearLayout) findViewById(R.id.ll_bindother);
		tv_binded_phone = (TextView) findViewById(R.id.tv_binded_phone);
		et_oldpwd = (EditText) findViewById(R.id.et_oldpwd);
		btn_forget = (Button) findViewById(R.id.btn_forget);
		et_need_bind = (EditText) findViewById(R.id.et_need_bind);
		btn_next = (Button) findViewById(R.id.btn_next);

		showFirstStep();
	}

	private void setListener() {
		// The request is sent only when Validator.isEffective accepts the typed phone. Reset mode
		// asks for a reset captcha instead of a bind captcha.
		btn_getcaptcha.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String phone = et_phone.getText().toString();
				if (Validator.isEffective(phone)) {
					if(isModifyPwd){
						getPwdCaptcha(phone);
					}
					else
						getBindCaptcha(phone);
				} else {
					HardWare.ToastShort(mContext, R.string.input_phone_please);
				}
			}
		});

		// Resends the captcha for the phone stored in bind. If there is no bind object, it returns
		// to the first panel.
		btn_reget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (bind == null) {
					showFirstStep();
					return;
				}
				if(isModifyPwd){
					getPwdCaptcha(bind.getPhone());
				}
				else
					getBindCaptcha(bind.getPhone());
			}
		});

		// The captcha is checked before the password. Note the argument order differs: changePwd
		// takes (phone, pwd, captcha), bindNewPhone takes (phone, captcha, pwd).
		btn_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String captcha = et_captcha.getText().toString();
				String pwd = et_pwd.getText().toString();
				if (!Validator.isEffective(captcha))
					HardWare.ToastShort(mContext, R.string.input_captcha_please);
				else if (!Validator.isEffective(pwd))
					HardWare.ToastShort(mContext, R.string.input_pwd_please);
				else{
					if(isModifyPwd){
						changePwd(bind.getPhone(),pwd,captcha);
					}
					else
						bindNewPhone(bind.getPhone(), captcha, pwd);
				}
			}
		});
		
		// Switches to reset mode and goes back to the first panel, with the bound phone filled in.
		btn_forget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				isModifyPwd = true;
				showFirstStep();
			}
		});

		// Sends the old password together with the phone in bind as request 1167.
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String old = et_oldpwd.getText().toString();
				if (Validator.isEffective(old)) {
					bindOtherPhone(old, bind.getPhone());
				} else
					HardWare.ToastShort(mContext, R.string.input_oldpwd_please);
			}
		});

	}

	/**
	 * The title set first is replaced by the mode-specific title below.
	 */
	private void showFirstStep() {
		titleBar.setTitle(HardWare.getString(mContext, R.string.bind_phone));
		ll_getcaptcha.setVisibility(View.VISIBLE);
		ll_bindnew.setVisibility(View.GONE);
		ll_bindother.setVisibility(View.GONE);
		if(isModifyPwd){
			titleBar.setTitle(HardWare.getString(mContext, R.string.forget_pwd));
			et_phone.setText(bind.getPhone());
		}
		else{
			titleBar.setTitle(HardWare.getString(mContext, R.string.bind_phone));
			et_phone.setHint(HardWare.getString(mContext, R.string.input_11numphone_please));
		}
	}

	/**
	 * Cancelling any earlier timer first keeps only one countdown running. TimerTask runs off the
	 * UI thread, so each tick is posted to the handler rather than touching views directly. Ticks
	 * start immediately and repeat every 1000 ms.
	 */
	private void showSecondStepNew(BindInfo bind) {
		titleBar.setTitle(HardWare.getString(mContext, R.string.bind_phone));
		ll_getcaptcha.setVisibility(View.GONE);
		ll_bindnew.setVisibility(View.VISIBLE);
		ll_bindother.setVisibility(View.GONE);
		tv_phone_title.setText(HardWare.getString(mContext, R.string.input_captcha_alert_before) + bind.getPhone()
				+ HardWare.getString(mContext, R.string.input_captcha_alert_after_));
		if(isModifyPwd){
			tv_pwd_title.setText(HardWare.getString(mContext, R.string.input_newpwd_please));
		}
		count = 45;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				HardWare.sendMessage(handler, MessageConstant.TimerCount);
			}
		}, 0, 1000);
	}

	private void showSecondStepChange(BindInfo bind) {
		titleBar.setTitle(HardWare.getString(mContext, R.string.change_bind_phone));
		ll_getcaptcha.setVisibility(View.GONE);
		ll_bindnew.setVisibility(View.GONE);
		ll_bindother.setVisibility(View.VISIBLE);
		tv_binded_phone.setText(HardWare.getString(mContext, R.string.binded_phone_) + bind.getPhone()
				+ "");
	}

	/**
	 * Unregistering and cancelling the timer stop further ticks reaching a destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		HardWare.getInstance(mContext).UnRegisterHandler(hashCode());
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * All five request methods build the same kind of message with their own data type, e.g.
	 * MapKey "12345@1165" for hash 12345.
	 */
	private void getBindCaptcha(String phone) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "GetBindCaptcha");
		}
		MbMapCache mapArgs = new MbMapCache();

		mapArgs.put("MapKey", "" + mKey + "@" + 1165);
		mapArgs.put("Callback", handler);
		mapArgs.put("Phone", phone);
		mapArgs.put("DataType", 1165);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	 * Requests the final bind step with the phone, captcha and new password.
	 */
	private void bindNewPhone(String phone, String captcha, String pwd) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "BindNewPhone");
		}
		MbMapCache mapArgs = new MbMapCache();

		mapArgs.put("MapKey", "" + mKey + "@" + 1166);
		mapArgs.put("Callback", handler);
		mapArgs.put("Phone", phone);
		mapArgs.put("Captcha", captcha);
		mapArgs.put("Passwd", pwd);
		mapArgs.put("DataType", 1166);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	 * Requests binding another phone after checking the old password.
	 */
	private void bindOtherPhone(String oldPwd, String phone) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "BindOtherPhone");
		}
		MbMapCache mapArgs = new MbMapCache();

		mapArgs.put("MapKey", "" + mKey + "@" + 1167);
		mapArgs.put("Callback", handler);
		mapArgs.put("Passwd", oldPwd);
		mapArgs.put("Phone", phone);
		mapArgs.put("DataType", 1167);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Requests a captcha for a password reset.
	 */
	private void getPwdCaptcha(String phone) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "GetPwdCaptcha");
		}
		MbMapCache mapArgs = new MbMapCache();

		mapArgs.put("MapKey", "" + mKey + "@" + 1168);
		mapArgs.put("Callback", handler);
		mapArgs.put("Phone", phone);
		mapArgs.put("DataType", 1168);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	 * Requests the password change using the captcha.
	 */
	private void changePwd(String phone, String pwd, String captcha) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "ChangePwd");
		}
		MbMapCache mapArgs = new MbMapCache();

		mapArgs.put("MapKey", "" + mKey + "@" + 1169);
		mapArgs.put("Callback", handler);
		mapArgs.put("Captcha", captcha);
		mapArgs.put("Passwd", pwd);
		mapArgs.put("Phone", phone);
		mapArgs.put("DataType", 1169);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
}
