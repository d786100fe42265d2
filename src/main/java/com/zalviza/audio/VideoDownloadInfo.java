/*
 * Download job for a video file. It starts as complete when the file already exists on disk, and
 * otherwise waits on its URL. init picks external temp storage, falling back to internal storage
 * when the SD card lacks 1 MB free. It also installs a listener that forwards finish and failure
 * to the Handler given to setInvoker, with this object as the message payload.
 */
package com.zalviza.audio;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.VideoView;

import com.zalviza.download.DownloadJobInfo;
import com.zalviza.download.DownloadListener;
import com.zalviza.util.FileManager;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MessageConstant;

public class VideoDownloadInfo extends DownloadJobInfo {

	String TAG = "VideoPlayInfo";
	Handler invoker;
	int Duration;
	Context context;

	/**
	 * The VideoView argument is not used; both constructors go through init.
	 */
	public VideoDownloadInfo(VideoView videoView, String fN, String rootDir,
			String URL) {
		init(fN, rootDir, URL);
	}

	public VideoDownloadInfo(String fN, String URL) {
		init(fN, FileManager.getExTmpVideoDirPath(), URL);
	}

	private void init(String fN, String rootDir, String URL) {
		needRequestFilesize=false;
		setFileName(fN);
		setFileRootDir(rootDir);
		
		// 1024 * 1024 bytes must be free on the SD card; otherwise the file lives in the internal
		// temp directory, which changes the getFilePath result used below.
		if (!HardWare.isSDCardEnoughSpace(1024 * 1024))
		{
			setFileRootDir(FileManager.getInTmpVideoDirPath());
		}
			
		long fsize = FileManager.getFileSize(getFilePath());
		if (fsize > 0) {
			setTotalSize(fsize);
			// finished
			setStatus(4);
		} else {
			// With no file and no URL, the status and total size keep their inherited values.
			if (URL != null) {
				setOriUrl(URL);
				setTotalSize(0);
				// waiting for download
				setStatus(1);
			}
		}
		
		// The current size is set to the on-disk size, so an existing file counts as fully
		// downloaded.
		setCurSize(fsize);
		Duration = 0;
		setDownloadListener(new DownloadListener() {

			@Override
			public void FileSizeUpdate(String URL) {
			}

			@Override
			public void DownLoadUpdate(String URL) 
			{

			}

			@Override
			public void DownLoadFinish(String URL) {

				if (MbConstant.DEBUG) {
					Log.e(TAG, "DownLoadFinish callback, " + this);
				}

				// notify the player: preparing, then buffering
				HardWare.sendMessage(invoker, MessageConstant.AudioMsg.AudioPlayKeeper, VideoDownloadInfo.this);
				// Both messages carry this object, so the receiving handler can tell which job
				// finished.
				HardWare.sendMessage(invoker, MessageConstant.AudioMsg.AudioLoadFinished, VideoDownloadInfo.this);
			}

			@Override
			public void DownLoadException(String URL) {
				// notify the player of a playback error
				HardWare.sendMessage(invoker, MessageConstant.AudioMsg.AudioLoadFailure, VideoDownloadInfo.this);
			}
		});
	}

	public int getDuration() {
		
		if(Duration == 0 && FileManager.isFileExist(getFilePath()))
		{
		}
		
		return Duration;
	}
	
	public void setDuration(int duration)
	{
		Duration = duration;
	}

	public void setInvoker(Context mContext, Handler invoker) {
		this.context = mContext;
		this.invoker = invoker;
	}

	/**
	 * After this the job has no listener, so a later setInvoker alone does not bring back the
	 * finish and failure messages.
	 */
	public void Release() {
		invoker = null;
		setDownloadListener(null);
		stopDownload();
		context = null;
	}

	@Override
	public void setOriUrl(String URL) {
		oriUrl = URL;
		DownloadUrl = URL;
	}

	@Override
	public String toString() {
		return "AudioInfo, duration = " + Duration + ", " + super.toString();
	}
}
