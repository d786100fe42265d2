/*
 * Shows a duration as hours, minutes and seconds in three TextViews inflated from mb_timetextview.
 * setTime splits a count of seconds into the three parts and pads each part below ten with a
 * leading zero. It then hands each part to its own setter, and each setter skips values that
 * Validator.isEffective rejects.
 */
package com.zalviza.util;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalviza.R;

/**
 * 时分秒 控件.
 */
public class MbTimeTextView extends FrameLayout {
	private String TAG = "WccTimeTextView";
	private Context context;
	private TextView tvHour;
	private TextView tvMinute;
	private TextView tvSecond;
	
	public MbTimeTextView(Context context) {
		super(context);
		init(context);
	}

	public MbTimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Both constructors run this, so the three text views exist before any setter is called.
	 */
	private void init(Context con) {
		if(MbConstant.DEBUG) {
			Log.e(TAG,"init");
		}
		this.context = con;
		LayoutInflater.from(context).inflate(R.layout.mb_timetextview, this);
		tvHour = (TextView) findViewById(R.id.tv_hour);
		tvMinute = (TextView) findViewById(R.id.tv_minute);
		tvSecond = (TextView) findViewById(R.id.tv_second);
	}
	
	/**
	 * 设置时分秒
	 * @param time 单位：秒
	 */
	public void setTime(long time) {
		// Zero or negative input leaves the previous text on screen. Example: 3725 gives 1 hour, 2
		// minutes and 5 seconds, shown as 01, 02 and 05. Hours above 99 are shown with all their
		// digits.
		if(time > 0) {
			long hour = time / 3600;
			long minute = time % 3600 / 60;
			long second = time % 3600 % 60;
			if(hour < 10 && hour >= 0) {
				setTimeHour("0" + hour);
			} else {
				setTimeHour("" + hour);
			}
			if(minute < 10 && minute >= 0) {
				setTimeMinute("0" + minute);
			} else {
				setTimeMinute("" + minute);
			}
			if(second < 10 && second >= 0) {
				setTimeSecond("0" + second);
			} else {
				setTimeSecond("" + second);
			}
		}
	}
	
	/**
	 * 设置小时
	 * @param time
	 */
	public void setTimeHour(String time){
		if (Validator.isEffective(time)){
			tvHour.setText(time);
		}
	}
	
	public void setTimeMinute(String time){
		if (Validator.isEffective(time)){
			tvMinute.setText(time);
		}
	}
	
	public void setTimeSecond(String time){
		if (Validator.isEffective(time)){
			tvSecond.setText(time);
		}
	}
}
