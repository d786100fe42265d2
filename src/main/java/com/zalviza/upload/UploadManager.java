/*
 * Keeps one upload manager for each file type in a static map and reports when uploading ends to
 * the caller's Handler. start records the context, id and type and then calls run. In every path
 * run returns false, so start and restart leave the manager stopped. MyUploadListener and the
 * internal handler call run again after an upload finishes or after a SearchFinished message, and
 * post UploadFinished to the invoker once stopped.
 */
package com.zalviza.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalviza.listener.UploadListener;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MessageConstant;

import java.util.Collection;
import java.util.HashMap;

public class UploadManager {
	String TAG = "UploadManager";

	/**
	 * 最大同时上传的任务量
	 */
	final static int MaxUploadCount = 100;

	/**
	 * Starts as true so that the first start call goes through; start and restart do nothing while
	 * it is false.
	 */
	private boolean stopped = true;

	/**
	 * 当前上传完成数量
	 */
	private int curUploadNums;
	
	/**
	 * A value of -1 means no type has been set, and restart then refuses to run.
	 */
	int curUploadFileType=-1;
	/**
	 * 宝贝ID
	 */
	String curUrid;

	/**
	 * 上下文
	 */
	Context context;

	/**
	 * 上传管理实例，多例管理
	 */
	static volatile HashMap<String, UploadManager> managers;

	/**
	 * 保存提醒消息对象
	 */
	Handler invoker;

	/**
	 * 上传回调
	 */
	UploadListener listener;

	private UploadManager() {
		listener = new MyUploadListener();
	}

	/**
	 * 获取实例
	 */
	public static UploadManager getInstance(int uploadFileType) {
		// The map is created under the class lock with a second check, but the get and put that
		// follow happen outside that lock.
		if (managers == null) {
			synchronized (UploadManager.class) {
				if (managers == null) {
					managers = new HashMap<String, UploadManager>();
				}
			}
		}
		// The type is used as a string key, for example 107 becomes "107".
		UploadManager manager = managers.get("" + uploadFileType);
		if (manager == null) {
			manager = new UploadManager();
			manager.curUploadFileType=uploadFileType;
			managers.put("" + uploadFileType, manager);
		}

		return manager;
	}

	/**
	 * 释放所有上传管理器
	 */
	public static void Release() {
		if (managers != null) {
			Collection<UploadManager> list = managers.values();
			for (UploadManager manager : list) {
				manager.release();
			}
			// After clearing, the next getInstance builds a fresh manager with no context or
			// invoker.
			managers.clear();
		}
	}

	/**
	 * 释放指定类型的上传管理器
	 */
	public static void Release(int uploadFileType) {
		if (managers != null) {
			// Taking the manager out of the map first means a later getInstance for this type
			// returns a new one.
			UploadManager manager=managers.remove(""+uploadFileType);
			if(manager!=null)
				manager.release();			
		}
	}

	public UploadManager setInvoker(Handler handler) {
		invoker = handler;
		return this;
	}

	/**
	 * 开始上传
	 */
	public void start(Context context, String urid, int fileType) {
		if (stopped) {
			stopped = false;
			this.context = context;
			// The counter is reset on every start, and stop and release also set it to zero.
			curUploadNums = 0;
			curUrid = urid;
			curUploadFileType=fileType;
			// Because run returns false, the manager ends this call stopped again.
			stopped = !run(context, urid);
		}
	}

	/**
	 * 重新开始上传
	 * 
	 */
	public boolean restart() {
		// Returns true when already running; returns false if start never recorded a context, if
		// release cleared it, or if the type is still -1.
		if (stopped) {
			if (context == null)
				return false;
			else if(curUploadFileType==-1)
				return false;
			stopped = false;
			stopped = !run(context, curUrid);
		}
		return true;
	}

	/**
	 * 终止上传
	 * 
	 */
	public void stop() {
		curUploadNums = 0;
		stopped = true;
		// Removes pending messages but keeps the invoker and context, so restart can run again
		// later.
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
	}

	/**
	 * 释放所有内存资源
	 * 
	 */
	private void release() {
		curUploadNums = 0;
		stopped = true;
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
		// Once handler is null, later stop and release calls skip it.
		handler = null;
		context = null;
	}

	/**
	 * 上传处理过程，目前不会启动新的上传任务
	 * 
	 * @return 是否有任务在运行
	 */
	private boolean run(Context context, String babyId) {
		if (stopped)
			return false;
		if (!HardWare.isNetworkAvailable(context))
			return false;
		// Every path returns false, whether the manager is stopped, the network is down or the
		// network is available.
		return false;
	}

	class MyUploadListener implements UploadListener {

		@Override
		public void UpLoadFinish(UploadInfo upload) {
			if (upload != null) {
				// Network and login errors stop the manager without posting UploadFinished to the
				// invoker.
				if (UploadInfo.UploadStatus.NetWorkException == upload.getStatus()) {
					stopped = true;
					return;
				} else if (UploadInfo.UploadStatus.LoginException == upload.getStatus()) {
					stopped = true;
					return;
				}
			}
			stopped = !run(context, curUrid);
			// arg1 of the UploadFinished message carries the manager's file type.
			if (stopped && invoker != null) {
				HardWare.sendMessage(invoker,
						MessageConstant.UploadFinished,curUploadFileType,0);
			}
		}
	}

	@SuppressWarnings("unused")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case MessageConstant.SearchFinished:
					if (MbConstant.DEBUG)
						Log.e(TAG, "SearchFinished, dataType=" + msg.arg1
								+ ", obj=" + msg.obj);
					// This follows the same path as an upload finishing: run again, then notify
					// the invoker if stopped.
					stopped = !run(context, curUrid);
					if (stopped && invoker != null) {
						HardWare.sendMessage(invoker,
								MessageConstant.UploadFinished,
								curUploadFileType, 0, null);
					}
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

}
