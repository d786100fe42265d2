/*
 * Builds and immediately shows a list dialog of share targets, then carries out the chosen share:
 * posting for the "sina" and "tencent" platforms, SMS, or mail. The full constructor picks the
 * item labels, creates the dialog and passes it to HardWare.showListDialog. A tapped row dismisses
 * the dialog and passes its position to the ItemHandler, which calls the share methods here. Those
 * methods read the content, subject and screenshot flag captured at construction or set later
 * through setShareContent.
 */
package com.zalviza.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.zalviza.MbWebViewActivity;
import com.zalviza.WeiboSendActivity;
import com.zalviza.show.model.ShareInfo;
import com.zalviza.wxapi.WXShare;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MbAlertDialogBuilder extends android.app.AlertDialog.Builder {
	private final static String TAG = "MbAlertDialogBuilder";
	private Activity context;
	private AlertDialog mDialog;
	private ItemHandler handler;
	private AdapterView.OnItemClickListener listener;
	/**
	 * These default labels are kept only when WXShare reports its app installed; otherwise
	 * chooseitems2, with two fewer entries, takes their place.
	 */
	private CharSequence[] chooseitems = { "新浪微博分享","腾讯微博分享", "微信好友", "微信朋友圈","短信分享", "邮件分享"}; 
	private CharSequence[] chooseitems2 = { "新浪微博分享", "腾讯微博分享","短信分享", "邮件分享"};
	private List<String> list = new ArrayList<String>();
	private String str_share_content = null;// 分享的内容
	private String str_subject = null;//邮件分享时的邮件主题用它作为邮件主题
	private boolean isScreenShot = false;//是否是截屏
	private boolean isWXAppInstalled = false;//是否安装了微信
	/**
	 * This constructor only stores the activity: it builds no dialog and leaves the item list
	 * empty.
	 */
	public MbAlertDialogBuilder(Activity context) {
		super(context);
		this.context = context;
	}
	public MbAlertDialogBuilder(Activity context,String str_share_content,String str_subject) {
		this(context, null, str_share_content, str_subject);
	}
	public MbAlertDialogBuilder(Activity context,CharSequence[] items,String str_share_content,String str_subject) {
		this(context, items, null, str_share_content, str_subject);
	}

	public MbAlertDialogBuilder(Activity context,CharSequence[] items, String title,String str_share_content,String str_subject) {
		this(context, items, title, null, str_share_content, str_subject, false);
	}
		
	public MbAlertDialogBuilder(Activity context,CharSequence[] items, String title,String str_share_content,String str_subject, boolean isScreenShot) {
		this(context, items, title, null, str_share_content, str_subject, isScreenShot);
	}
	
	/**
	 * Items passed in override both default label sets, so the install check matters only when
	 * items is null.
	 */
	public MbAlertDialogBuilder(Activity context,CharSequence[] items, String title, String view_title,String str_share_content,String str_subject, boolean isScreenShot) {
		super(context);
		this.isWXAppInstalled = WXShare.getInstance(context).isWXAppInstalled();
		this.context = context;
		if(MbConstant.DEBUG)
			Log.e(TAG, "用户是否安装了微信：" + this.isWXAppInstalled);
		// Row positions index whichever set is used, so position 2 is the third label of that set;
		// the handler must read positions against it.
		if(!this.isWXAppInstalled)
			this.chooseitems = chooseitems2;
		if (items != null) {
			chooseitems = items;
		}
		this.str_share_content = str_share_content;
		this.str_subject = str_subject;
		this.isScreenShot = isScreenShot;
		// Each item is cast to String, so a CharSequence of another type in items throws
		// ClassCastException here.
		for (int i = 0; i < chooseitems.length; i++) {
			list.add((String) chooseitems[i]);
		}
		// create() builds the dialog from this builder before the listeners are attached, and the
		// same instance is returned by getDialog.
		final AlertDialog dialog = create();
		setDialog(dialog);
		listener = new AdapterView.OnItemClickListener() {
			 
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// handler stays null until setHandler runs, so it must be set before the user can
				// tap a row.
				dialog.dismiss();
				handler.itemOnClick(MbAlertDialogBuilder.this, position);
			}
		};
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// A cancel, such as the back key, also posts DismissMbAlertDialog through
				// HardWare.
				dialog.dismiss();
				HardWare.getInstance(context).sendMessage(MessageConstant.MainMessage.DismissMbAlertDialog);
			}
		});
		HardWare.showListDialog(false, dialog,title, list, listener, null, null, null, null);
	}
	public void setHandler(ItemHandler handler) {
		this.handler = handler;
	}

	public void setDialog(AlertDialog dialog) {
		this.mDialog = dialog;
	}

	public AlertDialog getDialog() {
		return mDialog;
	}

	public interface ItemHandler {
		public void itemOnClick(MbAlertDialogBuilder mBuilder, int position);
	}

	public void sinaWeiboShare() {
		sinaWeiboShare(null);
	}
	public void sinaWeiboShare(ShareInfo shareInfo) {
		// The token counts as live while now < time_old + expires_in*1000, with expires_in stored
		// as seconds in a string and time_old in milliseconds. For example, an old time of
		// 1,000,000 and "3600" give a deadline of 4,600,000 ms.
		SharedPreferences sina_sharedPre = context.getSharedPreferences("sina_token_info", Context.MODE_PRIVATE);
		String sina_access_token = sina_sharedPre.getString("sina_access_token", "");
		String sina_expires_in = sina_sharedPre.getString("sina_expires_in", "0");
		long sina_time_old = sina_sharedPre.getLong("sina_time_old", 0);
		long sina_time_now = System.currentTimeMillis();
		boolean flag = false;
		// A non-numeric expires_in throws NumberFormatException, which is caught and leaves flag
		// false. The defaults "0" and 0 give a deadline of 0, so a missing entry is never live.
		try {
			if (sina_time_now < (sina_time_old + Long.parseLong(sina_expires_in) * 1000))// 未过期，可继续使用，属于无感知登录
					flag = true;
			else 
					flag = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(MbConstant.DEBUG){
			if(MbConstant.DEBUG)
				Log.e(TAG, "sina_time_old:" + sina_time_old + "--sina_time_now:" + sina_time_now + "--sina_expires_in:" + sina_expires_in);
		}
		if(MbConstant.DEBUG){
			if(MbConstant.DEBUG)
				Log.e(TAG, "has_access_token:" + Validator.isEffective(sina_access_token) + ";expires_in:" + sina_expires_in + "flag:" + flag);
		}
		// A live token goes straight to WeiboSendActivity; otherwise the authorize page opens in
		// MbWebViewActivity.
		if (Validator.isEffective(sina_access_token) && flag) {
			startWeiboSendActivity("sina",shareInfo);
		} else {
			sina_authroized(shareInfo);
		}
	}
	public void qqWeiboShare() {
		qqWeiboShare(null);
	}
	public void qqWeiboShare(ShareInfo shareInfo) {
		// Follows the same expiry rule as sinaWeiboShare, but reads the tencent_token_info
		// preferences and keys.
		SharedPreferences tencent_sharedPre = context
				.getSharedPreferences("tencent_token_info",
						Context.MODE_PRIVATE);
		String tencent_access_token = tencent_sharedPre.getString(
				"tencent_access_token", "");
		String tencent_expires_in = tencent_sharedPre.getString(
				"tencent_expires_in", "0");
		long tencent_time_old = tencent_sharedPre.getLong(
				"tencent_time_old", 0);
		long tencent_time_now = System.currentTimeMillis();
		boolean flag = false;
		try {
			if (tencent_time_now < (tencent_time_old + Long
					.parseLong(tencent_expires_in) * 1000))// 未过期，可继续使用，属于无感知登录
				flag = true;
			else
				flag = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(MbConstant.DEBUG){
			if(MbConstant.DEBUG)
				Log.e(TAG, "tencent_time_old:" + tencent_time_old + "--tencent_time_now:" + tencent_time_now + "--tencent_expires_in:" + tencent_expires_in);
		}
		if(MbConstant.DEBUG){
			if(MbConstant.DEBUG)
				Log.e(TAG, "has_access_token:" + Validator.isEffective(tencent_access_token) + ";expires_in:" + tencent_expires_in + "flag:" + flag);
		}
		if (Validator.isEffective(tencent_access_token) && flag) {
			// 直接跳转到新的界面
			startWeiboSendActivity("tencent",shareInfo);
		} else {
			tencent_authroized(shareInfo);
		}
	}
	
	public void smsShare() {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The mms-sms type with an sms_body extra prefills the message text. Any exception,
			// such as no matching activity, is swallowed and nothing is shown.
			intent.setType("vnd.android-dir/mms-sms");
			intent.putExtra("sms_body", str_share_content);
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}
	
	public void mailShare() {
		mailShare(null);
	}
	public void mailShare(String imgPath) {
		try {
			// Plain mail goes through ACTION_SENDTO, while an attachment needs ACTION_SEND with a
			// stream extra. The screenshot flag takes precedence over imgPath.
			Intent intent = new Intent(Intent.ACTION_SENDTO,android.net.Uri.parse("mailto:"));
			if(isScreenShot)
			{
				intent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
				// When detailPath is null, the screenshot branch still uses ACTION_SEND but sends
				// text only.
				if (MbScreenShots.detailPath != null) 
				{
					intent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(new File(MbScreenShots.detailPath)));
					intent.setType("application/octet-stream");
				}
			}
			else if(Validator.isEffective(imgPath)){
				intent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imgPath)));
				intent.setType("application/octet-stream");
			}
			intent.putExtra(Intent.EXTRA_TEXT, str_share_content);
			// The subject is added only when Validator.isEffective accepts it.
			if(Validator.isEffective(this.str_subject))
				intent.putExtra(Intent.EXTRA_SUBJECT, this.str_subject); 
		    context.startActivity(intent);   
		}
		catch (Exception e) {
			// Any launch failure leads to the dismiss message and a dialog asking the user to set
			// up an email account.
			e.printStackTrace();
			HardWare.getInstance(context).sendMessage(MessageConstant.MainMessage.DismissMbAlertDialog);
			AlertDialog.Builder builder2 = new AlertDialog.Builder(context);
			HardWare.showDialog(builder2.create(), "提示", "请先创建电子邮件帐户后再使用！","确定", null, null, null);
		}
	}
	/**
	 * 新浪微博未登陆调此方法
	 */
	public void sina_authroized(ShareInfo shareInfo) {
		String webview_url = "https://api.weibo.com/oauth2/authorize?client_id=YOUR_SINA_CLIENT_ID&response_type=code&redirect_uri=https://api.weibo.com/oauth2/default.html&display=mobile";
		// The authorize page receives str_share_content, not ShareInfo's content, unlike
		// startWeiboSendActivity.
		startMbWebViewActivity(makeMbWebViewActivityIntent(shareInfo),webview_url, str_share_content, "sina");
	}
	/**
	 * 腾讯微博未登录调此方法
	 */
	public void tencent_authroized(ShareInfo shareInfo) {
		String webview_url = "https://open.t.qq.com/cgi-bin/oauth2/authorize?client_id=YOUR_TENCENT_CLIENT_ID&response_type=code&redirect_uri=http://www.app.example";
		startMbWebViewActivity(makeMbWebViewActivityIntent(shareInfo),webview_url, str_share_content, "tencent");
	}
	private Intent makeMbWebViewActivityIntent(ShareInfo shareInfo)
	{
		Intent intent = new Intent(context, MbWebViewActivity.class);
		// Either the screenshot flag or, failing that, the ShareInfo image path is attached; the
		// path is put even when it is null.
		if(this.isScreenShot)
		{
			intent.putExtra("isScreenShot", true);
		}
		else if(shareInfo != null)
		intent.putExtra("imgPath", shareInfo.getImageFilePath());
		return intent;
	}
	private void startMbWebViewActivity(Intent intent,String webview_url, String share_content, String weibo_platform) { 
		intent.putExtra("webview_url", webview_url);
		intent.putExtra("share_content", share_content);
		intent.putExtra("weibo_platform", weibo_platform);
		context.startActivity(intent);
	}
	
	public void startWeiboSendActivity(String weibo_platform,ShareInfo shareInfo) {
		Intent intent = new Intent();
		intent.putExtra("weibo_platform", weibo_platform);
		// ShareInfo's content replaces the stored content when a ShareInfo is given. The image
		// path is attached only for non-screenshot shares that Validator.isEffective accepts.
		intent.putExtra("share_content", shareInfo != null ? shareInfo.getContent() : str_share_content);
		if(this.isScreenShot)
		{
			intent.putExtra("isScreenShot", true);
		}
		else if(shareInfo != null && Validator.isEffective(shareInfo.getImageFilePath()))
		{
			intent.putExtra("imgPath", shareInfo.getImageFilePath());
		}
		intent.setClass(context, WeiboSendActivity.class);
		context.startActivity(intent);
	}

	public void setShareContent(String shareConent) {
		// Changes the text read later by the share methods; the dialog labels stay as built.
		this.str_share_content = shareConent;
	}
}
