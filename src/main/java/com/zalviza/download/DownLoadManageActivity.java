/*
 * Shows the download jobs kept by a bound download service and lets the user start, stop, install,
 * open or delete each one. onCreate starts and binds DownloadService; once svcConn connects, it
 * registers a callback, asks the service to load its jobs, and then InitJobs adds any job
 * described by the launching intent and fetches the list through service.getJobs(). Service
 * callbacks and local actions post message codes to handler, which points the adapter at joblist
 * and redraws the rows. The back key goes through showQuitAlert, which either stops every job or
 * leaves them running under an ongoing notification, then unbinds and finishes. The field service
 * is null until the connection arrives and again after a disconnect, so most calls on it are
 * guarded.
 */
package com.zalviza.download;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.util.FileManager;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownLoadManageActivity extends MbActivity {
	public static String TAG = "DownLoadManage";
	private DownloadJobAdapter adapter;
	private MbTitleBar titleBar;
	private IDownload service;
	private List<DownloadJobInfo> joblist;
	private ListView joblistview;
	private Context context = this;
	/**
	 * Read from the "type" extra, default 0, and passed to both service.InitJobs and
	 * service.addJob.
	 */
	private int type = 0;
	private Handler handler;
	static public Handler getHandler() {
		return null;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Window window = getWindow();
		if (window != null) {
			// Keeps the screen on only while this activity's window is showing.
			window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		setContentView(R.layout.downloadmanage);
		
		final Intent intent = getIntent();
		if (intent != null) {
			type = getIntent().getIntExtra("type", 0);
		}
		
		joblistview = (ListView) findViewById(R.id.downloadjob_list);
		titleBar = (MbTitleBar) findViewById(R.id.titlebar);
		titleBar.setCurActivity(this);
		titleBar.setTitle("下载管理");
		adapter = new DownloadJobAdapter();
			
		// 设置download job的listener
		joblistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes adapter.data, the list the rows were last drawn from.
				showJobOperationChoise(adapter.data.get(position));
			}
		});
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					// IntentJobData expects an Intent in msg.obj and runs it through the same path
					// as onNewIntent.
					case MessageConstant.IntentJobData:
						InitJobs((Intent)msg.obj);
						break;
					case MessageConstant.DownloadMsg.Progressing:// 刷新任务列表
						// Rebinds the adapter to the last list fetched from the service, so
						// getView reads each job's status and sizes again.
						adapter.data = joblist;
						adapter.notifyDataSetChanged();
						break;
					default:
						break;
					}
					super.handleMessage(msg);
				} catch (Exception e) {
				}
			}
		};
		// joblist is still null here, so getCount returns 0 and the list stays empty until the
		// service connects and InitJobs fills it.
		adapter.data = joblist;
		joblistview.setAdapter(adapter);
        // explicit: Android 5 and later refuse an implicit service intent
        Intent mintent = new Intent(this, DownloadService.class);
        mintent.setAction("com.zalviza.service.action.DownLoadSERVICE");
        // Starting the service before binding keeps it running after unbindService, so downloads
        // can go on once this activity finishes.
        startService(mintent);
        bindService(mintent, svcConn, BIND_AUTO_CREATE);
	}
	

	@Override
	protected void onNewIntent(Intent intent) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "onNewIntent, intent=" + intent);
		}
		super.onNewIntent(intent);
		
		// If service is still null, InitJobs ignores this intent.
		InitJobs(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Clears notification id 0, the one showNotification posts when the user leaves with jobs
		// running, because the list is on screen again.
		nm.cancel(0);
		nm.cancel(1);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler = null;
	}

	
	/**
	 * Needs both a non-null intent and a connected service. A missing "jobname" skips addJob, but
	 * operateJob still runs with "joburl" and the "immediate" flag, which defaults to true. The
	 * list is then fetched again so any new job shows at once.
	 */
	void InitJobs(Intent intent) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "InitJobs, service=" + service + ", intent=" + intent);
		}
		if (intent != null && service != null) {
			try {				
		        String jobname = intent.getStringExtra("jobname");
				String joburl = intent.getStringExtra("joburl");
				String rootdir = intent.getStringExtra("rootdir");
		        String filename = intent.getStringExtra("filename");
		        String md5 = intent.getStringExtra("md5");
		        if (MbConstant.DEBUG) {
		        	Log.i(TAG, "InitJobs :: type = " + type);
		        }
		        boolean startNow = intent.getBooleanExtra("immediate", true);
		        if (jobname != null) {
		        	service.addJob(jobname, joburl, rootdir, filename, md5,type);
		        }
				// Runs even when no job was added, so an intent with only a URL can start or stop
				// an existing job.
				service.operateJob(joburl, startNow);
				joblist = service.getJobs();
				if (MbConstant.DEBUG && joblist == null) {
					Log.d(TAG, "service.getJobs() null");
				}
				adapter.data = joblist;
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				if (MbConstant.DEBUG) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void toastShort(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result=false;;

		if(KeyEvent.KEYCODE_BACK==keyCode){
			// Returning true consumes the back key, so the activity does not close here;
			// showQuitAlert decides whether and how to finish.
			result=true;
			showQuitAlert();
		}else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Handles the three rows built by showJobOperationChoise: 0 is the action whose label was
	 * chosen from the job's state, 1 deletes, and 2 only closes the dialog.
	 */
	class JobOperationChoiceListener implements AdapterView.OnItemClickListener {

		DownloadJobInfo mjob;
		AlertDialog mDialog;
		
		JobOperationChoiceListener(DownloadJobInfo job, AlertDialog dialog) {
			
			mjob = job;
			mDialog = dialog;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view,	int position, long id) {
			switch (position) {
			case 0://开始、停止下载，安装或打开
				if (mjob != null) {
					String url = mjob.getOriUrl();
					// The start, stop and setup checks run in the same order as the labels in
					// showJobOperationChoise, so the action taken matches the label shown.
					if (mjob.isStartAble()) {
						if (service != null) {
							try {
								
								// For a job without range support, a stop call comes before the
								// start call.
								if (!mjob.isContentRangeAble()) {
									service.operateJob(url, false);
								}
								service.operateJob(url, true);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					} else if (mjob.isStopAble()) {						
						if (mjob.isContentRangeAble()) {// 支持断点续传的停止,直接实现
							if (service != null) {
								try {
									service.operateJob(url, false);
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							}
						} else {// 不支持断点续传的,需要提示防止用户误操作
							showStopAlert(url);
						}
					} else if (mjob.isSetupAble()) {	
						SetupFile(mjob.getFileRootDir(), mjob.getFilePath());
					}
					else{
						try{
							startActivity(mjob.makeNotificationIntent());
						}catch(Exception e){
							Toast.makeText(getApplicationContext(), "无法打开该文件", Toast.LENGTH_SHORT).show();
						}
					}
				}

				break;
			case 1:// 删除
				if (mjob != null && service != null) {
					try {
						if (mjob.isSetupAble()) {
							NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
							if (MbConstant.DEBUG) Log.e(TAG, "delete job, and cancel notify: " + mjob.getJobName()+", id="+(int)mjob.getLastUpdateTime());
							// The job's last update time, cast to int, serves as the notification
							// id; the cast keeps the low 32 bits, e.g. 4294967301L becomes 5.
							nm.cancel((int)mjob.getLastUpdateTime());
						}
						// cancelJob returns the remaining jobs, which replace joblist; the
						// Progressing message then redraws through handler.
						joblist = service.cancelJob(mjob.getOriUrl());
						adapter.data = joblist;
						HardWare
								.sendMessage(handler,
										MessageConstant.DownloadMsg.Progressing);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				break;
			}
			// Runs for every position, including 2 (cancel).
			mDialog.dismiss();
		}
	}
	
    //判断是否有正在下载的任务，有则询问是否停止，没有则停止全部任务并退出
	void showQuitAlert() {
		
		// A null joblist means the service never delivered a list, so the activity only unbinds
		// and closes.
		if (joblist != null) {
			int size = joblist.size();
			Boolean allStopped = true;
			for (int i=0; i<size; i++) {
				DownloadJobInfo job = joblist.get(i);
				if (job != null) {
					// Null entries are skipped; one job that is not stopped is enough to ask the
					// user.
					if (!job.isDownloadStopped()) {
						allStopped = false;
						break;
					}
				}
			}
			if (!allStopped) {
				final AlertDialog dialog = new AlertDialog.Builder(context)
						.create();
				View.OnClickListener positiveListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (service != null) {
							try {
								// Confirm stops every job before leaving.
								service.stopAllJobs();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						unRegister();
						dialog.dismiss();
						finish();
					}
				};

				View.OnClickListener negativeListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancel leaves the jobs running and posts an ongoing notification that
						// reopens this activity.
						showNotification();
						unRegister();
						dialog.dismiss();
						finish();
					}
				};

				String title = "停止所有下载吗？";
				String msgPositive = context.getResources().getString(
						R.string.confirm);
				String msgNegative = context.getResources().getString(
						R.string.cancel);

				HardWare.showDialog(dialog, title, null, msgPositive, msgNegative,
						positiveListener, negativeListener);
			} else {
				try {
					// Even when every job is already stopped, stopAllJobs is still called before
					// leaving.
					service.stopAllJobs();
				} catch (Exception e) {
					e.printStackTrace();
				}

				unRegister();
				finish();
			}
		} else {
			unRegister();
			finish();
		}
	}
	
    /**
     * Passes null to unregisterCallBack; unbindService runs only if that call did not throw.
     */
    void unRegister() {
    	try {
	    	service.unregisterCallBack(null);
			if (svcConn != null) {
				unbindService(svcConn);
			}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    void showJobOperationChoise(DownloadJobInfo job) {
		if (job != null) {
			// This label stays when none of the state checks below hold.
			String oper1 = "已完成";
			if (job.isStartAble()) {
				oper1 = "开始下载";
			} else if (job.isStopAble()) {
				oper1 = "停止下载";
			} else if (job.isSetupAble()) {
				oper1 = "安装";
			} else if (job.isNeedWaitOperate()) {
				oper1 = "请稍等";
			} else if(job.isOpenAble()){
				oper1 ="浏览/播放";
			}
			
			AlertDialog.Builder alertdlg = new AlertDialog.Builder(this);
			final CharSequence[] items = { oper1, "删除文件", "取消" };
			AlertDialog dialog = alertdlg.create();
			
			 List<String> list = new ArrayList<String>();
			 for(int n = 0; n < items.length; n++) {
				 list.add((String)items[n]);
			 }
			 
			 // The listener receives the dialog as well as the job, so it can dismiss the dialog
			 // after acting.
			 HardWare.showListDialog(false, dialog, "请选择", list,
					 new JobOperationChoiceListener(job, dialog), null, null, null,
					 null);
		}
    }
	
	/**
	 * Binds each DownloadJobInfo in data to a row; data is assigned directly from outside and may
	 * be null.
	 */
	public class DownloadJobAdapter extends BaseAdapter {
		public List<DownloadJobInfo> data = null;
		private LayoutInflater mInflater = LayoutInflater
				.from(((MbApplication) getApplication()).getContext());
		/**
		 * Holds the holder of the row being bound; it is reused across getView calls, and each
		 * row's own holder is kept in its tag.
		 */
		ViewHolder viewHolder;

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (data != null && position >= 0 && position < data.size()) {
				DownloadJobInfo info = data.get(position);
				if (info != null) {
					// A new row is inflated only when there is no recycled view; otherwise the
					// holder stored in its tag is reused.
					if (convertView == null) {
						convertView = mInflater.inflate(
								R.layout.downloadjob_item, null);
						viewHolder = new ViewHolder();
						viewHolder.JobName = (TextView) convertView
								.findViewById(R.id.downloadjob_name);
						viewHolder.Status = (TextView) convertView
								.findViewById(R.id.downloadjob_status);
						viewHolder.Speed = (TextView) convertView.findViewById(R.id.downloadjob_speed);
						viewHolder.Percent = (TextView) convertView
								.findViewById(R.id.downloadjob_percent);
						viewHolder.Size = (TextView) convertView
								.findViewById(R.id.downloadjob_size);
						viewHolder.bar = (ProgressBar) convertView
								.findViewById(R.id.downloadjob_probar);
						convertView.setTag(viewHolder);
					} else {
						viewHolder = (ViewHolder) convertView.getTag();
					}
					viewHolder.JobName.setText(info.getJobName());
					viewHolder.bar.setMax((int) info.getTotalSize());
					viewHolder.bar.setProgress((int) info.getCurSize());
					viewHolder.Status.setText(info.getStatusCN());

					viewHolder.Percent.setText(info.getDownloadPercent());
					viewHolder.Size.setText(info.getDownloadProcess());
					viewHolder.Speed.setText(info.getSpeed());
					
					// Speed is shown only while the job is not stopped, so finished or paused rows
					// hide it.
					if(!info.isDownloadStopped()) {
						viewHolder.Speed.setVisibility(View.VISIBLE);
					}
					else {
						viewHolder.Speed.setVisibility(View.GONE);
					}
					
					return convertView;
				}
			}
			return null;
		}

		class ViewHolder {

			public TextView JobName;
			public TextView Status;
			public TextView Speed;
			public TextView Percent;
			public TextView Size;
			public ProgressBar bar;
		}

	}
	
	/**
	 * Asks before stopping a job that cannot resume. The negative button has an empty handler, so
	 * it only closes the dialog and the download goes on.
	 */
	void showStopAlert(final String url) {
	AlertDialog.Builder alertdlg = new android.app.AlertDialog.Builder(this);
	alertdlg.setTitle("该链接不支持断点续传，停止后须重新下载！");
	alertdlg.setNegativeButton("继续下载", new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
		}
	});

	alertdlg.setPositiveButton("确认停止", new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int whichButton) {
			if (service != null) {
				try {
					service.operateJob(url, false);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	});

	alertdlg.show();
	}
	

    /**
     * Does nothing for a null path. For files whose path contains the update prefix, it checks
     * free internal space against the file size before installing.
     */
    private void SetupFile(String rootdir, String filepath) {
    	
        	if(filepath == null)
        		return;
        	
        	// With a 40 MB file and 70 MB free, 70 <= 80 triggers the cleanup of image files and
        	// the temp directory.
        	if(filepath.contains(FileManager.getUpdateFilePrefix())
        			&& HardWare.getFreeInternalSpace() <= 2 * FileManager.getFileSize(filepath))  {
        		FileManager.deleteInnerImageFiles(0);
        		FileManager.deleteTmpDir();
        	}
        	// Checked again after any cleanup: if 55 MB are then free, 55 <= 60 shows the
        	// low-space warning, but the install still goes ahead.
        	if(filepath.contains(FileManager.getUpdateFilePrefix())
        			&& HardWare.getFreeInternalSpace() <= 1.5 * FileManager.getFileSize(filepath))
        		HardWare.ToastLong(context, "提示：系统存储空间不足, 可能会安装失败");
    		
    		try {
    			
    			if(Validator.isEffective(rootdir)) {
		    		//修改目录访问权限
		        	FileManager.changeMod("755", rootdir);
		        }
    			
    			if(Validator.isEffective(filepath)) {
    				//修改文件访问权限
            		FileManager.changeMod("644", filepath);
            	}
            	
            	File f = new File(filepath);
            	Intent intent = new Intent();
            	intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            	intent.setAction(android.content.Intent.ACTION_VIEW);
            	intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
            	// Opens the package with the APK MIME type, then closes this activity.
            	DownLoadManageActivity.this.startActivity(intent);
            	//关闭自己
            	DownLoadManageActivity.this.finish();
            	
            } catch(Exception e) {
            	// handler has no case for Failure, so this message falls to the default branch.
            	HardWare.sendMessage(handler, MessageConstant.DownloadMsg.Failure);
            }
        
    }
    
    private void showNotification() {

    	try {
	    	NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Intent notificationIntent = new Intent(this, DownLoadManageActivity.class);
		Notification notification;
		
		// Below API 11 it uses the older Notification constructor with setLatestEventInfo; from 11
		// on it uses Notification.Builder.
		if (Build.VERSION.SDK_INT < 11) {
			notification = new Notification(R.drawable.notify_icon, "下载管理", System.currentTimeMillis());
			CharSequence contentTitle = "萌宝下载管理";
			CharSequence contentText = "正在下载...";
			PendingIntent contentItent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
			notification.setLatestEventInfo(this, contentTitle, contentText, contentItent);
		}
		else {
			Notification.Builder nBuilder = new Notification.Builder(this);
			nBuilder.setSmallIcon(R.drawable.notify_icon)
			        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
			        .setTicker("下载管理").setWhen(System.currentTimeMillis())
			        .setContentTitle("萌宝下载管理")
			        .setContentText("正在下载...")
			        .setContentIntent(PendingIntent.getActivity(this, 0, notificationIntent, 0));
			notification = nBuilder.getNotification();
		}

		// FLAG_NO_CLEAR with FLAG_ONGOING_EVENT keeps the notification until it is cancelled in
		// code, as onResume does for id 0.
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.defaults = Notification.DEFAULT_LIGHTS;
		// The LED color is opaque blue in ARGB.
		notification.ledARGB = 0xff0000ff;
		notification.ledOnMS = 5000; // 闪光时间，毫秒

		// Id 0 is the one that onResume cancels.
		mNM.notify(0, notification);
    	} catch(Exception ce) {
    		
    	}
    }

    
// ////////////////////////download/////////////////////////////////////////////////
	
	class WccDownloadCallBack implements DownloadCallBack{

		@Override
		public void DownLoadUpdate(String joburl) {
			HardWare.sendMessage(handler, MessageConstant.DownloadMsg.Progressing);
		}

		@Override
		public void FileSizeUpdate(String joburl) {
			HardWare.sendMessage(handler, MessageConstant.DownloadMsg.Progressing);
		}

		@Override
		public IBinder asBinder() {
			return null;
		}

		@Override
		public void DownLoadFinish(String joburl) throws RemoteException {
			// Finished has no case in handler's switch, so it ends in the default branch.
			HardWare.sendMessage(handler, MessageConstant.DownloadMsg.Finished);
		}

		@Override
		public void DownLoadException(String joburl) throws RemoteException {
		}
		
	}
	
    private ServiceConnection svcConn = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder binder) {
            
            // Wraps the binder in the IDownload interface.
            service = IDownload.Stub.asInterface(binder);
            
            if (MbConstant.DEBUG) Log.d(TAG, "onServiceConnected service=" + service);
            
            try {
            	// The callback is registered before the jobs load, so progress updates reach this
            	// activity from the start.
            	service.registerCallBack(new WccDownloadCallBack());
            	service.InitJobs(type, 3);
            	Intent intent = getIntent();
            	// Uses the launching intent, so a job requested before the service connected is
            	// added here.
            	InitJobs(intent);
            }
            catch (Exception ce) {
            	if (MbConstant.DEBUG) ce.printStackTrace();
            }
        }
        public void onServiceDisconnected(ComponentName className) {
        	// Nulling service makes the guarded calls skip until a new connection arrives.
        	service = null;
        }
    };

}
