/*
 * Singleton that starts a diary upload with a notify flag. Below API 11 the upload runs on the
 * caller's thread; otherwise it runs in an AsyncTask handed to AsyncTaskManager.
 */
package com.zalviza.diary;

import android.os.AsyncTask;
import android.os.Build;

import com.zalviza.AsyncTaskManager;
import com.zalviza.datacenter.ImagesManager;

public class DiarySyncManager {

	private static DiarySyncManager instance;
	private static final String TAG = "DiarySyncManager";

	private DiarySyncManager() {

	}

	public static DiarySyncManager getInstance() {
		// The second null check inside the lock stops two racing first calls from creating two
		// instances.
		if (instance == null) {
			synchronized (ImagesManager.class) {
				if (instance == null)
					instance = new DiarySyncManager();
			}
		}
		return instance;
	}

	public void uploadDiary(boolean notify) {

		if (Build.VERSION.SDK_INT < 11) {
			threadUploadDairy(notify);
		} else {
			UploadDiaryAsyncTask task = new UploadDiaryAsyncTask();
			AsyncTaskManager.executeSyncDiaryAsyncTask(task, notify);
		}

	}

	private class UploadDiaryAsyncTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			// The task must be started with the notify flag as its first parameter.
			boolean notify = (Boolean) params[0];
			// A failure to set the priority is caught on its own, so the upload still runs.
			try {
				android.os.Process.setThreadPriority(4);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				threadUploadDairy(notify);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return null;
		}
	}

	private void threadUploadDairy(boolean notify) {
	}

}
