/*
 * Runs one form screen in five modes (register, login, forgot password, change password, change
 * phone), chosen by the "Type" intent extra. findViews shows, hides and relabels the shared fields
 * for the mode, and setListener wires the captcha and commit buttons to send the matching request.
 * Each request is a bean carrying this activity's handler as its callback, posted to the
 * application handler. Results return to that handler as SearchFinished messages, where success
 * closes the screen and a captcha success starts a once-per-second countdown. The handler is
 * registered with HardWare in onCreate and unregistered, with the countdown timer cancelled, in
 * onDestroy.
 */
package com.zalviza.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalviza.MainActivity;
import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.MbConfigure;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;

import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends MbActivity {
	private static final String TAG = "LoginActivity";

	/**
	 * This activity itself, used for toasts, the input method service and HardWare lookups.
	 */
	private Context mContext = this;

	private EditText et_account;
	private LinearLayout lay_account;
	private Button btn_getcaptcha;
	private EditText et_captcha;
	private EditText et_pwd;
	private Button btn_commit;
	private Button btn_forget;

	/**
	 * A LoginActivityType value that decides which fields are shown and which request commit
	 * sends; getData sets it once.
	 */
	private int type;
	public MbTitleBar titleBar;

	private Handler handler;
	private Timer timer;
	/**
	 * Seconds left on the captcha countdown: set to 45 when a captcha request succeeds, then
	 * lowered by each TimerCount tick.
	 */
	private int count;
	private String mKey;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onCreate");
		}
		setContentView(R.layout.login_settings);
		mKey = hashCode() + "";

		// Order matters: getData must set type before findViews and setListener branch on it. The
		// handler is created afterwards, which works because the listeners read the handler field
		// only when clicked.
		getData();
		findViews();
		setListener();
		// Created on the main thread, so every message, including the timer's ticks, is handled
		// there and may touch views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.SHOW_DIALOG: // loading started
						titleBar.showProgressBar();
						break;
					case MessageConstant.CLOSE_DIALOG: // loading ended
						titleBar.hideProgressBar();
						break;
					// A SearchFinished message carries the request's data type in arg1 and the
					// parsed result in obj.
					case MessageConstant.SearchFinished: // search finished

						if (MbConstant.DEBUG) {
							Log.d(TAG, "SearchFinished DataType : "
									+ msg.arg1);
						}
						switch (msg.arg1) {
						case 1254: // login
						case 1257: // register
						case 1259: // forget password
						case 1260: // modify password
						case 1261: { // reset phone
							BaseInfo userInfo = (BaseInfo) msg.obj;

							// Errno "0" takes the success path: toast the server message if it has
							// one, else the generic success string, then close the screen. Any
							// other errno toasts the result and keeps the form open.
							if ("0".equals(userInfo.getErrno())) {
								if (Validator.isEffective(userInfo.getMsg())) {
									HardWare.ToastShort(mContext, userInfo);
								} else {
									HardWare.ToastShort(mContext,
											R.string.seccess);
								}
								// Only login has follow-up work: an IM user request, the downBabys
								// request answered to the main screen's handler, and message 4006
								// through HardWare.
								if (1254 == msg.arg1) {
									getImUser();
									downBabys(MainActivity.getHandler());
									HardWare.getInstance(mContext)
											.sendMessage(4006);
								}
								finish();
							}else{
								HardWare.ToastShort(mContext, userInfo);
							}
						}
							break;

						case 1256: // register captcha
						case 1258: { // reset captcha
							BaseInfo baseModel = (BaseInfo) msg.obj;
							// On success the countdown restarts from 45, and any running timer is
							// cancelled first so two timers never lower the same count.
							if ("0".equals(baseModel.getErrno())) {
								count = 45;
								if (timer != null) {
									timer.cancel();
									timer = null;
								}
								timer = new Timer();
								// The timer thread only posts TimerCount; the button is changed on
								// the handler's thread. The first tick fires at once, then one
								// fires every 1000 ms.
								timer.schedule(new TimerTask() {
									
									@Override
									public void run() {
										HardWare.sendMessage(handler,
												MessageConstant.TimerCount);
									}
								}, 0, 1000);

							}else{
								HardWare.ToastShort(mContext, baseModel);
							}
						}
							break;
						default:
							break;
						}
						break;
			
					case MessageConstant.TimerCount: // captcha countdown tick
						// Worked trace: the tick at 0 s shows 44, the ticks up to 44 s bring count
						// to 0 with the button disabled, and the tick at 45 s finds 0 and enables
						// it again, still showing "0s".
						if (count > 0) {
							count--;
							btn_getcaptcha.setEnabled(false);
						} else {
							btn_getcaptcha.setEnabled(true);
						}
						if (MbConstant.DEBUG) {
							Log.d(TAG, "count : "+count);
						}
						btn_getcaptcha.setText(HardWare
								.getString(mContext, R.string.re_get)
								+ "（" + count + "s）");
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
		// Registered under hashCode() so that onDestroy can unregister it with the same id.
		HardWare.getInstance(mContext).RegisterHandler(handler, hashCode());
		
		et_account.requestFocus();
		final InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE); 
		// The keyboard toggle is delayed 100 ms on a one-shot Timer, and any exception it throws
		// is ignored.
		Timer t = new Timer();
		t.schedule(new TimerTask(){   
		    public void run() {   
		    	try{
		    		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		    	}catch(Exception e){
		    		
		    	}
		    }},100);   
	}

	protected void onResume() {
		super.onResume();
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onResume");
		}
	}

	private void getData() {
		// When no "Type" extra is given, the screen opens in Login mode.
		type = getIntent().getIntExtra("Type", LoginActivityType.Login);
	}

	/**
	 * The values 0 to 4 are passed as the "Type" extra when starting this activity.
	 */
	public interface LoginActivityType {
		final static int Regist = 0;
		final static int Login = 1;
		final static int ForgetPwd = 2;
		final static int ChangePwd = 3;
		final static int ChangeAccount = 4;
	}

	private void findViews() {
		titleBar = (MbTitleBar) findViewById(R.id.titlebar);
		titleBar.setCurActivity(this);
		lay_account = (LinearLayout) findViewById(R.id.lay_account);
		et_account = (EditText) findViewById(R.id.et_account);
		btn_getcaptcha = (Button) findViewById(R.id.btn_getcaptcha);
		et_captcha = (EditText) findViewById(R.id.et_captcha);
		et_pwd = (EditText) findViewById(R.id.et_passwd);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		btn_forget = (Button) findViewById(R.id.btn_forget);

		// Login hides the captcha widgets. ChangePwd hides the account row and turns et_captcha
		// into a masked old-password field. Of the five modes, only Login keeps the forget button.
		switch (type) {
		case LoginActivityType.Regist:
			titleBar.setTitle(getString(R.string.user_regist));
			et_account.setHint(R.string.input_login_phone_please);
			et_captcha.setHint(R.string.input_captcha_please);
			et_pwd.setHint(R.string.input_pwd_please);
			et_pwd.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			btn_commit.setText(getString(R.string.commit_regist));
			btn_forget.setVisibility(View.GONE);
			break;
		case LoginActivityType.Login:
			titleBar.setTitle(getString(R.string.user_login));
			btn_getcaptcha.setVisibility(View.GONE);
			et_captcha.setVisibility(View.GONE);
			et_account.setHint(R.string.input_login_phone_please);
			et_pwd.setHint(R.string.input_pwd_please);
			et_pwd.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			btn_commit.setText(getString(R.string.login));
			break;
		case LoginActivityType.ForgetPwd:
			titleBar.setTitle(getString(R.string.forget_pwd));
			et_account.setHint(R.string.input_login_phone_please);
			et_captcha.setHint(R.string.input_captcha_please);
			et_pwd.setHint(R.string.input_new_login_pwd_please);
			et_pwd.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			btn_commit.setText(getString(R.string.commit));
			btn_forget.setVisibility(View.GONE);
			break;
		case LoginActivityType.ChangePwd:
			titleBar.setTitle(getString(R.string.change_passwd));
			lay_account.setVisibility(View.GONE);
			et_account.setVisibility(View.GONE);
			btn_getcaptcha.setVisibility(View.GONE);
			et_captcha.setHint(R.string.input_old_login_pwd_please);
			et_captcha.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			et_pwd.setHint(R.string.input_new_login_pwd_please);
			et_pwd.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			btn_commit.setText(getString(R.string.commit));
			btn_forget.setVisibility(View.GONE);
			break;
		case LoginActivityType.ChangeAccount:
			titleBar.setTitle(getString(R.string.change_login_phone));
			et_account.setHint(getString(R.string.input_change_phone_please));
			et_captcha.setHint(R.string.input_captcha_please);
			et_pwd.setHint(R.string.input_old_login_pwd_please);
			et_pwd.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			btn_commit.setText(getString(R.string.commit));
			btn_forget.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

	private void setListener() {

		// The register link exists only in Login mode. The current screen finishes before a new
		// instance starts in Regist mode, so the screen is replaced rather than stacked.
		if (LoginActivityType.Login == type) {
			titleBar.setRightOperation(getString(R.string.regist),
					new View.OnClickListener() {
						public void onClick(View v) {
							finish();
							Intent intent = new Intent(mContext,
									LoginActivity.class);
							intent.putExtra("Type", LoginActivityType.Regist);
							startActivity(intent);
						}
					});
		}
		btn_getcaptcha.setOnClickListener(new View.OnClickListener() {

			// The phone number is checked before any request is sent. Regist and ChangeAccount
			// send request 1256, ForgetPwd sends 1258, and the other modes send nothing.
			public void onClick(View arg0) {
				String phone = et_account.getText().toString();
				if (!Validator.IsTelephone(phone)) {
					HardWare.ToastShort(mContext,
							R.string.input_right_phone_please);
					return;
				}
				switch (type) {
				case LoginActivityType.Regist:
				case LoginActivityType.ChangeAccount:
					userRcaptcha(phone);
					break;
				case LoginActivityType.ForgetPwd:
					userFcaptcha(phone);
					break;
				default:
					break;
				}

			}
		});

		btn_commit.setOnClickListener(new View.OnClickListener() {

			// All three fields are read in every mode. Each case checks only the fields its mode
			// shows and stops with a toast at the first one that fails.
			public void onClick(View arg0) {
				String account = et_account.getText().toString();
				String captcha = et_captcha.getText().toString();
				String pwd = et_pwd.getText().toString();
				switch (type) {
				case LoginActivityType.Regist:
					if (!Validator.IsTelephone(account)) {
						HardWare.ToastShort(mContext,
								getString(R.string.input_right_phone_please));
						return;
					}
					if (!Validator.isEffective(captcha)) {
						HardWare.ToastShort(mContext,
								getString(R.string.input_captcha_please));
						return;
					}
					if (!Validator.isEffective(pwd)) {
						HardWare.ToastShort(mContext,
								getString(R.string.input_pwd_please));
						return;
					}
					userRegister(account, captcha, pwd);
					break;
				case LoginActivityType.Login:
					if (!Validator.IsTelephone(account)) {
						HardWare.ToastShort(mContext,
								getString(R.string.input_right_phone_please));
						return;
					}
					if (!Validator.isEffective(pwd)) {
						HardWare.ToastShort(mContext,
								getString(R.string.input_pwd_please));
						return;
					}
					userLogin(account, pwd);
					break;
				case LoginActivityType.ForgetPwd:
					if (!Validator.IsTelephone(account)) {
						HardWare.ToastShort(mContext,
								getString(R.string.input_right_phone_please));
						return;
					}
					if (!Validator.isEffective(captcha)) {
						HardWare.ToastShort(mContext,
								getString(R.string.input_captcha_please));
						return;
					}
					if (!Validator.isEffective(pwd)) {
						HardWare.ToastShort(mContext,
								getString(R.string.input_new_login_pwd_please));
						return;
					}
					userForgetPwd(account, pwd, captcha);
					break;
				case LoginActivityType.ChangePwd:
					if (!Validator.isEffective(captcha)) {
						HardWare.ToastShort(mContext,
								getString(R.string.input_old_login_pwd_please));
						return;
					}
					if (!Validator.isEffective(pwd)) {
						HardWare.ToastShort(mContext,
								getString(R.string.input_new_login_pwd_please));
						return;
					}
					// In ChangePwd the captcha field holds the old password, so it is sent as
					// "Opasswd".
					userReSetPwd(captcha, pwd);
					break;
				case LoginActivityType.ChangeAccount:
					if (!Validator.IsTelephone(account)) {
						HardWare.ToastShort(mContext,
								getString(R.string.input_right_phone_please));
						return;
					}
					if (!Validator.isEffective(captcha)) {
						HardWare.ToastShort(mContext,
								getString(R.string.input_captcha_please));
						return;
					}
					if (!Validator.isEffective(pwd)) {
						HardWare.ToastShort(mContext,
								getString(R.string.input_login_pwd_please));
						return;
					}
					// In this mode et_pwd holds the current login password, which is sent as
					// "Passwd" along with the new phone.
					userReSetPhone(account, pwd, captcha);
					break;
				default:
					break;
				}

			}
		});

		btn_forget.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				finish();
				Intent intent = new Intent(mContext, LoginActivity.class);
				intent.putExtra("Type", LoginActivityType.ForgetPwd);
				startActivity(intent);
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering and cancelling the timer stop further messages and ticks from reaching a
		// destroyed activity.
		HardWare.getInstance(mContext).UnRegisterHandler(hashCode());
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Every request method follows this pattern: a bean with MapKey "<mKey>@<type>", this handler
	 * as Callback, the fields, and DataType, posted as RequireData. The reply arrives as
	 * SearchFinished with that type in arg1.
	 */
	private void userLogin(String phone, String passwd) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "UserLogin");
		}
		MbMapCache bean = new MbMapCache();
		bean.put("MapKey", mKey + "@" + 1254);
		bean.put("Callback", handler);
		bean.put("Phone", phone);
		bean.put("Passwd", passwd);
		bean.put("DataType", 1254);

		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, bean);
	}

	private void userRcaptcha(String phone) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "UserRcaptcha");
		}
		MbMapCache bean = new MbMapCache();
		bean.put("MapKey", mKey + "@" + 1256);
		bean.put("Callback", handler);
		bean.put("Phone", phone);
		bean.put("DataType", 1256);

		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, bean);
	}

	private void userRegister(String phone, String captcha, String pwd) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "BindOtherPhone");
		}
		MbMapCache bean = new MbMapCache();
		bean.put("MapKey", mKey + "@" + 1257);
		bean.put("Callback", handler);
		bean.put("Captcha", captcha);
		bean.put("Passwd", pwd);
		bean.put("Phone", phone);
		bean.put("DataType", 1257);

		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, bean);
	}

	private void userFcaptcha(String phone) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "UserFcaptcha");
		}
		MbMapCache bean = new MbMapCache();
		bean.put("MapKey", mKey + "@" + 1258);
		bean.put("Callback", handler);
		bean.put("Phone", phone);
		bean.put("DataType", 1258);

		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, bean);
	}

	private void userForgetPwd(String phone, String pwd, String captcha) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "UserForgetPwd");
		}
		MbMapCache bean = new MbMapCache();
		bean.put("MapKey", mKey + "@" + 1259);
		bean.put("Callback", handler);
		bean.put("Captcha", captcha);
		bean.put("Passwd", pwd);
		bean.put("Phone", phone);
		bean.put("DataType", 1259);

		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, bean);
	}

	private void userReSetPwd(String oPasswd, String nPasswd) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "UserReSetPwd");
		}
		MbMapCache bean = new MbMapCache();
		bean.put("MapKey", mKey + "@" + 1260);
		bean.put("Callback", handler);
		bean.put("Opasswd", oPasswd);
		bean.put("Npasswd", nPasswd);
		bean.put("DataType", 1260);

		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, bean);
	}

	private void userReSetPhone(String phone, String pwd, String captcha) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "UserReSetPhone");
		}
		MbMapCache bean = new MbMapCache();
		bean.put("MapKey", mKey + "@" + 1261);
		bean.put("Callback", handler);
		bean.put("Captcha", captcha);
		bean.put("Passwd", pwd);
		bean.put("Phone", phone);
		bean.put("DataType", 1261);

		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, bean);
	}

	/**
	 * Unlike the other requests, the reply goes to the caller's handler. The key uses hashCode(),
	 * which has the same value as mKey, and "Urid" is the stored user id.
	 */
	public void downBabys(Handler mainHandler) {
		MbMapCache bean = new MbMapCache();
		if (MbConstant.DEBUG) {
			Log.d(TAG, "DownBabys");
		}
		bean.put("MapKey", hashCode() + "@" + 1250);
		bean.put("DataType", 1250);
		bean.put("Callback", mainHandler);
		bean.put("Urid", MbConfigure.getUserId(mContext));

		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, bean);
	}

	/**
	 * Carries no parameters; 1447 has no case in the SearchFinished switch, so its reply to this
	 * handler falls to the default branch.
	 */
	private void getImUser() {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "getImUser");
		}

		MbMapCache bean = new MbMapCache();
		bean.put("MapKey", mKey + "@" + 1447);
		bean.put("Callback", handler);

		bean.put("DataType", 1447);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, bean);
	}
}
