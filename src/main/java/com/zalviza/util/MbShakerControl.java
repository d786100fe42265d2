/*
 * Draggable image view that also turns strong device shakes into callbacks. setEnabled registers
 * or unregisters it as an accelerometer listener, and the constructor enables it according to
 * MbConfigure.isAutoVoice. onTouchEvent moves the view with the finger, clamped to the screen, and
 * lets a click through only for small, brief touches. onSensorChanged samples at most every 100 ms
 * and estimates how fast the summed acceleration changed. For a sustained shake it calls the
 * listener given to init and may vibrate. clear turns sensing off and drops the listener.
 */
package com.zalviza.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.zalviza.datacenter.MbConfigure;
import com.zalviza.listener.OnSensorChangeListener;

public class MbShakerControl extends MbImageView implements SensorEventListener {

    /**
     * init resets this to 0, so the first sample afterwards gives a huge diffTime and a near-zero
     * velocity; that sample only seeds lastX, lastY and lastZ.
     */
    private long lastTime = 0;
    private long lastShake;
    private long lastShot;
    private float lastX, lastY, lastZ;
    private String TAG = "MbShakerControl";
    private int down_X,down_Y;
	private int last_X,last_Y;
	private int screenWidth,screenHeight;
	private int moveCount = 0;
    OnSensorChangeListener listener;
    boolean isShakeable = true;
    boolean hasVibrator = true;

	public MbShakerControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		screenHeight = HardWare.getScreenHeight(context);
	    screenWidth = HardWare.getScreenWidth(context);
		setEnabled(MbConfigure.isAutoVoice(getContext()));
	}

	// 普通震动-没控制
	public void init(OnSensorChangeListener Listener) {
		lastTime = 0;
		listener = Listener;
	}

	// 可以控制是否震动
	public void init(OnSensorChangeListener Listener, boolean hasVibrator) {
		lastTime = 0;
		listener = Listener;
		this.hasVibrator = hasVibrator;
	}

	/**
	 * 修改手机是否震动的状态
	 */
	public void setVibratble(boolean vibratble) {
		this.hasVibrator = vibratble;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (MbConstant.DEBUG) {
			Log.e(TAG, "setEnabled enabled: " + enabled);
		}

		// isShakeable follows enabled and is checked again before each callback.
		isShakeable = enabled;

		SensorManager sensormgr = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);

		if (isShakeable) {
			try {
				Sensor sensor = sensormgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
				sensormgr.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
			} catch (Exception e) {
				if (MbConstant.DEBUG) {
					e.printStackTrace();
				}
			}
		} else {
			try {
				sensormgr.unregisterListener(this);
			} catch (Exception e) {
				if (MbConstant.DEBUG) {
					e.printStackTrace();
				}
			}

		}

	}

	public void clear() {
		if (MbConstant.DEBUG) {
			Log.e(TAG, "clear");
		}
		// Unregisters the accelerometer listener, so no more sensor events reach this view.
		setEnabled(false);
		setVibratble(false);
		listener = null;
	}

	// 控件跟随手指移动，移动幅度小时才算点击
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean flag = false;
		int eventaction = event.getAction();
		switch (eventaction) {
		case MotionEvent.ACTION_DOWN:
			down_X = last_X = (int) event.getRawX();
			down_Y = last_Y = (int) event.getRawY();
			moveCount = 0;
			break;
		case MotionEvent.ACTION_UP:
			int up_X = (int) event.getRawX();
			int up_Y = (int) event.getRawY();
			// A click needs under 10 px of travel on each axis and fewer than 60 move events. For
			// example, down at (100,100) and up at (105,108) after 5 moves passes. Otherwise super
			// never sees the up event and no click fires.
			if (Math.abs(up_X - down_X) < 10 && Math.abs(up_Y - down_Y) < 10 && moveCount < 60) {
				flag = super.onTouchEvent(event);
			}

			return flag;
		case MotionEvent.ACTION_MOVE:
			int move_X = (int) event.getRawX();
			int move_Y = (int) event.getRawY();
			// Deltas are measured from the last raw position, not the down point, so the view
			// follows the finger step by step.
			int dx = move_X - last_X;
			int dy = move_Y - last_Y;
			int left = getLeft() + dx;
			int top = getTop() + dy;
			int right = getRight() + dx;
			int bottom = getBottom() + dy;
			if (left < 0) {
				left = 0;
				right = left + getWidth();
			}
			// Each clamp keeps the view's size. For example, with screenWidth 1080 and width 200,
			// a right edge of 1100 becomes 1080 and left becomes 880.
			if (right > screenWidth) {
				right = screenWidth;
				left = right - getWidth();
			}
			if (top < 0) {
				top = 0;
				bottom = top + getHeight();
			}
			if (bottom > screenHeight) {
				bottom = screenHeight;
				top = bottom - getHeight();
			}
			layout(left, top, right, bottom);
			last_X = (int) event.getRawX();
			last_Y = (int) event.getRawY();
			// There is no break here, so ACTION_MOVE falls into default and then reaches
			// super.onTouchEvent below.
			moveCount ++;
		default:
			break;
		}
		if(flag == false ){
			flag = super.onTouchEvent(event);
		}
		return flag;
	}
	

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		long curTime = System.currentTimeMillis();
		// 只允许一定的时间后才可以发送
		long diffTime = curTime - lastTime;

		if (diffTime >= 100) {

			lastTime = curTime;

			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];

			// The change in x+y+z, scaled to per second. A sum going from 9.8 to 15.8 over 100 ms
			// gives 6 * 1000 / 100 = 60, which is above 45.
			float velocity = Math.abs(x + y + z - (lastX + lastY + lastZ)) * 1000.0f / diffTime;

			if (velocity > 45.0f) {

				// 为了防止短时间重复连续
				if (curTime - lastShot > 1000 && curTime - lastShake > 350) {
					if (listener != null && isShakeable) {

						boolean sensorChanged = listener.OnSensorChanged();
						// hasVibrator forces the 200 ms vibration even when the listener returns
						// false.
						if (sensorChanged || hasVibrator) {
							Vibrator myVibrator = (Vibrator) getContext().getSystemService(
									Context.VIBRATOR_SERVICE);
							myVibrator.vibrate(200);
						}
					}
					// lastShot advances even when no listener is set or sensing is off, so the
					// 1000 ms gap applies either way.
					lastShot = curTime;
				}

			} else {
				// lastShake marks the last calm sample. The 350 ms test above therefore needs
				// strong readings for over 350 ms before a callback.
				lastShake = curTime;
			}

			lastX = x;
			lastY = y;
			lastZ = z;

		}
	}

}
