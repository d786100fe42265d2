/*
 * Collects free text from an editor and submits it as a data-type 1705 request through the
 * application handler, with this page's own handler as the callback. That handler toasts the reply
 * and, on errno "0", closes the page after a delay. SHOW_DIALOG and CLOSE_DIALOG messages show and
 * hide the title bar's progress bar. onCreate creates the handler, then finds views, then attaches
 * listeners.
 */
package com.zalviza.evaluating;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

/**
 * 输入内容页面
 * 
 */
public class VoteSubmitActivity extends MbActivity {
	private Context mContext = this;
	private final String TAG = "VoteSubmitActivity";
	private Handler handler;
	private int mKey;

	private MbTitleBar mTitleBar;

	private Button btn_submit;
	private EditText et_editor;
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		if (MbConstant.DEBUG)
			Log.e(TAG, "onCreate");
		setContentView(R.layout.please_vote);
		// Tags this instance's requests inside MapKey.
		mKey = hashCode();
		handler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Any exception while handling a message is printed and swallowed, so a bad cast
				// or null view does not escape handleMessage.
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						// For search results, arg1 carries the data type; only 1705 is acted on.
						switch (msg.arg1) {
						case 1705:
							BaseInfo info = (BaseInfo)msg.obj;
							HardWare.ToastShort(mContext, info);
							// A non-"0" errno leaves the page open so the user can edit and
							// resubmit.
							if("0".equals(info.getErrno()))
							{
								// close the page shortly after a successful submit
								handler.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										finish();
									}
								}, 1000);
							}
							break;
						}
						break;
					case MessageConstant.SHOW_DIALOG:
						mTitleBar.showProgressBar();
						break;
					case MessageConstant.CLOSE_DIALOG:
						mTitleBar.hideProgressBar();
						break;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

		};
		
		// Must follow setContentView and precede setListeners, which use mTitleBar and btn_submit.
		findViews();
		setListeners();
	}
	
	private void commitContent(String content) {
		MbMapCache mapArgs = new MbMapCache();
		if (MbConstant.DEBUG)
			Log.d(TAG, "commitContent");
		// With mKey 42 this key reads "42@1705".
		mapArgs.put("MapKey", mKey + "@" + 1705);
		mapArgs.put("DataType", 1705);
		mapArgs.put("Callback", handler);
		mapArgs.put("content", content);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	private void setListeners()
	{
		mTitleBar.setLeftOperation("", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		btn_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String content = et_editor.getEditableText().toString();
				// Text that fails Validator.isEffective is not sent; a toast asks for more input
				// instead.
				if(!Validator.isEffective(content))
				{
					HardWare.ToastShort(mContext, R.string.input_more);
				}else
				{
					commitContent(content);
				}
			}
		});
	}

	private void findViews() {
		mTitleBar = (MbTitleBar) findViewById(R.id.titlebar);
		mTitleBar.setTitle(HardWare.getString(mContext, R.string.vote));
		btn_submit = (Button)findViewById(R.id.btn_submit);
		et_editor = (EditText)findViewById(R.id.et_editor);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
