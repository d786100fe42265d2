/*
 * Collects a feedback message and a contact address and sends them in the background. onCreate
 * sizes the message box to 4/11 of the screen height. A TextWatcher on the address field runs it
 * through DataConverter.ReplaceSpace and, once it contains "@", offers suggestions built from
 * MailHosts. The title bar's right button checks both fields, then starts SendThread on a new
 * thread and finishes at once. SendThread reads both fields and passes them to
 * RemoteServer.commitFeedbacks.
 */
package com.zalviza.user;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.datacenter.RemoteServer;
import com.zalviza.util.DataConverter;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbTitleBar;

import java.util.ArrayList;
import java.util.List;

public class MbFeedbackActivity extends MbActivity {
	private MbTitleBar titlebar;
	private EditText edit;
	private AutoCompleteTextView email;
	private Context context;
	/**
	 * Each host is appended to the typed text to build the suggestion list.
	 */
	private String[] MailHosts = new String[] { "163.com", "126.com",
			"sina.com", "gmail.com", "qq.com", "sohu.com", "hotmail.com",
			"foxmail.com", "msn.com", "139.com", "yahoo.com.cn", "yahoo.cn",
			"tom.com", "appmail.example" };

	private String TAG = "MbFeedbackActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.feedback);

		titlebar = (MbTitleBar) findViewById(R.id.titlebar);
		titlebar.setTitle(getString(R.string.backcall));
		titlebar.setCurActivity(this);
		edit = (EditText) findViewById(R.id.edit);
		email = (AutoCompleteTextView) findViewById(R.id.email);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) edit
				.getLayoutParams();
		// Integer arithmetic: a 1920-pixel-high screen gives 1920 * 4 / 11 = 698 pixels.
		linearParams.height = screenHeight * 4 / 11;
		edit.setLayoutParams(linearParams);

		email.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String tmp = email.getText().toString();
				String pref = DataConverter.ReplaceSpace(tmp);
				// setText fires this watcher again. Because the rewritten text already equals its
				// converted form, the second pass changes nothing, and the loop stops. The caret
				// is moved to the end.
				if (!pref.equals(tmp)) {
					email.setText(pref);
					email.setSelection(pref.length());
				}

				if (pref.contains("@")) {
					int len = MailHosts.length;
					List<String> Emails = new ArrayList<String>();
					for (int i = 0; i < len; i++) {
						Emails.add(pref + MailHosts[i]);
					}

					ArrayAdapter<String> CandidateNameAdapter = new ArrayAdapter<String>(
							MbFeedbackActivity.this,
							android.R.layout.simple_dropdown_item_1line, Emails);

					email.setAdapter(CandidateNameAdapter);
					// A threshold of 1 lets the dropdown appear as soon as one character is typed.
					email.setThreshold(1);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
		titlebar.setRightOperation(
				HardWare.getString(context, R.string.send_fb),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String editStr = edit.getText().toString();
						String eMailStr = email.getText().toString();
						// The address is checked before the message, so an empty address is
						// reported first.
						if (eMailStr.equals("")) {
							AlertDialog dialog = new AlertDialog.Builder(
									context).create();
							HardWare.showDialog(dialog, "提交错误",
									"请输入联系方式", "确定", null, null, null);
						} else {
							// The converted text is used only for the empty check; SendThread
							// reads the field again itself.
							editStr = DataConverter.ReplaceSpace(editStr);

							if ("".equals(editStr)) {
								// an empty message from this address shows the distribution channel
								if ("feedback@appmail.example".equals(eMailStr)) {
									Toast.makeText(MbFeedbackActivity.this,
											"dist=" + MbConstant.dist,
											Toast.LENGTH_SHORT).show();
								} else {
									AlertDialog dialog = new AlertDialog.Builder(
											context).create();
									HardWare.showDialog(dialog, "提交错误",
											"请输入意见或建议", "确定", null, null, null);
								}
							} else {
								if (HardWare.isNetworkAvailable(MbFeedbackActivity.this)) {
									// The button is disabled, and success is reported before the
									// send has run. The thread's outcome is never shown to the
									// user.
									titlebar.setRightOperationDisabled(true);
									new Thread(SendThread).start();
									Toast.makeText(context, "提交成功",
											Toast.LENGTH_SHORT).show();
									finish();
								} else
									Toast.makeText(MbFeedbackActivity.this,
											"网络链接失败!", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}

	/**
	 * Runs on a plain thread. Exceptions are only printed, so a failed send is silent.
	 */
	private final Runnable SendThread = new Runnable() {
		@Override
		public void run() {
			try {
				String extra = "";
				// When initProvider returns false, a fixed marker is appended to the sent message
				// text.
				if (!((MbApplication) getApplication()).initProvider()) {
					extra = "\n--[xxx]--\n";
				}
				RemoteServer.commitFeedbacks(context, email.getText()
						.toString(), edit.getText().toString() + extra, null);
				Log.d(TAG,
						"feedback:" + email.getText().toString()
								+ edit.getText().toString() + extra);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
