/*
 * Lets the user pick a folder on external storage, then files inside it, and returns the chosen
 * paths. An AsyncTask collects the storage root and its non-hidden subfolders up to three levels
 * deep, keeps those holding at least one file that passes the filter chosen by "filterType", and
 * shows them as a list. Tapping a row opens MbMedioAlbumActivity for that folder with the same
 * maxSize and filterType. Its "selectedDataList" result is passed on to this screen's caller under
 * "selectedData", and then this screen finishes.
 */
package com.zalviza.medioalbum;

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

import com.zalviza.MbActivity;
import com.zalviza.R;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.util.FileManager;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;

import java.io.File;
import java.util.ArrayList;

public class MbMedioDirectoryActivity extends MbActivity {

	private String TAG = "MbMedioDirectoryActivity";
	private Context context = this;
	private Activity activity = this;

	private MbTitleBar titleBar;
	private ListView listView;
	private MbListAdapter listAdapter;
	private ArrayList<MbMedioDirectoryInfo> listInfo;
	private ProgressBar pBar;
	private ImagesNotifyer imagesNotifyer;
	private Handler handler;

	/**
	 * Replaced by the list that comes back from the album screen.
	 */
	private ArrayList<String> selectedData;
	// 传入参数
	private int maxSize = 0;
	private int filterType = -1;
	/**
	 * Sent with startActivityForResult and checked again in onActivityResult.
	 */
	private final int RequestCode = 100;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onCreate");
		}
		this.setContentView(R.layout.photodirectory);

		// 启动参数获取
		getIntentData();

		// Views初始化
		findViews();

		// Listener设置
		setListeners();

		// 初始化
		imagesNotifyer = new ImagesNotifyer();
		// Created before updateData runs, because onPostExecute clears and refills this list.
		listInfo = new ArrayList<MbMedioDirectoryInfo>();
		selectedData = new ArrayList<String>(); 
		// Runs on the main thread and passes the URL from ImageChanged messages to
		// imagesNotifyer.UpdateView; exceptions are dropped.
		handler = new Handler() {

			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.ImageChanged:
						String imageUrl = (String) msg.obj;
						imagesNotifyer.UpdateView(imageUrl);

						break;
					}
				} catch (Exception e) {

				}
			};
		};
		listAdapter = new MbListAdapter(LayoutInflater.from(context), handler,
				imagesNotifyer,
				34, true, context);
		listView.setAdapter(listAdapter);

		// 更新数据
		updateData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 获取传递过来的参数
	 */
	private void getIntentData() {
		Intent intent = this.getIntent();
		// Not used here, only passed on to the album screen; defaults to 0.
		maxSize = intent.getIntExtra("maxSize", 0);
		filterType = intent.getIntExtra("filterType", -1);
	}

	/**
	 * Views初始化
	 */
	private void findViews() {
		titleBar = (MbTitleBar) this.findViewById(R.id.titlebar);
		listView = (ListView) this.findViewById(R.id.listView);
		pBar = (ProgressBar) this.findViewById(R.id.progressBar);

		titleBar.setCurActivity(activity);
		// Unknown filter values get the same title as ALL.
		switch (filterType) {
		case MbMedioAlbumManager.FilterType.ALL:
			titleBar.setTitle("选择文件夹");
			break;
		case MbMedioAlbumManager.FilterType.PICTURE:
			titleBar.setTitle("选择相册");
			break;
		case MbMedioAlbumManager.FilterType.VIDEO:
			titleBar.setTitle("选择影集");
			break;
		case MbMedioAlbumManager.FilterType.AUDIO:
			titleBar.setTitle("选择音集");
			break;
		default:
			titleBar.setTitle("选择文件夹");
			break;
		}
	}

	/**
	 * Listener设置
	 */
	private void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes listInfo, the list handed to the adapter.
				if (null != listInfo) {
					MbMedioDirectoryInfo info = listInfo.get(position);
					if (null != info) {
						Intent intent = new Intent(context,
								MbMedioAlbumActivity.class);
						intent.putExtra("filePath", info.getFilePath());
						intent.putExtra("maxSize", maxSize);
						intent.putExtra("filterType", filterType);
						// Started for a result so that onActivityResult receives the album
						// screen's selection.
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

		new AsyncTask<Void, Void, ArrayList<MbMedioDirectoryInfo>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				pBar.setVisibility(View.VISIBLE);
			}

			@Override
			protected ArrayList<MbMedioDirectoryInfo> doInBackground(
					Void... params) {
				ArrayList<MbMedioDirectoryInfo> listInfoTemp = new ArrayList<MbMedioDirectoryInfo>();
				// Arguments 0 and 2 give the storage root at index 0 plus folders up to three
				// levels below it.
				ArrayList<File> listFileTemp = MbMedioAlbumManager
						.getSelfAndAllChildFile(Environment
								.getExternalStorageDirectory(), 0, 2);
				// The default branch uses ForceAllFileFilter, unlike ALL, which uses
				// ForceAllMedioFileFilter.
				switch (filterType) {
				case MbMedioAlbumManager.FilterType.ALL:
					listInfoTemp = MbMedioAlbumManager.getAllMedioDirectoryInfo(
							activity, listFileTemp,
							new FileManager.ForceAllMedioFileFilter());
					break;
				case MbMedioAlbumManager.FilterType.PICTURE:
					listInfoTemp = MbMedioAlbumManager.getAllMedioDirectoryInfo(
							activity, listFileTemp,
							new FileManager.ForceImageFileFilter());
					break;
				case MbMedioAlbumManager.FilterType.VIDEO:
					listInfoTemp = MbMedioAlbumManager.getAllMedioDirectoryInfo(
							activity, listFileTemp,
							new FileManager.ForceVideoFileFilter());
					break;
				case MbMedioAlbumManager.FilterType.AUDIO:
					listInfoTemp = MbMedioAlbumManager.getAllMedioDirectoryInfo(
							activity, listFileTemp,
							new FileManager.ForceAudioFileFilter());
					break;
				default:
					listInfoTemp = MbMedioAlbumManager.getAllMedioDirectoryInfo(
							activity, listFileTemp,
							new FileManager.ForceAllFileFilter());
					break;
				}
				return listInfoTemp;
			}

			@Override
			protected void onPostExecute(ArrayList<MbMedioDirectoryInfo> result) {

				// Views are updated only while the activity is not finishing, because the scan can
				// outlast the screen.
				if (null != activity && false == activity.isFinishing()) {
					pBar.setVisibility(View.GONE);
					listInfo.clear();
					listInfo.addAll(result);
					listAdapter.setData(listInfo);
					listAdapter.notifyDataSetChanged();
				}

			}
		}.execute();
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
		// Acts only on this screen's request code, an OK result and non-null data.
		if (RequestCode == requestCode) {
			if (Activity.RESULT_OK == resultCode) {
				if (null != data) {
					selectedData = data.getStringArrayListExtra("selectedDataList");
					// An empty selection leaves this screen open so another folder can be chosen.
					if (selectedData.size()>0) {
						Intent intent = new Intent();
						// The key changes from the child's "selectedDataList" to "selectedData"
						// for this screen's caller.
						intent.putStringArrayListExtra("selectedData", selectedData);
						this.setResult(RESULT_OK, intent);
						MbMedioDirectoryActivity.this.finish();
					}
				}
			}
		} 
	}
}
