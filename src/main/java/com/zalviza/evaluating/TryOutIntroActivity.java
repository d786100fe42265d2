/*
 * Shows the trial intro page. onCreate registers a Handler and sets up the title bar, whose left
 * action finishes the activity, and getIntro posts a 1605 request carrying tpid and tpvid to the
 * application handler. When SearchFinished arrives with arg1 1605, its object is loaded as a URL
 * into the HtmlTextView with JavaScript enabled. SHOW_DIALOG and CLOSE_DIALOG show and hide a
 * progress dialog.
 */
package com.zalviza.evaluating;

import android.app.Activity;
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
import com.zalviza.util.HtmlTextView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;

public class TryOutIntroActivity extends MbActivity {

	private Context context = this;
	private static String TAG = "TryOutIntroActivity";

	private MbTitleBar titlebar;
	private HtmlTextView htv_intro;

	private String tpid;
	private String tpvid;

	/**
	 * key is the hashCode as text; it prefixes the request MapKey and is sent alone on cancel.
	 */
	private String key;
	private Handler handler;

	private ProgressDialog pDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tryout_intro);

		tpid = getIntent().getStringExtra("tpid");
		tpvid = getIntent().getStringExtra("tpvid");

		key = "" + hashCode();

		pDialog = new ProgressDialog(context);
		pDialog.setMessage(HardWare.getString(context, R.string.please_waiting));
		// Back cancels the dialog but an outside touch does not; cancelling sends RequireCancel
		// with key to the application handler.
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
					case MessageConstant.SHOW_DIALOG:
						if (pDialog != null && !pDialog.isShowing()) {
							pDialog.show();
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						if (pDialog != null && pDialog.isShowing()) {
							pDialog.dismiss();
						}
						break;
					case MessageConstant.SearchFinished:
						if (1605 == msg.arg1) {
							// JavaScript is enabled in its own try, so a failure there still lets
							// the URL load.
							try {
								htv_intro.getSettings().setJavaScriptEnabled(
										true);
							} catch (Exception e) {
								e.printStackTrace();
							}
							htv_intro.loadUrl((String) msg.obj);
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

		HardWare.getInstance(context).RegisterHandler(handler, hashCode());

		findView();
		setListener();
		// The request goes out only after the views exist, since its reply calls htv_intro.
		getIntro();
	}

	private void findView() {
		titlebar = (MbTitleBar) findViewById(R.id.titlebar);
		htv_intro = (HtmlTextView) findViewById(R.id.htv_intro);
	}

	private void setListener() {
		titlebar.setCurActivity((Activity) context);
		titlebar.setTitle(HardWare.getString(context, R.string.apply_tryout));
		titlebar.setLeftOperation("", new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * 获取试用说明
	 */
	private void getIntro() {
		if (MbConstant.DEBUG)
			Log.d(TAG, "getIntro");
		MbMapCache mapArgs = new MbMapCache();
		// For example, key "12345" gives MapKey "12345@1605"; tpid and tpvid travel with the
		// request.
		mapArgs.put("MapKey", key + "@" + 1605);
		mapArgs.put("DataType", 1605);
		mapArgs.put("Callback", handler);
		mapArgs.put("tpid", tpid);
		mapArgs.put("tpvid", tpvid);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
