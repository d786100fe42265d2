/*
 * Progress dialog that shows itself as soon as it is constructed and lays out an optional message
 * and image. Every constructor stores the message and calls show, which runs onCreate: the layout
 * is inflated, the window is sized, and then the views are found and the message applied.
 * setMeeage, setImageLayoutParams and setImageView do nothing until onCreate has found their
 * views.
 */
package com.zalviza.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalviza.R;
import com.zalviza.datacenter.ImageAble;

public class MbProgressDialog extends Dialog {
	private Context context;
	private String message;
	private String TAG = "WccProgressDialog";

	private TextView tvMessage;
	private MbImageView imageView;

	public MbProgressDialog(Context context) {
		super(context);
		init(context, 0, null);

	}

	public MbProgressDialog(Context context, int theme) {
		super(context, theme);
		init(context, theme, null);
	}

	public MbProgressDialog(Context context, String message) {
		super(context);
		init(context, 0, message);
	}

	private void init(Context context, int theme, String message) {
		this.context = context;
		this.message = message;
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		// message is assigned before show because onCreate, reached through show, passes it to
		// setMeeage.
		this.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onCreate");
		}
		Window window = getWindow();
		window.setContentView(R.layout.mbprogressdialog);
		WindowManager.LayoutParams lp = window.getAttributes();
		// Width is 290/320 of the screen width in integer math; for example, 1080 px gives 313200
		// / 320 = 978 px.
		lp.width = HardWare.getScreenWidth(context) * 290 / 320;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		findViews();
		setInfos();
	}

	private void findViews() {
		if (MbConstant.DEBUG) {
			Log.e(TAG, "findViews");
		}
		tvMessage = (TextView) findViewById(R.id.tv_message);
		imageView = (MbImageView) findViewById(R.id.imageview);
	}

	private void setInfos() {
		setMeeage(message);
	}

	public void setMeeage(String message) {
		if (tvMessage != null) {
			// A message that Validator.isEffective rejects leaves the current text as it is.
			if (Validator.isEffective(message)) {
				tvMessage.setText(message);
			}
		}
	}
	
	public void setImageLayoutParams(double screenWidthRatio,double HeightWidthRatio){
		if (imageView != null) {
			HardWare.setViewLayoutParams(imageView, screenWidthRatio, HeightWidthRatio);
		}
	}

	public void setImageView(int id, ImageAble imageAble) {
		if (imageView != null) {
			// A non-null imageAble wins over id. Either way the image view is made visible.
			if (imageAble != null) {
				if (MbConstant.DEBUG) {
					Log.e(TAG, "setImageView by imageAble");
				}

				imageView.setImageBitmap(imageAble.LoadBitmap());
			} else {
				if (MbConstant.DEBUG) {
					Log.e(TAG, "setImageView by id");
				}
				imageView.setImageResource(id);
			}

			imageView.setVisibility(View.VISIBLE);
		}
	}

}
