/*
 * Shows a transient message whose behaviour depends on the "PopType" extra. Type "2" shows a
 * portrait, full-screen alert with an HTML message and a single confirm button, and finishing
 * happens when that dialog is confirmed or cancelled. The other types render the message as a
 * white text bitmap, rotated when the device needs landscape rotation. Type "0" also shows a
 * progress bar and registers a handler that finishes on CLOSE_DIALOG. Type "1" finishes itself one
 * second after each resume. onDestroy unregisters by hashCode and sends CLOSE_DIALOG through
 * HardWare for every type.
 */
package com.zalviza;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalviza.datacenter.ImagesManager;
import com.zalviza.util.HardWare;
import com.zalviza.util.Limner;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbImageView;
import com.zalviza.util.MbSpanUtil;
import com.zalviza.util.MessageConstant;

import java.util.Timer;
import java.util.TimerTask;

public class PopMessageView extends Activity {
	ProgressBar progressbar;
	MbImageView textview;
	Handler handler;
	String msg;
	String title;
	String popType;
	Timer timer;
	final String TAG = "PopMessageView";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		popType = getIntent().getStringExtra("PopType");
		if ("2".equals(popType)) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// Called before setContentView so the full-screen theme applies to the inflated views.
			setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		} else if (HardWare.needRotateActivity()) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 横屏

		}

		setContentView(R.layout.popview);
		((MbApplication) getApplication()).globalInit();
		textview = (MbImageView) this.findViewById(R.id.popview_textview);
		progressbar = (ProgressBar) this.findViewById(R.id.popview_progressbar);

		msg = getIntent().getStringExtra("Message");
		title = getIntent().getStringExtra("Title");
		if (MbConstant.DEBUG)
			Log.e(TAG, "onCreate, popType=" + popType + ", msg=" + msg);

		// Created in onCreate on the main thread, so finish() runs on the UI thread. Every message
		// code other than CLOSE_DIALOG is ignored.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				super.handleMessage(msg);

				try {
					switch (msg.what) {
					case MessageConstant.CLOSE_DIALOG:
						finish();
						break;
					}
				} catch (Exception e) {
				}
			}
		};
		if ("0".equals(popType)) {
			progressbar.setVisibility(View.VISIBLE);
			// Registered under this activity's hashCode; onDestroy unregisters with the same key.
			HardWare.getInstance(this).RegisterHandler(handler, hashCode());
		} else
			progressbar.setVisibility(View.GONE);

		if ("2".equals(popType)) {
			View v = LayoutInflater.from(this).inflate(R.layout.warndialog,
					null);
			TextView tv1 = (TextView) v.findViewById(R.id.w_content1);
			TextView tv2 = (TextView) v.findViewById(R.id.w_content2);
			TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
			TextView tv_positive = (TextView) v.findViewById(R.id.tv_positive);
			TextView tv_negative = (TextView) v.findViewById(R.id.tv_negative);
			View line = v.findViewById(R.id.line_vertical);
			// Hiding the negative button and its divider leaves confirm as the only action.
			tv_negative.setVisibility(View.GONE);
			line.setVisibility(View.GONE);

			tv1.setVisibility(View.GONE);
			tv2.setTextSize(17);
			tv2.setTextColor(getResources().getColor(R.color.mb_color_4));
			tv2.setText(MbSpanUtil.fromHtml(msg));

			AlertDialog.Builder b = new AlertDialog.Builder(this);
			final AlertDialog d = b.create();
			tv_title.setText(title);
			String strOK = getResources().getString(R.string.confirm);
			tv_positive.setText(strOK);
			tv_positive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 退出
					d.dismiss();
					PopMessageView.this.finish();

				}
			});

			// Because the dialog is cancelable, the back key also finishes the activity. Touching
			// outside does not, since canceled-on-touch-outside is off.
			d.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					PopMessageView.this.finish();

				}
			});

			d.setView(v, 0, 0, 0, 0);
			d.setCancelable(true);
			d.setCanceledOnTouchOutside(false);
			d.show();
			// Type "2" stops here and never draws the text bitmap.
			return;
		}

		if (msg != null) {
			if (HardWare.needRotateActivity()) {
				// Rotates by -90 degrees by default and by 90 when a 180-degree layout is needed,
				// turning the text to match the landscape orientation requested above.
				float degrees = -90.0f;
				if (HardWare.needRotate180Layout())
					degrees = 90.0f;
				textview.setImageBitmap(ImagesManager.Rotate(Limner
						.makeWaterMark(this, msg, Color.WHITE, 12), degrees));
			} else {
				textview.setImageBitmap(Limner.makeWaterMark(this, msg,
						Color.WHITE, 12));
			}
			textview.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (MbConstant.DEBUG)
			Log.e(TAG, "onResume, popType=" + popType);
		if ("1".equals(popType)) {
			// A new Timer is made on each resume. finish() is then called from the timer's thread
			// after 1000 ms.
			timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					PopMessageView.this.finish();
				}
			}, 1000);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the view's reference to the generated bitmap.
		textview.setImageBitmap(null);
		if (MbConstant.DEBUG)
			Log.e(TAG, "onDestroy, popType=" + popType + ", msg=" + msg);
		// Runs for every pop type, including those that never registered.
		HardWare.getInstance(this).UnRegisterHandler(hashCode());
		HardWare.getInstance(this).sendMessage(MessageConstant.CLOSE_DIALOG);
	}
}
