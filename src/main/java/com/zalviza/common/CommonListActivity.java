/*
 * Abstract base activity for a list screen with a title bar; one Handler routes background
 * messages to subclass hooks. onCreate builds a cancellable wait dialog and the Handler, registers
 * the Handler with HardWare under this object's hashCode, finds the views, and then asks the
 * subclass for page "1" through getList. A SearchFinished message goes to onSearchFinished with
 * the activity's layout, image notifier, list view and adapter fields. Image updates refresh the
 * notifier and adapter, and SHOW_DIALOG and CLOSE_DIALOG toggle the title bar spinner. Any other
 * message goes to an optional OtherCallBack, and onDestroy unregisters the Handler under the same
 * key.
 */
package com.zalviza.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.zalviza.MbActivity;
import com.zalviza.R;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullRefreshListView;

public abstract class CommonListActivity extends MbActivity {

	private final String TAG = "CommonListActivity";

	/**
	 * Set during construction, so subclasses can use it as a Context before onCreate runs.
	 */
	protected Context mContext = this;
	protected Handler handler;
	protected ProgressDialog pDialog;

	private ImagesNotifyer imagesNotifyer;
	public MbTitleBar titleBar;

	private FrameLayout contentLayout;
	private PullRefreshListView mListView;
	private MbListAdapter mListAdapter;


	/***
	 * 本类方法主要实现 直接利用MbListAdapter<br>
	 * 布局文件commonfragment_with_title
	 * 
	 * 1、onSearchFinished<br>
	 * 2、onListItemClick<br>
	 * 
	 * 
	 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (MbConstant.DEBUG)
			Log.e(TAG, "CommonListActivity onCreate");
		// Must come before findViews, because findViews looks up its views in this layout.
		setContentView(R.layout.commonfragment_with_title);

		imagesNotifyer = new ImagesNotifyer();

		// Back cancels the dialog and a touch outside does not; a cancel finishes the whole
		// activity.
		pDialog = new ProgressDialog(this);
		pDialog.setMessage(HardWare.getString(mContext,
				R.string.please_waiting));
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		// Created with no looper argument on the thread running onCreate, so handleMessage runs on
		// the UI thread.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Exceptions from subclass hooks or bad casts are printed and swallowed, so one
				// bad message does not stop later ones.
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:// 搜索完成， arg1表示数据类型
						if (MbConstant.DEBUG)
							Log.d(TAG, "SearchFinished DataType : " + msg.arg1);
						onSearchFinished(handler, contentLayout,
								imagesNotifyer, mListView, mListAdapter,
								msg.arg1, msg.obj);
						break;
					case MessageConstant.ImageChanged:// 图片完成后更新界面
						// msg.obj must be a String here; any other type throws ClassCastException,
						// which the outer catch absorbs.
						CommonListActivity.this.imagesNotifyer.UpdateView((String) msg.obj);
						if (mListAdapter != null) {
							mListAdapter.notifyDataSetChanged();
						}
						break;
						
					case MessageConstant.SHOW_DIALOG:
						// titleBar is assigned in findViews, so these messages need onCreate to
						// have finished; before that the call throws and the catch swallows it.
						titleBar.showProgressBar();
						break;
					case MessageConstant.CLOSE_DIALOG:
						titleBar.hideProgressBar();
						break;
					default:
						// With no callback set, unrecognised messages are silently dropped.
						if(mOtherCallBack!=null){
							mOtherCallBack.onListOtherCallback(msg.what, msg.arg1, msg.arg2, msg.obj);
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
		// The hashCode key must match the one passed to UnRegisterHandler in onDestroy.
		HardWare.getInstance(mContext).RegisterHandler(handler, hashCode());

		findViews();

		// Called after findViews, so the views exist when the result message arrives.
		getList(handler, "1");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (MbConstant.DEBUG)
			Log.e(TAG, "onResume");
	}

	private void findViews() {
		// Null on the first call, so clearing only happens if findViews runs again.
		if (contentLayout != null) {
			contentLayout.removeAllViews();
		}
		titleBar = (MbTitleBar) findViewById(R.id.titlebar);
		titleBar.setCurActivity(this);
		contentLayout = (FrameLayout) findViewById(R.id.fl_content);
		// The content frame starts hidden; showing it is left to the subclass.
		contentLayout.setVisibility(View.GONE);
		
	}

	/**
	 * Titles set before findViews has run are ignored.
	 */
	public void setTitle(String title) {
		if (titleBar != null) {
			titleBar.setTitle(title);
		}
		
	}
	private OtherCallBack mOtherCallBack;
	public void setOtherCallBack(OtherCallBack mcallback){
		mOtherCallBack=mcallback;
	}
	
	public interface OtherCallBack{
		public void onListOtherCallback(int what, int arg1, int arg2, Object obj);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		HardWare.getInstance(mContext).UnRegisterHandler(hashCode());
	}

	/**
	 * @param handler
	 * @param param
	 * @description :获取数据
	 */
	public abstract void getList(Handler handler, String param);

	/**
	 * @param handler
	 * @param contentLayout
	 * @param imagesNotifyer
	 * @param mListView
	 * @param listAdapter
	 * @param datatype
	 * @param obj
	 * @description :按类型展示数据
	 */
	public abstract void onSearchFinished(Handler handler,
			FrameLayout contentLayout, ImagesNotifyer imagesNotifyer,
			PullRefreshListView mListView, MbListAdapter listAdapter,
			int datatype, Object obj);


	/**
	 * @description :list选中点击事件处理
	 */
	public abstract void onListItemClick(Handler handler, Object object);

}
