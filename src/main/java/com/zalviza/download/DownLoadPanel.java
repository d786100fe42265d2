/*
 * Runs one download inside this activity, without the download service: it builds a
 * DownloadJobInfo from the intent extras, starts it, and shows its name, status and progress. The
 * job's listener posts message codes to handler, which refreshes the views; on Finished it returns
 * the file path as the "FilePath" extra with RESULT_OK and closes. Back and onDestroy stop the job
 * unless its status is 4, and pressing back at status 4 also returns the path.
 */
package com.zalviza.download;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalviza.R;
import com.zalviza.util.HardWare;
import com.zalviza.util.MessageConstant;

public class DownLoadPanel extends Activity {

	
	private DownloadJobInfo downLoadJob;

	private Handler handler;

	private TextView tv_name;
	private View line;
	private TextView tv_Status;
	private ProgressBar progressbar;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reuses the list row layout as the whole screen; the line view is then made visible.
		setContentView(R.layout.downloadjob_item);

		Intent intent = getIntent();


		String jobname = intent.getStringExtra("jobname");
		String rootdir = intent.getStringExtra("rootdir");
		String joburl =intent.getStringExtra("joburl");
		String filename = intent.getStringExtra("filename");
		String md5 = intent.getStringExtra("md5");
		

		tv_name = (TextView) findViewById(R.id.downloadjob_name);
		tv_name.setText(jobname);

		line =findViewById( R.id.line);
		line.setVisibility(View.VISIBLE);

		tv_Status = (TextView) findViewById(R.id.downloadjob_status);

		progressbar = (ProgressBar) findViewById(R.id.downloadjob_probar);

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					case MessageConstant.DownloadMsg.Finished:// 下载完成，返回文件路径
						updateDownloadProgress();
						
						Intent resultIntent = new Intent();
						// Callers read the downloaded file's location from the "FilePath" extra.
						resultIntent.putExtra("FilePath", downLoadJob.getFilePath());
						setResult(Activity.RESULT_OK, resultIntent);
						finish();
						
						break;
					case MessageConstant.DownloadMsg.Progressing:// 刷新进度
						updateDownloadProgress();
						break;
					default:
						break;
					}
					super.handleMessage(msg);
				} catch (Exception e) {
				}
			}
		};

		downLoadJob = new DownloadJobInfo(jobname, rootdir, joburl, filename, md5);
		// 设置job的listener
		downLoadJob.setDownloadListener(new DownloadListener() {

			@Override
			public void FileSizeUpdate(String joburl) {
				HardWare.sendMessage(handler, MessageConstant.DownloadMsg.Progressing);
			}

			@Override
			public void DownLoadUpdate(String joburl) {
				HardWare.sendMessage(handler, MessageConstant.DownloadMsg.Progressing);
			}

			@Override
			public void DownLoadFinish(String joburl) {
				HardWare.sendMessage(handler, MessageConstant.DownloadMsg.Finished);
			}

			@Override
			public void DownLoadException(String joburl) {
				// Errors are posted as Progressing, so the screen only refreshes the status text
				// and stays open.
				HardWare.sendMessage(handler, MessageConstant.DownloadMsg.Progressing);
			}
		});

		
		downLoadJob.startDownload();
		// Draws the starting status before any listener callback arrives.
		updateDownloadProgress();
	}

	void updateDownloadProgress() {

		if (downLoadJob != null) {
			progressbar.setMax((int) downLoadJob.getTotalSize());
			progressbar.setProgress((int) downLoadJob.getCurSize());
			tv_Status.setText(downLoadJob.getStatusCN());
			
		}
		}

	
	@Override
	public void onBackPressed() {
		if (downLoadJob != null) {
			// At status 4 the path is returned with RESULT_OK; otherwise the download is stopped
			// and no result is set.
			if (4 == downLoadJob.getStatus()) {
				Intent resultIntent = new Intent();
				resultIntent.putExtra("FilePath", downLoadJob.getFilePath());
				setResult(Activity.RESULT_OK, resultIntent);
			} else {
				downLoadJob.stopDownload();
			}
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		if (downLoadJob != null && 4 != downLoadJob.getStatus()) {
			downLoadJob.stopDownload();
		}
		if (handler != null) {
			// Drops queued messages so none reaches handler after the activity is gone.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
		
	}

}
