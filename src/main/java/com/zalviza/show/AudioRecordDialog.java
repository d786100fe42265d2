/*
 * Records AAC audio for up to 60 seconds while a TextView counts down the time left. Checking the
 * start box creates an AudioInfo, prepares the recorder and starts it. Recorder state 2 posts
 * UPDATE_INITTIME, which starts a Timer whose one-second ticks post UPDATE_TIME to the handler,
 * where duration is incremented and the clock redrawn. Unchecking stops recording, hands the file
 * to the OnRecordFinished listener and closes the dialog. The title-bar back button and the Back
 * key also stop recording and close, first sending 1178 to the invoker when type is 2. exitDlg
 * cancels the timer, drops the recorder, resets duration and calls OnCancelListener before
 * cancel().
 */
package com.zalviza.show;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalviza.R;
import com.zalviza.audio.AACAudioRecorder;
import com.zalviza.audio.AudioInfo;
import com.zalviza.util.DataConverter;
import com.zalviza.util.FileManager;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbTitleBar;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class AudioRecordDialog extends Dialog {

	private static final String TAG = "AudioRecordDialog";
	private Context mContext;
	private Handler handler;
	private OnRecordFinished listener;
	private OnCancelListener listenerCancel;
	private MbTitleBar mTitlebar;
	private Handler invoker;
	private AudioInfo mAudioInfo;
	/**
	 * Passed to AudioInfo as the name; the recorded path always comes from
	 * mAudioInfo.getFilePath().
	 */
	private String filename = "recording.aac";
	AACAudioRecorder mRecorder;

	private TextView tv_clock;
	private CheckBox cb_start;
	Timer mtimer;
	int duration;
	boolean isRecording;
	int mscreenHeight;
	int mScreenWidth;
	private File audioFile;

	// 消息类型
	final int UPDATE_INITTIME = 1;
	final int UPDATE_TIME = 2;
	final int UPDATE_DATAREADY = 3;
	final int UPDATE_INTENSITY = 4;
	final int UPDATE_STOP = 5;
	final int UPDATE_ERROR = 10;

	/**
	 * Also sets the recorder limit in prepare, as maxSeconds + 0.8 = 60.8.
	 */
	int maxSeconds = 60;// 最大录音时间（单位/秒）
	/**
	 * exitDlg sets this true, so a tick already queued resets duration to 0 instead of counting
	 * on.
	 */
	boolean isRestTimer = false;
	private int type = 1;

	public AudioRecordDialog(Context context, int theme, Handler invoke, int type) {
		super(context, theme);
		mContext = context;
		invoker = invoke;
		// The cast needs the context to be an Activity; any other Context throws
		// ClassCastException here.
		this.setOwnerActivity((Activity) context);
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_record_dialog);// 加载录音页面显示

		if (MbConstant.DEBUG)
			Log.d(TAG, "Create AudioRecordDialog!!!");
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case UPDATE_INITTIME:
						// Cancelling first keeps two timers from ticking if state 2 is reported
						// again.
						if (mtimer != null) {// 每次启动先取消掉前面已经运行的定时器
							mtimer.cancel();
						}
						mtimer = new Timer();
						// The first tick comes after 900 ms, then one every 1000 ms, each posting
						// UPDATE_TIME back to this handler.
						mtimer.schedule(new RecordProgressReportTask(), 900, 1000);
						// With duration 0 the clock shows the full 60 seconds.
						int lefttime = maxSeconds - duration;
						tv_clock.setText(DataConverter.ConvertTime(lefttime));
						break;
					case UPDATE_TIME:
						// After 15 ticks, left is 60 - 15 = 45.
						duration++;// 每递增1秒
						if (isRestTimer) {
							duration = 0;
						}
						int left = maxSeconds - duration;
						tv_clock.setText(DataConverter.ConvertTime(left));
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		findView();
		setListener();
	}

	private void findView() {
		mTitlebar = (MbTitleBar) findViewById(R.id.titlebar);
		mTitlebar.setTitle("录音");
		cb_start = (CheckBox) findViewById(R.id.cb_start);
		tv_clock = (TextView) findViewById(R.id.tv_time);
		tv_clock.setText(DataConverter.ConvertTime(maxSeconds));
	}

	private void setListener() {

		// start/stop 录音动作
		cb_start.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The selected state mirrors the checked state so the button's drawable follows
				// it.
				cb_start.setSelected(isChecked);
				if (isChecked) {
					isRestTimer = false;
					if (MbConstant.DEBUG)
						Log.d(TAG, "audio rec:" + filename);
					// Each start makes a new AudioInfo, so getAudioFilePath and hasAudio refer to
					// the latest recording.
					mAudioInfo = new AudioInfo(filename, null);
					startRecording();
				} else {
					stopRecording();
					// Unchecking uses the AudioInfo set when the box was checked.
					File path = new File(mAudioInfo.getFilePath());
					if (listener != null) {
						listener.onRecordFinished(path);
					}
					exitDlg();
				}
			}
		});
		mTitlebar.setLeftOperationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (type == 2) {
					HardWare.sendMessage(invoker, 1178);
				}
				if (mRecorder != null && mRecorder.isRecording()) {
					stopRecording();
				}
				exitDlg();

			}
		});

	}

	private void exitDlg() {
		if (mtimer != null) {
			mtimer.cancel();
		}
		if (mRecorder != null) {
			// With the reference gone, a later back press skips stopRecording.
			mRecorder = null;
		}
		duration = 0;
		isRestTimer = true;

		if (listenerCancel != null) {
			listenerCancel.OnCancelListener();
		}
		this.cancel();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here; other keys go to the default handling.
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (type == 2) {
				HardWare.sendMessage(invoker, 1178);
			}
			if (mRecorder != null && mRecorder.isRecording()) {
				stopRecording();
			}
			exitDlg();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	public interface OnRecordFinished {
		public void onRecordFinished(File Audiofile);
	}

	// 自定义销毁dialog（按了B键）集体监听
	public interface OnCancelListener {
		public void OnCancelListener();
	}

	public void setRecordListener(OnRecordFinished lis) {
		listener = lis;
	}

	// 自定义销毁dialog（按了B键，集体监听）
	public void setOnCancelListener(OnCancelListener lis) {
		listenerCancel = lis;
	}

	boolean InitRecorder() {
		boolean res = false;
		mRecorder = new AACAudioRecorder();
		mRecorder.setOnRecorderStateChangeListener(new AACAudioRecorder.OnRecorderStateChangeListener() {

			@Override
			public void onStateChange(AACAudioRecorder ar, int what) {
				if (MbConstant.DEBUG)
					Log.e(TAG, "OnRecorderStateChangeListener() what=" + what);
				// State 1 stops the timer and posts UPDATE_STOP, 2 starts the countdown, 3, 5 and
				// 7 post UPDATE_ERROR, and 6 posts UPDATE_DATAREADY; the dialog's handler acts
				// only on INITTIME and TIME.
				switch (what) {
				case 1:

					try {
						if (mtimer != null) {// 每次启动先取消掉前面已经运行的定时器
							mtimer.cancel();
						}
					} catch (Exception e) {

					}
					HardWare.sendMessage(handler, UPDATE_STOP);
					break;
				case 2:
					HardWare.sendMessage(handler, UPDATE_INITTIME);
					break;
				case 3:
				case 5:
				case 7:
					HardWare.sendMessage(handler, UPDATE_ERROR);
					break;
				case 6:
					HardWare.sendMessage(handler, UPDATE_DATAREADY);
					break;
				default:
					break;
				}

			}

			@Override
			public void onIntensityChange(AACAudioRecorder ar, int intensity) {
			}
		});
		try {
			if (MbConstant.DEBUG)
				Log.d(TAG, "mAudioInfo.getFilePath():" + mAudioInfo.getFilePath());
			mRecorder.prepare(mAudioInfo.getFilePath(), maxSeconds + 0.8);
			res = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// False when prepare throws, and startRecording then does not start the recorder.
		return res;
	}

	public boolean isPlaying() {
		// Needs mAudioInfo, which exists only after recording has been started once.
		return mAudioInfo.isPlaying();
	}

	public boolean hasAudio() {
		// Both must hold: with duration 0 this returns false even if the file has data.
		if (duration > 0 && FileManager.getFileSize(getAudioFilePath()) > 0) {
			return true;
		} else {
			return false;
		}
	}

	public int getDuration() {
		return duration;
	}

	boolean startRecording() {
		boolean res = false;
		if (InitRecorder()) {
			try {
				mRecorder.startRecoding();
				// duration is reset only after a successful start; counting begins when the
				// recorder reports state 2.
				duration = 0;
				res = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return res;
	}

	public String getAudioFilePath() {
		return mAudioInfo.getFilePath();
	}

	public void stopRecording() {
		if (mRecorder != null) {
			mRecorder.stopRecording();
		}
	}

	private class RecordProgressReportTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer's thread, so it posts to the handler rather than touching the
			// clock view directly.
			HardWare.sendMessage(handler, UPDATE_TIME);
		}
	};

}
