/*
 * Screen that shows the post_detail layout with a title bar, reads an "Id" extra and talks to the
 * data layer through a Handler. onCreate builds a cancellable progress dialog and a Handler, then
 * registers the Handler with HardWare under the activity's hashCode. onDestroy unregisters it
 * under the same code. Requests go to the application Handler as a RequireData message carrying a
 * map with a MapKey, DataType 1047 and the callback Handler. Replies come back as SearchFinished
 * messages whose arg1 names the data type.
 */
package com.test;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.FrameLayout;

import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;

public class NullActivity extends MbActivity {
	
	private final String TAG = "NullActivity";
	
	private Context mContext = this;
	
	private String id;
	
	private MbTitleBar titleBar;
	private FrameLayout fl_content;
	private ProgressDialog pDialog;
	/**
	 * Static, so the field holds the Handler of the most recently created instance, and that
	 * Handler is the one put into request maps.
	 */
	private static Handler mHandler;
	private ImagesNotifyer imagesNotifyer;
	private String mKey;//当前activity唯一Key值
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onCreate");
		}
		
		setContentView(R.layout.post_detail);
		
		mKey = hashCode()+"";
		imagesNotifyer = new ImagesNotifyer();
		
		getData();
		findViews();
		setListeners();
		
		pDialog = new ProgressDialog(this);

		pDialog.setMessage(HardWare.getString(mContext,
				R.string.please_waiting));
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		// Back or another cancel closes the whole screen, because setCancelable(true) allows
		// cancelling while touches outside the dialog are ignored.
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Any exception while handling a message is caught and printed, so a bad reply
				// does not propagate out of handleMessage.
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished: {
						if (MbConstant.DEBUG) {
							Log.d(TAG, "DataType : " + msg.arg1);
						}
						// Only replies for DataType 1047 are handled here. The reply is cast to
						// BaseInfo, and an errno other than "0" shows a toast built from that
						// info; otherwise a success toast is shown.
						if (1047 == msg.arg1) {
							BaseInfo newsInfo = (BaseInfo) msg.obj;
							if (null == newsInfo || !newsInfo.getErrno().equals("0")) {
								String mstr = newsInfo.getMsg();
								if(Validator.isEffective(mstr)){
								}else {
									mstr = HardWare.getString(mContext, R.string.fail);
								}
								HardWare.ToastShort(mContext,newsInfo);
							}else {
								HardWare.ToastShort(mContext,HardWare.getString(mContext, R.string.seccess));
							}
						}
					}
						break;
					case MessageConstant.ImageChanged:
						imagesNotifyer.UpdateView((String) msg.obj);
						break;
					case MessageConstant.SHOW_DIALOG: {
						if (pDialog != null && !pDialog.isShowing()) {
							pDialog.show();
						}
					}
						break;
					case MessageConstant.CLOSE_DIALOG: {
						if (pDialog != null) {
							pDialog.dismiss();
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
		
		// Registering under hashCode() lets onDestroy remove exactly this Handler with the same
		// code.
		HardWare.getInstance(mContext).RegisterHandler(mHandler,hashCode());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onResume");
		}
	}
	
	private void getData() {
		id = getIntent().getStringExtra("Id");
	}
	
	private void findViews() {
		titleBar = (MbTitleBar) findViewById(R.id.titlebar);
		titleBar.setCurActivity(this);
		
	}
	
	private void setListeners() {
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		HardWare.getInstance(mContext).UnRegisterHandler(hashCode());
	};
	
	private void getPostDeatil(String zpid){
		MbMapCache mapArgs = new MbMapCache();
		if (MbConstant.DEBUG) {
			Log.d(TAG, "getPostDeatil");
		}
		// The MapKey ties the request to this instance and data type, for example "12345@1047"
		// when hashCode() is 12345.
		mapArgs.put("MapKey", mKey+"@"+1047);
		mapArgs.put("DataType", 1047);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("Zpid",zpid);
			HardWare.sendMessage(MbApplication.getHandler(),
					MessageConstant.RequireData, mapArgs);
	}
}
