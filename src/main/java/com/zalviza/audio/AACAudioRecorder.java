/*
 * Records 8 kHz mono 16-bit PCM from the microphone, encodes it to AAC with AudioCoreJNI on a
 * background thread and writes the result to a file. Callers run prepare, then startRecoding, then
 * end the take with stopRecording, or let the timer end it after the maximum length. The
 * isRecording flag links these steps: starting sets it, stopRecording or the timeout task clears
 * it, and the worker loop reads until it turns false. The worker then flushes the encoder, closes
 * the file, stops and releases the AudioRecord, and reports each stage to the listener.
 */
package com.zalviza.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.zalviza.util.MbConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

public class AACAudioRecorder {
	/** The interface of the recorder State changed.和录音类相关的一些状态改变的监听器 */

	public static final int RECORDER_STATE_STOPPED = 1;
	public static final int RECORDER_STATE_RECORDING = 2;
	public static final int RECORDER_STATE_UNINITIALIZED = 3;
	public static final int RECORDER_STATE_INITIALIZED = 4;
	public static final int RECORDER_STATE_UNKOWNERROR = 5;
	public static final int RECORDER_STATE_AAC_DATAREDAY = 6;
	public static final int RECORDER_STATE_AAC_FAILURE = 7;

	public interface OnRecorderStateChangeListener {
		void onStateChange(AACAudioRecorder recorder, int state);

		void onIntensityChange(AACAudioRecorder recorder, int valume);

	}

	String TAG = "AACAudioRecorder";

	private OnRecorderStateChangeListener listener;

	public void setOnRecorderStateChangeListener(OnRecorderStateChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Set true only after AudioRecord has really entered the recording state; the worker loop
	 * keeps reading while it stays true.
	 */
	boolean isRecording;
	String OutPutFilePath;

	int frequency;
	int channelConfiguration;
	int audioEncoding;
	int bufferSize;
	double MaxSeconds;
	/**
	 * Becomes true only after the encoder has been flushed and the output file has been closed.
	 */
	boolean isaacReady;
	AudioRecord audioRecord;

	Timer mtimer;

	/**
	 * 准备录音
	 * @param maxSeconds 最长可以录制多长时间
	 **/
	public void prepare(String OutPutFilePath, double maxSeconds) throws IllegalStateException, IOException {
		MaxSeconds = maxSeconds;

		if (MbConstant.DEBUG) {
			Log.e(TAG, " maxSeconds=" + maxSeconds);
		}

		this.OutPutFilePath = OutPutFilePath;
		isaacReady = false;
		File file = new File(OutPutFilePath);
		// An existing file at the path is removed, so each take starts from an empty file.
		if (file.exists()) {
			file.delete();
		}

		frequency = 8000;
		channelConfiguration = AudioFormat.CHANNEL_IN_MONO;
		audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
		bufferSize = AudioRecord.getMinBufferSize(frequency, channelConfiguration, audioEncoding);
		// The minimum is raised to 4096 bytes: if getMinBufferSize returns 1280, or a negative
		// error code, bufferSize becomes 4096.
		if (bufferSize < 4096) {
			bufferSize = 4096;
		}
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, frequency, channelConfiguration, audioEncoding,
				bufferSize);

		// Initialization is reported only when a listener was set before prepare was called.
		if (listener != null) {
			if (audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
				listener.onStateChange(this, RECORDER_STATE_UNINITIALIZED);
			} else if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
				listener.onStateChange(this, RECORDER_STATE_INITIALIZED);
			}
		}

	}

	/**
	 * 准备录音
	 * @param maxSeconds 最长可以录制多长时间
	 **/
	public void prepare(String OutPutFilePath, int maxSeconds) throws IllegalStateException, IOException {
		prepare(OutPutFilePath, (double) maxSeconds);
	}

	public void startRecoding() throws Exception {
		// Does nothing unless prepare has created an AudioRecord and no recording is running;
		// after a take ends audioRecord is null, so prepare must run again.
		if (audioRecord != null && audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING && !isRecording) {
			audioRecord.startRecording();
			if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
				isRecording = true;
			}
			/* 设置录制最长时间为 MaxSeconds * 1000 毫秒 */
			mtimer = new Timer();
			// The delay is in milliseconds and the cast truncates: maxSeconds 30.5 gives 30500 ms.
			mtimer.schedule(new RecodingTimeoutTask(), (int) (MaxSeconds * 1000));
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						AudioCoreJNI mAacEncoder = AudioCoreJNI.getInstance();
						mAacEncoder.initialize(new AudioCoreConfiguration(AudioCoreConfiguration.EncoderType.AAC));
						if (mAacEncoder.isInitialized()) {
							if (listener != null) {
								listener.onStateChange(AACAudioRecorder.this, RECORDER_STATE_RECORDING);
							}
							OutputStream os = new FileOutputStream(new File(OutPutFilePath));
							// bufferSize / 2 is the number of 16-bit samples in one read, so 4096
							// bytes gives 2048 samples.
							int outBufferSize = mAacEncoder.getOutputBufferSize(bufferSize / 2);
							byte[] buffer = new byte[bufferSize];
							byte[] outBuffer = new byte[outBufferSize];
							while (isRecording) {
								int bufferReadResult = audioRecord.read(buffer, 0, bufferSize);

								if (bufferReadResult > 0 && listener != null) {
									// Intensity is the root mean square of the raw signed bytes,
									// with integer division before the square root: bytes 2, -2,
									// 2, -2 give 16 / 4 = 4, and sqrt(4) = 2.
									int valume = 0;
									for (int i = 0; i < bufferReadResult; i++)
									{
										valume += buffer[i] * buffer[i];
									}
									valume = (int) Math.sqrt((double) (valume / bufferReadResult));
									listener.onIntensityChange(AACAudioRecorder.this, valume);
								}

								// encode returns the number of AAC bytes it placed in outBuffer,
								// and only that many bytes are written.
								int outCount = mAacEncoder.encode(buffer, 0, bufferReadResult, outBuffer);
								os.write(outBuffer, 0, outCount); // save to file.
							}

							// Encoded data still held inside the encoder is written out after the
							// loop ends.
							byte[] bytesOuth = mAacEncoder.flush();
							if (bytesOuth != null)
								os.write(bytesOuth);
							mAacEncoder.close();
							os.close();
							if (listener != null) {
								listener.onStateChange(AACAudioRecorder.this, RECORDER_STATE_AAC_DATAREDAY);
							}

							isaacReady = true;
						}
					} catch (Exception e) {
						// Exceptions are only printed, and the cleanup below still runs.
						e.printStackTrace();
					}

					/* 停止计时器和录音机 */
					if (mtimer != null) {
						// Cancelling the timer keeps its timeout task from firing after this take
						// has already ended.
						mtimer.cancel();
					}
					if (audioRecord != null) {
						audioRecord.stop();
						if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED && listener != null) {
							listener.onStateChange(AACAudioRecorder.this, RECORDER_STATE_STOPPED);
						}
						audioRecord.release(); // 释放资源
						// Setting this to null makes startRecoding ignore calls until prepare
						// builds a new AudioRecord.
						audioRecord = null;
					}
				}
			}).start();
		}
	}

	public void stopRecording() {
		try {
			synchronized (this) {
				// Waits up to 250 ms on this object before clearing the flag, so the last moments
				// of audio are still read. It returns without waiting for the worker, which
				// reports RECORDER_STATE_AAC_DATAREDAY when the file is complete.
				wait(250);
			}
		} catch (InterruptedException e) {
		}
		isRecording = false;
	}

	public boolean isRecording() {
		return isRecording;
	}

	/**
	 * 录制时间终止
	 */
	private class RecodingTimeoutTask extends TimerTask {
		@Override
		public void run() {
			if (MbConstant.DEBUG) {
				Log.e(TAG, "RecodingTimeout");
			}
			isRecording = false;
		}
	}

}
