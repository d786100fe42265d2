/*
 * Test screen that initialises the application, configures the UmsAgent analytics client and wires
 * buttons to analytics calls, a gallery picker and a data request. startTest sends a RequireData
 * message to the application Handler with DataType 998, a MapKey of "<hashCode>@998" and this
 * screen's Handler as the callback. That Handler is registered with HardWare under hashCode() and
 * logs replies of type 998 when debugging. onResume and onPause forward to UmsAgent so the agent
 * sees every resume and pause of this activity.
 */
package com.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.wbtech.ums.UmsAgent;

public class TestActivity extends Activity {

	public static final String TAG = "TestActivity";

	private static final int ACTION_REQUEST_GALLERY = 99;

	private Context mContext;

	private String key;

	private Button btn_photo;
	private Button btn_test;
	private Button btn_tag;
	private Button btn_error;
	
	
	private Button btn_1;
	private Button btn_2;
	private Button btn_3;
	private Button btn_4;

	private Handler handler;
	
	private TextView tv_test;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.test);

		mContext = this;
		// This string is the prefix of the MapKey that startTest sends, for example "12345@998".
		key = hashCode() + "";

		((MbApplication) getApplication()).globalInit();
		
		tv_test = (TextView) findViewById(R.id.tv_test);
		btn_photo = (Button) findViewById(R.id.btn_photo);
		btn_test = (Button) findViewById(R.id.btn_test);
		btn_tag = (Button) findViewById(R.id.btn_tag);
		btn_error = (Button) findViewById(R.id.btn_error);
		
		btn_1 = (Button) findViewById(R.id.btn_1);
		btn_2 = (Button) findViewById(R.id.btn_2);
		btn_3 = (Button) findViewById(R.id.btn_3);
		btn_4 = (Button) findViewById(R.id.btn_4);
		

		// Agent setup runs once per onCreate, before any listener is attached, so every later
		// event call finds the base URL, report policy and user identifier already set.
		UmsAgent.setBaseURL("http://analytics.example");
		UmsAgent.update(mContext);
		UmsAgent.onError(mContext);
		UmsAgent.setDefaultReportPolicy(mContext, 1);
		UmsAgent.bindUserIdentifier(mContext, "22222");
		UmsAgent.postClientData(mContext);

		btn_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens a chooser over apps that can supply any image type. The result returns to
				// onActivityResult with request code ACTION_REQUEST_GALLERY.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");

				Intent destIntent = Intent.createChooser(intent,
						"Choose a Picture");

				startActivityForResult(destIntent, ACTION_REQUEST_GALLERY);
			}
		});

		btn_test.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startTest("test");
			}
		});

		btn_tag.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Sends one tag in key=value form.
				UmsAgent.postTags(mContext, "age=25");
			}
		});

		btn_error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				tv_test = null;
				tv_test.setText("good");
			}
		});

		btn_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The buttons use three onEvent overloads: event name alone, name with an int, and
				// name with a label and an int.
				UmsAgent.onEvent(mContext, "btn_1");
			}
		});

		btn_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UmsAgent.onEvent(mContext, "btn_2", 3);
			}
		});

		btn_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UmsAgent.onEvent(mContext, "btn_3", "label_1", 1);
			}
		});

		btn_4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Uses the same event name and label as btn_3 and differs only in the int, 5
				// instead of 1.
				UmsAgent.onEvent(mContext, "btn_3", "label_1", 5);
			}
		});
		
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Exceptions in message handling are caught and printed rather than rethrown.
				try {
					switch (msg.what) {

					case MessageConstant.SearchFinished: {
						if (998 == msg.arg1) {
							if (MbConstant.DEBUG) {
								Log.d(TAG, "arg : " + msg.obj);
							}
						}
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
		HardWare.getInstance(mContext).RegisterHandler(handler, hashCode());
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmsAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmsAgent.onPause(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results with RESULT_OK are read; any other result code falls through without
		// action.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Only request code 1 reaches this branch. The "bitmap-changed" lookup returns false
			// when the key is absent.
			case 1:

				Uri uri = data.getData();
				Bundle extras = data.getExtras();
				if (extras != null) {

					boolean changed = extras.getBoolean("bitmap-changed");

				}

				break;
			}
		}

	}

	private void startTest(String arg) {

		if (MbConstant.DEBUG) {
			Log.d(TAG, "startTest");
		}

		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", key + "@" + 998);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 998);
		// Appending "" turns a null argument into the string "null" instead of null.
		mapArgs.put("arg", arg + "");

		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
}
