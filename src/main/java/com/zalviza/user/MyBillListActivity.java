/*
 * Shows the account balance above a bill list fragment and offers withdrawal. onCreate binds the
 * views and adds a MyBillListColumnFragment to fl_content, unless one was restored from saved
 * state. It then stores a Handler in the static mHandler, which others reach through getHandler.
 * NotifyDataSetChanged with arg1 90014 carries a BillSheetInfo that sets the balance text and
 * enables the withdraw button when the amount is positive. 90017 disables the button and 90015
 * finishes the activity. The withdraw button opens a bottom dialog whose two options launch
 * CashActivity with the parsed amount and hint.
 */
package com.zalviza.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalviza.MbActivity;
import com.zalviza.R;
import com.zalviza.user.model.BillSheetInfo;
import com.zalviza.util.DataConverter;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;

public class MyBillListActivity extends MbActivity {
	private static final String TAG = "MyOrderListFragmentActivity";
	/**
	 * The field is static, so it holds the handler of the most recently created instance. It stays
	 * null until some instance's onCreate has run.
	 */
	public static Handler mHandler;

	protected Context mContext;

	protected MbTitleBar titlebar;

	protected Fragment fragment;

	private TextView tv_account_balance;
	private Button btn_witrhdraw_cash;
	private LinearLayout ll_cash;
	private double money;
	private String hint;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bill_list_content);
		mContext = this;
		findViews();
		// After recreation the fragment manager restores the fragment itself. Looking it up here
		// stops a second copy from being added to fl_content.
		fragment = savedInstanceState == null ? null
				: getSupportFragmentManager().findFragmentById(R.id.fl_content);
		if (fragment == null) {
			addFragment();
		}
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					// 开始获取数据
					case MessageConstant.SHOW_DIALOG:
						// The progress messages toggle a progress bar in the title bar instead of
						// a dialog.
						titlebar.showProgressBar();
						break;
					case MessageConstant.NotifyDataSetChanged:
						// 获得信息完成
						if (90014 == msg.arg1) {
							BillSheetInfo info = (BillSheetInfo) msg.obj;
							if (info != null) {
								if (MbConstant.DEBUG) {
									Log.d(TAG,
											"tv_account_balance.setText(info.getMoney());"
													+ info.getMoney());
								}
								tv_account_balance.setText(info.getMoney());
								// The last character of the money string is dropped before
								// parsing, so "8.5" followed by one unit character parses to 8.5.
								// An empty string makes substring throw, and the catch below only
								// prints it.
								String moneyStr = info.getMoney().substring(0,
										info.getMoney().length() - 1);
								money = DataConverter.parseDouble(moneyStr);
								hint = info.getHint();
								// A zero or negative balance disables withdrawal.
								if (money > 0) {
									btn_witrhdraw_cash.setEnabled(true);
								} else {
									btn_witrhdraw_cash.setEnabled(false);
								}
							}
						} else if (90017 == msg.arg1) {
							btn_witrhdraw_cash.setEnabled(false);
						}

						// This is checked apart from the chain above, but arg1 can match only one
						// of the codes.
						if (90015 == msg.arg1) {
							finish();
						}

						break;
					case MessageConstant.CLOSE_DIALOG:
						titlebar.hideProgressBar();
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	private void findViews() {
		titlebar = (MbTitleBar) findViewById(R.id.titlebar);
		titlebar.setCurActivity((Activity) mContext);
		titlebar.setTitle(HardWare.getString(context, R.string.my_bill));

		tv_account_balance = (TextView) findViewById(R.id.tv_account_balance);
		btn_witrhdraw_cash = (Button) findViewById(R.id.btn_witrhdraw_cash);
		ll_cash = (LinearLayout) findViewById(R.id.ll_cash);
		ll_cash.setVisibility(View.VISIBLE);
		btn_witrhdraw_cash.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is shown first. Its window is then widened to full width, given the
				// cash_dialog content and pinned to the bottom of the screen.
				final Dialog cash_dialog = new AlertDialog.Builder(mContext,
						R.style.Dialog_Fullscreen).create();
				int width = ViewGroup.LayoutParams.MATCH_PARENT;
				int height = ViewGroup.LayoutParams.WRAP_CONTENT;
				cash_dialog.show();
				cash_dialog.getWindow().setLayout(width, height);
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.cash_dialog, null);
				cash_dialog.getWindow().setContentView(view);
				cash_dialog.getWindow().setGravity(Gravity.BOTTOM);
				LinearLayout ll_yinlian = (LinearLayout) view
						.findViewById(R.id.ll_yinlian);
				LinearLayout ll_alipay = (LinearLayout) view
						.findViewById(R.id.ll_alipay);
				Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
				btn_cancle.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						cash_dialog.dismiss();

					}
				});

				ll_yinlian.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								CashActivity.class);
						intent.putExtra("isbank", true);
						// The amount is the double parsed from the last 90014 message, and it is 0
						// if none has arrived.
						intent.putExtra("money", money);
						intent.putExtra("hint", hint);

						// Only the isbank option is started for a result, with request code
						// 0xa144; the other option uses plain startActivity.
						startActivityForResult(intent, 0xa144);
						cash_dialog.dismiss();
					}
				});

				ll_alipay.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								CashActivity.class);
						intent.putExtra("isbank", false);
						intent.putExtra("money", money);
						intent.putExtra("hint", hint);
						startActivity(intent);
						cash_dialog.dismiss();
					}
				});
			}
		});
	}

	private void addFragment() {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		fragment = new MyBillListColumnFragment();
		transaction.add(R.id.fl_content, fragment);
		try {
			// A failed commit is printed so that onCreate can still go on to create the handler.
			transaction.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The fragment is detached as the activity is destroyed. Failures are logged only when
		// DEBUG is set.
		try {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.detach(fragment);
			transaction.commitAllowingStateLoss();
		} catch (Exception e) {
			if (MbConstant.DEBUG) {
				Log.d(TAG, "unfix exception : " + e.toString());
			}
		}
	}

	public static Handler getHandler() {
		return mHandler;
	}
}
