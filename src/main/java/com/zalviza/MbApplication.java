/*
 * Acts as the app's central dispatcher. globalInit builds a Handler that turns numbered messages
 * into background tasks: file cleanup, opening the databases, sending reports, checking the
 * network and fetching data. It then routes the results back to the Handler that asked for them.
 * Data requests are tied together by their "MapKey" string, which indexes both eventsAsyncTaskList
 * (running tasks) and callbacklist (requesting Handlers). A successful network check posts
 * DataServiceInitData once; that starts a one-minute timer and fires a fixed batch of data
 * requests. WakeUp, CheckBackground and SleepDown messages start and stop the timer, and
 * StopDataService cancels everything, frees resources and exits the process.
 */
package com.zalviza;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalviza.datacenter.AdvertisementManager;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.DataRequire;
import com.zalviza.datacenter.DataRequireOperate;
import com.zalviza.datacenter.ImagesManager;
import com.zalviza.datacenter.MbConfigure;
import com.zalviza.datacenter.MbReportManager;
import com.zalviza.datacenter.RedPointInfo;
import com.zalviza.datacenter.db.CityDataHelper;
import com.zalviza.datacenter.db.DataBaseHelper;
import com.zalviza.datacenter.db.DataCacheSqliteHelper;
import com.zalviza.datacenter.db.RedPointDataHelper;
import com.zalviza.map.AMapUtil;
import com.zalviza.upload.UploadManager;
import com.zalviza.util.FileManager;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.video.CameraManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MbApplication extends Application {
	String TAG = "MbApplication";
	
	/**
	 * Static so other classes can post here through getHandler; it stays null until globalInit has
	 * run.
	 */
	private static Handler handler = null;
	private Context context = null;
	/**
	 * Makes globalInit do its setup once; onCreate sets it back to false.
	 */
	private static boolean inited = false;
	/**
	 * Changed only through setMiPushSuccessed; while it is false, each CheckNetwork task calls
	 * initPush again.
	 */
	private static boolean isMiPushSuccessed = false;
	/**
	 * Read by checkNetwork on a background task thread, so it is volatile to make writes from
	 * setAppStop visible there.
	 */
	private volatile boolean appStop = false;
	/**
	 * Set true only when the type 7 request finishes while MainActivity has no handler, so callers
	 * can poll isNetReady instead of receiving NetReady.
	 */
	private boolean netReady = false;
	/**
	 * Makes checkNetwork post DataServiceInitData only after the first successful check.
	 */
	private boolean dataInited = false;

	private final int FOREGROUD = 0;
	private final int BACKGROUD = 1;
	/**
	 * Set to BACKGROUD by the timer or by CheckBackground; WakeUp posts TurnToForeground only when
	 * this is BACKGROUD and the app is now in the foreground.
	 */
	private int curGroud = FOREGROUD;

	private final int WAKEUP = 0;
	private final int SLEEPDOWN = 1;
	/**
	 * WakeUp and SleepDown act only when this value changes, so repeated messages do not restart
	 * or cancel the timer again.
	 */
	private int curWorkStatus = WAKEUP;

	/**
	 * Returned by initProvider; globalInit sets it to true.
	 */
	private boolean initResult = true;

	/**
	 * The once-a-minute timer; initTimers replaces it, and cancelTimers and processStopService
	 * leave it null.
	 */
	private Timer mTimer;
	/**
	 * MapKey to requesting Handler; processRequireDataFinish removes the entry to know where to
	 * send the result.
	 */
	private Map<String, Handler> callbacklist;
	public static Handler getHandler() {
		return handler;
	}
	/**
	 * Runs in one of two modes: with a DataRequire it delegates the work to that object; with
	 * null, params[0] is the Integer message code from startThread.
	 */
	private class EventsAsyncTask extends AsyncTask<Object, Object, Object> {

		DataRequire dataRequire;

		public EventsAsyncTask(DataRequire dr){
			dataRequire = dr;
		}

		@Override
		protected Object doInBackground(Object... params) {

			if (dataRequire != null){
				// processRequireData executes the task with itself as the argument, so params[0]
				// here is this task.
				dataRequire.requireOperate((AsyncTask) params[0]);
			} else {
				int action = (Integer) params[0];
				try {

					switch (action) {
					case MessageConstant.DeleteTmpFiles:
						try {
							if(MbConstant.DEBUG) Log.e(TAG, "DeleteTmpFiles begin...");
							// Skips the work if the task was cancelled before it got here, for
							// example by cancelThreads.
							if (!isCancelled()) {
								FileManager.deleteTmpDir();
							}
							if(MbConstant.DEBUG) Log.e(TAG, "DeleteTmpFiles end");
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case MessageConstant.DeleteTmpAudios:
						try {
							if(MbConstant.DEBUG) Log.e(TAG, "DeleteTmpAudios begin...");
							if (!isCancelled()) {
								FileManager.deleteTmpAudios();
							}
							if(MbConstant.DEBUG) Log.e(TAG, "DeleteTmpAudios end");
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case MessageConstant.DeleteOldFiles:
						try {
							if(MbConstant.DEBUG) Log.e(TAG, "DeleteOldFiles begin...");
							if (!isCancelled()) {
								deleteOldFiles();
							}
							if(MbConstant.DEBUG) Log.e(TAG, "DeleteOldFiles end");
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					// Opens the databases off the main thread; each getter deletes and recreates
					// its file if opening fails.
					case MessageConstant.MainMessage.GlobalInit:
						try {
							getMainDatabase();
							getCityDatabase();
							DataCacheSqliteHelper.getInstance(getContext());
						} catch (Exception e) {
							e.printStackTrace();
							// Returning here skips the ThreadDone message at the end, so this
							// task's entry is not removed from eventsAsyncTaskList.
							return null;
						}
						break;
					case MessageConstant.MainMessage.SendReport:
						try {
							if (MbConstant.DEBUG)
						         Log.d(TAG, "----SendReport");
							
							if (!isCancelled()) {
								MbReportManager.getInstance(context).readAndSendReport(context);
							}
						} catch (Exception e) {
							e.printStackTrace();
							return null;
						}
						break;

					case MessageConstant.StartImageDownloadManager:
						try {
							getImageManager().invokeDownloadManager();
						} catch (Exception e) {
							e.printStackTrace();
							return null;
						}
						break;

					case MessageConstant.MainMessage.CheckNetwork:
						try {
							if (MbConstant.DEBUG)
						         Log.d(TAG, "----CheckNetwork");

							if (!isCancelled()) {
								checkNetwork();
							}
							// Tries push registration again on each network check until
							// setMiPushSuccessed(true) is called.
							if(!isMiPushSuccessed()){
								initPush();
							}
						} catch (Exception e) {
							e.printStackTrace();
							return null;
						}
						break;
						
					case MessageConstant.MainMessage.DataServiceInitData:
						try  {
							if (MbConstant.DEBUG)
						         Log.d(TAG, "----DataServiceInitData");
							
							if (!isCancelled()) {
								// Starts the minute timer; each RequireData posted below is then
								// handled by processRequireData on the handler's thread.
								initTimers();
								
								MbMapCache map = new MbMapCache();

								// These requests carry no Callback, so callbacklist stores null
								// and their results take the no-callback branch of
								// processRequireDataFinish, chosen by type.
								map.put("MapKey", "@35");
								map.put("DataType", 35);
								HardWare.sendMessage(handler, MessageConstant.RequireData, map);
								
								map = new MbMapCache();
								map.put("MapKey", "@7");
								map.put("DataType", 7);
								HardWare.sendMessage(handler, MessageConstant.RequireData, map);
								
								map = new MbMapCache();
								map.put("MapKey", "@30");
								map.put("DataType", 30);
								HardWare.sendMessage(handler, MessageConstant.RequireData, map);
								
								map = new MbMapCache();
								map.put("MapKey", "@39");
								map.put("DataType", 39);
								HardWare.sendMessage(handler, MessageConstant.RequireData, map);
								
								map = new MbMapCache();
								map.put("MapKey", "@1161");
								map.put("DataType", 1161);
								HardWare.sendMessage(handler, MessageConstant.RequireData, map);
								
								map = new MbMapCache();
								map.put("MapKey", "@90");
								map.put("DataType", 90);
								map.put("PageNum", "1");
								HardWare.sendMessage(getHandler(),
										MessageConstant.RequireData, map);	
								//red-point
								map = new MbMapCache();
								// This key carries this task's hashCode, unlike the plain "@type"
								// keys above; equal keys would overwrite each other's map entries.
								map.put("MapKey", hashCode()+"@"+1293);
								map.put("DataType", 1293);
								HardWare.sendMessage(getHandler(), MessageConstant.RequireData, map);
								
								// Goes back through the handler into startThread; the switch above
								// has no SendCrashLog case, so that task ends in default.
								HardWare.sendMessage(handler, MessageConstant.MainMessage.SendCrashLog);
								try {
		                   			AMapUtil.getInstance(context).startLocationRunnable(context);
		                   		} catch (Exception e) {
		                   			e.printStackTrace();
		                   		}
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							return null;
						}
						break;

					default:
						break;
					}

					// remove the finished task from the control list
					HardWare.sendMessage(handler, MessageConstant.ThreadDone, (hashCode() + "@" + action));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return null;
		}


	}

	/**
	 * Keyed by "hashCode@action" for startThread tasks and by MapKey for data requests; only the
	 * handler's messages and startThread read or change it.
	 */
	public Map<String, EventsAsyncTask> eventsAsyncTaskList;

	@Override
	public void onCreate() {
		super.onCreate();
		// Fills the context field before anything below uses it.
		getContext();
		if(MbConstant.DEBUG){
			// In debug builds the server chosen through changeServerTo is saved at startup.
			MbConfigure.setCurServer(this, MbConstant.changeServerTo(this, MbConfigure.getCurServer(this)));
		}
		initPush();
		// Cleared so the next globalInit call runs the full setup.
		inited = false;
		dataInited = false;
	}
	
	/**
	 * Registers for push only from the main process, because onCreate runs once in every process
	 * of the app.
	 */
	public void initPush(){
		if (shouldInit()) {
			if (MbConstant.DEBUG)
		         Log.e(TAG, "registerPush start...");
			MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
		}
	}
	
	/**
	 * True only if a running process has this process's pid and a name equal to the package name.
	 */
	private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

	public boolean initProvider(){
		return initResult;
	}
	
	public void globalInit(){
		if (!inited) {
			if (MbConstant.DEBUG)
		         Log.e(TAG, "onCreate begin...");
			
			MbConstant.readAppDist(getContext());
			netReady = false;
			initResult = true;
			
			if (MbConstant.DEBUG)
		         Log.e(TAG, "onCreate init 0 HardWare...");
			getHardware();
			if (MbConstant.DEBUG)
		         Log.e(TAG, "onCreate init 1 ImageManager...");
			getImageManager();
			if (MbConstant.DEBUG)
		         Log.e(TAG, "onCreate init 2 thread control center...");

			// Both maps must exist before the handler can take messages, because its cases read
			// them.
			callbacklist = new HashMap<String, Handler>();
			eventsAsyncTaskList = new HashMap<String, EventsAsyncTask>();
			handler = new Handler() {

				@SuppressWarnings("unchecked")
				@Override
				public void handleMessage(Message msg) {
					try {
						switch (msg.what) {
						case MessageConstant.RequireData: // require data
							processRequireData(msg.obj);
							break;
							
						case MessageConstant.RequirePayChargeData: // pay charge require
							processRequirePayChargeData(msg.obj);
							break;	
							
						case MessageConstant.RequireCancel: // require cancel
							processRequireCancel((String)msg.obj);
							break;
		
						case MessageConstant.SearchFinished: // data require finished
							processRequireDataFinish((List<Object>)msg.obj, msg.arg1, msg.arg2);
							break;
							
						case MessageConstant.MainMessage.StopDataService: // stop service
							processStopService();
							break;
							
						case MessageConstant.ThreadDone: // remove task from control list
							// The key matches the one startThread builds: the task's hashCode,
							// "@", then the action code.
							eventsAsyncTaskList.remove((String)msg.obj).cancel(true);
							break;
		
						case MessageConstant.DeleteTmpFiles:
						case MessageConstant.DeleteTmpAudios:
						case MessageConstant.DeleteOldFiles:
						case MessageConstant.StartImageDownloadManager:
						case MessageConstant.MainMessage.GlobalInit:
						case MessageConstant.MainMessage.SendReport:
						case MessageConstant.MainMessage.CheckNetwork:
						case MessageConstant.MainMessage.DataServiceInitData:
						case MessageConstant.MainMessage.SendCrashLog:
							// Each of these codes becomes one background task with the code as its
							// action.
							startThread(msg.what);
							break;
		
						case MessageConstant.WakeUp: // wake up
							if(MbConstant.DEBUG) Log.e(TAG, "WakeUp, curWorkStatus="+curWorkStatus+", curGroud="+curGroud);
							// Acts only when asleep: it restarts the timer and posts
							// TurnToForeground if the app was marked background and is now in
							// front.
							if(curWorkStatus!=WAKEUP){
								curWorkStatus = WAKEUP;
								initTimers();
								if(HardWare.isForeground(context) && (BACKGROUD == curGroud)){
									curGroud = FOREGROUD;
									HardWare.sendMessage(handler, MessageConstant.TurnToForeground);
								}
							}
							break;
							
						case MessageConstant.TurnToForeground:{
	                      	// On return to the foreground, requests page 1 of type 90 again and
	                      	// passes the event on to HardWare.
	                      	MbMapCache map = new MbMapCache();
	                     	 map.put("MapKey", "@90");
	                     	 map.put("DataType", 90);
	                     	 map.put("PageNum", "1");
	                     	 HardWare.sendMessage(getHandler(), MessageConstant.RequireData, map);
	                     	 HardWare.getInstance(context).sendMessage(MessageConstant.TurnToForeground);
	                      }
	                      break;
						case MessageConstant.CheckBackground: // going to background
							// Checks again after 500 ms; if the app is in the foreground by then,
							// nothing changes.
							handler.postDelayed(new Runnable(){
	                         	@Override
	                         	public void run() {
	                         		if(HardWare.isBackground(context)){
	                         			curGroud = BACKGROUD;
	                         			HardWare.sendMessage(handler, MessageConstant.SleepDown);
	                         		}
	                         	}
	                     	}, 500);
							break;
							
						case MessageConstant.SleepDown:{ // sleep down
							// Stops the timer and tells HardWare once; more SleepDown messages do
							// nothing until a WakeUp.
							if(SLEEPDOWN!=curWorkStatus){
								curWorkStatus = SLEEPDOWN;
								cancelTimers();
								HardWare.getInstance(context).sendMessage(MessageConstant.SleepDown);
							}
						}
						break;
						}
						super.handleMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
	
			// These are queued, so the tasks start only when the handler processes them; the
			// CheckNetwork task is what later leads to DataServiceInitData.
			HardWare.sendMessage(handler, MessageConstant.MainMessage.GlobalInit);
			HardWare.sendMessage(handler, MessageConstant.StartImageDownloadManager);
			HardWare.sendMessage(handler, MessageConstant.DeleteTmpAudios);
			HardWare.sendMessage(handler, MessageConstant.DeleteOldFiles);
			
			HardWare.sendMessage(handler, MessageConstant.MainMessage.CheckNetwork);
			inited = true;
			if (MbConstant.DEBUG)
		         Log.e(TAG, "onCreate end...");
		}
	}
	
	public Context getContext(){
		if(null==context) context = getApplicationContext();
		return context;
	}

	public HardWare getHardware() {
		return HardWare.getInstance(this);
	}

	public DataBaseHelper getMainDatabase() {

		DataBaseHelper dbhelper = null;
		try {
			dbhelper = DataBaseHelper.getInstance(this);
		} catch (Exception e) {
			// Deletes the database file and tries once more; if the second attempt fails, the
			// exception reaches the caller.
			FileManager.deleteFile("/data/data/com.zalviza/databases/zxcvbnm.db");
			dbhelper = DataBaseHelper.getInstance(this);
		}
		return dbhelper;
	}

	public CityDataHelper getCityDatabase() {

		CityDataHelper dbhelper = null;
		try {
			dbhelper = CityDataHelper.getInstance(this);
		} catch (Exception e) {
			FileManager.deleteFile("/data/data/com.zalviza/databases/mb_city.db");
			dbhelper = CityDataHelper.getInstance(this);
		}
		return dbhelper;
	}

	public AdvertisementManager getAdvertManager() {
		return AdvertisementManager.getInstance(this);
	}

	public DataProvider getDataProvider() {
		return DataProvider.getInstance(this);
	}

	public ImagesManager getImageManager() {
		return ImagesManager.getInstance();
	}

	/**
	 * Closes the hardware, the three databases, the task executors, the image manager and uploads.
	 */
	public void freeApplication() {
		getHardware().Destroy(context);
		getMainDatabase().close();
		getCityDatabase().close();
		DataCacheSqliteHelper.getInstance(context).close();
		
		AsyncTaskManager.shutdownDataTask();
		getImageManager().destroy();
		UploadManager.Release();
	}
	
	public void setAppStop(boolean onOff){
		appStop = onOff;
		if(appStop){
			// Stopping also halts image work; checkNetwork does nothing while appStop is true.
			getImageManager().stop();
		}
	}
	
	public boolean getAppStop(){
		return appStop;
	}
	
	/**
	 * Runs in this order: stop the timer, wait 100 ms, cancel all tasks and callbacks, free
	 * resources, then exit.
	 */
	private void processStopService(){

		try {
			if(mTimer!=null){
				mTimer.cancel();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mTimer = null;

		try{
			Thread.sleep(100);
		}catch(Exception e){
			e.printStackTrace();
		}
		cancelThreads();

		freeApplication();
		if(MbConstant.DEBUG) Log.e(TAG, "processStopService, Global free");
		
		// Ends the process, so every static field starts over on the next launch.
		System.exit(0);
	}

	/**
	 * Keeps files for a number of days set by free space. Example with an SD card and 1600 MB free
	 * outside: 1600/100 = 16, getLeft gives 15, so image files older than 360 hours go. With 250
	 * MB free inside: 250/10 = 25, also giving 15 days.
	 */
	private void deleteOldFiles() {

		FileManager.deleteUserProfiles();

		long inSpace = HardWare.getFreeInternalSpace();
		long exSpace = HardWare.getFreeExternalSpace();
		long inSpacePerDay;

		if(HardWare.isSDCardAvailable()){
			inSpacePerDay = 10*1024*1024;
			long exSpacePerDay = 100*1024*1024;
			int exDays = getLeft(exSpace, exSpacePerDay);
			FileManager.deleteOldImageFiles(exDays*24);
			FileManager.deleteOldChatFiles(90);
		}else{
			inSpacePerDay = 100*1024*1024;
		}

		int inDays = getLeft(inSpace, inSpacePerDay);
		FileManager.deleteInnerImageFiles(inDays*24);
	}

	// number of days to keep (30/15/7/1/0) for the given free space
	private int getLeft(long freeSpace, long spacePerDay) {
		// Integer division rounds down to whole days, then snaps to a bucket: 29 gives 15, 6 gives
		// 1, and anything under one day's space gives 0.
		int days = (int)(freeSpace/spacePerDay);
		if(30<=days){
			days = 30;
		}else if(15<=days){
			days =15;
		}else if(7<=days){
			days =7;
		}else if(1<=days){
			days =1;
		}else{
			days =0;
		}
		return days;
	}

	/**
	 * Once 128 tasks are tracked, new ones are dropped without notice. Image download goes to its
	 * own executor.
	 */
	private void startThread(int type) {
		if(MbConstant.DEBUG) Log.d(TAG, "----startThread type:" + type);
		int action = type;
		if(eventsAsyncTaskList.size()<128){
			EventsAsyncTask eventTask = new EventsAsyncTask(null);
			// The same hashCode@action key is sent in ThreadDone when the task finishes, so it can
			// be removed from the map.
			String key = eventTask.hashCode()+"@"+action;
			eventsAsyncTaskList.put(key, eventTask);
			if (action == MessageConstant.StartImageDownloadManager){
				AsyncTaskManager.executeDownloadImgAsyncTask(eventTask, action);
			}else{
				AsyncTaskManager.executeAsyncTask(eventTask, action);
			}
		}
	}
	
	/**
	 * Tries up to netTryNum times and switches the network type after each failure; ending with i
	 * equal to netTryNum means every try failed.
	 */
	private void checkNetwork(){
		int i;
		if(MbConstant.DEBUG) Log.e(TAG, "-----------------enter checkNetwork" );
		if (!getAppStop()){
			for(i = 0; i < HardWare.netTryNum; i++){
				if(MbConstant.DEBUG) Log.e(TAG, i +"-----------------try netType: " + HardWare.getRealNetType() );
				if (!getDataProvider().checkNetAndServer()){
					HardWare.changeNetType();
				} else {
					HardWare.setNetworkAvailable(true);
					HardWare.isWifiAvailable(context);
					HardWare.getInstance(context).sendMessage(MessageConstant.NetAvailable);
					if(!dataInited){
						dataInited = true;
						HardWare.sendMessage(getHandler(), MessageConstant.MainMessage.DataServiceInitData);
					}
					break;
				}
			}
			if(MbConstant.DEBUG) Log.e(TAG, i +"-----------------try netType: " + HardWare.getRealNetType() );
			if(i==HardWare.netTryNum){
				HardWare.setNetworkAvailable(false);
			}
		}
	}

	public boolean isNetReady(){
		return netReady;
	}
	
	public void resetNetReady(){
		netReady = false;
	}
	
	/**
	 * Expects an MbMapCache with an Integer "DataType", a String "MapKey" and an optional Handler
	 * "Callback". A repeated MapKey replaces both map entries.
	 */
	private void processRequireData(Object obj) {
		
		if(obj!=null){
			MbMapCache map = (MbMapCache) obj;
			if(MbConstant.DEBUG) Log.d(TAG, "----RequireData, map=" + map);

			int type = (Integer)map.get("DataType");

			HardWare.sendMessage(((Handler) map.get("Callback")),
					MessageConstant.SHOW_DIALOG, type, 0);

			callbacklist.put((String)map.get("MapKey"), (Handler) map.get("Callback"));

			// The operation gets this Application's handler, through which a SearchFinished
			// message comes back with the key.
			EventsAsyncTask eventTask = new EventsAsyncTask(new DataRequireOperate(this.context, handler, type, map));
			eventsAsyncTaskList.put((String)map.get("MapKey"), eventTask);

			AsyncTaskManager.executeAsyncTask(eventTask,
					eventTask);
		}
	}

	/**
	 * Shows the dialog and records the callback but starts no task, so a SearchFinished with this
	 * MapKey must be posted from elsewhere.
	 */
	private void processRequirePayChargeData(Object obj) {
		if(obj!=null){
			MbMapCache map = (MbMapCache) obj;
			int type = (Integer)map.get("DataType");
			if(MbConstant.DEBUG) Log.d(TAG, "----RequirePayChargeData");

			HardWare.sendMessage(((Handler) map.get("Callback")),MessageConstant.SHOW_DIALOG, type, 0);

			callbacklist.put((String)map.get("MapKey"), (Handler) map.get("Callback"));
		}
	}

	/**
	 * obj[0] is the MapKey and obj[1] an optional payload; arg1 is the data type and arg2 the page
	 * number.
	 */
	private void processRequireDataFinish(List<Object> obj, int type, int pageNum) {
		if(MbConstant.DEBUG) Log.d(TAG, "----SearchFinished type : " + type );
		if((null!=obj)&&(0<obj.size())){

			String key = (String)obj.get(0);
			eventsAsyncTaskList.remove(key);
			Handler handler = callbacklist.remove(key);
			if(null==handler){
				if(type==7){
					Handler ui = MainActivity.getHandler();
					if(null==ui){
						// MainActivity has no handler yet, so the flag is kept for isNetReady.
						netReady = true;
					}else{
						HardWare.sendMessage(ui, MessageConstant.NetReady);
					}
				}else if(type==1161){

				}else if(type==1293){
					RedPointInfo info = new RedPointInfo();
					// For 1293, obj[1] is parsed as a String into a RedPointInfo and stored.
					RedPointInfo.parser((String)obj.get(1), info);
					RedPointDataHelper.getInstance(context).saveRedPoint(info);
				}
			}else{
				// Passes the payload on if there is one, then sends CLOSE_DIALOG to match the
				// SHOW_DIALOG sent when the request began.
				if(1<obj.size()){
					HardWare.sendMessage(handler, MessageConstant.SearchFinished, type, pageNum, obj.get(1));
				}else{
					HardWare.sendMessage(handler, MessageConstant.SearchFinished, type, pageNum);
				}
				HardWare.sendMessage(handler, MessageConstant.CLOSE_DIALOG, type, pageNum);
			}

		}
	}

	/**
	 * Removes the task and its callback; an unknown key only leads to a remove from callbacklist.
	 */
	private void processRequireCancel(String key) {
		EventsAsyncTask workAsyncTask = eventsAsyncTaskList.remove(key);
		if (workAsyncTask != null) {
			try {
				if (!workAsyncTask.isCancelled()) {
					if(MbConstant.DEBUG) Log.d(TAG, "----RequireCancel, will interrupt key=" + key + ", task=" + workAsyncTask);

					workAsyncTask.cancel(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		callbacklist.remove(key);
	}

	/**
	 * Cancels every tracked task with interruption, then empties both maps so no late result finds
	 * a callback.
	 */
	private void cancelThreads() {
		if(null!=eventsAsyncTaskList){
			try {
				for (Map.Entry<String, EventsAsyncTask> data : eventsAsyncTaskList.entrySet()) {
					if (data.getValue() != null) {
						if (!data.getValue().isCancelled()) {
							data.getValue().cancel(true);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			eventsAsyncTaskList.clear();
		}
		if(null!=callbacklist){
			callbacklist.clear();
		}
	}

	/**
	 * Runs at once (delay 0) and then every 60 s: if in the background it posts SleepDown,
	 * otherwise it posts SendReport when the network is up. Any old timer is cancelled first, so
	 * only one runs.
	 */
	private void initTimers(){
		try {
			//每分钟执行操作
			if(mTimer!=null){
				mTimer.cancel();
				mTimer.purge();
			}
			mTimer = new Timer();  
			mTimer.schedule(new TimerTask() { 
				@Override  
				public void run() { 
					if(HardWare.isBackground(context)){
						curGroud = BACKGROUD;
						HardWare.sendMessage(handler, MessageConstant.SleepDown);
					}else if(HardWare.isNetworkAvailable(context)){
						HardWare.sendMessage(handler, MessageConstant.MainMessage.SendReport);
					}
				}  
			}, 0, 60*1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Clearing the field makes a later call do nothing until initTimers runs again.
	 */
	private void cancelTimers(){
		try {
			if(mTimer!=null){
				mTimer.cancel();
				mTimer.purge();
				mTimer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public CameraManager getCamera(){
		return CameraManager.getInstance(this);
	}

	public static boolean isMiPushSuccessed() {
		return isMiPushSuccessed;
	}

	public static void setMiPushSuccessed(boolean isMiPushSuccessed) {
		MbApplication.isMiPushSuccessed = isMiPushSuccessed;
	}
	
}
