/*
 * Lets the user pick a logistics company from a list fetched in the background and hands the
 * choice back to the calling screen. onCreate sets up a cancellable progress dialog and a Handler,
 * registers that handler under this activity's hash code, then sends a data request tagged with
 * data type 1454 to the application handler. Results arrive on the handler as SearchFinished and
 * are rendered by showListViewContent. Tapping a row returns RESULT_OK with the name and id and
 * closes the screen, and onDestroy unregisters the handler.
 */
package com.zalviza.sell;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.common.CategoryInfo;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.sell.model.ExpressListInfo;
import com.zalviza.user.LoginActivity;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageTextView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbListView;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;

import java.util.List;

public class ExpressListActivity extends MbActivity{

	private static final String TAG = "ExpressListActivity";
	private Handler handler;
	private String key;
	private ProgressDialog pDialog;
	private ImagesNotifyer imagesNotifyer;//图片加载类
	private MbTitleBar titlebar;
	private MbListView lv_express;
	private MbListAdapter mListAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.express_list);
		// The hash-code string identifies this screen's requests: it prefixes the request MapKey
		// and is the key sent when a request is cancelled.
		key = hashCode()+"";
		imagesNotifyer = new ImagesNotifyer();
		pDialog = new ProgressDialog(context);
		pDialog.setMessage(HardWare.getString(context,R.string.please_waiting));
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		// Cancelling the dialog sends RequireCancel with this key so the pending request for this
		// screen is dropped.
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// cancel the pending request for this key
				HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireCancel, key);
			}
		});
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Any exception while handling a message is printed and swallowed, so one bad
				// message does not stop later ones.
				try {
					switch (msg.what) {
					case MessageConstant.SHOW_DIALOG: {// show waiting
						// The dialog is shown only for messages whose arg1 is 1454, the data type
						// this screen requests.
						if (pDialog != null && !pDialog.isShowing()&&1454 == msg.arg1) {
							pDialog.show();
						}
						break;
					}
					case MessageConstant.CLOSE_DIALOG: {// hide waiting
						if (pDialog != null && pDialog.isShowing()) {
							pDialog.dismiss();
						}
						break;
					}
					case MessageConstant.SearchFinished:// data arrived
						// Results for any other data type are ignored.
						if (1454 == msg.arg1) {
							ExpressListInfo list =(ExpressListInfo)msg.obj;
							showListViewContent(list);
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
		// Registration happens before getExpressList runs, and findViews must run before init and
		// setListener because both use the views it looks up.
		HardWare.getInstance(context).RegisterHandler(handler, hashCode());
		findViews();
		init();
		setListener();
		getExpressList();
	}

	private void findViews(){
		titlebar = (MbTitleBar) findViewById(R.id.titlebar);
		lv_express = (MbListView) findViewById(R.id.lv_express);
		lv_express.setPadding(0, 10, 0, 10);
		lv_express.setInScrollView(true);
		// The retry action shows the waiting view and repeats the same request.
		setFailView((ImageTextView) findViewById(R.id.failview),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showWaitingView(context);
						getExpressList();
					}
				});
	}
	
	private void init(){
		titlebar.setTitle(HardWare.getString(context, R.string.logistics_company));
	}
	
	private void setListener(){
		titlebar.setLeftOperation(HardWare.getString(context, R.string.back),
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		lv_express.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The cast holds because the adapter is filled with the CategoryInfo list set in
				// showListViewContent.
				CategoryInfo info =(CategoryInfo)mListAdapter.getItem(position);
				Intent intent = new Intent();
				intent.putExtra("name", info.getName());
				intent.putExtra("ecid", info.getId());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	
	
	@SuppressWarnings("unchecked")
	private void showListViewContent(ExpressListInfo exlist) {
		if (null == exlist) {
			showFailView(true);
		} else {
			// The errno value picks the outcome: "200" means the session expired, so a refresh
			// view is shown and LoginActivity opens with Type 1; "1" shows the server message; any
			// other value except "0" shows the message, or a network-error text if there is none;
			// "0" means success.
			if ("200".equals(exlist.getErrno())) {// session过期，重新登录
				showFailView(true, true, true, R.drawable.img_shuaxin,
						getString(R.string.click4refresh
				));
				Intent intent = new Intent(context, LoginActivity.class);
				intent.putExtra("Type",
						1);
				startActivity(intent);
			} else if ("1".equals(exlist.getErrno())) {// 其他错误
				showFailView(false, true, false, R.drawable.img_shuaxin,
						exlist.getMsg());
			} else if (!"0".equals(exlist.getErrno())) {// 网络错误
				String content;
				if (Validator.isEffective(exlist.getMsg())) {
					content = exlist.getMsg();
				} else {
					content = getString(R.string.NetWorkException);
				}
				showFailView(false, true, true, R.drawable.img_shuaxin,
						content);
			} else {// 数据成功
				List<CategoryInfo> list = exlist.getExpressList();// 列表
				// A null or empty list shows the fail view and hides the list instead of showing
				// empty rows.
				if (null != list && list.size() > 0) {
					hideFailView();
					lv_express.setVisibility(View.VISIBLE);
					// The adapter is created once and reused, so a retry only replaces its data.
					if (null == mListAdapter) {
						mListAdapter = new MbListAdapter(LayoutInflater.from(context),handler,
								imagesNotifyer, 217,true,context);
					}
					lv_express.setAdapter(mListAdapter);
					mListAdapter.setData(list);
					mListAdapter.notifyDataSetChanged();
				} else {
					String content;
					if (Validator.isEffective(exlist.getMsg())) {
						content = exlist.getMsg();
					} else {
						content = HardWare.getString(context,
								R.string.NetWorkException);
					}
					showFailView(false, true, false, R.drawable.img_shuaxin,
							content);
					lv_express.setVisibility(View.GONE);
				}
			}
		}
	}
	
	private void getExpressList(){
		if (MbConstant.DEBUG)
			Log.d(TAG, "getExpressList");
        MbMapCache  mapArgs = new  MbMapCache();
        // The key joins the screen key and the data type; for example, a hash code of 12345 gives
        // "12345@1454".
        mapArgs.put("MapKey", key+"@"+1454);
        mapArgs.put("DataType", 1454);
        mapArgs.put("Callback", handler);
        // request the express company list
        HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs); 
	}
	
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters with the same hash code used at registration so the handler stops receiving
		// messages after the activity is gone.
		HardWare.getInstance(context).UnRegisterHandler(hashCode());
	}
	

	
}
