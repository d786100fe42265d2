/*
 * Models a single file download: where it comes from (oriUrl, DownloadUrl), where it goes
 * (FileRootDir + FileName), an optional MD5, progress counters and one status code from JobStatus.
 * startDownload either finds the file already complete or sets isLoading, schedules a 15 s stall
 * check and a 0.5 s progress report, and starts a worker thread running DownLoadRunnable. The
 * worker may first request the file size, then streams the body with a Range header into temp
 * files of about 50 KB that are appended to the target file. isLoading and curConnect are shared
 * between caller, timer and worker threads: stopDownload clears the flag, and the read loop checks
 * it and quits. Results reach a DownloadListener through updateJob, DownLoadFinish and
 * DownLoadException, and Parcelable carries names, URL, sizes and status.
 */
package com.zalviza.download;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.zalviza.util.DataConverter;
import com.zalviza.util.FileManager;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.Validator;
import com.zalviza.util.VeDate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadJobInfo implements Parcelable {
	/**
	 * Unfinished, Finished and Deleted each occupy a distinct bit, and All is 0.
	 */
	public interface State {
		int All = 0;
		int Unfinished = 1;
		int Finished = 2;
		int Deleted = 4;
	}

	/**
	 * Unknown is the default of the type field; setType turns timeout checking off for Luxurys.
	 */
	public interface Type {
		int Unknown = -1;
		int All = 0;
		int Apps = 1;
		int Medias = 2;
		int Documents = 4;
		int Luxurys = 8;
		int Other = 16;
	}

	/**
	 * Codes stored in CurStatus; setStatus also reports NetWorkException, NoSDCard and LessSpace
	 * to the listener as exceptions.
	 */
	public interface JobStatus {

		int NewJob = 0;
		int Stop = 1;
		int Connecting = 2;
		int Loading = 3;

		int Finish = 4;

		int Disconnecting = 5;
		int Waitting = 6;

		int Md5Error = 8; // 文件下载下来的md5 与所给的md5值校验不匹配
		int NoSDCard = 9;
		int LessSpace = 10;

		int NetWorkException = 11;
		int NotFind = 12;
	}

	private static String TAG = "DownloadJobInfo";

	/**
	 * Formatted rate such as a size plus "/S"; empty when no rate could be computed.
	 */
	private String Speed = "";

	protected String oriUrl;
	protected String DownloadUrl;
	private String JobName;
	private String FileRootDir;
	private String FileName;
	private String MD5;
	/**
	 * The read loop raises this before the bytes reach the target file; checkCurSize later resets
	 * it to the length on disk.
	 */
	private long CurSize;// 已经下载的数据大小
	private long TotalSize;// 总大小
	private int CurStatus;// 当前状态
	/**
	 * Set when the worker starts, when downLoad ends and when a start finds the file already
	 * complete; getJobTime formats it.
	 */
	private long lastDataArriveTime = 0;
	/**
	 * Time of the previous speed sample; 0 means no sample has been taken yet.
	 */
	private long lastTimeForSpeed = 0;
	/**
	 * Connection of the most recent downLoad call; an older call that sees its own conn differ
	 * from this treats itself as superseded and returns.
	 */
	private HttpURLConnection curConnect;
	/**
	 * mTimer1 runs the stall check and mTimer2 the progress report; cancelTimers cancels both and
	 * nulls them, and startDownload creates them again when needed.
	 */
	private Timer mTimer1;
	private Timer mTimer2;
	/**
	 * Latest worker thread; DownLoadRunnable compares itself with it before cancelling the timers.
	 */
	private Thread mjobthread;

	/**
	 * Volatile because stopDownload and the timer tasks write it while the worker loop reads it.
	 */
	private volatile boolean isLoading = false;
	/**
	 * Set from Accept-Ranges in requestFileSize and from Content-Range in downLoad; when false,
	 * stopDownload deletes the partial file rather than keeping it for a later resume.
	 */
	private boolean isContentRangeAble = true;
	/**
	 * Chosen per run in downLoad: the external temp dir when FileRootDir lies on external storage,
	 * otherwise the internal one.
	 */
	private String tempDir;
	protected boolean needRequestFilesize = true; // 是否需要请求文件大小
	public boolean isNotified = false; // 是否已经通知提示系统
	/**
	 * Set when stopDownload deletes the partial file; while set, appendBlock refuses to append.
	 * startDownload clears it.
	 */
	private boolean deleted = false;
	private boolean isCheckTimeOut = true; // 是否启用超时检测
	
	private int type = Type.Unknown;

	private DownloadListener Listener;

	/**
	 * Used by CREATOR, which fills the fields afterwards through the setters.
	 */
	public DownloadJobInfo() {
		super();
		CurStatus = JobStatus.Stop;
	}

	/**
	 * Copies identity, status, sizes and timestamp only; MD5, listener, type, flags and timers
	 * keep their defaults in the copy.
	 */
	public DownloadJobInfo(DownloadJobInfo after) {
		super();
		JobName = after.JobName;
		FileRootDir = after.FileRootDir;
		FileName = after.FileName;
		oriUrl = after.oriUrl;
		DownloadUrl = after.DownloadUrl;
		CurStatus = after.CurStatus;
		CurSize = after.CurSize;
		TotalSize = after.TotalSize;
		lastDataArriveTime = after.lastDataArriveTime;
	}

	public DownloadJobInfo(String jobName, String fileRoot, String url,
			String fileName, String md5) {
		super();

		// Sets oriUrl and DownloadUrl; getFilePath at the end falls back on DownloadUrl when
		// FileName is not usable.
		setOriUrl(url);// 给oriUrl，DownloadUrl赋初值
		FileName = DataConverter.ExtractFileName(url);
		// An escaped space in the extracted name becomes an underscore, e.g. a%20b.apk becomes
		// a_b.apk; with no extractable name, the MD5 of the URL bytes is used.
		if (FileName != null)
			FileName = FileName.replace("%20", "_"); // 把编码后的空格%20换成下划线
		else
			FileName = DataConverter.getMD5(url.getBytes());
		FileRootDir = fileRoot;// FileRootDir是文件的存放根目录
		// An explicit fileName overrides the derived one, and the job name falls back to the final
		// FileName.
		if (Validator.isEffective(fileName))
			FileName = fileName; // fileName是修改的文件名
		if (Validator.isEffective(jobName))
			JobName = jobName;
		else
			JobName = FileName;
		// TotalSize 0 means unknown. If a non-empty file already sits at the path, the job starts
		// as Stop, so the next download resumes from that length.
		CurStatus = JobStatus.NewJob;
		TotalSize = 0;
		setCurSize(FileManager.getFileSize(getFilePath()));
		if (getCurSize() > 0)
			CurStatus = JobStatus.Stop;
		MD5 = md5;
	}
	
	/**
	 * After the call CurSize always equals the size FileManager reports for the path; the
	 * condition only skips a write that would change nothing.
	 */
	public void checkCurSize(){
		long curSize = FileManager.getFileSize(getFilePath());
		if(getCurSize() != curSize || curSize == 0)   
			setCurSize(curSize);
	}

	public void setDownloadListener(DownloadListener listener) {
		Listener = listener;
	}

	public String getJobName() {
		return JobName;
	}

	public void setJobName(String jobName) {
		this.JobName = jobName;
	}

	public String getFileRootDir() {
		return FileRootDir;
	}

	public void setFileRootDir(String fileRootDir) {
		this.FileRootDir = fileRootDir;
	}

	public String getOriUrl() {
		return oriUrl;
	}

	/**
	 * DownloadUrl gets an url-encoded file name only when the URL is exactly root plus name and
	 * does not start with MbConstant.Mb_URL; in every other case the URL is used unchanged.
	 */
	public void setOriUrl(String Url) {
		if (MbConstant.DEBUG)
			Log.i(TAG, "setOriUrl :: Url = " + Url);

		this.oriUrl = Url;

		String FileRoot;
		String encodefile;
		FileRoot = DataConverter.ExtractFileRoot(Url); // 取得下载地址
		encodefile = DataConverter.ExtractFileName(Url); // 取得文件名字
		if (encodefile != null && Url != null
				&& Url.equals(FileRoot + encodefile)
				&& !Url.startsWith(MbConstant.Mb_URL)) {
			// %20 is swapped for a marker before urlEncode, and the marker is swapped back to %20
			// afterwards.
			encodefile = encodefile.replace("%20", "#@$&");
			DownloadUrl = FileRoot
					+ DataConverter.urlEncode(encodefile).replace("#@$&", "%20");
		} else {
			DownloadUrl = Url;
		}

		if (MbConstant.DEBUG)
			Log.i(TAG, "setOriUrl :: DownloadUrl = " + DownloadUrl);
	}

	/**
	 * No separator is inserted: /sdcard/dl/ with a.apk gives /sdcard/dl/a.apk, but /sdcard/dl
	 * gives /sdcard/dla.apk.
	 */
	public String getFilePath() {
		return (Validator.isEffective(FileName)) ? (FileRootDir + FileName)
				: (FileRootDir + DataConverter.FilterFileChar(DownloadUrl));
	}

	public void setMD5(String mD5) {
		this.MD5 = mD5;
	}

	public String getMD5() {
		return MD5;
	}

	public void setFileName(String fileName) {
		this.FileName = fileName;
	}

	public String getFileName() {
		return FileName;
	}

	public void setLastUpdateTime(long millisecond) {
		this.lastDataArriveTime = millisecond;
	}

	public long getLastUpdateTime() {
		return lastDataArriveTime;
	}

	/**
	 * A timestamp of 0 formats the epoch day.
	 */
	public String getJobTime() {
		return VeDate.getDay(new Date(lastDataArriveTime));
	}

	/**
	 * Assigns first and then notifies. Each call with one of the three error codes fires
	 * DownLoadException, and the end of downLoad calls DownLoadException again for
	 * NetWorkException, so one failure can reach the listener twice.
	 */
	public void setStatus(int status) {
		this.CurStatus = status;
		if (CurStatus == JobStatus.NetWorkException
				|| CurStatus == JobStatus.NoSDCard
				|| CurStatus == JobStatus.LessSpace) {
			if (Listener != null) {
				Listener.DownLoadException(getOriUrl());
			}
		}
	}

	public int getStatus() {
		return CurStatus;
	}

	/**
	 * True for idle, waiting and error states. Connecting, Loading, Disconnecting, Finish and any
	 * unknown code give false.
	 */
	public boolean isStartAble() {
		boolean ret = false;
		switch (CurStatus) {
		case JobStatus.NewJob:
		case JobStatus.Stop:
		case JobStatus.Waitting:
		case JobStatus.Md5Error:
		case JobStatus.NoSDCard:
		case JobStatus.LessSpace:
		case JobStatus.NetWorkException:
		case JobStatus.NotFind:
			ret = true;
			break;

		case JobStatus.Connecting:
		case JobStatus.Loading:
		case JobStatus.Disconnecting:
		case JobStatus.Finish:
		default:
			break;
		}

		return ret;
	}

	/**
	 * Only NewJob, Waitting, Loading and Connecting count as stoppable.
	 */
	public boolean isStopAble() {
		boolean ret = false;
		switch (CurStatus) {
		case JobStatus.NewJob:
		case JobStatus.Waitting:
		case JobStatus.Loading:
		case JobStatus.Connecting:
			ret = true;
			break;

		case JobStatus.Stop:
		case JobStatus.Md5Error:
		case JobStatus.Disconnecting:
		case JobStatus.Finish:
		case JobStatus.NoSDCard:
		case JobStatus.LessSpace:
		case JobStatus.NetWorkException:
		case JobStatus.NotFind:
		default:
			break;
		}
		return ret;
	}
	
	/**
	 * 是否下载的是一个无效的地址 
	 */
	public boolean isNotFind() {
		// Same as CurStatus == JobStatus.NotFind.
		boolean ret = false;
		switch (CurStatus) {
		case JobStatus.NotFind:
			ret = true;
			break;

		case JobStatus.NewJob:
		case JobStatus.Stop:
		case JobStatus.Connecting:
		case JobStatus.Loading:
		case JobStatus.Disconnecting:
		case JobStatus.Waitting:
		case JobStatus.Md5Error:
		case JobStatus.Finish:
		case JobStatus.NoSDCard:
		case JobStatus.LessSpace:
		case JobStatus.NetWorkException:
		default:
			break;
		}
		return ret;
	}

	public boolean isContentRangeAble() {
		return isContentRangeAble;
	}

	/**
	 * Needs Finish status and a case-sensitive ".apk" suffix on FileName.
	 */
	public boolean isSetupAble() {
		return CurStatus == JobStatus.Finish && FileName.endsWith(".apk");
	}

	public boolean isDecompressAble() {
		return CurStatus == JobStatus.Finish && isZip();
	}

	public boolean isFinished() {
		return CurStatus == JobStatus.Finish;
	}

	/**
	 * Decided by file extension alone, so an unfinished job can still report true.
	 */
	public boolean isOpenAble() {
		return isAudio() || isVideo() || isImage() || isDocument() || isZip()
				|| isTxt();
	}

	public boolean isMedia() {
		return isAudio() || isVideo();
	}

	public boolean isVideo() {
		return FileManager.isVideo(FileName);
	}
	
	public boolean isAudio() {
		return FileManager.isAudio(FileName);
	}

	public boolean isImage() {
		return FileManager.isImage(FileName);
	}
	
	public boolean isDocument() {
		return FileManager.isDocument(FileName);
	}
	
	public boolean isTxt() {
		return FileManager.isTxt(FileName);
	}
	
	public boolean isZip() {
		return FileManager.isZip(FileName);
	}

	/**
	 * Only Luxurys changes isCheckTimeOut; setting another type afterwards does not turn checking
	 * back on.
	 */
	public void setType(int type) {
		this.type = type;
		
		if (type == Type.Luxurys)
			isCheckTimeOut = false; // 该类型不做超时检测
	}

	public int getType() {
		return type;
	}
	
    /**获取文件扩展名
     */
    public String getFileExtName(){
		String []strs = DownloadUrl.split("\\.");
		
		return strs[strs.length - 1];
    }
    
	/**
	 * True while the job is in Disconnecting.
	 */
	public boolean isNeedWaitOperate() {
		return CurStatus == JobStatus.Disconnecting;
	}

	/**
	 * User-facing label for the current status; an unknown code gives an empty string. For Finish,
	 * apk files get the install label and zip files the extract label.
	 */
	public String getStatusCN() {
		String pRetVal = "";

		switch (CurStatus) {
		case JobStatus.NewJob:
			pRetVal = "未下载";
			break;

		case JobStatus.Stop:
			pRetVal = "已暂停，点击继续下载";
			break;

		case JobStatus.Connecting:
			pRetVal = "正在连接";
			break;

		case JobStatus.Loading:
			pRetVal = "正在下载";
			break;

		case JobStatus.Finish:
			pRetVal = isSetupAble() ? "完成，点击安装"
					: isDecompressAble() ? "完成，准备解压" : "完成";
			break;

		case JobStatus.Disconnecting:
			pRetVal = "正在断开连接";
			break;

		case JobStatus.Waitting:
			pRetVal = "正在等待下载";
			break;

		case JobStatus.Md5Error:
			pRetVal = "软件包校验错误";
			break;

		case JobStatus.NoSDCard:
			pRetVal = "未检测到SD卡";
			break;

		case JobStatus.LessSpace:
			pRetVal = "SD卡剩余空间不足";
			break;
			
		case JobStatus.NotFind:
			pRetVal = "无效的地址";
			break;

		case JobStatus.NetWorkException:
			pRetVal = "连接失败";
			break;

		default:
			break;
		}
		
		return pRetVal;
	}

	/**
	 * Called from the caller's thread, both Timer threads and the worker, so the listener runs on
	 * any of these threads.
	 */
	public void updateJob() {
		if (Listener != null) {
			Listener.DownLoadUpdate(getOriUrl());
		}
	}

	/**
	 * Assigns the status directly, bypassing setStatus, so no exception callback can fire here.
	 */
	public void setWaiting() {
		this.CurStatus = JobStatus.Waitting;
		updateJob();
	}

	public boolean isWaiting() { // 任务是否不在下载队列，处于等待状态
		return CurStatus == JobStatus.Waitting;
	}

	public boolean isDownloadRunning() {
		return isLoading;
	}

	public long getTotalSize() {
		return TotalSize;
	}

	public void setTotalSize(long totalSize) {
		this.TotalSize = totalSize;
	}

	public long getCurSize() {
		return CurSize;
	}

	public void setCurSize(long curSize) {
		this.CurSize = curSize;
	}

	public void setSpeed(String speed) {
		this.Speed = speed;
	}

	public String getSpeed() {
		return Speed;
	}

	/**
	 * Rate equals bytes * 1000 / elapsed ms. For example, 51200 bytes over 500 ms gives 102400 per
	 * second. The first call has no earlier time, so xtime is 0 and Speed is cleared.
	 */
	private void setSpeed(int byteSize, long curtime) {
		if (lastTimeForSpeed == 0)
			lastTimeForSpeed = curtime;
		int xtime = (int) (curtime - lastTimeForSpeed);
		if (xtime > 0 && byteSize > 0)
			Speed = DataConverter.RenameByteSize(byteSize * 1000 / xtime)
					+ "/S";
		else
			Speed = "";
		lastTimeForSpeed = curtime;
	}

	/**
	 * Integer percentage, truncated: 1536 of 2048 gives 75%. A total of 0 (unknown) returns 0% and
	 * avoids dividing by zero.
	 */
	public String getDownloadPercent() {
		if (TotalSize == 0)
			return "0%";
		return (int) (getCurSize() * 100 / getTotalSize()) + "%";
	}

	public String getDownloadProcess() {
		return DataConverter.RenameByteSize(CurSize) + "/"
				+ DataConverter.RenameByteSize(TotalSize);
	}

	/**
	 * Uses the current isCheckTimeOut, which setType or setCheckTimeOut may have changed.
	 */
	public void startDownload() {
		startDownload(isCheckTimeOut);
	}

	/**
	 * Synchronized with cancelTimers and the end of DownLoadRunnable, so timer and thread setup
	 * never interleaves with timer teardown.
	 */
	public synchronized void startDownload(boolean isCheckTimeOut) {

		if (MbConstant.DEBUG)
			Log.e(TAG, "startDownload :: job will start, isCheckTimeOut = " + isCheckTimeOut);

		// Lets appendBlock work again after a stop that deleted the partial file.
		deleted = false;
		this.isCheckTimeOut = isCheckTimeOut;
		// If a run is already active, only the status is reset to Loading; no second thread
		// starts.
		if (isDownloadStopped()) {

			// The file may already be complete on disk. It is marked Finish, and the MD5 check may
			// delete it and set Md5Error; DownLoadFinish fires only when the check passes.
			checkCurSize();
			if(getCurSize() >= getTotalSize() && getTotalSize() != 0){
				setStatus(JobStatus.Finish); 
				if(checkMD5(getFilePath(), getMD5(), true) == true ){
					this.lastDataArriveTime = System.currentTimeMillis();
					if (Listener != null) {
						if (MbConstant.DEBUG)
							Log.e(TAG, "job at start begin, notify DownLoadFinish");

						Listener.DownLoadFinish(getOriUrl());
					}
				}
			}

			// After an MD5 mismatch the status is Md5Error and CurSize is back to the file size,
			// so a fresh transfer starts here.
			if (CurStatus != JobStatus.Finish) {
				isLoading = true;
				setStatus(JobStatus.Connecting);
				updateJob();

				// First check after 15 s, then every 15 s; each check measures progress since the
				// previous one.
				if (isCheckTimeOut) {
					if (mTimer1 == null) {
						mTimer1 = new Timer();
					}
					mTimer1.schedule(new TimeOutTimerTask(getCurSize()), 15000,
							15000);
				}

				if (mTimer2 == null) {
					mTimer2 = new Timer();
				}
				// Progress and speed are reported every 500 ms, starting from the current size.
				mTimer2.schedule(new ProgressReportTask(getCurSize()), 500, 500);

				// A new thread is made for each start, and mjobthread always points to the latest
				// one.
				mjobthread = new Thread(DownLoadRunnable);
				mjobthread.start();
			}
		} else {
			setStatus(JobStatus.Loading);
		}

	}

	/**
	 * Not synchronized and does nothing for finished jobs. The worker stops at its next isLoading
	 * or interrupt check, not right away.
	 */
	public void stopDownload() {

		if (MbConstant.DEBUG)
			Log.d(TAG, " will stop job =" + this);
		if (!isFinished()) {
			isLoading = false;
			
			if(mjobthread != null){
				try {
					mjobthread.interrupt();
				} catch (Exception e) {
				}
			}
			
			// Only active states become Stop; error states keep their code.
			if (CurStatus == JobStatus.Connecting
					|| CurStatus == JobStatus.Loading)
				setStatus(JobStatus.Stop);
			// Without range support a partial file can't be continued. deleteFile sets Stop,
			// removes the file and resets CurSize.
			if (!isContentRangeAble) {
				deleted = true;
				deleteFile(JobStatus.Stop);
			}
			updateJob();
		}
	}

	public boolean isDownloadStopped() {
		return !isLoading;
	}

	/**
	 * Tries at most four times and stops once a length is known. When the job is no longer
	 * loading, the remaining iterations are skipped without connecting.
	 */
	private void requestFileSize(String url) {

		if (MbConstant.DEBUG)
			Log.e(TAG, "requestFileSize :: " + "curSize =" + getCurSize()
					+ ", start url=" + url);

		int shouldLength = -1;
		boolean bKeepAlive = true;

		for (int i = 0; i < 4 && shouldLength == -1; i++) {
			if (!isLoading)
				continue;

			HttpURLConnection conn = null;
			try {
				conn = HardWare.getNetworkConnection(url, false, false);
				if (conn == null){
					if (MbConstant.DEBUG)
						Log.e(TAG, "requestFileSize :: network connection is null");
					
					continue;
				}

				if (bKeepAlive) {
					// http.keepAlive is a JVM-wide system property, so it also affects other
					// connections in the process. It alternates only after a connect that returned
					// no length: true on the first try, then false.
					System.setProperty("http.keepAlive", "true");
					conn.setRequestProperty("Connection", "Keep-Alive"); // 持久的连接
				} else
					System.setProperty("http.keepAlive", "false");

				conn.connect();
				shouldLength = conn.getContentLength();
				// 需要测试是否请求文件部分内容
				if (MbConstant.DEBUG)
					Log.e(TAG,
							"requestFileSize :: header fields:"
									+ conn.getHeaderFields());
				// Any value of the header, even one refusing ranges, counts as range support.
				if (conn.getHeaderField("Accept-Ranges") != null)
					isContentRangeAble = true;
				else
					isContentRangeAble = false;

				bKeepAlive = !bKeepAlive;
			} catch (Exception e) {
				if (MbConstant.DEBUG)
					Log.e(TAG, "requestFileSize :: get filesize exception:"
							+ e.toString());
				shouldLength = -1;
			} finally {
				if (conn != null) {
					if (MbConstant.DEBUG)
						Log.e(TAG, "requestFileSize :: disconnect ");
					conn.disconnect();
				}
			}

		}

		if (MbConstant.DEBUG)
			Log.e(TAG, "requestFileSize :: at last, get filesize = "
					+ shouldLength);

		// -1 means the size stayed unknown and TotalSize is left unchanged. A known size that
		// CurSize already reaches finishes the job here, but DownLoadRunnable still calls downLoad
		// afterwards.
		if (shouldLength != -1) {
			setTotalSize(shouldLength);
			if (CurSize>= TotalSize) {
				isLoading = false;
				setStatus(JobStatus.Finish);
				if (Listener != null) {
					Listener.DownLoadFinish(getOriUrl());
				}
			}
		}

		updateJob();
	}

	/**
	 * Sets the status first, then deletes the file, then resyncs CurSize with whatever size is now
	 * reported.
	 */
	private void deleteFile(int Status) {
		setStatus(Status);
		try {
			FileManager.deleteFile(getFilePath());
		} catch (Exception e) {
			e.printStackTrace();
		}
		checkCurSize();
	}

	private void downLoad(String url) {
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		// Temp file names come from the current time in milliseconds, and each new block gets a
		// new name.
		String tempfileName = System.currentTimeMillis() + "";

		if (MbConstant.DEBUG) {
			Log.e(TAG, "downLoad start url=" + url);
		}
		try {
			conn = HardWare.getNetworkConnection(url, false, false);
			// Publishing this connection makes any older, still running downLoad call see itself
			// as superseded.
			curConnect = conn;
			if (conn == null) {
				if (MbConstant.DEBUG) {
					Log.e(TAG, "downLoad get conn  is null: " + url);
				}

				isLoading = false;
				setStatus(JobStatus.NetWorkException);
				updateJob();
				return;
			}
			// Identity encoding keeps the byte counts equal to the file bytes; the Range header
			// resumes at CurSize, e.g. 1048576 bytes on disk sends "bytes=1048576-".
			System.setProperty("http.keepAlive", "true");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Accept-Encoding", "identity");
			conn.setRequestProperty("Range", "bytes=" + getCurSize() + "-");

			byte[] buf = new byte[1024];// 1k
			int numRead = 0;

			int shouldLength = -1;
			conn.connect();

			// An interrupted or superseded call returns without changing the status, because the
			// newer run owns it.
			if (Thread.currentThread().isInterrupted() || curConnect != conn) {
				if (conn != null) {
					try {
						conn.disconnect();
						conn = null;
					} catch (Exception e) {
					}

				}
				if (MbConstant.DEBUG)
					Log.e(TAG, "downLoad :: connect interrupted");

				return;
			}

			// A read that stalls for 8 s throws in the read loop and ends as NetWorkException.
			conn.setReadTimeout(8000);//设置一个read的超时时间
			
			// 200 means the whole file is being sent, so a partial file is discarded and counting
			// starts again at 0; 206 continues after the existing bytes.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK
					|| conn.getResponseCode() == 206) {
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK && getCurSize() > 0) {
					FileManager.deleteFile(getFilePath());
					setCurSize(0);
				}
			} else {
				if (MbConstant.DEBUG)
					Log.e(TAG,
							"download start, conn.getResponseCode()="
									+ conn.getResponseCode());
				// 416 is taken to mean nothing is left to fetch, so the job finishes with
				// TotalSize equal to CurSize; 404 becomes NotFind. Any other code goes on to
				// getInputStream, which throws for error codes and lands in NetWorkException.
				if (conn.getResponseCode() == 416 || conn.getResponseCode() == 404) {

					isLoading = false;
					TotalSize = getCurSize();
					if (conn.getResponseCode() == 416) {
						// DownLoadFinish is called before the status becomes Finish, and this
						// early return skips the common tail.
						if (Listener != null) {
							Listener.DownLoadFinish(getOriUrl());
						}
						setStatus(JobStatus.Finish);
					} else {
						//不存在此文件或地址无效，非断网原因
						setStatus(JobStatus.NotFind);
					}

					updateJob();

					return;
				}
			}

			is = conn.getInputStream();

			if (MbConstant.DEBUG)
				Log.e(TAG,
						"download :: start" + ", connect id=" + conn.hashCode() + ", getHeaderFields=" + conn.getHeaderFields());
			
			if (Thread.currentThread().isInterrupted() || curConnect != conn) {

				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
					}
				}

				if (conn != null) {
					try {
						conn.disconnect();
						conn = null;
					} catch (Exception e) {
					}

				}
				if (MbConstant.DEBUG)
					Log.e(TAG, "download :: getInputStream interrupted");

				return;
			}

			// For a ranged reply the length covers only the remaining bytes, so 1000 bytes on disk
			// plus 4000 sent gives a total of 5000.
			shouldLength = conn.getContentLength();

			if (Thread.currentThread().isInterrupted() || curConnect != conn) {

				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
					}
				}
				if (conn != null) {
					try {
						conn.disconnect();
						conn = null;
					} catch (Exception e) {
					}

				}
				if (MbConstant.DEBUG)
					Log.e(TAG, "download :: getContentLength interrupted");
				return;
			}

			if (shouldLength != -1) {
				if (MbConstant.DEBUG)
					Log.e(TAG,
							"download :: size != -1" + ", connect id=" + conn.hashCode() + ", setTotalSize ="
									+ (getCurSize() + shouldLength));
				setTotalSize(getCurSize() + shouldLength);
			}

			String ContentRange = conn.getHeaderField("Content-Range");

			if (Thread.currentThread().isInterrupted() || curConnect != conn) {

				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
					}
				}
				if (conn != null) {
					try {
						conn.disconnect();
						conn = null;
					} catch (Exception e) {
					}

				}

				if (MbConstant.DEBUG)
					Log.e(TAG, "download :: getHeaderField interrupted");

				return;
			}

			// For "bytes 1000-4999/5000" the number after the slash is the full size and replaces
			// the total; a parse result of 0 keeps the earlier total. A reply with no
			// Content-Range marks ranges unsupported.
			if (ContentRange != null) {
				isContentRangeAble = true;
				int index = ContentRange.indexOf("/");
				if (index != -1) {
					shouldLength = DataConverter.parseInt(ContentRange.substring(index + 1));
					if(shouldLength != 0) {
						if (MbConstant.DEBUG)
							Log.e(TAG,
									"download :: ContentRange != null" + ", connect id=" + conn.hashCode()
											+ ", setTotalSize =" + shouldLength);
						setTotalSize(shouldLength);
					}
					
				}
			} else
				isContentRangeAble = false;

			if (MbConstant.DEBUG)
				Log.e(TAG, "download start, " + ", connect id=" + conn.hashCode() + ", TotalSize=" + getTotalSize()
						+ ",  CurSize= " + getCurSize());

			setStatus(JobStatus.Loading);

			// The SD card checks apply only when the target directory is on external storage, and
			// free space is checked against the remaining TotalSize - CurSize.
			if (FileRootDir.contains("" + Environment.getExternalStorageDirectory())) {
				if (!HardWare.isSDCardAvailable()) {
					if (MbConstant.DEBUG)
						Log.e(TAG, "download start, no SD card");

					isLoading = false;
					setStatus(JobStatus.NoSDCard);
					updateJob();
					return;
				}

				if (!HardWare.isSDCardEnoughSpace(getTotalSize() - getCurSize())) {
					if (MbConstant.DEBUG)
						Log.e(TAG, "download start, less space");

					isLoading = false;
					setStatus(JobStatus.LessSpace);
					updateJob();
					return;
				}
				tempDir = FileManager.getExTmpDirPath();
			} else
				tempDir = FileManager.getTmpDirPath();
			// Incoming bytes go to a temp file first; appendBlock moves them into the target file.
			fos = new FileOutputStream(tempDir + tempfileName);

			// Each pass checks the stream and the stop flag, reads, checks for interruption or
			// supersession, checks for end of data, checks the stop flag again, and only then
			// writes.
			while (true) {
				if (is == null) {
					FileManager.deleteFile(tempDir + tempfileName);
					setStatus(JobStatus.NetWorkException);
					break;
				}

				if (!isLoading) {
					if (MbConstant.DEBUG)
						Log.e(TAG, "download isLoading false break;");

					setStatus(JobStatus.Stop);
					break;
				}

				try {
					numRead = is.read(buf, 0, 1024); // -1 means end of stream
				} catch (Exception e) {
					if (MbConstant.DEBUG)
						Log.e(TAG, "download :: read exception =" + e);

					FileManager.deleteFile(tempDir + tempfileName);
					setStatus(JobStatus.NetWorkException);
					break;
				}

				// A superseded or interrupted run throws away its unappended bytes and returns
				// without touching the status.
				if (Thread.currentThread().isInterrupted() || curConnect != conn) {
					FileManager.deleteFile(tempDir + tempfileName);
					if (fos != null) {
						try {
							fos.close();
						} catch (Exception e) {
						}
					}
					if (is != null) {
						try {
							is.close();
						} catch (Exception e) {
						}
					}
					if (conn != null) {
						try {
							conn.disconnect();
							conn = null;
						} catch (Exception e) {
						}

					}

					if (MbConstant.DEBUG)
						Log.e(TAG, "download :: read data interrupted");

					return;
				}

				// Ends on end of stream, or when a read would pass TotalSize; those overshooting
				// bytes are dropped. With total 5000, CurSize 5000 gives Finish, while 4800 at end
				// of stream gives NetWorkException. If the total is still unknown at end of
				// stream, the count so far becomes the total and counts as complete.
				if (numRead < 0 || (TotalSize != 0 && getCurSize() + numRead > TotalSize)) {
					if (MbConstant.DEBUG)
						Log.e(TAG, ", connect id=" + conn.hashCode() + ", numRead=" + numRead + ",  CurSize= " + getCurSize() + ", TotalSize=" + TotalSize);

					if (numRead < 0 && TotalSize == 0)
						TotalSize = getCurSize();
					if (getCurSize() == TotalSize && TotalSize != 0) {
						setStatus(JobStatus.Finish);
					} else {
						FileManager.deleteFile(tempDir + tempfileName);
						setStatus(JobStatus.NetWorkException);
					}
					break;
				}

				// A stop during a blocking read must not write the bytes that were just read.
				if (!isLoading) {
					if (MbConstant.DEBUG)
						Log.e(TAG, "download isLoading false break;");

					setStatus(JobStatus.Stop);
					break;
				}

				fos.write(buf, 0, numRead);

				// CurSize now equals target file size plus temp file size, and appendBlock checks
				// this before every append.
				CurSize += numRead;

				// 临时文件超过50K就追加到目标文件，再写入新的临时文件
				if ((FileManager.getFileSize(tempDir + tempfileName) > 50 * 1024)) {
					String temp = System.currentTimeMillis() + "";

					try {
						fos.flush();
						fos.close();
					} catch (Exception e) {
					}

					// On success a new temp file is opened; a failed append discards the block and
					// ends the run as NetWorkException.
					boolean x = appendBlock(conn, tempfileName);
					if (x) {
						fos = new FileOutputStream(tempDir + temp);
						tempfileName = temp;
					} else {
						if (MbConstant.DEBUG)
							Log.e(TAG, "appendBlock false break;");
						FileManager.deleteFile(tempDir + tempfileName);
						setStatus(JobStatus.NetWorkException);
						break;
					}
				}
			}

			// 暂停或完成时把剩余的临时数据追加到目标文件
			if (getStatus() == JobStatus.Stop
					|| getStatus() == JobStatus.Finish) {
				try {
					fos.flush();
				} catch (Exception e) {
				}

				// Only Stop and Finish keep the data read since the last block. A passed append on
				// Finish is followed by the MD5 check, which may change the status to Md5Error.
				boolean x = appendBlock(conn, tempfileName);
				if (!x) {
					if (MbConstant.DEBUG)
						Log.e(TAG, "appendBlock false at end");
					FileManager.deleteFile(tempDir + tempfileName);
					setStatus(JobStatus.NetWorkException);
				} else
					checkMD5(getFilePath(), getMD5(), true);
			}

		} catch (ConnectException pEx) {
			if (MbConstant.DEBUG)
				Log.e(TAG, "download ConnectException = " + pEx);
			FileManager.deleteFile(tempDir + tempfileName);
			setStatus(JobStatus.NetWorkException);
		} catch (Exception pEx) {
			if (MbConstant.DEBUG)
				Log.e(TAG, "download exception = " + pEx.toString());
			FileManager.deleteFile(tempDir + tempfileName);
			// An exception after the job has reached Finish does not downgrade the status.
			if(getStatus() != JobStatus.Finish)
				setStatus(JobStatus.NetWorkException);
		} finally {
			// Removes the leftover temp file on every path; after a successful append it is
			// already gone.
			FileManager.deleteFile(tempDir + tempfileName);

			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					if (MbConstant.DEBUG)
						Log.e(TAG, "download  file out stream close exception = "
								+ e.toString());
				}
			}

			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					if (MbConstant.DEBUG)
						Log.e(TAG, "download  input stream close exception = "
								+ e.toString());
				}
			}

			if (conn != null)
				conn.disconnect();
		}

		// CurSize is resynced from disk, so bytes from a discarded temp file drop out of the
		// count.
		isLoading = false;
		this.lastDataArriveTime = System.currentTimeMillis();

		checkCurSize();

		// Disconnecting never outlives a run; it settles to Stop.
		if (getStatus() == JobStatus.Disconnecting) {
			setStatus(JobStatus.Stop);
		}

		if (MbConstant.DEBUG)
			Log.e(TAG, "download end " + ", filepath=" + getFilePath() + ", Status=" + getStatus());

		updateJob();

		// Stop and other codes get only the updateJob call above.
		if (Listener != null) {
			if (getStatus() == JobStatus.Finish) {

				Listener.DownLoadFinish(getOriUrl());
			} else if (getStatus() == JobStatus.NetWorkException) {
				Listener.DownLoadException(getOriUrl());
			}
		}

	}

	/**
	 * Appends only if target size plus temp size equals CurSize: 102400 + 52224 must equal 154624.
	 * A mismatch, or a deleted job, returns false and leaves both files alone; obj is only used in
	 * the log line.
	 */
	private boolean appendBlock(Object obj, String tempfileName) {
		boolean ret = false;

		if (!deleted) {
			if (MbConstant.DEBUG)
				Log.e(TAG, "id = " + obj.hashCode() + ", download  will  appendBlock from "
								+ tempDir + tempfileName + ", oldsize = "
								+ FileManager.getFileSize(getFilePath())
								+ ", appendsize = "
								+ FileManager.getFileSize(tempDir + tempfileName)
								+ ", newsize = " + (getCurSize()));

			if ((FileManager.getFileSize(getFilePath()) + FileManager.getFileSize(tempDir + tempfileName)) == (getCurSize()))// 校验丢包漏包
			{
				FileManager.appendBlock(getFilePath(), tempDir	+ tempfileName);
				checkCurSize();
				if (MbConstant.DEBUG)
					Log.e(TAG, "download after  appendBlock from " + tempDir
							+ tempfileName + ", cursize = " + (getCurSize()));

				FileManager.deleteFile(tempDir + tempfileName);
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * Hashes only when the status is Finish and the job name starts with the prefix tested below;
	 * otherwise it reports a match. A missing expected MD5, or an exception while hashing, also
	 * counts as a match.
	 */
	private boolean checkMD5(String filePath, String md5String, boolean deleteIfnotMatch){
		boolean matched = false;
		
		if(getStatus() == JobStatus.Finish){
			String selfmd5 = getJobName();
			
				//针对mengbaby的下载完成后再次校验
				if(selfmd5 != null && selfmd5.startsWith("com.zalviza_V")){
					try {
						String checkStr = FileManager.getMD5(filePath);
						if(MbConstant.DEBUG)
							Log.e(TAG, "--filePath="+filePath+"----compare MD5: " + checkStr + " <--> " + md5String);
						matched = !Validator.isEffective(md5String)
								|| md5String.trim().equalsIgnoreCase(checkStr);
					} catch (Exception e) {
						matched = true;
					}
					if (!matched && deleteIfnotMatch) {
						// deleteFile sets Md5Error, removes the file and resets CurSize, so the
						// next start downloads from zero.
						deleteFile(JobStatus.Md5Error);
					}
				}else{
					matched = true;
				}

		}else{
			matched = true;
		}
		
		return matched;
	}

	/**
	 * A cancelled Timer cannot schedule again, so the references are nulled and startDownload
	 * creates new ones.
	 */
	public synchronized void cancelTimers() {
		if (MbConstant.DEBUG)
			Log.e(TAG, " cancelTimers");
		if (mTimer1 != null) {
			mTimer1.cancel();
			mTimer1 = null;
		}
		if (mTimer2 != null) {
			mTimer2.cancel();
			mTimer2 = null;
		}
	}

	/**
	 * Checked in order: apk (only when finished), audio, video, image, document, text, zip. Most
	 * media types are wrapped in a chooser; with no match, a bare ACTION_VIEW intent with no data
	 * is returned.
	 */
	public Intent makeNotificationIntent() {
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		if (isSetupAble()) {
			FileManager.changeMod("755", getFileRootDir()); // linux权限设置到755
			FileManager.changeMod("644", getFilePath()); // linux权限设置到644，安装文件要保证root用户可以读取
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setDataAndType(Uri.fromFile(new File(getFilePath())),
					"application/vnd.android.package-archive");
		} else if (isAudio()) {
			Uri uri = Uri.fromFile(new File(getFilePath()));
			intent.setDataAndType(uri, "audio/*");
			intent = Intent.createChooser(intent, "请选择播放器");
		} else if (isVideo()) {
			Uri uri = Uri.fromFile(new File(getFilePath()));
			intent.setDataAndType(uri, "video/*");
			intent = Intent.createChooser(intent, "请选择播放器");
		} else if (isImage()) {
			Uri uri = Uri.fromFile(new File(getFilePath()));
			intent.setDataAndType(uri, "image/*");
			intent = Intent.createChooser(intent, "请选择图片浏览器");
		} else if (isDocument()) {
			Uri uri = Uri.fromFile(new File(getFilePath()));
			intent.setDataAndType(uri, "application/*");
			intent = Intent.createChooser(intent, "请选择文档阅读器");
		} else if (isTxt()) {
			Uri uri = Uri.fromFile(new File(getFilePath()));
			intent.setDataAndType(uri, "text/*");
			intent = Intent.createChooser(intent, "请选择文档阅读器");
		} else if (isZip()) {
			Uri uri = Uri.fromFile(new File(getFilePath()));
			intent.setDataAndType(uri, "application/*");
		}

		return intent;
	}

	/**
	 * Checked in the same order as makeNotificationIntent, without the apk case; with no match,
	 * ACTION_SEND has no type and no stream.
	 */
	public Intent makeSendIntent() {
		Intent intent = new Intent();
		
		intent.setAction(Intent.ACTION_SEND);

		if (isAudio()) {
			Uri uri = Uri.fromFile(new File(getFilePath()));
			intent.setType("audio/*").putExtra(Intent.EXTRA_STREAM, uri);
		} else if (isVideo()) {
			Uri uri = Uri.fromFile(new File(getFilePath()));
			intent.setType("video/*").putExtra(Intent.EXTRA_STREAM, uri);
		} else if (isImage()) {
			Uri uri = Uri.fromFile(new File(getFilePath()));
			intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, uri);
		} else if (isDocument()) {
			Uri uri = Uri.fromFile(new File(getFilePath()));
			intent.setType("application/*").putExtra(Intent.EXTRA_STREAM, uri);
		} else if (isTxt()) {
			Uri uri = Uri.fromFile(new File(getFilePath()));
			intent.setType("text/*").putExtra(Intent.EXTRA_STREAM, uri);
		} else if (isZip()) {
			Uri uri = Uri.fromFile(new File(getFilePath()));
			intent.setType("application/*").putExtra(Intent.EXTRA_STREAM, uri);
		}

		return intent;
	}

	/**
	 * Runs every 500 ms on mTimer2. It turns the byte growth since the last run into a speed, e.g.
	 * 25600 bytes gives 51200 per second, then pushes an update.
	 */
	private class ProgressReportTask extends TimerTask {

		long oldsize;

		ProgressReportTask(long size) {
			this.oldsize = size;
		}

		public void run() {
			setSpeed((int) (getCurSize() - oldsize), System.currentTimeMillis());
			oldsize = getCurSize();
			updateJob();
		}
	}

	/**
	 * Runs every 15 s on mTimer1. Less than 100 new bytes since the last run, e.g. 2000000 to
	 * 2000050, or a complete file, stops the job and cancels both timers.
	 */
	private class TimeOutTimerTask extends TimerTask {

		long oldsize;

		TimeOutTimerTask(long size) {
			this.oldsize = size;
		}

		public void run() {
			if (getCurSize() - oldsize < 100 || 
					( getCurSize() >= getTotalSize() && getTotalSize() !=0 )){
				if (MbConstant.DEBUG)
					Log.e(TAG, "job TimeOut happen, will stop, CurSize=" + getCurSize()
							+ ", oldsize=" + oldsize);

				stopDownload();
				cancelTimers();
			}
			oldsize = getCurSize();
		}
	}

	/**
	 * Worker body: stamps the start time, asks for the size only if still loading, then downloads.
	 * Only the latest worker cancels the timers, so an older thread that ends late leaves a newer
	 * run's timers running.
	 */
	private Runnable DownLoadRunnable = new Runnable() {

		@Override
		public void run() {
			lastDataArriveTime = System.currentTimeMillis();
			if (needRequestFilesize && isLoading) {
				requestFileSize(DownloadUrl);
			}
			// 下载
			downLoad(DownloadUrl);

			synchronized (DownloadJobInfo.this) {
				if (mjobthread == Thread.currentThread())
					cancelTimers();
			}
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		String[] Strdata = new String[6];
		Strdata[0] = JobName;
		Strdata[1] = Speed;
		Strdata[2] = oriUrl;
		Strdata[3] = FileRootDir;
		Strdata[4] = FileName;
		Strdata[5] = MD5;
		dest.writeStringArray(Strdata);
		long[] longdata = new long[3];
		longdata[0] = TotalSize;
		longdata[1] = CurSize;
		longdata[2] = CurStatus;
		dest.writeLongArray(longdata);
	}

	public static final Parcelable.Creator<DownloadJobInfo> CREATOR = new Creator<DownloadJobInfo>() {

		@Override
		public DownloadJobInfo createFromParcel(Parcel source) {
			// The setters run on a fresh object with no listener yet, so setStatus can't call out.
			// On an exception a partly filled object is still returned.
			DownloadJobInfo info = new DownloadJobInfo();
			String[] Strdata = new String[6];
			source.readStringArray(Strdata);
			long[] longdata = new long[3];
			source.readLongArray(longdata);
			try {
				info.setJobName(Strdata[0]);
				info.setSpeed(Strdata[1]);
				info.setOriUrl(Strdata[2]);
				info.setFileRootDir(Strdata[3]);
				info.setFileName(Strdata[4]);
				info.setMD5(Strdata[5]);
				info.setTotalSize(longdata[0]);
				info.setCurSize(longdata[1]);
				info.setStatus((int) longdata[2]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}

		@Override
		public DownloadJobInfo[] newArray(int size) {
			return new DownloadJobInfo[size];
		}
	};

	/**
	 * Takes effect on the next call of startDownload without an argument.
	 */
	public void setCheckTimeOut(boolean isCheckTimeOut) {
		this.isCheckTimeOut = isCheckTimeOut;
	}

	@Override
	public String toString() {
		// Includes the status label from getStatusCN and the object hash, so instances can be told
		// apart in logs.
		StringBuilder sb = new StringBuilder();
		sb.append("Jobname=").append(JobName);
		sb.append(", oriurl=").append(oriUrl);
		sb.append(", downurl=").append(DownloadUrl);
		sb.append(", FileDir=").append(FileRootDir);
		sb.append(", FileMD5=").append(MD5);
		sb.append(", isContentRangeAble=").append(isContentRangeAble);
		sb.append(", filename=").append(FileName);
		sb.append(", status=").append(getStatusCN());
		sb.append(", cursize=").append(getCurSize());
		sb.append(", total=").append(getTotalSize());
		sb.append(", this hashcode=").append(this.hashCode());

		return sb.toString();
	}

}
