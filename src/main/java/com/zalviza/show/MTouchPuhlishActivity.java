/*
 * Collects a link, a title and a body with pictures and submits them as one publish request.
 * onCreate builds a cancelable progress dialog whose cancel finishes the activity, creates a
 * handler kept in a static field and registers it under hashCode. It then adds an
 * EditPictureFragment that receives the handler, and finds views before setting listeners on them.
 * Edited photos reach the fragment through the base activity's photo callback; the title bar's
 * done button gathers the fields, checks them and sends DataType 1030 to the application handler.
 * The handler shows or dismisses the dialog and, on the 1030 reply, finishes on success or toasts
 * the error.
 */
package com.zalviza.show;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalviza.BaseActivity;
import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.MbReportManager;
import com.zalviza.show.model.EditInfo;
import com.zalviza.show.model.PictureInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbImageView;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;
import com.test.TestInfo;
import com.test.TestSheetInfo;

import java.util.ArrayList;

public class MTouchPuhlishActivity extends MbActivity {
	private Fragment fragment;
	private ProgressDialog pDialog;
	private EditText et_title;
	private EditText et_link;
	private MbImageView iv_clear_title;
	private MbImageView iv_clear_link;
	private MbTitleBar titleBar;
	private ImagesNotifyer imagesNotifyer;
	/**
	 * Static so getHandler can return it without an instance; each onCreate replaces it with the
	 * newest activity's handler.
	 */
	private static Handler handler;

	private final String TAG = "MTouchPuhlishActivity";
	private String acid;
	private Context mContext = this;

	/**
	 * Hashcode string used as the prefix of this activity's request MapKey.
	 */
	private String mKey;
	private EditInfo editInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (MbConstant.DEBUG)
			Log.e(TAG, "onCreate");
		setContentView(R.layout.mtouchpublish);
		mKey = hashCode() + "";
		imagesNotifyer = new ImagesNotifyer();
		acid = getIntent().getStringExtra("acid");
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在获取信息,请稍后...");
		// The back key cancels the dialog and onCancel then finishes the activity; touching
		// outside doesn't cancel it.
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Unlike the detail screen, super runs before the switch.
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						if (MbConstant.DEBUG)
							Log.d(TAG, "DataType : " + msg.arg1);
						if (998 == msg.arg1) {
							TestSheetInfo info = new TestSheetInfo();
							titleBar.setTitle(HardWare.getString(mContext, R.string.iWantPublish));
							ArrayList<TestInfo> followLists = new ArrayList<TestInfo>();
							for (int i = 0; i < 1; i++) {
								TestInfo textInfo = new TestInfo();
								followLists.add(textInfo);
							}
							info.setObjects(followLists);
						} else if (1030 == msg.arg1) {
							// A null reply gives the network-error toast; errno "0" toasts the
							// reply and closes the screen; any other errno toasts the server
							// message or the generic fail string.
							BaseInfo baseInfo = (BaseInfo) msg.obj;
							if (null != baseInfo) {
								if (baseInfo.getErrno().equals("0")) {
								HardWare.ToastShort(mContext, baseInfo);
								finish();
								} else {
									String toastStr = baseInfo.getMsg();
									if (!Validator.isEffective(toastStr)) {
										toastStr = HardWare.getString(mContext, R.string.fail);
									}
									HardWare.ToastShort(mContext, toastStr);
								}

							} else
								HardWare.ToastShort(mContext, HardWare.getString(mContext, R.string.netwrong));
						}
						break;

					case MessageConstant.ImageChanged:
						imagesNotifyer.UpdateView((String) msg.obj);
						break;
					case MessageConstant.SHOW_DIALOG:
						// The isShowing check keeps repeated SHOW_DIALOG messages from re-showing
						// the dialog.
						if (null != pDialog && !pDialog.isShowing())
							pDialog.show();
						break;
					case MessageConstant.CLOSE_DIALOG:
						if (null != pDialog)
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
		HardWare.getInstance(mContext).RegisterHandler(handler, hashCode());
		// Runs after handler is assigned so that setInvoker passes the fragment a non-null
		// handler.
		addFragment();
		findViews();
		setListeners();
		MbReportManager.getInstance(mContext).addReport(mContext, "show.activity", "show.touch.publish", "");
	}

	private void addFragment() {

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		fragment = new EditPictureFragment();
		((EditPictureFragment) fragment).setEditTextHint(getString(R.string.please_input_content));
		((EditPictureFragment) fragment).setInvoker(handler);

		transaction.add(R.id.fl_edit, fragment);
		try {
			// Allows the commit after state is saved; any exception is ignored and the fragment is
			// simply not added.
			transaction.commitAllowingStateLoss();
		} catch (Exception e) {
		}
	}

	public static Handler getHandler() {
		return handler;
	}

	

	@Override
	protected void onResume() {
		super.onResume();
		if (MbConstant.DEBUG)
			Log.e(TAG, "onResume");
	}



	private void findViews() {
		titleBar = (MbTitleBar) findViewById(R.id.titlebar);
		titleBar.setCurActivity(this);
		et_link = (EditText) findViewById(R.id.et_input);
		iv_clear_link = (MbImageView) findViewById(R.id.iv_close);
		LinearLayout lay_method2 = (LinearLayout) findViewById(R.id.lay_method2);
		et_title = (EditText) lay_method2.findViewById(R.id.et_title);
		iv_clear_title = (MbImageView) lay_method2.findViewById(R.id.iv_close_title);

	}

	private void setListeners() {
		
		setOnPhotoEditCallback(new BaseActivity.OnPhotoEditCallback() {
			
			@Override
			public boolean onEditFinished(Bitmap thumbNail, String path) {
				PictureInfo picInfo = new PictureInfo();
				// Each finished photo edit becomes a PictureInfo at that local path and is handed
				// to the fragment's picture list.
				picInfo.setLocalImagePath(path, 0, false);
				if (null != fragment) {
					if (MbConstant.DEBUG)
						Log.d(TAG, "add pic path : " + path);
					((EditPictureFragment) fragment).addPic(picInfo);
				}
				return true;
			}
			
			@Override
			public boolean onEditCancel() {
				return false;
			}
		});
		
		titleBar.setRightOperation(HardWare.getString(mContext, R.string.done), new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String url = et_link.getText().toString();
				String title = et_title.getText().toString();
				String content = "";

				if (null != fragment) {
					editInfo = ((EditPictureFragment) fragment).getEditResult();
					content = editInfo.getContent();
				}
				// The alert shows only when url is rejected and title or content is rejected:
				// empty url, title "A" and empty content give the alert, while any accepted url
				// publishes whatever title and content hold.
				if (!Validator.isEffective(url) && (!Validator.isEffective(title) || !Validator.isEffective(content))) {
					HardWare.ToastShort(mContext, HardWare.getString(mContext, R.string.input_null_alert));
				} else {
					commitPublish(editInfo, url, title, content);
				}
			}
		});
		iv_clear_link.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				et_link.setText("");
			}
		});

		iv_clear_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				et_title.setText("");
			}
		});

		et_title.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

				// Each keystroke in the title copies the whole title into the fragment's edit
				// hint.
				if (null != fragment)
					((EditPictureFragment) fragment).setEditTextHint(arg0.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

	}

	@Override
	protected void onDestroy() {

		// Unregisters with the same hashCode used in onCreate, then detaches the fragment,
		// ignoring any exception.
		super.onDestroy();
		HardWare.getInstance(mContext).UnRegisterHandler(hashCode());
		
		try {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.detach(fragment);
			transaction.commitAllowingStateLoss();
		} catch (Exception e) {

		}
	}

	/**
	 * 妈淘发布
	 * 
	 * @param editInfo
	 * @param url
	 * @param title
	 * @param content
	 */
	private void commitPublish(EditInfo editInfo, String url, String title, String content) {
		if (MbConstant.DEBUG)
			Log.d(TAG, "MtouchPublsh");
		MbMapCache mapArgs = new MbMapCache();
		// MapKey "mKey@MtouchPublsh" tags this request with the activity instance.
		mapArgs.put("MapKey", new StringBuilder().append(mKey).append("@").append("MtouchPublsh").toString());
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 1030);

		// The EditInfo goes along with url, title and content; content repeats
		// editInfo.getContent() when a fragment exists.
		mapArgs.put("EditInfo", editInfo);

		mapArgs.put("Url", url);

		mapArgs.put("Title", title);

		mapArgs.put("Content", content);

		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

}
