/*
 * Screen that runs one connectivity test per button press and shows the resulting log. A click
 * starts a worker thread running test_run, which posts message 2 to show a progress dialog, runs
 * DataConnectTest with a POST, then posts message 1. On message 1 the UI thread shows getNetStatus
 * and dismisses the dialog. Every run shares the single DataConnectTest instance.
 */
package com.zalviza.nettest;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalviza.MbActivity;
import com.zalviza.R;
import com.zalviza.util.MbConstant;

import java.io.IOException;

public class NetTestActivity extends MbActivity {
	private DataConnectTest dc = new DataConnectTest();
	private Button btn_test;
	private TextView tv_show;
	private Handler mHandler;
	private final String testStr=MbConstant.Mb_URL + "/api/Newconfig?udid=88888888888888888&v=4.0&dos=Android&dosv=8&app=WccStandard&advon=1&model=test&dist=test";
	public Runnable test_run = new Runnable(){
		@Override
		public void run() {
			// Code 2 shows the dialog and code 1 shows the log and dismisses it; both are handled
			// on the thread that created mHandler.
			Message msg = Message.obtain(mHandler, 2);
			msg.sendToTarget();
			doWccTest();
			msg = Message.obtain(mHandler, 1);
			msg.sendToTarget();
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nettest);
		btn_test=(Button)findViewById(R.id.btn_test);
		tv_show=(TextView)findViewById(R.id.show_tv);
		btn_test.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				tv_show.setText("显示");
				Thread net_thread = new Thread(test_run);
				net_thread.start();
			}
		});
		final ProgressDialog pd = new ProgressDialog(NetTestActivity.this);
		pd.setMessage("请稍候!");
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);

		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					case 1:
						tv_show.setText(dc.getNetStatus());
						pd.dismiss();
						break;
					case 2:
						pd.show();
						break;
					}

				} catch (Exception e) {

				}
				super.handleMessage(msg);
			}
		};
	}

	private void doWccTest(){
			try {
				// The returned body is dropped; only the status log, read later through
				// getNetStatus, reaches the screen.
				dc.sendTestMessage(NetTestActivity.this, testStr, 1);
			} catch (IOException e) {
				e.printStackTrace();
			}
	}
}
