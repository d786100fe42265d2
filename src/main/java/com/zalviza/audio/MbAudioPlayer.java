/*
 * Playback widget for one audio clip, with a stop button, a speaker/earpiece toggle and a
 * remaining-seconds label. A clip plays either through an AudioInfo (setAudioInfo, then play) or
 * straight through a private MediaPlayer (playByMediaplayer). Both paths share mTimer and
 * mDuration, so starting one countdown cancels the other. Countdown ticks run on a Timer thread
 * and reach restTime only by posting UPDATE_TIME to the handler. The speaker choice is read from
 * MbConfigure at construction and written back after each toggle.
 */
package com.zalviza.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalviza.R;
import com.zalviza.datacenter.MbConfigure;
import com.zalviza.download.DownloadListener;
import com.zalviza.util.DataConverter;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MessageConstant;

import java.util.Timer;
import java.util.TimerTask;

public class MbAudioPlayer extends LinearLayout {

	String TAG = "MbAudioPlayer";
	private AudioInfo mAudioInfo;
	/**
	 * Written by the start and stop paths, by the MediaPlayer completion listener and by the
	 * handler's completion message.
	 */
	public boolean isPlaying;
	private Timer mTimer;
	/**
	 * Seconds left in the countdown; each tick shows this value and then decrements it.
	 */
	private int mDuration;
	private MediaPlayer mediaPlayer;
	private Button stop, speakerSwitch;
	private TextView restTime;
	private boolean isHandFree;
	protected static final int UPDATE_TIME = 0;
	private Context mContext;
	private Handler handler;

	public MbAudioPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// true selects speaker mode, which play applies as MODE_NORMAL; false selects earpiece
		// mode, applied as MODE_IN_CALL.
		isHandFree = MbConfigure.getIsAudioListenHandFree(context);
		LayoutInflater.from(context).inflate(R.layout.mb_audio_player, this,
				true);
		stop = (Button) findViewById(R.id.audio_play_stop);
		speakerSwitch = (Button) findViewById(R.id.audio_speaker_switch);
		restTime = (TextView) findViewById(R.id.audio_player_rest_time);
		if (isHandFree) {
			speakerSwitch.setText("免提");
		} else {
			speakerSwitch.setText("听筒");
		}

		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
					try {
						switch (msg.what) {
						case UPDATE_TIME:
							restTime.setText((String) msg.obj);
							break;
						// audio has become playable again
						case MessageConstant.AudioMsg.AudioPlayCompletedForCompletionListener:
							isPlaying = false;
							break;
						}
					} catch (Exception e) {
					}
			};
		};
		stop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				playerStop();
				
			}
		});
		speakerSwitch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
				// Sets the other mode and reads it back. If getMode still shows the old mode, a
				// toast explains and isHandFree stays as it was; only a confirmed change flips the
				// flag and the label. The flag is saved in either case.
				if (isHandFree) {
					am.setMode(AudioManager.MODE_IN_CALL);
					if(am.getMode() == AudioManager.MODE_NORMAL){
						HardWare.ToastShort(mContext, "您的手机可能禁止了修改音频模式的权限，无法为您切换至听筒模式");
					} else if( am.getMode() == AudioManager.MODE_IN_CALL ){
						isHandFree = false;
						speakerSwitch.setText("听筒");
					}
				} else {
					am.setMode(AudioManager.MODE_NORMAL);
					if(am.getMode() == AudioManager.MODE_IN_CALL){
						HardWare.ToastShort(mContext, "您的手机可能禁止了修改音频模式的权限，无法为您切换至免提模式");
					} else if( am.getMode() == AudioManager.MODE_NORMAL ){
						isHandFree = true;
						speakerSwitch.setText("免提");
					}
				}
				MbConfigure.setIsAudioListenHandFree(mContext, isHandFree);
			}
		});
	}

	public void Release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}

		mediaPlayer = null;
	}

	public void restTimerTips(String timeTips) {
		restTime.setText(timeTips);
	}

	String filePath;

	/**
	 * Toggle that returns the state after the call: true means playback started, false means it
	 * was stopped or failed to start.
	 */
	public boolean playByMediaplayer(String path) {
		if (isPlaying) {
			stopByMediaPlayer();
		} else {
			startByMediaPlayer(path);
		}

		return isPlaying;
	}

	private void startByMediaPlayer(String path) {
		try {
			// Any previous player is released before a new one is built, so at most one
			// MediaPlayer is held.
			Release();
			mediaPlayer = new MediaPlayer();
			// Set before prepare, so the flag is already up while prepare blocks; an exception
			// from setDataSource, prepare or start resets it to false.
			isPlaying = true;
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			mediaPlayer.start();
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							isPlaying = false;
							// Shows the clip's total length in whole seconds; for example 12500 ms
							// gives "12S".
							restTimerTips(mediaPlayer.getDuration() / 1000
									+ "S");
						}
					});

			mDuration = mediaPlayer.getDuration() / 1000;
			
			if(mTimer != null)
			{
				mTimer.cancel();
			}
			
			mTimer = new Timer();
			// Posts the current value, then decrements, and cancels once the value falls below 0.
			// A 3 s clip shows 3, 2, 1, 0 over four ticks, the first one at once.
			mTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					HardWare.sendMessage(handler, UPDATE_TIME,
							DataConverter.ConvertTime(mDuration));
					mDuration--;

					if (mDuration < 0) {
						mTimer.cancel();
					}
				}
			}, 0, 1000);

			isPlaying = true;

		} catch (Exception e) {
			isPlaying = false;

			if (MbConstant.DEBUG) {
				Log.e(TAG, "isPlaying = false");
			}
		}
	}

	/**
	 * Whole seconds of the loaded clip, or an empty string when no MediaPlayer is held.
	 */
	public String getSecond() {
		if (mediaPlayer == null) {
			return "";
		}
		return "" + mediaPlayer.getDuration() / 1000;
	}

	private void stopByMediaPlayer() {
		if (mediaPlayer != null) {
			// stop can throw in some player states; the exception is caught so the release below
			// still happens.
			try {
					mediaPlayer.stop();
			} catch (Exception e) {

				if (MbConstant.DEBUG) {
					Log.e(TAG, "mediaPlayer stop exception");
				}
			}

			// The player is released and then dropped.
			mediaPlayer.release();
			mediaPlayer = null;
			isPlaying = false;
			if (mTimer != null) {
				mTimer.cancel();
			}

		}
	}

	public void setAudioInfo(AudioInfo audioInfo) {
		mAudioInfo = audioInfo;
		// The handler is passed to AudioInfo so that it can post messages such as the completion
		// code back here.
		mAudioInfo.setInvoker(mContext, handler);
		mAudioInfo.setDownloadListener(new DownloadListener() {

			@Override
			public void FileSizeUpdate(String URL) {
			}

			@Override
			public void DownLoadUpdate(String URL) {
			}

			@Override
			public void DownLoadFinish(String URL) {
				// playByDownload returns 1 only when the clip failed to start, so the countdown starts
				// when it plays.
				if (mAudioInfo.playByDownload() == 0) {
					startCountDown();
					isPlaying = mAudioInfo.isPlaying();
				}
			}

			@Override
			public void DownLoadException(String URL) {

			}
		});
	}
	
	/**
	 * The audio mode is set after playback starts: speaker mode uses MODE_NORMAL and earpiece mode
	 * uses MODE_IN_CALL.
	 */
	public void play() {
		if (mAudioInfo != null) {
				playerStart();
				AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
				if (isHandFree) {
					am.setMode(AudioManager.MODE_NORMAL);
				} else {
					am.setMode(AudioManager.MODE_IN_CALL);
				}
		} else {
			if (MbConstant.DEBUG) {
				Log.e(TAG,
						"没有给播放器设置一个AudioInfo，请调用setAudioInfo(audio)方法");
			}
		}
	}

	private void playerStart() {
		// A result of 0 from playByDownload counts as started; any other value leaves isPlaying
		// and the countdown untouched.
		if (mAudioInfo != null && mAudioInfo.playByDownload() == 0) {
			startCountDown();
			isPlaying = true;
		}
	}

	public void playerStop() {
		if (mAudioInfo != null) {
			mAudioInfo.stopPlayByMPlayer();
			isPlaying = false;
		}
		if (mTimer != null) {
			mTimer.cancel();
		}
	}
	
	public void startCountDown()
	{
		if(mAudioInfo != null)
		{
			// Without an AudioInfo, the previous mDuration is reused.
			mDuration = mAudioInfo.getDuration();
		}
		
		if (mTimer != null) {
			mTimer.cancel();
		}

		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {

				HardWare.sendMessage(handler, UPDATE_TIME,
						DataConverter.ConvertTime(mDuration));
				mDuration--;

				if (mDuration < 0) {
					mTimer.cancel();
				}
			}
		}, 0, 1000);
	}
	
	public boolean isPlaying()
	{
		return isPlaying;
	}
}
