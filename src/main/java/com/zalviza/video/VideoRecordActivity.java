/*
 * Records camera video with audio to a path passed in by the launching intent, counts down a time
 * limit, and returns the file to the caller. When the preview surface exists, surfaceCreated opens
 * the camera through the application's shared camera helper, starts its preview and reads the
 * capture size. The record button then closes that camera and hands the surface to a
 * MediaRecorder. A Timer thread posts one message per second to a main-thread Handler, which
 * decrements the remaining seconds and stops recording at zero. After stopping, only the save
 * button is left, and it sets the activity result from whether the output file has content.
 */
package com.zalviza.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.util.FileManager;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class VideoRecordActivity extends Activity implements
		SurfaceHolder.Callback {
	
	private static final String TAG = "VideoRecordActivity";
	/**
	 * Intent extra keys, used both to read the caller's settings and to put the saved path into
	 * the result intent.
	 */
	public interface VideoSetting{
		public static String SavePath = "SavePath";
		public static String MaxSecond = "MaxSecond";
	}
	
	/**
	 * Set in surfaceCreated and read by startRecord, so recording needs a created surface.
	 */
	private Point videoSize;
	
	private MediaRecorder mediarecorder;// 录制视频的类
	private TextView tv_timer;
	private SurfaceView surfaceview;// 显示视频的控件
	private Button btn_record,btn_save;// 录制按钮和保存按钮
	private Context mContext;
	private Handler mHandler;
	private Timer timer;
	private boolean isPreview = false;
	/**
	 * Decremented once per tick while recording; getData falls back to a fixed default when the
	 * caller passes no limit.
	 */
	private int maxSecond;// 录像时间
	private String savePath;
	private SurfaceHolder surfaceHolder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT); // 让surfaceview也透明
		setContentView(R.layout.video_record);
		mContext= this;
		getData();
		findView();
		setListener();
		// Created on the main thread so that ticks from the Timer thread update the views there.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0xff012c:
					// The first tick fires as soon as recording starts (delay 0). With maxSecond 3
					// the label shows 2, then 1, then 0, and recording stops on the third tick,
					// about two seconds in.
					tv_timer.setText((--maxSecond) + " S");
					if(maxSecond<=0){
						timer.cancel();
						stopRecord();
					}
					break;

				default:
					break;
				}
			}
		};
		// One Timer per activity; once stopRecord cancels it, it cannot schedule again, and the
		// record button is hidden from then on.
		timer = new Timer();
	}
	
	private void getData(){
		savePath = getIntent().getStringExtra(VideoSetting.SavePath);
		maxSecond = getIntent().getIntExtra(VideoSetting.MaxSecond, 0xfffff);
	}
	
	private void findView(){
		tv_timer = (TextView) findViewById(R.id.tv_timer);
		tv_timer.setText(maxSecond+"");
		btn_record = (Button) findViewById(R.id.btn_record);
		btn_save = (Button) findViewById(R.id.btn_save);
		surfaceview = (SurfaceView) this.findViewById(R.id.surfaceview);
		SurfaceHolder holder = surfaceview.getHolder();// 取得holder
		holder.addCallback(this); // holder加入回调接口
		// setType必须设置，要不出错.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}
	
	private void setListener(){
		btn_record.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The selected state marks an active recording, so the same button both starts and
				// stops it.
				if (btn_record.isSelected()) {
					stopRecord();
				} else {
					startRecord();
				}
			}
		});
		
		btn_save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Disabled at once so further taps are ignored while the result is prepared.
				btn_save.setEnabled(false);
				Intent intent =new Intent();
				if (MbConstant.DEBUG) {
					Log.d(TAG, "savePath : " + savePath);
				}
				File file = new File(savePath);
				Uri uri = FileManager.queryUriForVideo(mContext,file);
				intent.putExtra(VideoSetting.SavePath, savePath);
				intent.setData(uri);
				if (MbConstant.DEBUG) {
					Log.d(TAG, "Uri : " + uri.toString());
				}
				// A missing or empty output file returns RESULT_CANCELED without the intent, so
				// the caller gets no path or Uri.
				if(file.exists() && file.length()>0){
					setResult(RESULT_OK,intent);
				}else{
					setResult(RESULT_CANCELED);
				}
				finish();
			}
		});
	}

	@SuppressLint("NewApi")
	private void startRecord() {
		// Stopping the preview closes the helper's camera driver, which frees the camera for the
		// recorder to open as its CAMERA source.
		if (isPreview) {
			stopPreview();
		}
		mediarecorder = new MediaRecorder();// 创建录制视频的类
		// 设置录制视频源为Camera(相机)
		mediarecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mediarecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediarecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);// 设置录制完成后视频的封装格式THREE_GPP为3gp.MPEG_4为mp4
		mediarecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);// 设置录制的视频编码h264
		mediarecorder.setVideoSize(videoSize.x, videoSize.y);
		// 2*1024*1024 = 2,097,152 bits per second.
		mediarecorder.setVideoEncodingBitRate(2*1024*1024);
		mediarecorder.setVideoFrameRate(30);// 设置录制的视频帧率
		mediarecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);// 设置录制的音频编码aac
		mediarecorder.setPreviewDisplay(surfaceHolder.getSurface());
		mediarecorder.setOutputFile(savePath);// 设置视频录制的输出文件
		// A failed prepare or start is logged, the recorder is released and the UI stays in its
		// idle state.
		try {
			// 准备、开始
			mediarecorder.prepare();
			mediarecorder.start();
		} catch (RuntimeException | IOException e) {
			e.printStackTrace();
			mediarecorder.release();
			mediarecorder = null;
			return;
		}
		// These UI changes run only after start succeeds; the timer ticks at once and then every
		// 1000 ms.
		btn_record.setSelected(true);
		timer.schedule(new CountTimer(), 0, 1000);
		btn_save.setVisibility(View.GONE);
		btn_record.setEnabled(true);
		
	}
	
	private void stopRecord(){
		// Disabled during teardown, since both the button and the countdown can reach this method.
		btn_record.setEnabled(false);
		if (mediarecorder != null) {
			// 停止录制
			try {
			// stop can throw when nothing was recorded; the exception is swallowed and the
			// recorder is still released.
			mediarecorder.stop();
			} catch (Exception e) {
			} finally {
			// 释放资源
			mediarecorder.release();
			mediarecorder = null;
			}
		}
		btn_record.setSelected(false);
		
		try {
			// Cancelling has no effect when the countdown path has already cancelled the timer.
			timer.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Only the save button is shown from here on, so this activity instance cannot record
		// again.
		btn_record.setVisibility(View.GONE);
		btn_save.setVisibility(View.VISIBLE);
		btn_record.setEnabled(true);
		
		// Closes the camera driver even when no preview was running.
		stopPreview();
	}
	
	// 每秒发送一次倒计时消息
	private class CountTimer extends TimerTask {
		@Override
		public void run() {
			HardWare.sendMessage(mHandler, 0xff012c);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Keeps the latest holder for setPreviewDisplay in startRecord.
		this.surfaceHolder = holder;
	}

	// SurfaceHolder被创建时调用此函数
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.surfaceHolder = holder;
		// The camera must be opened on this surface before startPreview; videoSize is read from
		// the same helper afterwards.
		initCamera(surfaceHolder);
		startPreview();
		videoSize = getVideoSize();
	}

	// SurfaceHolder被销毁时调用此函数
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// A recording in progress is stopped and released before the references are dropped.
		if (mediarecorder != null) {
			stopRecord();
		}
		// surfaceCreated sets surfaceHolder and videoSize again when a new surface appears;
		// surfaceview is not looked up again.
		surfaceview = null;
		surfaceHolder = null;
		mediarecorder = null;
		videoSize = null;
		// stopRecord has already closed the preview and cleared isPreview, so this runs only when
		// no recording was in progress.
		if (isPreview) {
			stopPreview();
		}
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		if (MbConstant.DEBUG) {
			Log.e(TAG, "initCamera");
		}
		try {
			((MbApplication) getApplication()).getCamera().openDriver(
					surfaceHolder);
		}  catch (Exception e) {
			// 打开失败时关闭相机，稍后重试一次
			try {
				stopPreview();
				// Waits 500 ms before the single retry; a second failure is only logged.
				Thread.sleep(500);
				((MbApplication) getApplication()).getCamera().openDriver(surfaceHolder);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}
	
	private void startPreview(){
		((MbApplication) getApplication()).getCamera().startPreview();
		// Tells startRecord and surfaceDestroyed whether the camera driver still needs closing.
		isPreview = true;
	}
	
	private void stopPreview(){
		((MbApplication) getApplication()).getCamera().stopPreview();
		((MbApplication) getApplication()).getCamera().closeDriver();
		isPreview = false;
	}
	
	private Point getVideoSize(){
	   return ((MbApplication) getApplication()).getCamera().findBestCaptureSizeValue();
	}
	
}
