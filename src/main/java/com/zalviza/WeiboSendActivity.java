/*
 * Composes and posts a share message to the platform named by the "weibo_platform" intent extra,
 * which is either "sina" or "tencent". onCreate reads the extras, decodes any image, limits typing
 * to 140 characters, and builds a progress dialog and a Handler. The send button reads stored
 * tokens from SharedPreferences and starts a thread running runnable_sendweibo. That thread drives
 * the dialog and reports its outcome to the handler as messages, and ShowResult turns the result
 * code into a toast. flag_btn_pressed is shared by all these paths to keep more than one send from
 * running at once.
 */
package com.zalviza;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalviza.datacenter.ImagesManager;
import com.zalviza.datacenter.RemoteServer;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbImageView;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.Validator;

/** 微博发送页面  
 * 
 */
public class WeiboSendActivity extends MbActivity {

	private MbTitleBar titleBar;
	private EditText Edit;
	private Button btn_editpic;
	private LinearLayout lLContent;
	private MbImageView image;

	/**
	 * Set in onCreate before any send can happen, and set to null in onDestroy.
	 */
	private InputMethodManager input;
	/**
	 * These token fields stay empty until the send button loads them for the current platform.
	 */
	private String str_sina_access_token = "";
	private String str_tencent_access_token = "";
	private String str_openid = "";
	private String str_openkey = "";
	private String str_platform = "";
	
	private boolean flag_btn_pressed = false;
	private boolean isScreenShot = false;
	/**
	 * Path from the "imgPath" extra; it is also passed to the server call, together with
	 * hasPicture.
	 */
	private String imgpath;
	private Bitmap bitmap;
	/**
	 * True only when setImageInfo ends with a decoded bitmap.
	 */
	private boolean hasPicture = false;
	
	public static final String EXTRA_ACCESS_TOKEN = "com.weibo.android.accesstoken";
	public static final String EXTRA_TOKEN_SECRET = "com.weibo.android.token.secret";
	public static final String EXTRA_WEIBO_CONTENT = "com.weibo.android.content";
	public static final String EXTRA_PIC_URI = "com.weibo.android.pic.uri";

	/**
	 * Only OPEN_DIALOG, CLOSE_DIALOG, SHARE_SUCCESS, SHARE_FAIL and SHARE_NONETWORK have a case in
	 * mProgressHandler; any other code is received and ignored.
	 */
	public static final int OPEN_DIALOG = 100;
	public static final int CLOSE_DIALOG = 101;
	public static final int SHARE_SUCCESS = 102;
	public static final int SHARE_FAIL = 103;
	public static final int SHARE_REPEAT = 104;
	public static final int SHARE_PWD_ERROR = 105;// 尚无用
	public static final int SHARE_NONETWORK = 106;
	public static final int SHARE_LOGIN_EXCEPTION = 107;// 尚无用
	public static final int SHARE_NOSYNWEIBO = 108;// 尚无用

	private String title;
	private String link;
	private static final String TAG = "WeiboSendActivity";
	private ProgressDialog pd;
	/**
	 * Static and replaced on every onCreate; the send thread posts to whichever instance is
	 * current.
	 */
	public static Handler mProgressHandler;
	
	public static Context context;
	/**
	 * Starts as the "share_content" extra and is rewritten after every edit by the watcher.
	 */
	private static String weibo_content;
	
	private TextWatcher watcher;
	/**
	 * Makes the over-limit toast appear once per overflow; it is re-armed only when the length
	 * drops below 140.
	 */
	private boolean needWarning = true;

	
	/**
	 * Does nothing if no view has focus or that view has no window token.
	 */
	private void hideInput(){
		View v = getCurrentFocus();
		if(v == null){
			return;
		}
		IBinder binder = v.getWindowToken();
		if(binder != null){
			input.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibosend);
		
		WeiboSendActivity.context = this;
		findViews();

		Intent intent = getIntent();
		WeiboSendActivity.weibo_content = intent.getStringExtra("share_content");
		str_platform = intent.getStringExtra("weibo_platform");
		isScreenShot = intent.getBooleanExtra("isScreenShot", false);
		imgpath =  intent.getStringExtra("imgPath");
		
		// If the path is not effective, bitmap stays null, and setImageInfo later sets hasPicture
		// to false.
		if (Validator.isEffective(imgpath)) {
			this.bitmap = ImagesManager.decodeFile(imgpath,8);
		}

		if(MbConstant.DEBUG)
			Log.e(TAG, "weibo_content: "+ weibo_content + 
					";str_platform: " + str_platform + 
					";isScreenShot: " + isScreenShot+"imgpath:"+imgpath);

		input = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		setListeners();

		// The text is set before the watcher is attached, so starting content longer than 140
		// characters is not trimmed until the next edit.
		Edit.setText(WeiboSendActivity.weibo_content);
		
		this.watcher = new TextWatcher(){
			CharSequence lenText = "";
			int start = 0;
			int end = 0;
			
			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,int arg3) {
				// s is the field's own Editable, so by afterTextChanged this reference already
				// holds the changed text; that is why it can be cast to Editable and trimmed
				// directly.
				lenText = s;// 实时记录输入的字符
			}

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,int arg3) {
				
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				start = Edit.getSelectionStart(); // 光标位置
				end = Edit.getSelectionEnd();
				int maxlen = 140;
				
				if(MbConstant.DEBUG)
					Log.d(TAG,"lenText.length():"+lenText.length()+";start: "+start+";end: "+end);

				Edit.removeTextChangedListener(watcher);// 先去掉监听器，否则会出现栈溢出
				try {
					// A length of exactly 140 goes into neither branch, so the warning state stays
					// as it was.
					if (lenText.length() > maxlen) {
						if (needWarning) {
							HardWare.ToastShort(context, "你输入的字数已经超过了限制");
							needWarning = false;
						}

						Editable s = (Editable) lenText;
						int excess = lenText.length() - maxlen;
						// This removes the excess characters just before the cursor up to the
						// selection end. For example, typing one character at position 141 gives
						// start 141 and end 141, so delete(140, 141) drops the character just
						// typed.
						s.delete(start - excess, end);// 删除多出来
						int tempSelection = start - excess;

						// Setting the text moves the cursor, so the cursor is put back after the
						// deleted span; in the example above it lands at 140.
						Edit.setText(lenText);

						Edit.setSelection(tempSelection);
					}else if(lenText.length() < maxlen){
						needWarning = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Re-attached whether or not trimming threw, so later edits are still checked.
				Edit.addTextChangedListener(watcher);// 恢复监听器	
				weibo_content = Edit.getText().toString();
				lLContent.invalidate();
			}
			
		};
		Edit.addTextChangedListener(watcher);

		pd = new ProgressDialog(this);
		pd.setMessage("正在发送...");
		pd.setCancelable(true);// 可用“返回键”取消
		pd.setCanceledOnTouchOutside(false);// 点击Dialog外部Dialog不消失
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the dialog lets the button send again, even while the earlier thread
				// may still be running.
				flag_btn_pressed = false;
			}
		});

		// Created on the UI thread in onCreate, so messages from the send thread are handled there
		// and may touch views.
		mProgressHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					super.handleMessage(msg);
					switch (msg.what) {
					case WeiboSendActivity.OPEN_DIALOG:
						if (pd != null){
							pd.show();
						}						
						break;
					case WeiboSendActivity.CLOSE_DIALOG:
						if (pd != null){
							pd.dismiss();
						}						
						break;
					case WeiboSendActivity.SHARE_SUCCESS:
						if(MbConstant.DEBUG)
							Log.e(TAG, "result="+msg.obj);
						ShowResult((String)msg.obj);
						break;
					case WeiboSendActivity.SHARE_FAIL:
						// Clearing the flag on failure lets the user retry.
						flag_btn_pressed = false;
						Toast.makeText(WeiboSendActivity.this, "分享微博失败，请稍后再试！",
								Toast.LENGTH_SHORT).show();
						break;
					case WeiboSendActivity.SHARE_NONETWORK:
						flag_btn_pressed = false;
						Toast.makeText(WeiboSendActivity.this, "网络服务异常，分享微博失败！",
								Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (Exception e) {

				}
			}
		};
		setImageInfo();
	}
	
	/**
	 * The picture button is hidden, so its label from setImageInfo is never seen.
	 */
	private void findViews() {
		// 标题栏
		titleBar = (MbTitleBar) findViewById(R.id.titlebar);
		titleBar.setTitle("发送微博");
		
		Edit = (EditText) findViewById(R.id.Edit);
		
		btn_editpic = (Button) findViewById(R.id.btn_editimage);
		btn_editpic.setVisibility(View.GONE);
		
		lLContent = (LinearLayout) findViewById(R.id.lL_content);
		
		
		
		image = (MbImageView) findViewById(R.id.img_screenshots);
		
		// The image view is sized through HardWare with these two factors.
		HardWare.setViewLayoutParams(image, 0.203125, 1.0);
		
	}
	
	private void setListeners() {
		titleBar.setCurActivity(this);
		titleBar.setRightOperation("发送",new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (MbConstant.DEBUG)
					Log.e(TAG, "flag_btn_pressed:::::" + flag_btn_pressed);
				// This flag blocks a second send while one is running. It is cleared by cancelling
				// the progress dialog, by ShowResult, or by the SHARE_FAIL and
				// SHARE_NONETWORK paths.
				if (!flag_btn_pressed) {
					// Set before the thread starts, so a quick second tap is ignored.
					flag_btn_pressed = true;
					hideInput();
					// Tokens are read at press time, so a cleared preference file yields empty
					// strings rather than stale values.
					if("sina".equals(str_platform)){
						SharedPreferences sharedPreferences = context.getSharedPreferences("sina_token_info", 0);
						str_sina_access_token = sharedPreferences.getString("sina_access_token","");
					}else if("tencent".equals(str_platform)){
						SharedPreferences tencentPreferences = context.getSharedPreferences("tencent_token_info", 0);
						str_tencent_access_token = tencentPreferences.getString("tencent_access_token", "");
						str_openid = tencentPreferences.getString("tencent_openid", "");
						str_openkey = tencentPreferences.getString("tencent_openkey", "");
					}
					
					try {
						new Thread(runnable_sendweibo).start();
					}catch(Exception e){
						
					}
				}
			}
		});
	}
	
	private void setImageInfo(){
		
		// For a screenshot the decoded bitmap is recycled and decoded again before display, so
		// hasPicture is still set true and a live bitmap is passed to the image view.
		if (isScreenShot && (bitmap != null) && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = ImagesManager.decodeFile(imgpath,8);
		}
		
		if (bitmap != null) {
			hasPicture = true;
			image.setImageBitmap(bitmap);
		} else {
			hasPicture = false;
		}
		// The label follows the result of the bitmap check above.
		if (hasPicture) {
			btn_editpic.setText("删除图片");
		} else {
			btn_editpic.setText("添加图片");
		}
		
	}
	
	private void deleteFile(){
	}
	
	
	/**
	 * Runs on a background thread and always posts CLOSE_DIALOG before a result message. If
	 * str_platform is neither "sina" nor "tencent", str_result stays "" and ShowResult shows the
	 * generic failure toast. Any exception, including one thrown by commitWeiboShare, becomes
	 * SHARE_FAIL.
	 */
	private final Runnable runnable_sendweibo = new Runnable() {
		@Override
		public void run() {
			try {
				
				if (HardWare.isNetworkAvailable(getApplicationContext())) {
					HardWare.sendMessage(mProgressHandler, OPEN_DIALOG);
					String str_result = "";
					String str_content = Edit.getText().toString();
					if (MbConstant.DEBUG) {
						Log.e(TAG, "hasPicture:" + hasPicture + "FilePath"
								+ imgpath);
					}
					if ("sina".equals(str_platform)) {
						// The sina call passes null for the open id and key and uses platform
						// number 1; the tencent call passes all three tokens and uses 2.
						str_result = RemoteServer.commitWeiboShare(((MbApplication) getApplication()),str_content, str_sina_access_token, null, null, hasPicture, imgpath, 1,title, link);
					} else if ("tencent".equals(str_platform)) {
						str_result = RemoteServer.commitWeiboShare(((MbApplication) getApplication()),
								str_content, str_tencent_access_token,
								str_openid, str_openkey, hasPicture, imgpath, 2,
								title, link);
					}
					HardWare.sendMessage(mProgressHandler, CLOSE_DIALOG);
					// The raw result string is sent as msg.obj and read by ShowResult through the
					// handler.
					HardWare.sendMessage(mProgressHandler, SHARE_SUCCESS,str_result);

				} else {
					HardWare.sendMessage(mProgressHandler, CLOSE_DIALOG);
					HardWare.sendMessage(mProgressHandler, SHARE_NONETWORK);
				}
			} catch (Exception e) {
				HardWare.sendMessage(mProgressHandler, CLOSE_DIALOG);
				HardWare.sendMessage(mProgressHandler, SHARE_FAIL);
			}
		}
	};
	
	/**
	 * Maps the result string to a toast. Only "0" closes the screen; every other branch clears
	 * flag_btn_pressed so the user can send again. "403" clears the sina token file and "36"
	 * clears the tencent one, so the next send reads empty tokens.
	 */
	private void ShowResult(String result) {
		if(MbConstant.DEBUG)
			Log.e(TAG, "result:::"+result);
		if ("0".equals(result)) {// 0分享成功
			Toast.makeText(this, "微博分享成功!", 0).show();
			deleteFile();
			// The flag is not reset here because the activity is finishing.
			finish();
		} else if ("254".equals(result)) {
			Toast.makeText(this, "网络服务异常,微博分享失败!", 0).show();
			flag_btn_pressed = false;
			return;
		} else if ("255".equals(result)) {
			Toast.makeText(this, "微博分享失败!", 0).show();
			flag_btn_pressed = false;
			return;
		} else if ("403".equals(result)) {
			Toast.makeText(this, "微博分享失败,请重新授权!", 0).show();
			SharedPreferences sina_sharedPre = context.getSharedPreferences("sina_token_info", 0);
			sina_sharedPre.edit().clear().commit();
			flag_btn_pressed = false;
			return;
		} else if ("400".equals(result)) {
			Toast.makeText(this, "微博分享失败,请不要重复发送!", 0).show();
			flag_btn_pressed = false;
			return;
		} else if ("36".equals(result)) {
			Toast.makeText(this, "微博分享失败,请重新授权!", 0).show();
			SharedPreferences tencent_sharedPre = context.getSharedPreferences("tencent_token_info", 0);
			tencent_sharedPre.edit().clear().commit();
			flag_btn_pressed = false;
			return;
		} else if ("20019".equals(result)) {
			// "20019" and unknown codes fall through to the shared flag reset below.
			Toast.makeText(this, "微博分享失败,请不要重复发送!", 0).show();
		} else {
			Toast.makeText(this, "微博分享失败!", 0).show();
		}
		
		flag_btn_pressed = false;
	}
	
	/**
	 * Recycles the bitmap if it is still live; super.onDestroy runs inside the try, so an
	 * exception from unbinding drawables skips it.
	 */
	@Override
	protected void onDestroy() {
		try {
			HardWare.unbindDrawables(findViewById(R.id.RelativeLayout_bg));
			if((bitmap!=null)&&(!bitmap.isRecycled())){
				bitmap.recycle();
	            bitmap =null;
			}
            super.onDestroy();
            input = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		// Only logs in debug builds before calling through.
		if(MbConstant.DEBUG)
			Log.e(TAG, "WeiboSendActivity onResume");
		super.onResume();
		
	}

}
