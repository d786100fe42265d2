/*
 * Copies the file at filePath into the images folder under a new .jpg name, asks the media scanner
 * to index the copy, and posts a success or failure string to the handler. An invalid path does
 * nothing and sends no message.
 */
package com.zalviza.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.zalviza.R;

public class SavePictureRunnable implements java.lang.Runnable{
	public static final String TAG = "SavePictureRunnable";
	Context mContext;
	String filePath = "";
	Handler handler;
	
	public SavePictureRunnable(Context mContext,Handler invoker,String filePath){
		this.mContext = mContext;
		this.filePath = filePath;
		handler = invoker;
	}
	
	MediaScannerConnection msc =null;
	
	@Override
	public void run() {
		if(Validator.isEffective(filePath))
        {				
			try {
				String fileName = VeDate.getCurTimeyyyyMMddHHmmss() + ".jpg";
				final String savefile = FileManager.getRootImagesPath()+fileName;
				if(MbConstant.DEBUG){
					Log.d(TAG, "savePicsRunnable from filePath : " + filePath + "file name : " + fileName + "dest filename"+savefile
							+ "dri:" +FileManager.getRootImagesPath());
				}
				FileManager.copyFile(savefile,filePath);
				
				// msc is assigned before connect so the callbacks can reach it: the scan starts
				// once connected, and the connection is closed when the scan completes.
				msc = new MediaScannerConnection(mContext,new MediaScannerConnection.MediaScannerConnectionClient(){

					@Override
					public void onScanCompleted(String path, Uri uri) {
						msc.disconnect();
					}

					@Override
					public void onMediaScannerConnected() {
						msc.scanFile(savefile, "image/jpeg");
					}
				});
				
				msc.connect();
				
				// The success message is sent right after connect, before the scan has finished.
				String tips = HardWare
						.getString(mContext, R.string.saveimage);
				if (handler != null) {
					HardWare.sendMessage(handler,
							MessageConstant.MsgFromThread, tips);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception from the copy or the scanner setup is reported as the fail string.
				if(handler!=null){
					HardWare.sendMessage(handler, MessageConstant.MsgFromThread, mContext.getResources().getString(R.string.fail));
				} 
			}
        }
	}
	
	
}
