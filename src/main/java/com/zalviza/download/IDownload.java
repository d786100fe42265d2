package com.zalviza.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * The download service's interface (DownloadService's binder), as aidl would generate it for a
 * service bound in the same process: the Stub is the service's binder and asInterface hands the
 * client that same object (no cross-process proxy).
 */
public interface IDownload extends IInterface {

	void operateJob(String Tag, boolean Start) throws RemoteException;

	void stopAllJobs() throws RemoteException;

	/**
	 * Reloads the jobs of type in state from the database.
	 */
	void InitJobs(int type, int state) throws RemoteException;

	List<DownloadJobInfo> getJobs() throws RemoteException;

	int getJobsNum() throws RemoteException;

	DownloadJobInfo getJob(String key) throws RemoteException;

	List<DownloadJobInfo> addJob(String JobName, String URL, String FileRoot, String FileName, String md5, int type)
			throws RemoteException;

	List<DownloadJobInfo> cancelJob(String Tag) throws RemoteException;

	List<DownloadJobInfo> removeJob(String Tag) throws RemoteException;

	void registerCallBack(DownloadCallBack CallBack) throws RemoteException;

	void unregisterCallBack(DownloadCallBack CallBack) throws RemoteException;

	abstract class Stub extends Binder implements IDownload {
		/**
		 * The key that attachInterface and queryLocalInterface share. Both sides read this one
		 * constant.
		 */
		private static final String DESCRIPTOR = "com.zalviza.download.IDownload";

		public Stub() {
			// Registers this object under DESCRIPTOR, which is what lets queryLocalInterface in
			// asInterface find it.
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The IDownload behind binder, or null when binder is null or not an IDownload of this
		 * process.
		 */
		public static IDownload asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			// A binder from another process answers queryLocalInterface with null, so the client
			// then gets null rather than a proxy. The service has to be bound in the same process.
			return local instanceof IDownload ? (IDownload) local : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
