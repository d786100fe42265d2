/*
 * Shows a captcha dialog for opening the red envelope identified by rbid: the user types the code
 * and confirms, or taps refresh to fetch a new image. Requests go to the application handler as
 * data type 1806 for a new captcha and 1805 for opening with a captcha, and both replies come back
 * to the dialog's own Handler. A successful open sends 4001 through HardWare, starts
 * RedEnvelopeDetailActivity with the rbid and dismisses the dialog; errno "2" shows a toast and
 * fetches a fresh captcha.
 */
package com.zalviza.redenvelopegreeting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.redenvelopegreeting.info.IndentifyCodeInfo;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbImageView;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;

public class RedEnvelopeIndentifyCodeDialog extends Dialog {

	private Context mContext;
	private TextView tv_title;
	private MbImageView img_code;
	private EditText edit_code;
	private TextView  tv_refresh;
	private Button btn_confirm, btn_concel;
	/**
	 * Loads captcha images and updates the bound view when the Handler receives ImageChanged with
	 * the image key.
	 */
	protected ImagesNotifyer mImagesNotifyer;
	protected Handler mHandler;
	private String mRbid;
	private IndentifyCodeInfo mIndentifyCodeInfo;
	
	public RedEnvelopeIndentifyCodeDialog(Context context, IndentifyCodeInfo indentifyCodeInfo, String rbid) {
		super(context, R.style.Dialog_Fullscreen);
		mContext = context;
		mImagesNotifyer = new ImagesNotifyer();
		mIndentifyCodeInfo = indentifyCodeInfo;
		mRbid = rbid;
		init();
	}

	private void init(){
		Window win = getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// Sized in the constructor, before the dialog is shown; multiplying before dividing limits
		// integer truncation, so a 1080 by 1920 screen gives a window 1012 wide and 720 high.
		params.height = HardWare.getScreenHeight(mContext)*6/16;
		params.width = HardWare.getScreenWidth(mContext)*15/16;
		win.setAttributes(params);

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Handler must exist before setContentView and findViews, because findViews calls
		// showContent, which passes mHandler to the image loader.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try{
					switch (msg.what) {
					// 图片加载完成
					case MessageConstant.ImageChanged:
						mImagesNotifyer.UpdateView((String)msg.obj);
						break;
					// 数据返回：1806 为验证码，1805 为提交验证码结果
					case MessageConstant.SearchFinished:
						if(1806 == msg.arg1){
							IndentifyCodeInfo indentifyCodeInfo =  (IndentifyCodeInfo)msg.obj;
							showContent(indentifyCodeInfo);
						}else if(1805 == msg.arg1){
							BaseInfo baseInfo =  (BaseInfo)msg.obj;
							// Errno "0" and "1" are both treated as success.
							if("1".equals(baseInfo.getErrno())
									|| "0".equals(baseInfo.getErrno())){
								HardWare.getInstance(mContext).sendMessage(4001);
								Intent intent = new Intent(mContext, RedEnvelopeDetailActivity.class);
								intent.putExtra("rbid", mRbid);
								mContext.startActivity(intent);
								dismiss();
							}else if("2".equals(baseInfo.getErrno())){
								HardWare.ToastShort(mContext, baseInfo);
								// The old captcha is replaced by requesting a new one for the same
								// rbid.
								getIdentifyCode(mRbid);
							}else{
								HardWare.ToastShort(mContext, baseInfo);
							}

						}
						break;

					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}			
		};
		setContentView(R.layout.identity_code_dialog);
		findViews();
		setOnListeners();
	}

	private void findViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		img_code = (MbImageView) findViewById(R.id.img_code);
		tv_refresh = (TextView) findViewById(R.id.tv_refresh);
		edit_code = (EditText) findViewById(R.id.edit_code);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_concel = (Button) findViewById(R.id.btn_concel);
		HardWare.setViewLayoutParams(img_code, 210.0/320, 40.0/280);
		HardWare.setViewLayoutParams(edit_code, 210.0/320, 40.0/280);
		// Shows the captcha passed to the constructor, so the first image needs no request.
		showContent(mIndentifyCodeInfo);
	}

	private void showContent(IndentifyCodeInfo indentifyCodeInfo) {
		// A null info, such as a failed 1806 reply, leaves the title and image unchanged.
		if(null != indentifyCodeInfo){
			tv_title.setText(indentifyCodeInfo.getTitle());
			mImagesNotifyer.loadShowImage(mHandler, indentifyCodeInfo, img_code, -1);
		}
	}

	private void setOnListeners(){
		tv_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getIdentifyCode(mRbid);
			}
		});
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = edit_code.getText().toString();
				// Blank input is rejected with a toast and no request is sent.
				if(Validator.isEffective(code)){
					openRedEnvelope(mRbid, code);
				}else{
					HardWare.ToastShort(mContext, mContext.getResources().getString(R.string.please_input_right_content));
				}

			}
		});
		btn_concel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}


	/** 打开红包 */
	private void openRedEnvelope(String rbid, String captcha ) {
		MbMapCache mapBC = new MbMapCache();
		// MapKey joins this dialog's hash code and the data type, e.g. "12345@1805"; the 1806
		// request below uses the same pattern.
		mapBC.put("MapKey", this.hashCode() + "@" + 1805);
		mapBC.put("DataType", 1805);
		mapBC.put("rbid", rbid);
		mapBC.put("captcha", captcha);
		mapBC.put("Callback", mHandler);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapBC);
	}

	

	private void getIdentifyCode(String rbid) {
		MbMapCache mapBC = new MbMapCache();
		mapBC.put("MapKey", this.hashCode() + "@" + 1806);
		mapBC.put("DataType", 1806);
		mapBC.put("rbid", rbid);
		mapBC.put("Callback", mHandler);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapBC);
	}

}
