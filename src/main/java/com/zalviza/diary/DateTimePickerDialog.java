/*
 * Shows a date picker and a time picker preset from a date-time string, and on confirm hands the
 * picked value, as text, to a callback. onCreate must find the views before init presets them.
 * setCommitCallback must be called before confirm for the result to be delivered.
 */
package com.zalviza.diary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zalviza.R;
import com.zalviza.mall.PayDialog;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.VeDate;

public class DateTimePickerDialog extends Dialog{

	private static final String TAG = "DateTimePickerDialog";
	private Context mContext;
	private Handler handler;
	private DatePicker dp_date;
	private TimePicker tp_time;
	private TextView tv_title, tv_right;
	private String dateTime;
	PayDialog.OnCommitFinish callback;
	
	/**
	 * The context is cast to Activity, so it must be one.
	 */
	public DateTimePickerDialog(Context context, int theme, String time) {
		super(context, theme);
		setOwnerActivity((Activity) context);
		if (MbConstant.DEBUG)Log.d(TAG, "DateTimePickerDialog");
		mContext = context;
		dateTime = time;
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_dialog);
		if (MbConstant.DEBUG) Log.d(TAG, "onCreate");
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					int what = msg.what;
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		};
		findView();
		setListener();
		HardWare.getInstance(mContext).RegisterHandler(handler, this.hashCode());
		init();
	}

	private void init() {
		//获取默认时间
		String date = 	VeDate.getYYMMDD(dateTime);
		// getYYMMDD is expected to return year, month and day joined by "-". The month is lowered
		// by one because DatePicker counts months from 0.
		String[] dates = date.split("-");
		dp_date.init(Integer.parseInt(dates[0]), Integer.parseInt(dates[1]) - 1, Integer.parseInt(dates[2]), null);
		// The time comes from the last space-separated token, so a token "9:05" sets hour 9 and
		// minute 5. With no space, the picker keeps its current time.
		String[] parts = dateTime.trim().split(" ");
		if (parts.length > 1) {
			String[] times = parts[parts.length - 1].split(":");
			if (times.length > 1) {
				tp_time.setCurrentHour(Integer.parseInt(times[0]));
				tp_time.setCurrentMinute(Integer.parseInt(times[1]));
			}
		}
	}

	private void findView() {
		tv_title = (TextView) findViewById(R.id.dialog_title);
		tv_title.setText(HardWare.getString(mContext, R.string.please_choose));
		dp_date = (DatePicker)findViewById(R.id.dp_chosse);
		dp_date.setVisibility(View.VISIBLE);
		tp_time = (TimePicker)findViewById(R.id.tp_chosse);
		tp_time.setVisibility(View.VISIBLE);
		tv_right = (TextView)findViewById(R.id.negative_button);
		tv_right.setText(HardWare.getString(mContext, R.string.sure));
		tv_right.setVisibility(View.VISIBLE);
	}

	private void setListener(){
		tv_right.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			
			// The month is raised back by one, and no field is zero-padded: hour 9 and minute 5
			// end the text with " 9:5:00".
			String date = dp_date.getYear()
					+ "-" + (dp_date.getMonth() + 1) + "-" + dp_date.getDayOfMonth()
					+ " " + tp_time.getCurrentHour()
					+ ":" + tp_time.getCurrentMinute()
					+ ":00";
			// Without a callback, confirming only closes the dialog; the first argument is always
			// -1.
			if (callback != null) {
				callback.onCommitFinish(-1, date);
			}
			dismiss();
		}
	});
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
	}

	public void setCommitCallback(PayDialog.OnCommitFinish event) {
		
		callback = event;
	}
}
