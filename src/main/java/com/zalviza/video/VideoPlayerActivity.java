/*
 * Plays one video in a full-screen window without a title bar, using the local path extra when it
 * is usable and the URL extra otherwise, and closing at once when neither is. The screen ends
 * itself when playback completes or the player reports an error. onPause stores the playback
 * position and onResume seeks back to it, so leaving and returning continues where the video
 * stood.
 */
package com.zalviza.video;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.zalviza.R;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.Validator;

/**
 * Full-screen player for one video: a local file from the "VIDEO_PATH" extra, else a stream from
 * "VIDEO_URL". The screen closes when the video ends or cannot be played.
 */
public class VideoPlayerActivity extends Activity {

	private static final String TAG = "VideoPlayerActivity";
	private VideoView vv_video;
	// where playback stood when the screen was paused
	private int position = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.video_main);
		vv_video = (VideoView) findViewById(R.id.vv_video);

		String path = getIntent().getStringExtra("VIDEO_PATH");
		String url = getIntent().getStringExtra("VIDEO_URL");
		if (MbConstant.DEBUG) {
			Log.d(TAG, "VIDEO_PATH : " + path + ", VIDEO_URL : " + url);
		}
		// The path is checked first, so a local file wins when both extras are set.
		if (Validator.isEffective(path)) {
			vv_video.setVideoPath(path);
		} else if (Validator.isEffective(url)) {
			vv_video.setVideoURI(Uri.parse(url));
		} else {
			finish();
			// Returning here skips the listeners and start on a view that has no source.
			return;
		}
		vv_video.setMediaController(new MediaController(this));
		vv_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		vv_video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				HardWare.ToastShort(VideoPlayerActivity.this, "视频无法播放");
				finish();
				// True marks the error as handled, so the completion listener is not also called.
				return true;
			}
		});
		vv_video.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Zero on the first resume, since onCreate already started playback; after a pause at
		// 12000 ms this seeks to 12000 and plays on.
		if (position > 0) {
			vv_video.seekTo(position);
			vv_video.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (vv_video != null) {
			position = vv_video.getCurrentPosition();
			vv_video.pause();
		}
	}

	@Override
	protected void onDestroy() {
		if (vv_video != null) {
			// Stops playback and releases the view's player before the activity goes.
			vv_video.stopPlayback();
		}
		super.onDestroy();
	}
}
