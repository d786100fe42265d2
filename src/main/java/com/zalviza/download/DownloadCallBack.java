package com.zalviza.download;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback a client registers with the download service (IDownload.registerCallBack), as an AIDL
 * interface would declare it. Each method gets the job's original URL. It has the methods of
 * DownloadListener, but as a binder callback each may throw RemoteException, which the service
 * catches; so it stays a separate interface.
 */
public interface DownloadCallBack extends IInterface {
	/**
	 * Only the URL is passed, so any other state of the job has to be read from the service.
	 */
	void DownLoadUpdate(String joburl) throws RemoteException;

	void FileSizeUpdate(String joburl) throws RemoteException;

	void DownLoadFinish(String joburl) throws RemoteException;

	void DownLoadException(String joburl) throws RemoteException;
}
