/*
 * Shows the images directly inside one folder as a grid and lets the user pick some, then returns
 * their file paths to the caller under "selectedDataList" with RESULT_OK. onCreate must run
 * getIntentData before findViews, because findViews reads MaxSize to decide on the done button. It
 * must run init before updateData, because the background load fills dataList and listAdapter.
 * dataList holds the same items the adapter shows, so a click position maps straight to its
 * ImageAble. Each item's isImageChanged flag serves as its selected mark, and selectedDataList
 * gathers the matching paths.
 */
package com.zalviza.library.photoalbum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.zalviza.AsyncTaskManager;
import com.zalviza.BaseFragmentActivity;
import com.zalviza.R;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbImageView;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;

import java.util.ArrayList;

/**
 * 图库<br>
 * 此界面为"智能"相册功能,查找并选择文件夹下的图片
 */
public class SmartPhotoAlbumActivity extends BaseFragmentActivity {

	private String TAG = "SmartPhotoAlbumActivity";
	private Context context = this;
	private Activity activity = this;

	private MbTitleBar titleBar;
	private ProgressBar pBar;
	private GridView gridView;
	private MbListAdapter listAdapter;

	private ArrayList<ImageAble> dataList;
	private ArrayList<String> selectedDataList;

	private ImagesNotifyer imagesNotifyer;
	private Handler handler;

	/**
	 * Stays 0 when the caller sends no "maxSize" extra; a value of 0 or 1 puts the grid in
	 * single-pick mode.
	 */
	private int MaxSize = 0;
	/**
	 * Becomes null if the extra is missing; getCurChildImgs(String) then returns an empty list
	 * instead of reading a folder.
	 */
	private String filePath = "";

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MbConstant.DEBUG)
			Log.e(TAG, "onCreate");
		setContentView(R.layout.general_photoalbum);
		getIntentData();
		findViews();
		setListeners();
		init();
		updateData();
	}

	/**
	 * 获取activity传递过来的数据
	 */
	private void getIntentData() {
		Intent intent = this.getIntent();
		filePath = intent.getStringExtra("filePath");
		MaxSize = intent.getIntExtra("maxSize", 0);
	}

	/**
	 * 获取所有原控件
	 */
	private void findViews() {
		titleBar = (MbTitleBar) findViewById(R.id.titlebar);
		gridView = (GridView) findViewById(R.id.gridview);
		pBar = (ProgressBar) findViewById(R.id.progressbar);

		titleBar.setCurActivity(activity);
		titleBar.setTitle("选择图片");
		// In single-pick mode a tap returns at once, so the done button is only added when MaxSize
		// is not 1.
		if (MaxSize != 1) {
			titleBar.setRightOperation("完成", new View.OnClickListener() {
				public void onClick(View v) {
					int selectedSize = selectedDataList.size();
					// An empty selection only shows a toast and keeps the screen open, so the
					// caller never gets an empty RESULT_OK.
					if (selectedSize == 0) {
						HardWare.ToastShort(context, "请选择图片!");
					} else {
						Intent intent = new Intent();
						intent.putStringArrayListExtra("selectedDataList",
								selectedDataList);
						activity.setResult(RESULT_OK, intent);
						finish();
					}
				}
			});
		}
	}

	/**
	 * 为gridview设置事件监听
	 */
	private void setListeners() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (MbConstant.DEBUG)
					Log.e(TAG, "position: " + position);

				MbImageView imgMark = (MbImageView) view
						.findViewById(R.id.img_mark);

				ImageAble imgAble = dataList.get(position);
				
				// Single-pick path: the tapped image is marked, added and returned at once, with
				// no toggle and no cap check.
				if(MaxSize <= 1) {
					imgMark.setImageResource(R.drawable.icon_gouxuan_sel);
					selectedDataList.add(imgAble.getImageFilePath());
					Intent intent = new Intent();
					intent.putStringArrayListExtra("selectedDataList",
							selectedDataList);
					activity.setResult(RESULT_OK, intent);
					finish();
				} else {
					// The flag lives on the ImageAble, not on the view, so it survives view
					// recycling; SmartPhotoAlbumHolder reads it to redraw the mark.
					if (imgAble.isImageChanged()) {
						imgAble.setImageChanged(false);
						imgMark.setImageResource(R.drawable.icon_gouxuan);
						// 删除
						removeOneData(selectedDataList,
								imgAble.getImageFilePath());
					} else {
						// Enforces the cap before adding. For example, with MaxSize 3 and three
						// already chosen, a fourth tap shows the toast and changes nothing.
						if (selectedDataList.size() >= MaxSize) {
							HardWare.ToastShort(context, "您当前只能选择"
									+ MaxSize + "张图片!");
						} else {
							selectedDataList.add(imgAble.getImageFilePath());

							imgAble.setImageChanged(true);
							imgMark.setImageResource(R.drawable.icon_gouxuan_sel);
						}
					}
				}
			}
		});
	}

	/**
	 * 对gridView进行初始化,包括设置初始List
	 */
	private void init() {
		dataList = new ArrayList<ImageAble>();
		selectedDataList = new ArrayList<String>();

		imagesNotifyer = new ImagesNotifyer();
		// The adapter posts ImageChanged messages whose obj is a String tag, and the tag is passed
		// on to imagesNotifyer.UpdateView. Any exception here is swallowed so that a bad message
		// does not crash the UI thread.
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

		// The adapter shares this handler and notifier, which closes the image-update loop
		// described above.
		listAdapter = new MbListAdapter(LayoutInflater.from(context), handler,
				imagesNotifyer,
				212, true,
				context);
		listAdapter.setNeedNotify(true);
		listAdapter.setCheckFalseItem(true);
		gridView.setAdapter(listAdapter);
	}

	/**
	 * 更新数据
	 */
	private void updateData() {
		AsyncTaskManager.executeLocalImgAsyncTask(
				new AsyncTask<Object, Void, ArrayList<ImageAble>>() {

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						pBar.setVisibility(View.VISIBLE);
					}

					@Override
					protected ArrayList<ImageAble> doInBackground(
							Object... params) {
						ArrayList<ImageAble> resultList = new ArrayList<ImageAble>();
						
						// Runs off the UI thread because it lists the folder on disk.
						resultList = SmartPhotoAlbumManager
								.getCurChildImgs(filePath);
						
						return resultList;
					}

					@Override
					protected void onPostExecute(ArrayList<ImageAble> resultList) {
						// 由于异步，因此需要判断当前Activity是否已经destory，从而采取不同的操作
						if (activity == null || activity.isFinishing())
							return;

						// dataList is refilled in place rather than replaced, so the click
						// listener keeps indexing the same items the adapter holds.
						pBar.setVisibility(View.GONE);
						dataList.clear();
						dataList.addAll(resultList);

						listAdapter.setData(resultList);
						listAdapter.notifyDataSetChanged();
					}

				}, null);
	}

	/**
	 * 移除一个文件
	 */
	private void removeOneData(ArrayList<String> list, String imagePath) {

		// Removes only the first equal path and does nothing if the path is absent. Duplicates
		// cannot arise, because a path is added only while its flag is false.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).equals(imagePath)) {
				list.remove(i);
				break;
			}
		}
	}
}
