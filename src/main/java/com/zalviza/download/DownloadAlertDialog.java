/*
 * Confirmation dialog for downloading one file. setContent supplies the name, URL and description.
 * show then either displays the description with download and cancel buttons or, when
 * Validator.isEffective rejects the description, skips the dialog and starts the download at once.
 * Either path hands the job to DownLoadManageActivity, and only when an SD card is available.
 */
package com.zalviza.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalviza.R;
import com.zalviza.util.FileManager;
import com.zalviza.util.HardWare;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;

public class DownloadAlertDialog extends AlertDialog {

	public DownloadAlertDialog(Context context) {
		super(context);
	}

	String mDownloadURL;
	String mFileName;
	String mDescription;
	String mDownlaodId;

	TextView textView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_alert_layout);
		LinearLayout layout = (LinearLayout) findViewById(R.id.download_alert_layout);
		ViewGroup.LayoutParams params = layout.getLayoutParams();
		// Width is 290/320 of the screen width, multiplied before dividing so integer division
		// loses little: a 720-pixel screen gives 720 * 290 / 320 = 652.
		params.width = HardWare.getScreenWidth(getContext()) * 290
				/ 320;
		textView = (TextView) findViewById(R.id.tv_softwareDescription);
		TextView btnDownload = (TextView) findViewById(R.id.btn_download);
		TextView btnCancel = (TextView) findViewById(R.id.btn_cancel);
		// A tap outside the dialog does not close it, so it closes only through the buttons or the
		// back key.
		this.setCanceledOnTouchOutside(false);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		btnDownload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The download starts only when an SD card is available; otherwise a short toast
				// appears instead, and in both cases the dialog closes.
				if (HardWare.isSDCardAvailable()) {
					startDownloadManager();
				} else {
					HardWare.ToastShort(getContext(), "未检测到可用的SD卡,无法下载");
				}
				dismiss();
			}
		});
		// setContent may run before onCreate, while textView is still null, so the stored
		// description is applied here.
		textView.setText(mDescription);
	}

	/**
	 * Stores the values and returns this, so the call can be chained with show.
	 */
	public DownloadAlertDialog setContent(String name, String url,
			String description, String id) {
		mDescription = description;
		mFileName = name;
		mDownloadURL = url;
		mDownlaodId = id;
		if (textView != null)
			textView.setText(mDescription);
		return this;
	}

	@Override
	public void show() {
		// With no usable description there is nothing to confirm, so the download is started (or
		// the toast shown) without displaying the dialog.
		if (!Validator.isEffective(mDescription)) {
			if (HardWare.isSDCardAvailable()) {
				startDownloadManager();
			} else {
				HardWare.ToastShort(getContext(), "未检测到可用的SD卡,无法下载");
			}
		} else {
			super.show();
		}
	}

	private void startDownloadManager() {
		// The saved file name is the job name plus ".apk", placed under the external download
		// path. The intent goes to DownLoadManageActivity's handler as an IntentJobData message
		// and is also used to start that activity.
		Intent i = new Intent(getContext(), DownLoadManageActivity.class);
		i.putExtra("jobname", mFileName);
		i.putExtra("joburl", mDownloadURL);
		i.putExtra("rootdir", FileManager.getExDownLoadPath());
		i.putExtra("filename", mFileName + ".apk");
		i.putExtra("immediate", true);

		i.putExtra("type", 1);
		i.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		HardWare.sendMessage(DownLoadManageActivity.getHandler(),
				MessageConstant.IntentJobData, i);
		getContext().startActivity(i);
	}

}
