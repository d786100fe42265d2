/*
 * Bound service whose IDownload binder manages download jobs held in four structures: joblist,
 * which is ordered and saved through DataBaseHelper; jobsMap, keyed by original URL;
 * runningjobsMap, for jobs started here; and waittinglist, a queue. At most MaxJobNum jobs run at
 * once, and a start beyond that limit queues the job. Whenever a job is stopped, cancelled or
 * removed, or reports that it finished or stopped, notifyWaittingJobs moves queued jobs into free
 * slots. Each job put through putJob or addJob gets MbDownloadListener, which saves job state,
 * forwards events to the one registered DownloadCallBack and posts a completion notification.
 * InitJobs reloads everything from the database, and onDestroy stops all jobs, waits for them and
 * empties the temp directories.
 */
package com.zalviza.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import com.zalviza.R;
import com.zalviza.datacenter.db.DataBaseHelper;
import com.zalviza.util.FileManager;
import com.zalviza.util.MbConstant;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DownloadService extends Service
{
	String TAG = "DownloadService";
	/**
	 * Only one client callback is held: registering replaces the previous one, and unregistering
	 * clears it whatever argument is passed.
	 */
	private DownloadCallBack callbackListener;
	private Map<String, DownloadJobInfo> jobsMap;
	/**
	 * Jobs started by this service, keyed by original URL; its size compared with MaxJobNum
	 * decides whether a start is queued.
	 */
	private Map<String, DownloadJobInfo> runningjobsMap;
	/**
	 * Client-facing order: addJob inserts new jobs at the front, and InitJobs replaces the whole
	 * list from the database.
	 */
	private List<DownloadJobInfo> joblist = null;
	private List<DownloadJobInfo> waittinglist = null;
	MbDownloadListener localListener = new MbDownloadListener();
	private final int MaxJobNum = 3;
	/**
	 * Cleared while stopAllJobs's thread stops jobs, so notifyWaittingJobs does nothing during
	 * that time and stopped jobs' callbacks don't start queued ones.
	 */
	boolean notifyAble = true;

	void notifyWaittingJobs()
	{
		if (MbConstant.DEBUG)
			Log.e(TAG, "notifyWaittingJobs ");

		if (!notifyAble || runningjobsMap == null || waittinglist == null)
			return;

		int runsize = runningjobsMap.size();
		// With 3 allowed and 1 running, needRun is 2. If more than 3 are running, it is negative
		// and the loop below does not run.
		int needRun = MaxJobNum - runsize;
		if (MbConstant.DEBUG)
			Log.e(TAG, " runsize=" + runsize + ", needRun=" + needRun
					+ ", waitting=" + waittinglist.size());

		for (int i = 0; i < needRun; i++)
		{
			if (waittinglist.size() > 0)
			{
				// A dequeued job that is null or not startable is dropped and still uses up one
				// pass: with needRun 2 and a queue of [A not startable, B, C], A is dropped, B
				// starts and C waits.
				DownloadJobInfo job = waittinglist.remove(0);
				if (job != null && job.isStartAble())
				{
					job.startDownload();
					runningjobsMap.put(job.getOriUrl(), job);
				}

			}

		}

	}

	/**
	 * True only when runningjobsMap exists and holds MaxJobNum or more jobs; a null map counts as
	 * no job running.
	 */
	boolean isShouldWaitting()
	{
		boolean ret = false;
		if (runningjobsMap != null)
		{
			int runsize = runningjobsMap.size();
			int needRun = MaxJobNum - runsize;
			if (needRun <= 0)
			{
				ret = true;

			}
		}
		return ret;

	}

	private final IDownload.Stub binder = new IDownload.Stub()
	{

		// Starts or stops the job keyed by Tag. When all slots are full, a startable job is marked
		// waiting and queued, and any other job only gets updateJob. With a free slot, the job
		// starts at once and is recorded as running. A stop takes the job out of both the queue
		// and the running map, then refills the freed slot.
		@Override
		public void operateJob(String Tag, boolean Start)
				throws RemoteException
		{

			if (jobsMap == null)
				jobsMap = new HashMap<String, DownloadJobInfo>();
			DownloadJobInfo job = jobsMap.get(Tag);
			if (job != null)
			{
				if (Start)
				{
					if (MbConstant.DEBUG)
						Log.e(TAG,
								"job isShouldWaitting=" + isShouldWaitting());

					if (isShouldWaitting())
					{
						if (job.isStartAble())
						{

							job.setWaiting();
							if (waittinglist == null)
								waittinglist = new LinkedList<DownloadJobInfo>();
							waittinglist.add(job);
						} else
						{
							job.updateJob();

						}

					} else
					{
						job.startDownload();
						if (runningjobsMap == null)
							runningjobsMap = new HashMap<String, DownloadJobInfo>();
						runningjobsMap.put(job.getOriUrl(), job);
					}

				} else
				{
					job.stopDownload();
					if (waittinglist != null)
						waittinglist.remove(job);
					if (runningjobsMap != null)
						runningjobsMap.remove(job.getOriUrl());

					notifyWaittingJobs();
				}
			} else
			{
				if (MbConstant.DEBUG)
					Log.e(TAG, "operateJob from jobMap, job is null");
			}
		}

		// Returns at once; the work runs on a new thread, which is why onDestroy polls
		// isAllStopped afterwards.
		@Override
		public void stopAllJobs() throws RemoteException
		{
			if (MbConstant.DEBUG)
				Log.d(TAG, " stopAllJobs");

			new Thread(new Runnable()
			{

				@Override
				public void run()
				{
					notifyAble = false;
					if (waittinglist != null)
					{
						waittinglist.clear();
					}

					// Running jobs are copied out first so the loop that stops them does not
					// iterate runningjobsMap, which DownLoadUpdate removes stopped jobs from.
					List<DownloadJobInfo> updatelist = new LinkedList<DownloadJobInfo>();
					if (runningjobsMap != null)
					{
						for (Map.Entry<String, DownloadJobInfo> entry : runningjobsMap
								.entrySet())
						{
							DownloadJobInfo job = entry.getValue();
							if (job != null)
							{
								updatelist.add(job);
							}

						}
						for (DownloadJobInfo info : updatelist)
						{
							info.stopDownload();
						}

						updatelist.clear();
					}
					notifyAble = true;

				}
			}).start();

		}

		// Replaces all in-memory state with the jobs the database returns for type and state. The
		// three other structures are emptied, and each loaded job is indexed by URL with the
		// service listener attached. No job is started here.
		public void InitJobs(int type, int state) throws RemoteException
		{
			if (MbConstant.DEBUG)
				Log.d(TAG, " InitJobs " + "type = " + type + ", state = "
						+ state + ", joblist = " + joblist);
			if (joblist != null)
			{
				joblist.clear();
				joblist = null;
			}
			if (joblist == null)
			{
				DataBaseHelper dbhelper = DataBaseHelper
						.getInstance(getApplicationContext());
				joblist = dbhelper.getJobs(type, state);
			}

			if (jobsMap == null)
				jobsMap = new HashMap<String, DownloadJobInfo>();
			else
				jobsMap.clear();

			if (runningjobsMap == null)
				runningjobsMap = new HashMap<String, DownloadJobInfo>();
			else
				runningjobsMap.clear();

			if (waittinglist == null)
				waittinglist = new LinkedList<DownloadJobInfo>();
			else
				waittinglist.clear();

			if (MbConstant.DEBUG)
				Log.d(TAG, " InitJobs " + "load joblist.size()="
						+ joblist.size());
			int size = joblist.size();
			// An empty result returns early, leaving every map and the queue empty.
			if (size <= 0)
				return;
			for (int i = 0; i < size; i++)
			{
				putJob(joblist.get(i));
			}

			if (MbConstant.DEBUG)
				Log.d(TAG, " InitJobs " + "load joblist :" + joblist.toString());

		}

		@Override
		public List<DownloadJobInfo> getJobs() throws RemoteException
		{
			if (MbConstant.DEBUG)
				Log.d(TAG, " getJobs");
			return joblist;
		}

		@Override
		public int getJobsNum() throws RemoteException
		{
			if (MbConstant.DEBUG)
				Log.d(TAG, " getJobsNum");
			return (joblist == null ? 0 : joblist.size());
		}

		@Override
		public DownloadJobInfo getJob(String key) throws RemoteException
		{
			if (MbConstant.DEBUG)
				Log.i(TAG, "getJob key = " + key + ", jobsMap.size() = "
						+ jobsMap.size() + ", jobsMap = " + jobsMap);
			return (jobsMap == null ? null : jobsMap.get(key));

		}

		// Jobs are identified by URL. A new URL creates a job, indexes it, puts it at the front of
		// joblist and saves it to the database. A known URL only reattaches the listener, calling
		// checkCurSize first if the job is stopped. Nothing is started, and the whole list is
		// returned either way.
		@Override
		public List<DownloadJobInfo> addJob(String JobName, String URL,
				String FileRoot, String FileName,String md5, int type)
				throws RemoteException
		{
			if (jobsMap == null)
				jobsMap = new HashMap<String, DownloadJobInfo>();
			if (joblist == null)
				joblist = new LinkedList<DownloadJobInfo>();

			if (!jobsMap.containsKey(URL))
			{
				if (MbConstant.DEBUG)
					Log.w(TAG, "addJob :: add new job name = " + JobName
							+ ", URL = " + URL);
				DownloadJobInfo job = new DownloadJobInfo(JobName, FileRoot,
						URL, FileName,md5);
				job.setType(type);
				job.setDownloadListener(localListener);
				putJob(job);
				joblist.add(0, job);
				DataBaseHelper dbhelper = DataBaseHelper
						.getInstance(getApplicationContext());
				dbhelper.putJob(job);
			} else
			{
				DownloadJobInfo job = jobsMap.get(URL);
				if (job.isDownloadStopped())
				{
					job.checkCurSize();
				}
				if (MbConstant.DEBUG)
					Log.w(TAG, "addJob :: already exist job =" + job);
				job.setDownloadListener(localListener);
			}
			return joblist;
		}

		// Tag must equal a job's original URL. The job is stopped, saved with status 0, dropped
		// from the list and maps, and its file on disk is deleted; then freed slots are refilled.
		@Override
		public List<DownloadJobInfo> cancelJob(String Tag)
				throws RemoteException
		{
			if (MbConstant.DEBUG)
				Log.i(TAG, "cancelJob :: Tag = " + Tag);

			if (joblist != null)
			{
				int size = joblist.size();
				for (int i = 0; i < size; i++)
				{
					DownloadJobInfo job = joblist.get(i);
					if (job.getOriUrl().equals(Tag))
					{
						job.stopDownload();
						job.cancelTimers();
						// Leaving the loop right after remove(i) matters, because size was read
						// before the removal and further indexing would run past the end.
						joblist.remove(i);
						DataBaseHelper dbhelper = DataBaseHelper
								.getInstance(getApplicationContext());
						job.setStatus(0);
						dbhelper.updateJob(job, true, true);
						FileManager.deleteFile(job.getFilePath());
						break;
					}
				}
			}
			if (jobsMap != null)
				jobsMap.remove(Tag);

			if (runningjobsMap != null)
				runningjobsMap.remove(Tag);

			notifyWaittingJobs();
			return joblist;

		}

		// Like cancelJob but keeps the downloaded file. A job whose status is 4 is not stopped;
		// instead the notification that showNotification posted under the id (int)
		// getLastUpdateTime() is cancelled.
		@Override
		public List<DownloadJobInfo> removeJob(String Tag)
				throws RemoteException
		{
			if (joblist != null)
			{
				int size = joblist.size();
				for (int i = 0; i < size; i++)
				{
					DownloadJobInfo job = joblist.get(i);
					if (job.getOriUrl().equals(Tag))
					{
						if (job.getStatus() != 4)
						{
							job.stopDownload();
							job.cancelTimers();
						} else
						{
							NotificationManager notificationManager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
							notificationManager.cancel((int)job.getLastUpdateTime());
						}

						joblist.remove(i);
						DataBaseHelper dbhelper = DataBaseHelper
								.getInstance(getApplicationContext());
						job.setStatus(0);
						dbhelper.updateJob(job, true, true);
						break;
					}
				}
			}
			if (jobsMap != null)
				jobsMap.remove(Tag);

			if (runningjobsMap != null)
				runningjobsMap.remove(Tag);

			notifyWaittingJobs();
			return joblist;
		}

		@Override
		public void registerCallBack(DownloadCallBack CallBack)
				throws RemoteException
		{
			callbackListener = CallBack;
		}

		@Override
		public void unregisterCallBack(DownloadCallBack CallBack)
				throws RemoteException
		{
			callbackListener = null;
		}
	};

	@Override
	public IBinder onBind(Intent i)
	{
		if (MbConstant.DEBUG)
			Log.d(TAG, " onBind=" + binder);
		return binder;
	}

	@Override
	public void onCreate()
	{
		if (MbConstant.DEBUG)
			Log.d(TAG, " onCreate");
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		if (MbConstant.DEBUG)
			Log.d(TAG, " onStart");
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy()
	{
		if (MbConstant.DEBUG)
			Log.d(TAG, "onDestroy");
		super.onDestroy();
		// stopAllJobs returns before the jobs have stopped, because the stopping happens on its
		// own thread; the loop below waits until every job in joblist reports stopped.
		try
		{
			binder.stopAllJobs();
		} catch (RemoteException e)
		{
			e.printStackTrace();
		}

		// Wait until every job has stopped
		while (!isAllStopped())
		{
			SystemClock.sleep(10);
		}
		if (joblist != null)
			joblist.clear();

		// Clear tmpDir
		FileManager.deleteFilesInDir(FileManager.getExTmpDirPath());
		FileManager.deleteFilesInDir(FileManager.getTmpDirPath());
	}

	/**
	 * True for a null or empty list. Null entries are skipped, and any job not reporting stopped
	 * makes the result false.
	 */
	boolean isAllStopped()
	{
		boolean rst = false;
		if (joblist == null)
		{
			rst = true;
		} else
		{
			rst = true;
			int size = joblist.size();
			for (int i = 0; i < size; i++)
			{
				DownloadJobInfo job = joblist.get(i);
				if (job != null)
				{
					if (!job.isDownloadStopped())
					{
						rst = false;
					}
				}
			}
		}
		return rst;
	}

	;

	/**
	 * Indexes a job by its original URL and attaches the service listener; a later job with the
	 * same URL replaces the earlier entry. Returns false for a null job or if the put throws.
	 */
	boolean putJob(DownloadJobInfo job)
	{
		boolean rst = false;
		if (job != null)
		{
			if (jobsMap == null)
				jobsMap = new HashMap<String, DownloadJobInfo>();
			job.setDownloadListener(localListener);
			try
			{
				jobsMap.put(job.getOriUrl(), job);
				rst = true;
			} catch (Exception e)
			{

			}
		}
		return rst;
	}

	class MbDownloadListener implements DownloadListener
	{
		/**
		 * When the job reports stopped, its slot is freed, queued jobs are promoted and the job is
		 * saved. Every update for a known URL then goes to the client callback, and once every job
		 * in joblist is stopped the notification with id 0 is cancelled.
		 */
		@Override
		public void DownLoadUpdate(String url)
		{

			if (jobsMap == null)
				return;
			DownloadJobInfo job = jobsMap.get(url);
			if (job != null)
			{
				if (job.isDownloadStopped())
				{

					if (MbConstant.DEBUG)
						Log.e(TAG, "get DownLoadUpdate call back, stopped job ="
								+ job);

					if (runningjobsMap != null)
						runningjobsMap.remove(url);
					notifyWaittingJobs();
					DataBaseHelper dbhelper = DataBaseHelper
							.getInstance(getApplicationContext());
					dbhelper.updateJob(job, true, false);
				}
				try
				{
					if (callbackListener != null)
						callbackListener.DownLoadUpdate(url);
					if (isAllStopped())
					{
						NotificationManager notificationManager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
						notificationManager.cancel(0);
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

		}

		@Override
		public void FileSizeUpdate(String url)
		{
		}

		/**
		 * The job is found by scanning joblist for the URL; it is saved and free slots are
		 * refilled. A setup-able job posts its completion notification only once, because
		 * isNotified stays set for later finish calls. Handling ends at the first match.
		 */
		@Override
		public void DownLoadFinish(String url)
		{
			if ((jobsMap == null) || (joblist == null))
				return;
			int size = joblist.size();
			for (int i = 0; i < size; i++)
			{
				DownloadJobInfo job = joblist.get(i);
				if (job.getOriUrl().equals(url))
				{
					if (MbConstant.DEBUG)
						Log.e(TAG,
								"get DownLoadFinish call back, job =" + job);
					DataBaseHelper dbhelper = DataBaseHelper
							.getInstance(getApplicationContext());
					dbhelper.updateJob(job, true, false);
					notifyWaittingJobs();
					
					if (job.isSetupAble())
					{
						if (!job.isNotified)
						{
							showNotification(job.getJobName()+"下载完成",true,job);
							
						}
						job.isNotified = true;

					}
					try
					{
						if (callbackListener != null)
							callbackListener.DownLoadFinish(url);
						if (isAllStopped())
						{
							NotificationManager notificationManager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
							notificationManager.cancel(0);
						}
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					return;
				}
			}
		}

		/**
		 * Exceptions are only forwarded to the client; job state and slots are left as they are.
		 */
		@Override
		public void DownLoadException(String url)
		{
			try
			{
				if (callbackListener != null)
					callbackListener.DownLoadException(url);
			} catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts a notification with the id (int) job.getLastUpdateTime(). From API 11 it is built with
	 * Notification.Builder; below that it uses the deprecated constructor. Title, text and a
	 * PendingIntent for the job's notification intent are added only when load is true. Any
	 * exception is swallowed, so a notification failure does not break DownLoadFinish.
	 */
	@SuppressWarnings("deprecation")
	private void showNotification(String content,
			boolean load,DownloadJobInfo mjob)
	{

		try
		{

			NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

			Notification notification;
			if (Build.VERSION.SDK_INT >= 11)
			{
				Notification.Builder builder = new Notification.Builder(this);
				builder.setSmallIcon(R.drawable.notify_icon)
						.setLargeIcon(
								BitmapFactory.decodeResource(getResources(),
										R.drawable.ic_launcher))
						.setTicker("下载管理").setWhen(System.currentTimeMillis());

				if (load)
				{
			
					builder.setContentTitle("萌宝下载管理")
							.setContentText(content)
							.setContentIntent(
									PendingIntent.getActivity(this, 0,
											getNotificationIntent(mjob),
											PendingIntent.FLAG_UPDATE_CURRENT));
				
				}

				notification = builder.getNotification();
			} else
			{
				notification = new Notification(R.drawable.notify_icon, "下载管理",
						System.currentTimeMillis());
			
				PendingIntent contentItent = null;
				if (load)
				{

					CharSequence contentTitle = "萌宝下载管理";
					CharSequence contentText = content;
					Intent notificationIntent = getNotificationIntent(mjob);
					contentItent = PendingIntent.getActivity(this, 0,
							notificationIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);

					notification.setLatestEventInfo(this, contentTitle,
							contentText, contentItent);
					
				}

			}

			// Tapping dismisses the notification, and the LED settings request the ARGB colour
			// given, lit for 5000 ms.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			notification.defaults = Notification.DEFAULT_LIGHTS;
			notification.ledARGB = 0xff0000ff;
			notification.ledOnMS = 5000;
			if (MbConstant.DEBUG)
				Log.e(TAG,"nofify job: "+mjob.getJobName()+", id="+(int) mjob.getLastUpdateTime());
			mNotificationManager.notify((int)mjob.getLastUpdateTime(), notification);

		} catch (Exception e)
		{
		}
	}

	/**
	 * The intent comes from the job itself, so each notification opens whatever that job builds.
	 */
	public Intent getNotificationIntent(DownloadJobInfo mjob)
	{
		return mjob.makeNotificationIntent();
	}

}
