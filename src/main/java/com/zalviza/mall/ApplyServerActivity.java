/*
 * Collects an after-sale service request for one bought item and submits it. The request holds a
 * reason chosen in another screen, a quantity, a free-text description and up to ten pictures.
 * Item code, id and bought count come from the intent, and the bought count caps the quantity
 * stepper. Requests go to the application handler as RequireData messages of data type 1194
 * (submit) or 1270 (customer-service agent lookup), with the handler made in onCreate as callback;
 * that handler also takes image-refresh and title-bar progress messages. The agent lookup runs
 * once at start, and the title bar's service button uses the cached agent or fetches again before
 * opening chat.
 */
package com.zalviza.mall;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalviza.BaseActivity;
import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.chat.ChatActivity;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.mall.model.AfterSaleInfo;
import com.zalviza.mall.model.WaiterInfo;
import com.zalviza.show.EditShowPictureFragment;
import com.zalviza.show.model.EditInfo;
import com.zalviza.show.model.PictureInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class ApplyServerActivity extends MbActivity {
	private final String TAG = "ApplyServerActivity";
	private Context mContext = this;
	/**
	 * Hash-code string used as the prefix of request keys, e.g. "12345@1194".
	 */
	private String mKey;
	/**
	 * The request being built: reason, quantity, description and pictures are written into it as
	 * the user edits, and it is sent as a whole on confirm.
	 */
	private AfterSaleInfo afterSale ;
	FrameLayout fl_content;
	EditText et_intro;
	private TextView tv_freight;
	/**
	 * Quantity bought, from the Number extra (1 when absent); upper limit of the stepper.
	 */
	private int buyCount;
	private Button btn_minus;
	private TextView tv_count;
	private Button btn_plus;
	TextView tv_cause;
	private TextView tv_intro_num;
	private ImagesNotifyer imagesNotifyer;
	private Fragment fragment;
	private Button btn_confirm;
	private ProgressDialog pDialog;
	private MbTitleBar titleBar;
	private String siid;
	/**
	 * Agent from the last 1270 reply with errno "0"; null until such a reply arrives or after a
	 * failed one.
	 */
	WaiterInfo waiter;
	private Handler handler;
	/**
	 * Stays true until the service button is tapped with no cached agent; while true, a 1270 reply
	 * is only cached and does not open chat.
	 */
	private boolean isFirstRequestChat = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(MbConstant.DEBUG){
			Log.e(TAG, "onCreate");
		}
		
		setContentView(R.layout.applysale_editor);
		mKey = hashCode()+"";
		imagesNotifyer = new ImagesNotifyer();
		// Order matters: getData sets buyCount before findViews uses it to enable the plus button,
		// and findViews binds the views that setListeners attaches to.
		getData();
		findViews();
		setListeners();
		pDialog = new ProgressDialog(this);
		pDialog.setMessage(HardWare.getString(mContext, R.string.please_waiting));
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		// Cancelling the wait dialog closes the whole screen.
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface arg0) {
				finish();
			}
		});
		handler = 
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						// Submit reply: errno "0" shows the server message in a dialog that closes
						// the screen; a failure with a usable message shows it without closing;
						// otherwise a network-error toast.
						if(1194==msg.arg1){
							BaseInfo baseInfo = (BaseInfo) msg.obj;
							if(baseInfo.getErrno().equals("0"))
								showDialog(baseInfo.getMsg(), true);
							else {
								if(Validator.isEffective(baseInfo.getMsg()))
									showDialog(baseInfo.getMsg(), false);
								else {
									HardWare.ToastShort(mContext, R.string.NetWorkException);
								}
							}
						}else if(1270==msg.arg1){ // 获取咨询客服信息
							waiter = (WaiterInfo)msg.obj;
							// A failed reply is not kept, so a later tap asks again.
							if(waiter!=null&&!"0".equals(waiter.getErrno())){
								waiter = null;
							}
							// Chat opens only when this reply answers a tap on the service button;
							// the start-up lookup only fills the cache.
							if(!isFirstRequestChat&&waiter!=null){
								enterChatActivity(waiter);
							}
						}
						break;
					case MessageConstant.ImageChanged:
						imagesNotifyer.UpdateView((String) msg.obj);
						break;
					case MessageConstant.SHOW_DIALOG:
						titleBar.showProgressBar();
						break;
					case MessageConstant.CLOSE_DIALOG:
						titleBar.hideProgressBar();
						break;
					default:
						break;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		// Registered under this activity's hash code and removed with the same key in onDestroy.
		HardWare.getInstance(mContext).RegisterHandler(handler, hashCode());
		// The fragment is added only after the handler exists, because it is given the handler as
		// its invoker.
		addFragment();
		// 获取更多客服
		getMoreWaiter();
	}

	private void getData(){
		Intent intent = getIntent();
		if(afterSale==null)
			afterSale = new AfterSaleInfo();
		String code = intent.getStringExtra("Code");
		siid = intent.getStringExtra("Siid");
		buyCount = intent.getIntExtra("Number", 1);
		if(MbConstant.DEBUG)
			Log.d(TAG, "getData code : "+code+"  miid : "+siid+" number : "+buyCount);
		afterSale.setCode(code);
		afterSale.setId(siid);
		// The request quantity starts at 1 whatever buyCount is; the stepper buttons update it
		// later.
		afterSale.setNumber(1);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if(MbConstant.DEBUG){
			Log.e(TAG, "onStart");
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(MbConstant.DEBUG){
			Log.e(TAG, "onResume");
		}
	}
	private void findViews(){
		titleBar = (MbTitleBar) findViewById(R.id.titlebar);
		initTitleBar();
		tv_cause = (TextView) findViewById(R.id.tv_cause);
		btn_minus = (Button) findViewById(R.id.btn_minus);
		tv_count = (TextView) findViewById(R.id.tv_count);
		btn_plus = (Button) findViewById(R.id.btn_plus);
		// The count starts at 1, so minus starts disabled.
		btn_minus.setEnabled(false);
		// With only one item bought the count cannot grow, so plus also starts disabled.
		if(buyCount==1){
			btn_plus.setEnabled(false);
		} 
		tv_freight = (TextView) findViewById(R.id.tv_freight);
		
		et_intro = (EditText) findViewById(R.id.edit_intro_detail);
		tv_intro_num = (TextView) findViewById(R.id.tv_intro_num);
		et_intro.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				// Shows the current length against 300, e.g. "42/300" after 42 characters.
				int num = et_intro.getText().length();
				tv_intro_num.setText(num+"/"+"300");
			}
		});
		
		// Tapping the counter clears the description and resets the counter to 0/300.
		tv_intro_num.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				et_intro.setText("");
				tv_intro_num.setText("0/300");
			}
		});
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		fl_content = (FrameLayout) findViewById(R.id.fl_content);
	}
	private void initTitleBar(){
		titleBar.setCurActivity(this);
		titleBar.setTitle(HardWare.getString(mContext, R.string.apply_after_sale));
		titleBar.setRightOperation("", new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// With no cached agent, the flag is cleared first so the coming 1270 reply opens
				// chat when it arrives; with a cached agent, chat opens at once.
				if(waiter==null){
					isFirstRequestChat = false;
					getMoreWaiter();
				}
				else enterChatActivity(waiter);
			}
		}, R.drawable.btn_cusserver_title, false);
		titleBar.setRightOperationRightText(getResources().getString(R.string.cs));
	}
	
	private void enterChatActivity(WaiterInfo waiter){
		// Chat opens only when the agent's show value is 1; any other value does nothing.
		int type = waiter.getShow();
		
		if(1==type){
			Intent intent = new Intent(mContext, ChatActivity.class);
			intent.putExtra("Type", 0);
			intent.putExtra("Customer", true);
			intent.putExtra("Title", "小鹿客服");
			
			UserInfo user = new UserInfo();
			user.setImageUrl(waiter.getImageUrl(), 1, false);
			user.setUserId(waiter.getUrid());
			user.setName("小鹿客服");
			intent.putExtra("UserJson", UserInfo.toJsonStr(user));
			startActivityForResult(intent, 41274);
		}
	}

	private void setListeners(){
		setOnPhotoEditCallback(new BaseActivity.OnPhotoEditCallback() {
			@Override
			public boolean onEditFinished(Bitmap thumNail, String originalPath) {
				// Each edited photo becomes a picture with its original local path and is handed
				// to the picture fragment; it is dropped if the fragment is not set yet.
				PictureInfo	pictureInfo = new PictureInfo();
				pictureInfo.setLocalImagePath(originalPath, 0, false);
				if (fragment != null) {
					if(MbConstant.DEBUG)
						Log.d(TAG, "add pic path : "+originalPath);
					((EditShowPictureFragment) fragment).addPic(pictureInfo);
				}
				return true;
			}
			@Override
			public boolean onEditCancel() {
				return false;
			}
		});
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A reason label still showing its prompt text means no reason was chosen, so the
				// prompt is toasted and nothing is sent.
				String deful= HardWare.getString(mContext, R.string.choose_cause_please);
				if(deful.equals(tv_cause.getText().toString())){
					HardWare.ToastShort(mContext, deful);
				} else {
					// The description is stored as the cause; the reason's id and title were
					// stored when the reason screen returned.
					String cause = et_intro.getText().toString();
					afterSale.setCause(cause);
					EditInfo editInfo = ((EditShowPictureFragment)fragment).getEditResult();
					if (null != editInfo) {
						List<PictureInfo> pictureInfos = editInfo.getImgs();
						// Pictures are copied into an ImageAble list before being set; with no
						// edit result or no picture list, the request keeps whatever images it
						// already had.
						if (pictureInfos != null) {
							List<ImageAble> imageAbles = new ArrayList<ImageAble>();
							for (int i = 0; i < pictureInfos.size(); i++) {
								imageAbles.add(pictureInfos.get(i));
							}
							afterSale.setImgs(imageAbles);
						}
					}
					commitAfterSale(afterSale);
				}
			}
		});
		
		tv_cause.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,ReturnProdCauseActivity.class);
				intent.putExtra("causetype", "2");  //售后后的原因
				startActivityForResult(intent, 41280);
			}
		});
		
		btn_minus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Decrements the shown count and resets both buttons: with buyCount 3, going from
				// 2 to 1 disables minus and enables plus.
				int count = Integer.parseInt(tv_count.getText().toString());
				tv_count.setText(""+(--count));
				if(count<=1)
					btn_minus.setEnabled(false);
				else btn_minus.setEnabled(true);
				if(count<=buyCount)
					btn_plus.setEnabled(true);
				else btn_plus.setEnabled(false);
				// 设置购买数目
				try {
					// A parse failure is ignored, leaving the previous number in the request.
					afterSale.setNumber(Integer.parseInt(tv_count.getText().toString()));
				} catch (Exception e) {}
			}
		});
		
		btn_plus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Increments the count and turns plus off once it reaches buyCount: with buyCount
				// 3, going from 2 to 3 disables plus and enables minus.
				int count = Integer.parseInt(tv_count.getText().toString());
				tv_count.setText(""+(++count));
				if(count>1)
					btn_minus.setEnabled(true);
				if(count<buyCount)
					btn_plus.setEnabled(true);
				else btn_plus.setEnabled(false);
				try {
					afterSale.setNumber(Integer.parseInt(tv_count.getText().toString()));   
				} catch (Exception e) {}
			}
		});
	}
	
	private void addFragment(){
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		fragment = new EditShowPictureFragment();
		((EditShowPictureFragment)fragment).setInvoker(handler);
		((EditShowPictureFragment)fragment).setMaxSize(10);
		((EditShowPictureFragment)fragment).hideLineEnd();
		transaction.add(R.id.fl_content, fragment);
		try {
			// commitAllowingStateLoss lets the add go through even after state has been saved; any
			// exception is only printed.
			transaction.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows a one-button dialog with the commit-success title and the server message; when
	 * needfinish is true, the button also closes the screen.
	 */
	private void showDialog(String msg, final boolean needfinish){
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		View.OnClickListener sure = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				if(needfinish)
					finish();
			}
		};
		HardWare.showDialog(alertDialog, getResources().getString(R.string.commit_success), msg,
				getResources().getString(R.string.i_know), null, sure, null);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(MbConstant.DEBUG)
			Log.d("demoapp_sd", "show onActivityResult : "+requestCode);
		if(requestCode==41280){
			if(RESULT_OK==resultCode){
				// The reason screen returns the reason id, title and a tip. The tip fills the
				// freight line, and the title replaces the prompt text, which lets the confirm
				// button submit.
				String causeid = data.getStringExtra("causeid");
				String causetitle = data.getStringExtra("causetitle");
				String tip = data.getStringExtra("tip");
				tv_freight.setText(tip);
				tv_cause.setText(causetitle);
				afterSale.setSamiid(causeid);
				afterSale.setMsgTitle(causetitle);
			}
		} else {
			// Other request codes, including the chat's 41274, go to the base class.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		HardWare.getInstance(mContext).UnRegisterHandler(hashCode());
		try {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			// The fragment is detached after the handler is unregistered; any exception here is
			// ignored.
			transaction.detach(fragment);
			transaction.commitAllowingStateLoss();
		} catch (Exception e) {}
	}
	
	private void commitAfterSale(AfterSaleInfo info){
		MbMapCache mapArgs = new MbMapCache();
		if (MbConstant.DEBUG) {
			Log.d(TAG, "CommitAfterSale");
		}
		// Submit request of data type 1194; the handler matches its reply by arg1 1194.
		mapArgs.put("MapKey", mKey + "@"
				+ 1194);
		mapArgs.put("DataType", 1194);
		mapArgs.put("Callback", handler);
		mapArgs.put("AfterSaleInfo", info);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData ,mapArgs);
	}
	
	private void getMoreWaiter(){
		if(MbConstant.DEBUG)
			Log.d(TAG, "GetMoreWaiter");
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", mKey + "@" + 1270);
		mapArgs.put("Callback", handler);
		// Asks for the agent for this item id; the handler caches the reply in waiter.
		mapArgs.put("siid", siid);
		mapArgs.put("DataType", 1270);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData,mapArgs);
	}
}
