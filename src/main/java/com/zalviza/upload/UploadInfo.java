/*
 * Runs one file upload on its own thread: it checks that the local file exists, sends it as audio
 * (type 107) or as an image, turns the server reply into an UploadStatus code and then notifies
 * the listener. setListener must be called before startUpload for the result to be reported.
 * stopUpload clears the listener, so a run that is still in flight finishes without a callback.
 */
package com.zalviza.upload;

import android.content.Context;

import com.zalviza.datacenter.RemoteServer;
import com.zalviza.datacenter.db.DataBaseHelper;
import com.zalviza.listener.UploadListener;
import com.zalviza.util.FileManager;
import com.zalviza.util.Validator;

/**
 * 单个文件上传任务
 */
public class UploadInfo {
	/**
	 * Written by the upload thread when it finishes, and read by the listener inside UpLoadFinish.
	 */
	int Status = UploadStatus.Waitting;
	String  FilePath, UserId, HolderKey,ExtrasParams,ResourceUrl;
	int uploadFileType;
	private Thread mjobthread;// 上传线程
	UploadListener Listener;

	public UploadInfo(String userId, String holderkey, String filePath, int type) {
		UserId = userId;
		HolderKey = holderkey;
		FilePath=filePath;
		uploadFileType=type;
	}

	/**
	 * 上传状态
	 * 
	 */
	public static interface UploadStatus {
		//-1:新建，1:等待，2:连接中，3:上传中，4:中断连接，5:无法连接，6：手动取消,7:上传成功，8:上传失败
		public static final int New=-1,Waitting = 1,Connecting=2, UpLoading = 3, Disconnecting = 4
		, NetWorkException = 5, Cancelled = 6,Success=7,Failure=8,LoginException=9
		,FileNotExist=10,Using=11;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getHolderKey() {
		return HolderKey;
	}

	public void setHolderKey(String holderKey) {
		HolderKey = holderKey;
	}

	public int getUploadFileType() {
		return uploadFileType;
	}
	
	public String getFilePath() {
		return FilePath;
	}

	public void setFilePath(String filePath) {
		FilePath = filePath;
	}
	
	public void setResourceUrl(String url) {
		ResourceUrl=url;
	}
	
	public String getResourceUrl() {
		return ResourceUrl;
	}
	
	public void setExtrasParams(String extra) {
		ExtrasParams=extra;
	}
	
	public String getExtrasParams() {
		return ExtrasParams;
	}
	
	public void setListener(UploadListener listener) {
		this.Listener = listener;
	}

	/**
	 * 在后台线程中开始上传
	 * 
	 * @param context
	 *            上下文
	 *            
	 */
	public void startUpload(final Context context) {
		// Each call creates and starts a new thread and overwrites mjobthread, so stopUpload can
		// only reach the most recent one.
		mjobthread = new Thread(new Runnable() {
			@Override
			public void run() {
				// A missing file ends the task without a network call, with status FileNotExist
				// and a callback.
				if (!FileManager.isFileExist(FilePath)) {
					Status=UploadStatus.FileNotExist;
					if (Listener != null)
						Listener.UpLoadFinish(UploadInfo.this);
					return;
				}
				String[] result = null;
				// 类型1的上传需要附带HolderKey
				String token=null;
				// Only type 1 sends the holder key as a token; every other type passes null.
				if(1==uploadFileType){
					token=HolderKey;
				}
				//如果是音频（类型107）
				if (107==uploadFileType){
					result = RemoteServer.uploadAudio(
							context, uploadFileType, FilePath,token);
				}else{
					result = RemoteServer.uploadImage(context, FilePath, uploadFileType,token);
				}
				// The reply is read as [code, url]; a null reply or one with fewer than two
				// elements counts as a network error.
				if (result == null || result.length < 2)
					Status = UploadStatus.NetWorkException;
				else if ("0".equals(result[0]) && Validator.isEffective(result[1])) {
					// Success needs code "0" and a url that passes Validator.isEffective; the url
					// is then kept in ResourceUrl.
					Status = UploadStatus.Success;
					ResourceUrl=result[1];
					//类型107和10以外的文件更新本地记录
					if(107!=uploadFileType&&10!=uploadFileType){
						DataBaseHelper.getInstance(context).updatePic(UserId, HolderKey, FilePath, ResourceUrl);
					}
				} else {
					// For example, the reply ["100", ""] gives LoginException, and any other code
					// gives Failure.
					if("100".equals(result[0])){
						Status = UploadStatus.LoginException;
					}else{
						Status = UploadStatus.Failure;
					}
				}
				// The listener is read at this point, so a call to stopUpload made before here
				// suppresses the callback.
				if (Listener != null)
					Listener.UpLoadFinish(UploadInfo.this);
			}
		});
		mjobthread.start();
	}

	/**
	 * 结束当前任务
	 * 
	 */
	public void stopUpload() {
		if (mjobthread != null) {
			try {
				// interrupt only sets the thread's interrupt flag, and the run body here never
				// checks it.
				mjobthread.interrupt();
			} catch (Exception e) {
			}
		}
		Listener = null;
	}
}
