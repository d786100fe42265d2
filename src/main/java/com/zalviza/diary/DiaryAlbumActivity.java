/*
 * Shows an album detail screen. It requests data type 1077 from the application handler and loads
 * the returned URL into a JavaScript-enabled web view inside the content frame. Each request
 * carries this activity's handler as its callback, and replies come back to that handler as
 * SearchFinished, SHOW_DIALOG or CLOSE_DIALOG messages. A key derived from hashCode tags every
 * request, so cancelling the progress dialog or destroying the activity can cancel the pending
 * work and free its agent.
 */
package com.zalviza.diary;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.MbReportManager;
import com.zalviza.util.HardWare;
import com.zalviza.util.HtmlTextView;
import com.zalviza.util.ImageTextViewHor;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;

public class DiaryAlbumActivity extends MbActivity {
	private static  String 			TAG				= DiaryAlbumActivity.class.getSimpleName();
	private Context 				mContext;
	private MbTitleBar 				titleBar;
	private FrameLayout 			fl_content;
	private LinearLayout 			ll_bottom;
	private String 					key;
	private ProgressDialog 			pDialog;
	private Handler 				handler;
	private ImageTextViewHor 		itv_album;
	private ImageTextViewHor 		itv_play;
	private HtmlTextView 			htv_web;
	private String 					ubid;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (MbConstant.DEBUG)
			Log.e(TAG, "onCreate -- ");

		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_detail);

		mContext = this;
		// The key ties together the request map, cancellation and freeAgent; for example, a
		// hashCode of 12345 gives key "12345" and a MapKey of "12345@1077".
		key = hashCode() + "";
		ubid = this.getIntent().getStringExtra("Id");
		if (MbConstant.DEBUG)
			Log.d(TAG, "ubid : " + ubid);

		findView();
		setListener();

		pDialog = new ProgressDialog(mContext);
		pDialog.setMessage(HardWare.getString(mContext, R.string.please_waiting));
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// cancel the pending request
				HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireCancel, key);
			}
		});

		// The handler is built after findView so that fl_content exists. It must also be built
		// before the getAlbumDetail call below, because that call stores the current field value
		// as the request's Callback.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished: // data event
						// Only results for data type 1077 are handled; msg.obj is cast to a String
						// and used as the URL to load.
						if(1077 == msg.arg1) {
							// Clearing the frame first detaches the reused web view, since adding
							// a view that still has a parent throws.
							fl_content.removeAllViews();
							// The web view is created once and reused by later loads, including
							// the auto-play request.
							if(htv_web == null) {
								htv_web =new HtmlTextView(mContext);
								try {
									htv_web.getSettings().setJavaScriptEnabled(true);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							htv_web.loadUrl((String) msg.obj);
							fl_content.addView(htv_web);
						}
						break;
					case MessageConstant.SHOW_DIALOG: // start loading
						if (pDialog != null) {
							pDialog.setMessage(HardWare.getString(mContext, R.string.please_waiting));
							pDialog.show();
						}
						break;
					case MessageConstant.CLOSE_DIALOG: // stop loading
						if (pDialog != null && pDialog.isShowing()) {
							pDialog.dismiss();
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// This registers under the same hashCode value that the request key is built from.
		HardWare.getInstance(mContext).RegisterHandler(handler, hashCode());
		
		getAlbumDetail(ubid, PlayType.Manual);
		MbReportManager.getInstance(mContext).addReport(mContext, "show.activity", "dairy.album","");
	}

	/**
	 * getAlbumDetail reads the field at send time, so a replacement handler only receives replies
	 * to requests sent after this call.
	 */
	public void setInvoker(Handler invokerHandler) {
		this.handler = invokerHandler;
	}

	private void findView() {
		titleBar = (MbTitleBar) findViewById(R.id.titlebar);
		titleBar.setCurActivity((Activity) mContext);
		titleBar.setLeftOperation(HardWare.getString(mContext, R.string.back), new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		titleBar.setRightOperation("", new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				HardWare.ToastShort(mContext, "click");
			}
		},R.drawable.icon_gengduo, false);
		titleBar.setTitle(HardWare.getString(mContext, R.string.beauty_album));

		fl_content =  (FrameLayout)findViewById(R.id.fl_content);
		ll_bottom = (LinearLayout)findViewById(R.id.ll_bottom);
		itv_album =  (ImageTextViewHor)findViewById(R.id.itv_beauty);
		itv_play =  (ImageTextViewHor)findViewById(R.id.itv_play);
	}

	private void setListener() {
		itv_album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, GlorifyListActivity.class);
				mContext.startActivity(intent);
			}
		});
		
		itv_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// This re-requests the same album with Auto set to 1; the reply replaces the
				// frame's contents.
				getAlbumDetail(ubid, PlayType.Auto);
			}
		});
		
		fl_content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Both bars follow the bottom bar's visibility, so they always show or hide
				// together.
				if(ll_bottom.getVisibility() == View.VISIBLE) {
					titleBar.setVisibility(View.GONE);
					ll_bottom.setVisibility(View.GONE);
				} else {
					titleBar.setVisibility(View.VISIBLE);
					ll_bottom.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onResume() {
		if (MbConstant.DEBUG)
			Log.e(TAG, "onResume");
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		if (MbConstant.DEBUG)
			Log.e(TAG, "onDestroy --");
	
		super.onDestroy();
		// This cancels any request still pending under this key, then releases its agent so late
		// replies are not kept for this instance.
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireCancel, key);
		DataProvider.getInstance(mContext).freeAgent(key);
		pDialog=null;
		
	}

	/**
	 * The map key combines the instance key with data type 1077. The play type is sent as its
	 * decimal string, "0" for Manual or "1" for Auto.
	 */
	private void getAlbumDetail(String ubid, int auto) {
		if (MbConstant.DEBUG) Log.d(TAG, "GetAlbumDetail");
		MbMapCache md = new MbMapCache();
		md.put("MapKey", key + "@" + 1077);
		md.put("Callback", handler);
		md.put("DataType", 1077);
		md.put("Id", ubid);
		md.put("Auto", auto + "");
		// request the album data online
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, md);
	}

	/**
	 * These values are passed to getAlbumDetail as the Auto field of the request.
	 */
	public interface PlayType {
		int Manual = 0;//默认值0
		int Auto = 1;//自动播放、自动翻页、
	}
	
	public void hideCommentList(){
		
	}
}
