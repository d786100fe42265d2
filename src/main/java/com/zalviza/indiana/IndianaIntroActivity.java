/*
 * Shows an introduction page for the item named by the "ipid" intent extra. onCreate registers a
 * Handler, requests DataType 1601 through the application handler, and loads the URL returned in
 * msg.obj into an HtmlTextView with JavaScript enabled. SHOW_DIALOG and CLOSE_DIALOG messages
 * toggle a ProgressDialog. Cancelling that dialog sends RequireCancel with the same key that
 * prefixes the request's MapKey.
 */
package com.zalviza.indiana;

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

public class IndianaIntroActivity extends MbActivity {
	private static String TAG = "IndianaIntroActivity";
	
	private Context context = this;
	
	private String key;
	
	private ProgressDialog pDialog;
	
	private MbTitleBar titlebar;

	private HtmlTextView htv_intro;
	
	private Handler handler;
	
	private String ipid;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.indiana_intro);
		
		ipid = getIntent().getStringExtra("ipid");
		
		// Shared by the MapKey "<key>@1601" and the cancel message, so both name the same request.
		key = hashCode() + "";
		
		pDialog = new ProgressDialog(context);
		pDialog.setMessage(HardWare.getString(context,R.string.please_waiting));
		pDialog.setCancelable(true);
        // Back cancels the dialog, which triggers RequireCancel; a touch outside does not.
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				
				HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireCancel, key);
			}
		});
		
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
				
				switch (msg.what) {
				case MessageConstant.SearchFinished:
					if(1601 == msg.arg1){
						try{
							// Has its own try block so that a failure here still lets loadUrl run.
							htv_intro.getSettings().setJavaScriptEnabled(true);
						}catch(Exception e){
							e.printStackTrace();
						}
						
						htv_intro.loadUrl((String)msg.obj);
					}
					break;
					
				case MessageConstant.SHOW_DIALOG:
					// The isShowing checks make repeated show or close messages harmless.
					if(pDialog!=null&&!pDialog.isShowing())
						pDialog.show();
					break;
	
				case MessageConstant.CLOSE_DIALOG:
					if(pDialog!=null&&pDialog.isShowing())
						pDialog.dismiss();
					break;
	
				default:
					break;
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Views are looked up before getIntro sends its request, so a reply never finds htv_intro
		// unset.
		HardWare.getInstance(context).RegisterHandler(handler, hashCode());
		
		findView();
		setListener();
		
		getIntro();
	}

	private void findView() {
		titlebar = (MbTitleBar)findViewById(R.id.titlebar);
		htv_intro = (HtmlTextView)findViewById(R.id.htv_intro);
	}

	private void setListener() {
		titlebar.setCurActivity((Activity)context);
		titlebar.setTitle(HardWare.getString(context,R.string.indiana_intro));
		titlebar.setLeftOperation(HardWare.getString(context, R.string.back), new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		
	}
	
	private void getIntro(){
		if(MbConstant.DEBUG)
			Log.d(TAG, "getIntro");
		
		MbMapCache mapArgs = new MbMapCache();

		mapArgs.put("MapKey", key+"@"
				+ 1601);
		mapArgs.put("DataType",
				1601);
		mapArgs.put("Callback", handler);
		mapArgs.put("ipid", ipid);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	
}
