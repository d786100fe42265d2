/*
 * Looks up the web address of a trial report for the given trial and verification ids, then loads
 * it into a web view. onCreate builds a cancelable progress dialog and a handler, and registers
 * the handler under this instance's hashCode. It then sends a data-type 1710 request, whose reply
 * arrives as SearchFinished with arg1 1710. Cancelling the dialog asks the application handler to
 * cancel requests filed under key, and onDestroy unregisters the handler.
 */
package com.zalviza.evaluating;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MbWebView;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;

public class CheckTryOutReportActivity extends MbActivity {

	private final String TAG = "CheckTryOutReportActivity";

	// 头部TitleBar
	private MbTitleBar titlebar;
	// 页面主体web组件
	private MbWebView webview;
	// Context
	private Context context = this;
	// 消息接收者
	private Handler handler;
	/** 网络请求时的缓存索引 */
	private String key;
	private ProgressDialog pDialog;
	/** 试用Id */
	private String tpid;
	/** 试用验证Id */
	private String tpvid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_tryout_report);
		tpid = getIntent().getStringExtra("tpid");
		tpvid = getIntent().getStringExtra("tpvid");
		// key is this instance's hashCode as text; both the request map key and the cancel message
		// build on it.
		key = "" + this.hashCode();
		pDialog = new ProgressDialog(context);
		pDialog.setMessage(HardWare.getString(context,
				R.string.please_waiting));
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		// Touches outside the dialog are ignored; a back-press cancel also sends RequireCancel
		// with key to the application handler.
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				HardWare.sendMessage(MbApplication.getHandler(),
						MessageConstant.RequireCancel, key);
			}
		});
		
		key = "" + this.hashCode();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Any exception while handling a message, such as a failed cast of msg.obj, is
				// printed and swallowed so the handler keeps running.
				try {
					switch (msg.what) {

					case MessageConstant.SHOW_DIALOG:
						if (pDialog != null && (!pDialog.isShowing())) {
							pDialog.show();
						}
						break;

					case MessageConstant.CLOSE_DIALOG:
						if (pDialog != null && (pDialog.isShowing())) {
							pDialog.dismiss();
						}
						break;
					case MessageConstant.SearchFinished:
						/** 获取我的试用报告的Web地址 */
						if(1710 == msg.arg1){
							/** 接收数据 */
							String address = (String) msg.obj;
							// The address is loaded only when it passes Validator.isEffective;
							// otherwise nothing is loaded.
							if(Validator.isEffective(address)){
								webview.startLoadUrl(address);
							}
						}
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		// Registered under hashCode; onDestroy must unregister with the same value.
		HardWare.getInstance(context).RegisterHandler(handler, this.hashCode());
		findViews();
		// Runs last, so the request goes out after the handler exists and webview has been looked
		// up.
		getData();
	}

	// 获取界面组件实例
	private void findViews() {
		titlebar = (MbTitleBar) findViewById(R.id.titlebar);
		titlebar.setTitle(HardWare
				.getString(context, R.string.my_tryout_report));
		titlebar.setLeftOperationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webview = (MbWebView) findViewById(R.id.webview);
	}

	/** 获取我的试用报告的Web地址 */
	private void getData() {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "getData");
		}
		MbMapCache m = new MbMapCache();
		// For example, hashCode 12345 gives "12345@1710".
		m.put("MapKey", key + "@" + 1710);
		m.put("DataType", 1710);
		m.put("Callback", handler);
		m.put("tpid", tpid);
		m.put("tpvid", tpvid);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, m);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		HardWare.getInstance(context).UnRegisterHandler(this.hashCode());
	}
}
