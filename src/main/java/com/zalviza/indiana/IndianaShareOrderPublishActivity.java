/*
 * Lets a user write a share post with pictures for a prize period and publish it. The grid
 * adapter's list holds the user's picked images, each with drawable id -1, followed by one
 * add-picture icon. The add, pick, edit and delete paths keep that icon last and trim the list
 * once it passes nine entries. Publishing checks for text and at least one image, then posts a
 * request tagged with this activity's key to the application handler. mHandler takes the reply,
 * the progress dialog signals, image refreshes and delete requests, and cancelling the progress
 * dialog sends a cancel for the same key.
 */
package com.zalviza.indiana;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalviza.BaseActivity;
import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.ShowBigImageActivity;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.listener.SmartTextWatcher;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbGridView;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * 夺宝-分享-发布
 */
public class IndianaShareOrderPublishActivity extends MbActivity {

	private static final String TAG = "IndianaShareOrderPublishActivity";
	private Context mContext;
	private MbTitleBar titlebar;

	private MbGridView gv_picture;
	private TextView tv_tips;

	private EditText et_content;
	private TextView tv_delete;

	private Button btn_public;

	/**
	 * Prize period id from the "ipvid" extra; sent as ipvid in the publish request.
	 */
	String mId;

	private ProgressDialog pDialog;

	private MbListAdapter mAdapter;

	/**
	 * Hash code of this activity as text; it prefixes the MapKey of the publish request and is the
	 * key sent when the progress dialog is cancelled.
	 */
	private String mKey;
	/**
	 * Handed to the grid adapter and given the key of each image reported by an ImageChanged
	 * message.
	 */
	private ImagesNotifyer imagesNotifyer = new ImagesNotifyer();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.indiana_shareorder_public);
		mContext = this;
		mKey = hashCode() + "";

		pDialog = new ProgressDialog(mContext);
		pDialog.setMessage(HardWare.getString(mContext, R.string.please_waiting));
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// 取消时清除本页面的检索
				HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireCancel, mKey);
			}
		});
		// Views must be found before listeners attach and before init fills them; the listener
		// callbacks use mAdapter, which init creates, but they only run after onCreate returns.
		getIntentData(getIntent());
		findViews();
		setListeners();
		init();
	}

	private void getIntentData(Intent intent) {
		mId = intent.getStringExtra("ipvid");

	}

	private void findViews() {

		titlebar = (MbTitleBar) findViewById(R.id.titlebar);
		titlebar.setCurActivity(this);

		et_content = (EditText) findViewById(R.id.et_content);
		tv_delete = (TextView) findViewById(R.id.tv_delete);

		gv_picture = (MbGridView) findViewById(R.id.gv_picture);
		tv_tips = (TextView) findViewById(R.id.tv_tips);

		btn_public = (Button) findViewById(R.id.btn_public);

	}

	private void setListeners() {

		// The watcher is built with the same 300 limit shown in the counter, and its length
		// callback keeps the counter in step, for example 42 characters shows 42/300.
		SmartTextWatcher watcher = new SmartTextWatcher(mContext, et_content,300);
		watcher.setOnTextLenthChangedCallback(new SmartTextWatcher.OnTextLenthChangedCallback() {

			@Override
			public void onLenthChanged(int newLenth) {
				tv_delete.setText(newLenth + "/300");
			}
		});
		et_content.addTextChangedListener(watcher);
		tv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text resets the counter directly to 0/300.
				et_content.setText("");
				tv_delete.setText("0/300");
			}
		});

		gv_picture.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageAble image = (ImageAble) mAdapter.getItem(position);
				// User-picked images carry drawable id -1; the add icon carries a real drawable
				// id.
				if (image.getDrawableResid() == -1) { // 用户图片，查看大图
					Intent intent = new Intent(mContext, ShowBigImageActivity.class);
					List<ImageAble> list = getUserImageList();
					for (int i = 0; i < list.size(); i++) {
						// Each user image gets scale type 23 before the list goes to the viewer;
						// position also indexes this filtered list because every user image sits
						// before the add icon.
						list.get(i).setScaleType(23);
					}
					intent.putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>) list);
					intent.putExtra("cur_pos", position);
					startActivity(intent);
				} else { // 增加图片


					// len2 is the number of free picture slots. With only the icon, len is 1 and
					// len2 is 9; with 3 images plus the icon, len is 4 and len2 is 6; with 8
					// images plus the icon, len is 9 and len2 is 1.
					int len=mAdapter.getCount();
					int len2;
					if(len==9){
						len2=1;
					}else{
						len2=9-len+1;
					}
					
					showImageSelection(mContext, false, len2);
				
				}
			}
		});

		btn_public.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = et_content.getText().toString();

				// Publishing needs non-empty text and at least one user image, checked in that
				// order.
				if (!Validator.isEffective(content)) {
					HardWare.ToastLong(mContext, "请输入内容！");
				} else {

					List<ImageAble> list = getUserImageList();
					if (list.size() <= 0) {
						HardWare.ToastLong(mContext, "请增加图片！");
					} else {
						// 发布数据
						// 调用服务
						putIndianShare(mId, content, list);

					}
				}

			}
		});

		// 图片选择
		this.setOnPhotoEditCallback(new BaseActivity.OnPhotoEditCallback() {

			@Override
			public boolean onEditFinished(Bitmap thumbNail, String filePath) {
				ImageAble image = new ImageAble();
				image.setLocalImagePath(filePath, 1, true);
				List<Object> list = mAdapter.getData();
				// The new image goes just before the add icon; if that makes ten entries, removing
				// the last one drops the icon and leaves nine images.
				list.add(list.size() - 1, image);
				if (list.size() > 9) {
					list.remove(list.size() - 1);
				}

				mAdapter.notifyDataSetChanged();
				return true;
			}

			@Override
			public boolean onEditCancel() {
				return false;
			}
		});

		this.setOnLoadMorePhotoCallback(new BaseActivity.OnLoadMorePhotoCallback() {

			@Override
			public boolean onLoadMorePhotoFinished(List<String> result) {
				List<Object> list = mAdapter.getData();
				for (int i = 0; i < result.size(); i++) {
					ImageAble image = new ImageAble();
					image.setLocalImagePath(result.get(i), 1, true);
					// Each picked path is inserted before the add icon, keeping the order of
					// result.
					list.add(list.size() - 1, image);
				}

				// Only the last entry is removed, which is the add icon when the list has grown to
				// ten.
				if (list.size() > 9) {
					list.remove(list.size() - 1);
				}
				mAdapter.notifyDataSetChanged();
				return false;
			}

		});

	}

	/**
	 * Collects every adapter item with drawable id -1, so the add icon is left out; an empty
	 * result means no pictures have been added.
	 */
	private List<ImageAble> getUserImageList() {
		List<ImageAble> list = new ArrayList<ImageAble>();
		for (int i = 0; i < mAdapter.getCount(); i++) { // 排除加图图标
			ImageAble image = (ImageAble) mAdapter.getItem(i);
			if (image.getDrawableResid() == -1) {
				list.add(image);
			}
		}
		return list;
	}

	private void init() {
		titlebar.setTitle(getString(R.string.indiana_share_to));

		// The post text starts filled in, and the counter is set to its length so it matches what
		// the watcher would report.
		String hint = "我中了！我中了！我中了！重要的事情说3遍！！感谢CCTV，感谢MTV，感谢萌宝给我的这个宝贝，太鸡冻了！！";
		et_content.setText(hint);
		tv_delete.setText(hint.length() + "/300");
		tv_tips.setText("发布成功后您将获得萌宝小编为您特别奉上的代金券。");

		mAdapter = new MbListAdapter(LayoutInflater.from(mContext), mHandler, imagesNotifyer, 700, true, mContext);
		gv_picture.setAdapter(mAdapter);

		// The grid starts with only the add icon, which is the case every other list operation
		// builds on.
		List<ImageAble> list = new ArrayList<ImageAble>();
		ImageAble image = new ImageAble();
		image.setDrawableResid(R.drawable.icon_jiatu);
		list.add(image);
		mAdapter.setData(list);
		mAdapter.notifyDataSetChanged();

	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MessageConstant.SearchFinished:
				// 1900 is the data type putIndianShare sends, so only the publish reply is handled
				// here.
				if (1900 == msg.arg1) { // 发布晒单

					BaseInfo base = (BaseInfo) msg.obj;
					// On errno "0" a data change with 90000 is broadcast, RESULT_OK is set and the
					// page closes; the toast built from base shows on both success and failure.
					if ("0".endsWith(base.getErrno())) { // 成功
						HardWare.getInstance(context).sendMessage(MessageConstant.NotifyDataSetChanged, 90000, 0);
						setResult(RESULT_OK);
						finish();
					}
					HardWare.ToastShort(mContext, base);
				}
				break;
			case MessageConstant.ImageChanged:
				imagesNotifyer.UpdateView((String) msg.obj);
				break;
			case MessageConstant.SHOW_DIALOG:
				titlebar.showProgressBar();
				if (pDialog != null) {
					pDialog.show();
				}
				break;
			case MessageConstant.CLOSE_DIALOG:
				titlebar.hideProgressBar();
				if (pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();
				}
				break;
			case MessageConstant.ListItemOperate:
				int cmd = msg.arg1;
				final int postion = msg.arg2;
				// A delete asks for confirmation first; postion is final so the dialog's listener
				// can use it later.
				if (MessageConstant.ItemOperateMsg.ClickDelete == cmd) { // 图片删除
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					final AlertDialog dialog = builder.create();

					View.OnClickListener deletaOkListener = new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 删除
							if (MbConstant.DEBUG) {
								Log.e(TAG, "postion : " + postion);
							}
							// Example: with nine images and no icon, deleting one leaves an image
							// last, so the icon is appended again; if the icon was already last,
							// nothing is added.
							mAdapter.getData().remove(postion);

							ImageAble image = (ImageAble) mAdapter.getItem(mAdapter.getCount() - 1);
							if (image.getDrawableResid() == -1) { // 用户图片，补上加图标
								ImageAble addItem = new ImageAble();
								addItem.setDrawableResid(R.drawable.icon_jiatu);
								mAdapter.getData().add(addItem);
							}

							mAdapter.notifyDataSetChanged();

							dialog.dismiss();
						}
					};
					HardWare.showDialog(dialog, HardWare.getString(mContext, R.string.delete), "", HardWare.getString(mContext, R.string.delete), getString(R.string.cancel), deletaOkListener, null);
				}
				break;
			default:
				break;
			}

		}
	};

	// 发布晒单
	private void putIndianShare(String ipvid, String intro, List<ImageAble> imgs) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "PutIndianShare");
		}
		// Request map for the application handler: MapKey pairs this page's key with 1900,
		// Callback routes the reply to mHandler, and imgs holds only the user images.
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", mKey + "@" + 1900);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("ipvid", ipvid);
		mapArgs.put("intro", intro);
		mapArgs.put("imgs", imgs);

		mapArgs.put("DataType", 1900);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);

	}
}
