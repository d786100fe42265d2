/*
 * First screen of the picker. It scans external storage on a background task and lists every
 * folder that directly holds images, showing its cover, name and count. Tapping a row opens
 * SmartPhotoAlbumActivity for that folder and passes maxSize through unchanged. A non-empty
 * RESULT_OK answer is relayed to this activity's own caller under "selectedData", and then this
 * screen finishes. listInfo is handed to the adapter itself, so row positions index it directly.
 */
package com.zalviza.library.photoalbum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.zalviza.AsyncTaskManager;
import com.zalviza.BaseFragmentActivity;
import com.zalviza.R;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;

import java.io.File;
import java.util.ArrayList;

/**
 * 智能相册首页。</br>
 * 此界面为"智能"相册首页,读取SD卡文件夹目录及封面信息。
 *
 */
public class SmartPhotoDirectoryActivity extends BaseFragmentActivity {
	private String TAG = "SmartPhotoDirectoryActivity";
	private Context context = this;
	private Activity activity = this;

	private MbTitleBar titleBar;
	private ProgressBar pBar;
	private ListView listView;
	private ArrayList<SmartPhotoDirectoryInfo> listInfo;
	private ArrayList<String> selectedData;
	private MbListAdapter listAdapter;

	private ImagesNotifyer imagesNotifyer;
	private Handler handler;
	
	/**
	 * Read from the "maxSize" extra and forwarded as is; this screen never applies it.
	 */
	private int maxSize = 0;
	
	/**
	 * Matched in onActivityResult so that only answers from the album screen are relayed.
	 */
	private final int RequestCode = 100;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MbConstant.DEBUG)
			Log.e(TAG, "onCreate");
		setContentView(R.layout.general_photodirectory);
		getIntentData();
		findViews();
		setListeners();

		// These must exist before updateData, since onPostExecute fills listInfo and the adapter.
		imagesNotifyer = new ImagesNotifyer();
		listInfo = new ArrayList<SmartPhotoDirectoryInfo>();
		selectedData = new ArrayList<String>();

		// Same image-update relay as in SmartPhotoAlbumActivity: ImageChanged tags go to the
		// notifier, and exceptions are swallowed.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.ImageChanged: {
						String tag = (String) msg.obj;
						imagesNotifyer.UpdateView(tag);
					}
						break;

					default:
						break;
					}
				} catch (Exception e) {
				}
			}
		};

		listAdapter = new MbListAdapter(LayoutInflater.from(context), handler,
				imagesNotifyer,
				211, true,
				context);
		listView.setAdapter(listAdapter);

		updateData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	};

	/**
	 * 获取activity传递过来的数据
	 */
	private void getIntentData(){
		Intent intent = this.getIntent();
		maxSize = intent.getIntExtra("maxSize", 0);
	}
	
	/**
	 * 获得控件
	 */
	private void findViews() {
		titleBar = (MbTitleBar) findViewById(R.id.titlebar);
		listView = (ListView) findViewById(R.id.listView);
		pBar = (ProgressBar) findViewById(R.id.progressBar);
		
		titleBar.setCurActivity(activity);
		titleBar.setTitle("选择相册");
	}

	/**
	 * 设置事件监听
	 */
	private void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is valid for listInfo because the adapter displays that same list.
				if (listInfo != null) {
					SmartPhotoDirectoryInfo data = listInfo.get(position);
					if (data != null) {
						Intent intent = new Intent(context,
								SmartPhotoAlbumActivity.class);
						intent.putExtra("filePath", data.getFilePath());
						intent.putExtra("maxSize", maxSize);
						startActivityForResult(intent, RequestCode);
					}
				}
			}

		});
	}

	/**
	 * 更新数据
	 */
	private void updateData() {
		AsyncTaskManager.executeLocalImgAsyncTask(
				new AsyncTask<Object, Void, ArrayList<SmartPhotoDirectoryInfo>>() {

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						pBar.setVisibility(View.VISIBLE);
					}

					@Override
					protected ArrayList<SmartPhotoDirectoryInfo> doInBackground(
							Object... params) {
						// 获取本地所有文件目录
						File rootFile = Environment
								.getExternalStorageDirectory();
						// 搜寻深度为二层
						int dig = 2;
						// Start depth 0 with limit 2 gives the storage root plus folders up to
						// three levels below it, with the root first.
						ArrayList<File> currentListFile = SmartPhotoAlbumManager
								.getSelfAndAllChildFile(rootFile, 0, dig);

						// Filtering happens here: folders with no direct image files are dropped.
						return SmartPhotoAlbumManager
								.getAllPhotoDirectoryInfo(currentListFile);
					}

					@Override
					protected void onPostExecute(
							ArrayList<SmartPhotoDirectoryInfo> resultList) {
						// 由于异步，因此需要判断当前Activity是否已经destory，从而采取不同的操作
						if (activity == null || activity.isFinishing())
							return;

						pBar.setVisibility(View.GONE);
						listInfo.clear();
						listInfo.addAll(resultList);

						// The adapter receives listInfo itself, not the result list, which keeps
						// row positions and listInfo aligned.
						listAdapter.setData(listInfo);
						listAdapter.notifyDataSetChanged();
					}

				}, null);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancel or back gives a non-OK result, so this screen stays open and another folder can
		// be chosen.
		if (RequestCode == requestCode && Activity.RESULT_OK == resultCode
				&& data != null) {
			selectedData = data.getStringArrayListExtra("selectedDataList");
			// An empty selection also keeps this screen open.
			if (selectedData.size() > 0) {
				Intent intent = new Intent();
				// The key changes from "selectedDataList" to "selectedData" on the way out.
				intent.putStringArrayListExtra("selectedData", selectedData);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}
	}
	
}
