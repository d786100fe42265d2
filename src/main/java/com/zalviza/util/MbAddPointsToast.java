/*
 * Builds a short Toast around the toast_points layout that shows a points string, with setters for
 * its color, background, icon and title, and show() to display it. Both constructors run init
 * before findViews, because findViews inflates with the stored context and attaches the view to
 * the Toast that init creates.
 */
package com.zalviza.util;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalviza.R;

public class MbAddPointsToast {

	private final String TAG = "MbAddPointsToast";
	private Toast toast;	
	
	private View view;
	private MbImageView imgIcon;
	private LinearLayout layout;
	private TextView tvPoints,tvTitle;	
	private Context context;
	

 public MbAddPointsToast(Context context,String points,int x,int y){
		if (MbConstant.DEBUG)
			Log.e(TAG, "MbAddPointsToast");
		init(context);
		findViews();
		// With LEFT|TOP gravity, x and y are pixel offsets from the screen's top-left corner.
		toast.setGravity(Gravity.LEFT | Gravity.TOP , x, y);
		setPoints(points);
	}
	
	public MbAddPointsToast(Context context,String points){
		init(context);
		findViews();
		toast.setGravity(Gravity.CENTER, 0, 0);
		setPoints(points);
	}
	
	private void init(Context context){
		this.context = context;
		this.toast = new Toast(context);
		this.toast.setDuration(Toast.LENGTH_SHORT);			
	}
	
	private void findViews(){
		this.view = LayoutInflater.from(context).inflate(R.layout.toast_points, null);
		this.layout = (LinearLayout)view.findViewById(R.id.lLayout);
		this.tvPoints = (TextView)view.findViewById(R.id.tv_point);
		this.tvTitle = (TextView)view.findViewById(R.id.tv_title);
		this.imgIcon = (MbImageView)view.findViewById(R.id.img_icon);
		this.toast.setView(view);
	}
	
	public void setPoints(String points){
		tvPoints.setText(points);
	}
	
	public void setPointsColor(int resid){
		// The int goes straight to setTextColor as a color value.
		tvPoints.setTextColor(resid);
	}
	
	public void setLayoutBackGround(int resid){
		layout.setBackgroundResource(resid);
	}
	
	public void setImgIcon(int resid){
		imgIcon.setBackgroundResource(resid);
		// The icon view is made visible only when a background is set through this method.
		imgIcon.setVisibility(View.VISIBLE);
	}
	
	public void setTitleVisible(boolean isVisible){
		if (isVisible)
			tvTitle.setVisibility(View.VISIBLE);
		else 
			tvTitle.setVisibility(View.GONE);
			
	}
	
	public void show(){
		toast.show();
	}
}
