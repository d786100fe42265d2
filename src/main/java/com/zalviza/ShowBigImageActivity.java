/*
 * Shows the images passed in the "images" extra in a full-screen swipeable gallery, starting at
 * "cur_pos". A "n/size" counter and an optional per-image description follow the selection.
 * Tapping an image toggles the title bar. The intent is read before views are looked up, because
 * whether the save button appears depends on the "has_save" extra. Saving copies the current image
 * into the media store on a background thread and reports the result through the UI handler as a
 * toast.
 */
package com.zalviza;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.show.model.ShareInfo;
import com.zalviza.util.DataConverter;
import com.zalviza.util.FileManager;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbGallery;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;

import java.util.List;

public class ShowBigImageActivity extends BaseActivity {
	private String TAG = "ShowBigImageActivity";
	private Intent intent;
	private TextView tvBack;
	private TextView tvNum;
	private RelativeLayout rLTitle;
	private MbGallery gallery;
	private TextView tv_description;
	private List<ImageAble> list_pics;
	private List<String> list_descriptions;
	private Context context = this;
	private boolean showTitle = true;
	private int size = 0;
	private boolean showDescripition;
	private MbListAdapter adapter;
	private ImagesNotifyer imagesnotifyer;
	private Handler handler;
	int curPos = 0;
	/**
	 * Passed to MbListAdapter. getInfo switches it to 29 when descriptions are requested, so it
	 * must be set before the adapter is built.
	 */
	private int holderType = 27;
	private TextView btn_share;
	private boolean mHasSave;
	private String mKey;
	/**
	 * Private message codes the save thread posts to handler, which turns them into toasts on the
	 * UI thread.
	 */
	private final int SaveSuccess = 100;
	private final int SaveFail = 101;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.showbigimage);
		mKey = "" + hashCode();
		imagesnotifyer = new ImagesNotifyer();
		// Created on the main thread. ImageChanged updates the view bound to the image key and
		// refreshes the gallery. Any exception while handling is swallowed.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					super.handleMessage(msg);
					switch (msg.what) {
					case MessageConstant.ImageChanged:
						String key = (String) msg.obj;
						imagesnotifyer.UpdateView(key);
						adapter.notifyDataSetChanged();
						break;
					case MessageConstant.MsgFromThread:
						HardWare.ToastShort(context, (String) msg.obj);
						break;
					case SaveSuccess:
						HardWare.ToastShort(context, "图片成功保存到相册!");
						break;
					case SaveFail:
						HardWare.ToastShort(context, "图片保存失败!");
						break;
					}
				} catch (Exception e) {
				}
			}
		};
		// getInfo runs before findViews so mHasSave is known when the button is styled.
		// tv_description is still null at that point, so the description call inside getInfo sets
		// no text; the selection listener fills it in.
		getInfo();
		findViews();
		setListeners();
		gallery.setVerticalFadingEdgeEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false);
		adapter = new MbListAdapter(LayoutInflater.from(context), handler,
				imagesnotifyer, holderType, false, this);
		if (list_pics != null && list_pics.size() > 0) {
			for (ImageAble info : list_pics) {
				// Every image gets scale type 0 before the adapter receives the list.
				info.setScaleType(0);
			}
		}
		adapter.setData(list_pics);
		gallery.setAdapter(adapter);
		// The counter and description are updated through the item-selected listener, not here.
		gallery.setSelection(curPos);
		adapter.notifyDataSetChanged();
	}

	private void findViews() {

		tvBack = (TextView) findViewById(R.id.tv_back);
		tvNum = (TextView) findViewById(R.id.tv_num);
		rLTitle = (RelativeLayout) findViewById(R.id.rL_title);
		gallery = (MbGallery) findViewById(R.id.mbgallery);
		tv_description = (TextView) findViewById(R.id.tv_description);
		btn_share = (TextView) findViewById(R.id.btn_share);
		// Hidden unless "has_save" was true; then it is restyled as a plain-text save button.
		btn_share.setVisibility(View.GONE);
		if (mHasSave) {
			btn_share.setBackgroundResource(R.color.transparent);
			btn_share.setCompoundDrawables(null, null, null, null);
			btn_share.setText(getString(R.string.save));
			btn_share.setVisibility(View.VISIBLE);
		}
	}

	private void setListeners() {
		tvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowBigImageActivity.this.finish();
			}
		});
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View itemView,
					int pos, long id) {
				curPos = pos;
				int num = pos + 1;
				// Positions are 0-based and the counter is 1-based: position 0 of 5 images shows
				// "1/5".
				tvNum.setText(String.valueOf(num) + "/" + size);
				showDescripition(list_descriptions, curPos);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {

				// showTitle tracks the bar's current visibility, so each tap flips it.
				if (showTitle) {
					rLTitle.setVisibility(View.GONE);
					showTitle = false;
				} else {
					rLTitle.setVisibility(View.VISIBLE);
					showTitle = true;
				}

			}
		});
		btn_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mHasSave) {
					// The file work runs off the UI thread, and the result comes back only as a
					// SaveSuccess or SaveFail message.
					new Thread(new savePicsRunnable()).start();
				} else {
					ShareInfo share = new ShareInfo();
					share.setType(1);
					String imgPath = list_pics.get(curPos).getImageFilePath();
					share.setLocalImagePath(imgPath, 0, true);
					HardWare.showShareDialog(context, handler, share, 0, null);
				}
			}
		});
	}

	/**
	 * 将当前图片保存到系统相册
	 */
	private class savePicsRunnable implements Runnable {
		@Override
		public void run() {
			// curPos is read when the thread runs, so it is the selection at that moment.
			String imgPath = list_pics.get(curPos).getImageFilePath();
			if (Validator.isEffective(imgPath)) {
				try {
					// Inserts the file into the media store and gets back a URL string. That
					// string is decoded, prefixed with the external images path, and passed with
					// the source path to FileManager.copyFile. Any exception along the way posts
					// SaveFail.
					String url = MediaStore.Images.Media.insertImage(
							getContentResolver(), imgPath, "", "");
					url = DataConverter.urlDecode(url);
					if (MbConstant.DEBUG)
						Log.d(TAG, "savePicsRunnable imgPath : "+imgPath+" url : "+url);
					url = FileManager.getExImagesPath() + url;
					FileManager.copyFile(url, imgPath);
					HardWare.sendMessage(handler, SaveSuccess);
				} catch (Exception e1) {
					e1.printStackTrace();
					HardWare.sendMessage(handler, SaveFail);
				}
			} else {
				// A path that fails Validator.isEffective posts SaveFail without touching the
				// media store.
				HardWare.sendMessage(handler, SaveFail);
			}
		}
	}

	private void getInfo() {
		intent = getIntent();
		list_pics = intent.getParcelableArrayListExtra("images");
		// With an empty list every other extra is ignored, so size stays 0 and curPos stays 0.
		if (list_pics.size() > 0) {
			if (MbConstant.DEBUG) {
				Log.e(TAG,
						"getInfo size:" + list_pics.size() + "/"
								+ list_pics.get(0).getImageFilePath());
			}
			for (ImageAble img : list_pics) {
				if (MbConstant.DEBUG)
					Log.e(TAG, "img = " + img.getImageFilePath());
			}

			// Defaults to the first image when "cur_pos" is absent.
			curPos = intent.getIntExtra("cur_pos", 0);
			list_descriptions = intent.getStringArrayListExtra("descriptions");
			showDescripition = intent.getBooleanExtra(
					"needshowdescription", false);
			if (list_pics != null)
				size = list_pics.size();
			if (showDescripition) {
				holderType = 29;
				showDescripition(list_descriptions, 0);
			}
			mHasSave = intent.getBooleanExtra(
					"has_save", false);
		} else {
			if (MbConstant.DEBUG)
				Log.e(TAG, "getInfo size is null:" + list_pics.size());
		}
	}

	private void showDescripition(List<String> list_descriptions2, int pos) {
		// A non-null list needs at least pos + 1 entries. An entry that fails
		// Validator.isEffective leaves the previous text on screen.
		if (tv_description != null && list_descriptions2 != null
				&& Validator.isEffective(list_descriptions2.get(pos))) {
			tv_description.setText(list_descriptions2.get(pos));
		}
	}

	@Override
	protected void onResume() {
		if (MbConstant.DEBUG)
			Log.e(TAG, "onResume");
		super.onResume();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
