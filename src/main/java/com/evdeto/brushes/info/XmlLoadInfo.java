/*
 * Wraps one file download as a DownloadJobInfo whose start state comes from the local file already
 * on disk. Setup settles the directory first, falling back to the inner images path when storage
 * is short. It then sets size and status from any existing file and installs a download listener.
 * That listener forwards finish and exception events to whichever OnLoadCompletionListener is
 * registered at that moment. Release clears both listeners and then stops the download.
 */
package com.evdeto.brushes.info;

import android.util.Log;

import com.zalviza.download.DownloadJobInfo;
import com.zalviza.download.DownloadListener;
import com.zalviza.util.FileManager;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;

// xml中的image不需要下载文件大小验证
public class XmlLoadInfo extends DownloadJobInfo {

	OnLoadCompletionListener mCallbacklistener;
	String mFilePath;
	private boolean parsered;
	String TAG = "XmlInfo";
	boolean mIsForLesson = true;

	public XmlLoadInfo(String filename, String Dir, String downloadUrl) {
		init(filename, Dir, downloadUrl);
	}

	public XmlLoadInfo(String filename, String Dir, String downloadUrl,
			boolean isForLesson) {
		mIsForLesson = isForLesson;
		init(filename, Dir, downloadUrl);
	}

	public boolean isParsered() {
		return parsered;
	}

	public void setParsered(boolean parsered) {
		this.parsered = parsered;
	}

	/**
	 * Uses the given path as the directory, with an empty file name and a null URL, so init sets
	 * no status when no file is found.
	 */
	public XmlLoadInfo(String filePath) {
		this("", filePath, null);
	}
	public XmlLoadInfo(String filePath, boolean isForLesson) {
		this("", filePath, null, isForLesson);
	}

	public XmlLoadInfo(String filename, String downloadUrl) {

		this(filename, FileManager.getExImagesPath(), downloadUrl);
	}

	private void init(String filename, String Dir, String downloadUrl) {
		needRequestFilesize = false;
		setOriUrl(downloadUrl);
		setFileName(filename);
		setFileRootDir(Dir);
		// 100 * 1024 = 102400 bytes; the path is read only after this, once the root dir is final.
		if (!HardWare.isSDCardEnoughSpace(100 * 1024)) {
			setFileRootDir(FileManager.getInnerImagesPath());
		}

		String path = getFilePath();
		if (MbConstant.DEBUG) {
			Log.d(TAG, "path : " + path);
		}
		long filesize = FileManager.getFileSize(path);
		if (MbConstant.DEBUG) {
			Log.d(TAG, "filesize : " + filesize + "  download Url : "
					+ downloadUrl);
		}

		// A file with, say, 2048 bytes sets total 2048 and status 4. No bytes and a URL sets
		// status 1. No bytes and a null URL leave the status as it was.
		if (filesize > 0) {
			setTotalSize(filesize);
			setStatus(4);
		} else if (downloadUrl != null) {
			setTotalSize(0);
			setStatus(1);
		}
		// Runs in every branch, so for an existing file the current size equals the total size.
		setCurSize(filesize);

		setDownloadListener(new DownloadListener() {

			@Override
			public void FileSizeUpdate(String originalUrl) {
			}

			@Override
			public void DownLoadUpdate(String originalUrl) {
			}

			@Override
			public void DownLoadFinish(String originalUrl) {
				if (MbConstant.DEBUG) {
					Log.e(TAG, "DownLoadFinish callback, " + this);
				}
				// Null until setOnLoadCompletionListener is called and again after Release, so the
				// event is dropped.
				if (mCallbacklistener != null)
					mCallbacklistener.onLoadFinished(XmlLoadInfo.this);
			}

			@Override
			public void DownLoadException(String originalUrl) {
				if (mCallbacklistener != null)
					mCallbacklistener.onLoadFailure(XmlLoadInfo.this);
			}
		});
	}

	public void startload() {
		// Skips a second start while this job is already downloading.
		if (!isDownloadRunning()) {
			startDownload();
		}
	}

	public void setOnLoadCompletionListener(
			OnLoadCompletionListener onLoadCompletionListener) {
		mCallbacklistener = onLoadCompletionListener;

	}

	public interface OnLoadCompletionListener {
		void onLoadFinished(XmlLoadInfo loadinfo);

		void onLoadFailure(XmlLoadInfo loadinfo);
	}

	public void Release() {
		// Callbacks are cleared before stopping, so any later event reaches no caller.
		mCallbacklistener = null;
		setDownloadListener(null);
		stopDownload();
	}

	@Override
	public void setOriUrl(String Url) {
		// Both fields get the same value, so the download goes to the given URL unchanged.
		oriUrl = Url;
		DownloadUrl = Url;
	}
}
