/*
 * Shows the files of the folder passed in as "filePath" as a grid, filtered by "filterType", and
 * returns the picked file paths to the caller with RESULT_OK. onCreate reads the extras, binds the
 * views, sets the listeners, builds the adapter, then loads the folder on an AsyncTask whose
 * result replaces dataList on the UI thread. Selection is kept in two places that must change
 * together: hashMap, keyed by grid position, and selectedDataList of paths, which is what the
 * result Intent carries. Each ImageAble's imageChanged flag marks it as selected in the grid.
 */
package com.zalviza.medioalbum;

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

import com.zalviza.MbActivity;
import com.zalviza.R;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.MbReportManager;
import com.zalviza.util.FileManager;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbImageView;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;

import java.util.ArrayList;
import java.util.HashMap;

public class MbMedioAlbumActivity extends MbActivity {

	private String TAG = "MbMedioAlbumActivity";
	private Context context = this;
	private Activity activity = this;

	private MbTitleBar titleBar;
	private GridView gridView;
	private ArrayList<ImageAble> dataList;
	private MbListAdapter listAdapter;
	private ProgressBar pBar;
	private ImagesNotifyer imagesNotifyer;
	private Handler handler;

	/**
	 * Paths returned under "selectedDataList"; addItem and removeItem keep it in step with
	 * hashMap.
	 */
	private ArrayList<String> selectedDataList;
	// 传入参数
	private int MaxSize = 0;
	/**
	 * Stays -1 when the extra is missing, which sends both switches to their default branches.
	 */
	private int filterType = -1;
	private String filePath = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onCreate");
		}
		// The layout must be set before findViews looks up views, and the steps below keep their
		// order: findViews reads filterType from getIntentData, and updateData fills dataList and
		// listAdapter created in init.
		this.setContentView(R.layout.mbphotoalbum);

		// 启动参数获取
		getIntentData();

		// Views初始化
		findViews();

		// Listener设置
		setListeners();

		// 初始化
		init();

		// 更新数据
		updateData();
		
		//记录日志
		MbReportManager.getInstance(context).addReport(context, "click.album", "show", "");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onResume");
		}
	}

	/**
	 * 获取传递过来的参数
	 */
	private void getIntentData() {
		Intent intent = this.getIntent();
		// Null when the caller sent no "filePath" extra.
		filePath = intent.getStringExtra("filePath");
		// Defaults to 0, and then every tap on an unselected item fails the limit check (0 >= 0)
		// and only shows the toast.
		MaxSize = intent.getIntExtra("maxSize", 0);
		filterType = intent.getIntExtra("filterType", -1);
	}

	/**
	 * Views初始化
	 */
	private void findViews() {
		titleBar = (MbTitleBar) this.findViewById(R.id.titlebar);
		gridView = (GridView) this.findViewById(R.id.gridView);
		pBar = (ProgressBar) this.findViewById(R.id.progressbar);
		titleBar.setCurActivity(activity);
		// Values other than the four FilterType constants get the same title as ALL.
		switch (filterType) {
		case MbMedioAlbumManager.FilterType.ALL:
			titleBar.setTitle("选择文件");
			break;
		case MbMedioAlbumManager.FilterType.PICTURE:
			titleBar.setTitle("选择图片");
			break;
		case MbMedioAlbumManager.FilterType.VIDEO:
			titleBar.setTitle("选择视频");
			break;
		case MbMedioAlbumManager.FilterType.AUDIO:
			titleBar.setTitle("选择音频");
			break;
		default:
			titleBar.setTitle("选择文件");
			break;
		}

		titleBar.setRightOperation("完成", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The map size is the selection count; because hashMap and selectedDataList are
				// changed together, an empty map means an empty result list.
				int selNum = hashMap.size();
				if (0 == selNum) {
					HardWare.ToastShort(context, "请选择文件!");
				} else {
					Intent intent = new Intent();
					intent.putStringArrayListExtra("selectedDataList",
							selectedDataList);
					setResult(RESULT_OK, intent);
					MbMedioAlbumActivity.this.finish();
				}
			}
		});
	}

	/**
	 * Listener设置
	 */
	private void setListeners() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (MbConstant.DEBUG) {
					Log.e(TAG, "position: " + position);
				}
				MbImageView imgMark = (MbImageView) view
						.findViewById(R.id.img_mark);
				// position indexes dataList, the same list handed to the adapter in onPostExecute.
				ImageAble imgAble = dataList.get(position);

				// imageChanged serves as the selected mark, so true means this tap deselects the
				// item.
				if (true == imgAble.isImageChanged()) {
					imgAble.setImageChanged(false);
					imgMark.setImageResource(R.drawable.icon_dianxuan);
					// removeItem changes nothing and returns false when the position was never
					// recorded in hashMap.
					removeItem(position, imgAble);
				} else {
					int selNum = hashMap.size();
					// Example: with MaxSize 3 and three items chosen, the toast is shown; with two
					// chosen, the item is added.
					if (selNum >= MaxSize) {
						HardWare.ToastShort(context, "您当前只能选择" + MaxSize
								+ "个文件!");
					} else {
						addItem(position, imgAble);
						imgAble.setImageChanged(true);
						imgMark.setImageResource(R.drawable.icon_dianxuan_sel);
						
						// The result is set and the screen closes right after the item is added,
						// without waiting for the "完成" button.
						Intent intent = new Intent();
						intent.putStringArrayListExtra("selectedDataList",
								selectedDataList);
						setResult(RESULT_OK, intent);
						MbMedioAlbumActivity.this.finish();
					}
				}
			}
		});
	}

	/**
	 * 初始化
	 */
	private void init() {
		dataList = new ArrayList<ImageAble>();
		selectedDataList = new ArrayList<String>();
		imagesNotifyer = new ImagesNotifyer();
		// Runs on the main thread; ImageChanged messages carry the image URL in obj, which is
		// passed to imagesNotifyer.UpdateView. Other what values are ignored and any exception is
		// dropped.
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
		// The adapter gets the same handler and notifier, so both screens share one path for image
		// updates.
		listAdapter = new MbListAdapter(LayoutInflater.from(context),
				handler, imagesNotifyer,
				35, true, context);
		listAdapter.setCheckFalseItem(true);
		gridView.setAdapter(listAdapter);
	}

	/**
	 * 更新数据
	 */
	private void updateData() {

		new AsyncTask<Void, Void, ArrayList<ImageAble>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				pBar.setVisibility(View.VISIBLE);
			}

			@Override
			protected ArrayList<ImageAble> doInBackground(Void... params) {
				// Each branch only picks the filter; the default uses ForceAllFileFilter, not the
				// ForceAllMedioFileFilter used for ALL.
				ArrayList<ImageAble> listInfoTemp = new ArrayList<ImageAble>();
				switch (filterType) {
				case MbMedioAlbumManager.FilterType.ALL:
					listInfoTemp = MbMedioAlbumManager.getCurChildMedios(
							filePath, new FileManager.ForceAllMedioFileFilter());
					break;
				case MbMedioAlbumManager.FilterType.PICTURE:
					listInfoTemp = MbMedioAlbumManager.getCurChildMedios(
							filePath, new FileManager.ForceImageFileFilter());
					break;
				case MbMedioAlbumManager.FilterType.VIDEO:
					listInfoTemp = MbMedioAlbumManager.getCurChildMedios(
							filePath, new FileManager.ForceVideoFileFilter());
					break;
				case MbMedioAlbumManager.FilterType.AUDIO:
					listInfoTemp = MbMedioAlbumManager.getCurChildMedios(
							filePath, new FileManager.ForceAudioFileFilter());
					break;
				default:
					listInfoTemp = MbMedioAlbumManager.getCurChildMedios(
							filePath, new FileManager.ForceAllFileFilter());
					break;
				}
				return listInfoTemp;
			}

			@Override
			protected void onPostExecute(ArrayList<ImageAble> result) {

				// The task can finish after the user has left, so the views are touched only while
				// the activity is not finishing.
				if (null != activity && false == activity.isFinishing()) {
					pBar.setVisibility(View.GONE);
					// Clearing and refilling keeps the same dataList instance that the click
					// listener reads by position.
					dataList.clear();
					dataList.addAll(result);
					listAdapter.setData(dataList);
					listAdapter.notifyDataSetChanged();
				}

			}
		}.execute();
	}

	/**
	 * Maps grid position to the selected item; removeItem acts only when the position is a key
	 * here.
	 */
	private HashMap<Integer, ImageAble> hashMap = new HashMap<Integer, ImageAble>();

	/**
	 * 添加选择选项
	 */
	private void addItem(int position, ImageAble item) {
		hashMap.put(position, item);
		selectedDataList.add(item.getImageFilePath());
	}

	/**
	 * 删除选择选项
	 */
	private boolean removeItem(int position, ImageAble item) {
		if (hashMap.containsKey(position)) {
			hashMap.remove(position);
			removeOneData(selectedDataList, item.getImageFilePath());
			return true;
		} else {
			return false;
		}
	}

	// 从数组中移除一个item
	private void removeOneData(ArrayList<String> imgList, String imgListUrl) {
		// Only the first equal path is removed, so if a path appears twice, one copy stays in the
		// list.
		for (int i = 0; i < imgList.size(); i++) {
			if (imgList.get(i).equals(imgListUrl)) {
				imgList.remove(i);
				break;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onPause");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onDestroy");
		}
	}
}
