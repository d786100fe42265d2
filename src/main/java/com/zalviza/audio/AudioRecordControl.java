/*
 * Push-to-talk recording widget: holding the operate area starts an AAC recorder that writes to
 * one fixed AudioInfo path, and releasing or cancelling the touch stops it. Recorder state
 * callbacks and two Timer tasks never touch views directly. Instead they post message codes to a
 * Handler, which updates the elapsed-seconds label, the playback progress bar and the enabled
 * state of the record and play areas on the thread that built the view. isRecording is set on
 * touch-down and cleared only by the handler when the recorder reports an end or error code, so a
 * new press is ignored until that report arrives. The checkbox state is exposed through isAbort.
 */
package com.zalviza.audio;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalviza.R;
import com.zalviza.util.DataConverter;
import com.zalviza.util.FileManager;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbImageView;

import java.util.Timer;
import java.util.TimerTask;

public class AudioRecordControl extends LinearLayout {

	String TAG = "AudioRecordControl";
	/**
	 * Message codes for handler. The recorder callback and the timer tasks choose among them, and
	 * UPDATE_INTENSITY falls through to the default case, which does nothing.
	 */
	final int UPDATE_INITTIME = 1;
	final int UPDATE_TIME = 2;
	final int UPDATE_PLAYABLE = 3;
	final int UPDATE_INTENSITY = 4;
	final int UPDATE_PLAY_TIME = 5;
	final int UPDATE_ERROR = 10;
	boolean isRecording;
	/**
	 * duration counts whole seconds of the current recording and rises by one per UPDATE_TIME
	 * tick; maxSeconds is handed to the recorder's prepare call.
	 */
	int duration, maxSeconds = 30;
	Timer mtimer,playTimer;
	AACAudioRecorder mRecorder;
	/**
	 * One AudioInfo with a fixed file name backs every recording, so getAudioFilePath, hasAudio,
	 * isPlaying and stopPlay all refer to the same file.
	 */
	AudioInfo mAudioInfo = new AudioInfo("r.aac", null);
	LinearLayout lL_operate;
	TextView tv_text, tv_duration, tvMark;
	MbImageView play,indicator;
	CheckBox done;

	AudioManager mAudioManager;
	LinearLayout lLPlay;
	Button reset;
	ProgressBar playingPro;
	/**
	 * Milliseconds of playback shown on playingPro, stepped by 100 per UPDATE_PLAY_TIME message.
	 */
	int curplayingtime;

	public AudioRecordControl(Context context, AttributeSet attrs) {
		super(context, attrs);

		View view = LayoutInflater.from(context).inflate(
				R.layout.audiorecordcontrol, this, true);

		lL_operate = (LinearLayout) view.findViewById(R.id.lL_audiorecord_operate);
		tv_text = (TextView) view.findViewById(R.id.tv_audiorecord_operate);
		play = (MbImageView) view.findViewById(R.id.audiorecord_play);
		done = (CheckBox) view.findViewById(R.id.audiorecord_checkbox);
		tv_duration = (TextView) view
				.findViewById(R.id.tv_audiorecord_duration);
		tvMark = (TextView) view.findViewById(R.id.tv_mark);
		indicator = (MbImageView)view.findViewById(R.id.audio_intensity_indicator);
		playingPro = (ProgressBar) view.findViewById(R.id.audiorecord_playing_pro);
		lLPlay = (LinearLayout) view.findViewById(R.id.lL_play);
		// Built with no Looper argument, so it runs on the constructing thread, normally the UI
		// thread; Timer threads and the recorder callback reach the views only through it.
		handler = new Handler()
		{
			public void handleMessage(android.os.Message msg)
			{
				super.handleMessage(msg);

				try
				{
					switch (msg.what)
					{
					// Sent when the recorder reports code 2: it replaces any running counter with
					// one whose first tick comes after 900 ms and then every second.
					case UPDATE_INITTIME:
						if(mtimer != null)
						{
							mtimer.cancel();
						}
						
						mtimer = new Timer();
						mtimer.schedule(new RecordProgressReportTask(),900,1000);

						tv_duration.setText(DataConverter
								.ConvertTime2(duration));
						break;
					case UPDATE_TIME:
						duration++;
						tv_duration.setText(DataConverter
								.ConvertTime2(duration));
						break;
					// Progress is set before 100 is added, so the bar trails curplayingtime by one
					// tick; for example a 5 s take gives max 5000, and the bar reaches 5000 on the
					// 51st tick, about 5 s after the first tick at 0 ms.
					case UPDATE_PLAY_TIME:
						playingPro.setProgress(curplayingtime);
						curplayingtime += 100;

						break;
					// Shared end state for a finished or failed recording: it clears isRecording,
					// re-enables both areas, restores the idle label and play icon, and stops both
					// timers and the intensity animation.
					case UPDATE_PLAYABLE: case UPDATE_ERROR:
						isRecording = false;
						lLPlay.setEnabled(true);
						if(MbConstant.DEBUG)Log.e(TAG, "lLPlay.setEnabled(true)");
						tv_text.setText("按住开始录音");
						play.setImageResource(R.drawable.icon_voice_play);
					
						playingPro.setVisibility(View.GONE);

						if (mtimer != null) {
							mtimer.cancel();
						}
						
						if(playTimer != null)
						{
							playTimer.cancel();
						}

						lL_operate.setEnabled(true);
						if(MbConstant.DEBUG)Log.e(TAG, "handleMessage  UPDATE_PLAYABLE");
						
						
						try
						{
							// The drawable may not be an AnimationDrawable, for example after
							// setImageBitmap, so a failed cast is swallowed here and the view is
							// still hidden below.
							AnimationDrawable anim = (AnimationDrawable) indicator.getDrawable();
							anim.stop();
						}catch(Exception e)
						{
							
						}
						
						indicator.setImageBitmap(null);
						
						indicator.setVisibility(View.GONE);
						tvMark.setVisibility(View.GONE);
						break;
					case UPDATE_INTENSITY:
					default:
						break;

					}
				}
				catch (Exception e) {
				}
			};
		};
		// Returning true for every event consumes ACTION_DOWN, which the framework requires before
		// it keeps delivering the rest of the gesture, including UP and CANCEL.
		lL_operate.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final int action = event.getAction();

				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// A press that comes while a recording is still waiting for its end report is
					// ignored until the handler clears isRecording.
					if (!isRecording) {
						isRecording = true;
						lLPlay.setEnabled(false);
						if(MbConstant.DEBUG)Log.e(TAG, "lLPlay.setEnabled(false)");
						tv_text.setText("松开结束录音");
						// On failure stopRecording is still called, and it acts only if a recorder
						// object exists.
						if (!startRecording()) {
							stopRecording();
						} else {
							tvMark.setVisibility(View.VISIBLE);
							indicator.setVisibility(View.VISIBLE);
							indicator.setImageResource(R.anim.audio_recording);
							AnimationDrawable anim = (AnimationDrawable) indicator
									.getDrawable();
							// Stopping first makes start run the frame sequence from the first
							// frame again.
							anim.stop();
							anim.start();
						}
					}
					break;
				case MotionEvent.ACTION_CANCEL:
				// Cancel is treated like release, so a gesture taken over by a parent still stops
				// the recorder; the counter timer is cancelled first so no further seconds are
				// added.
				case MotionEvent.ACTION_UP:
					
					try
					{
						if(mtimer != null)
						{
							mtimer.cancel();
						}
					}catch (Exception e) {
					}
					
					stopRecording();
					break;
				case MotionEvent.ACTION_MOVE:

					break;
				}

				return true;
			}
		});
		
		lLPlay.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// Toggles playback. Starting disables the record area, shows the pause icon and
				// drives playingPro in 100 ms steps up to duration × 1000 ms; stopping reverses
				// these steps and hides the bar.
				if (!isPlaying()) {
					
					if(MbConstant.DEBUG)Log.e(TAG,"isPlaying == false");
					
					lL_operate.setEnabled(false);
					
					play();
					play.setImageResource(R.drawable.icon_voice_pause);

					playingPro.setMax(getDuration() * 1000);
					curplayingtime = 0;
					
					playTimer = new Timer();
					playTimer.schedule(new PlayProgressTask(), 0 , 100);
				} else {
					
					if(MbConstant.DEBUG)Log.e(TAG,"isPlaying == true");
					
					lL_operate.setEnabled(true);
					stopPlay();

					play.setImageResource(R.drawable.icon_voice_play);

					playingPro.setVisibility(View.GONE);
					
					if(playTimer != null)
					{
						playTimer.cancel();
					}
				}
			}
		});

		// Only relabels the checkbox; its checked state is read later through isAbort.
		done.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (isChecked) {
					done.setText("上传语音");
				} else {
					done.setText("暂不上传");
				}
			}
		});

		isRecording = false;
	}

	/**
	 * Builds a fresh recorder on each press and keeps the play area disabled while it is prepared.
	 * If prepare throws, the play area is re-enabled and false is returned.
	 */
	boolean InitRecorder() {
		boolean isPrepared = true;
		lLPlay.setEnabled(false);
		if(MbConstant.DEBUG)Log.e(TAG, "lLPlay.setEnabled(false)");
		mRecorder = new AACAudioRecorder();

		mRecorder
				.setOnRecorderStateChangeListener(new AACAudioRecorder.OnRecorderStateChangeListener() {

					@Override
					public void onStateChange(AACAudioRecorder recorder,
							int what) {

						if (MbConstant.DEBUG) {
							Log.e(TAG, "OnRecorderStateChangeListener() what="
									+ what);
						}

						// recorder states are reported as raw codes
						switch (what) {
						// Codes 1 and 6 lead to UPDATE_PLAYABLE, 2 starts the seconds counter, and
						// 3, 5 and 7 lead to UPDATE_ERROR; other codes are ignored. Code 1 also
						// cancels the counter here, on the callback's thread, before the handler
						// runs.
						case 1:
							
							try
							{
								if(mtimer != null)
								{
									mtimer.cancel();
								}
							}
							catch (Exception e) {
							}

							HardWare.sendMessage(handler, UPDATE_PLAYABLE);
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
							HardWare.sendMessage(handler, UPDATE_PLAYABLE);
							break;
						}
					}

					@Override
					public void onIntensityChange(AACAudioRecorder recorder,
							int intensity) {

					}
				});

		try {

			// maxSeconds, 30 unless changed, goes to the recorder together with the AudioInfo file
			// path.
			mRecorder.prepare(mAudioInfo.getFilePath(), maxSeconds);

		} catch (Exception e) {

			e.printStackTrace();
			
			lLPlay.setEnabled(true);
			if(MbConstant.DEBUG)Log.e(TAG, "lLPlay.setEnabled(true)");
			isPrepared = false;
		}

		return isPrepared;
	}

	/**
	 * Runs on the Timer thread, so it only posts UPDATE_TIME and leaves the increment of duration
	 * to the handler.
	 */
	private class RecordProgressReportTask extends TimerTask {

		@Override
		public void run() {
			HardWare.sendMessage(handler, UPDATE_TIME);
		}
	}
	
	private class PlayProgressTask extends TimerTask {

		@Override
		public void run() {
			HardWare.sendMessage(handler, UPDATE_PLAY_TIME);
		}
	}

	/**
	 * True whenever the checkbox is unchecked.
	 */
	public boolean isAbort() {
		return !done.isChecked();
	}

	public boolean isPlaying() {
		return mAudioInfo.isPlaying();
	}

	/**
	 * Needs both a counted second and a non-empty file. A press released before the first tick at
	 * 900 ms leaves duration at 0, so the result is false even if the file has data.
	 */
	public boolean hasAudio() {
		return duration > 0 && FileManager.getFileSize(getAudioFilePath()) > 0;
	}
	
	public int getDuration()
	{
		return duration;
	}
	
	
	public boolean play() {
		return true;
	}

	public void stopPlay() {
		mAudioInfo.stopPlayByMPlayer();
	}

	Handler handler;
	
	/**
	 * duration is reset only after startRecoding returns. The code 2 report is queued through the
	 * handler, whose messages run after this call on the same thread, so the counter starts from
	 * 0.
	 */
	boolean startRecording() {
		boolean isSuccess = false;

		if (InitRecorder()) {
			try {
				mRecorder.startRecoding();

				duration = 0;
				tv_duration.setText("00\"");
				isSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return isSuccess;
	}

	public boolean isRecording() {
		return isRecording;
	}

	public String getAudioFilePath() {
		return mAudioInfo.getFilePath();
	}

	/**
	 * Does nothing before any recorder exists; the UI reset waits for the recorder's state report
	 * through the handler.
	 */
	public void stopRecording() {
		if (mRecorder != null) {
			mRecorder.stopRecording();
		}
	}

}
