/*
 * Collects a trial report's text and up to nine photos, then submits them as request 1708 through
 * the application-wide handler. The photo grid shows editInfo's picture list, which ends with an
 * "add" tile while there is still room; the picker and editor callbacks insert new photos just
 * before that tile, and the delete dialog removes photos and puts the tile back. Image refreshes,
 * progress display and network replies all come in through one Handler, and the adapter built in
 * init needs that Handler to already exist. On submit, the text and photo list are checked against
 * the minimums passed in the launching intent. A successful reply posts a NotifyDataSetChanged
 * message and closes the screen one second later.
 */
package com.zalviza.evaluating;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.zalviza.show.model.EditInfo;
import com.zalviza.show.model.PictureInfo;
import com.zalviza.util.FileManager;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbGridView;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;
import com.zalviza.util.VeDate;

import java.util.ArrayList;
import java.util.List;

/**
 * 填写试用报告
 */
public class FillTrialReportActivity extends MbActivity {
	private final String TAG = "FillTrialReportActivity";
	/**
	 * 上下文对象
	 */
	private Context mContext = this;

	private TextView tv_calculate;
	private TextView add_picture;

	private Button btn_submit_applyers;

	/**
	 * 标题栏控件
	 */
	private MbTitleBar titlebar;

	private Handler handler;

	/**
	 * Passed to the adapter and told about each loaded image path, so the grid cell showing that
	 * image can be redrawn.
	 */
	private ImagesNotifyer imagesnotifyer;

	/**
	 * 网络请求时,用于身份识别
	 */
	private int mKey;

	private MbListAdapter mAdapter;
	private MbGridView ggv_pic;

	private TextView tv_edit_title;
	private EditText et_content;

	private String tpid;
	private String tpvid;

	private EditInfo editInfo;
	private int minCharNum;
	/**
	 * Upper bound on grid entries; the add tile counts as an entry until the photos alone reach
	 * this number.
	 */
	private int MaxImage = 9;
	/**
	 * Number of grid entries, add tile included; the picker uses it to work out how many more
	 * photos may be chosen.
	 */
	private int curPicSize = 0;

	private int minImgNum;
	
	private String hint;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trial_report);

		// The hash code, combined with the request type, forms the MapKey that tags this screen's
		// requests.
		mKey = this.hashCode();
		Intent intent = getIntent();
		if (intent != null) {
			tpid = intent.getStringExtra("tpid");
			tpvid = intent.getStringExtra("tpvid");
			// Both minimums default to 0, so a caller that leaves them out gets no character or
			// photo minimum.
			minCharNum = intent.getIntExtra("min_char", 0);
			minImgNum = intent.getIntExtra("min_img", 0);
			hint = intent.getStringExtra("hint");
		}

		imagesnotifyer = new ImagesNotifyer();
		// Runs with the temporary paths of the photos chosen in the picker, moves each into the
		// user image directory, and adds it to the grid.
		setOnLoadMorePhotoCallback(new OnLoadMorePhotoCallback() {
			@Override
			public boolean onLoadMorePhotoFinished(List<String> tmpPath) {

				if (editInfo != null) {

					List<PictureInfo> imgs = editInfo.getImgs();
					if (imgs == null) {
						if (MbConstant.DEBUG) {
							Log.d(TAG, "imgs == null ");
						}
						imgs = new ArrayList<PictureInfo>();
					}

					for (int i = 0; i < tmpPath.size(); i++) {

						PictureInfo pic = new PictureInfo();
						// The name and path share one time stamp plus the loop index, so pictures
						// chosen together get distinct files.
						String name = VeDate.getCurDateTime() + "_" + i + ".jpg";
						String filePath = FileManager.getUserimagedirex()
								+ name;
						FileManager.moveFile(tmpPath.get(i), filePath);

						pic.setName(name);
						pic.setLocalImagePath(filePath, 1,
								false);

						// Inserting at size()-1 keeps the add tile last; with a photo and the
						// tile, a new photo lands at index 1 and the tile moves to index 2.
						imgs.add(imgs.size() - 1, pic);
					}
					// The picker's limit allows the list to grow by at most one past MaxImage, and
					// that extra entry is the tile: eight photos plus the tile plus one new photo
					// gives ten entries, and dropping the last one leaves nine photos and no tile.
					if (imgs.size() > MaxImage) {
						imgs.remove(imgs.size() - 1);
					}
					editInfo.setImgs(imgs);
					curPicSize = imgs.size();
					
					if (MbConstant.DEBUG) {
						Log.d(TAG, "imgs size: " + imgs.size());
					}
					// The adapter is set again before the new list is given to it, so the grid is
					// bound to the updated data.
					ggv_pic.setAdapter(mAdapter);
					mAdapter.setData(imgs);
					mAdapter.notifyDataSetChanged();
				}

				return false;
			}
		});
		// Handles a single edited photo in the same way as the picker callback: the file is moved
		// into the user image directory, inserted before the tile, and the list is trimmed to
		// MaxImage.
		setOnPhotoEditCallback(new OnPhotoEditCallback() {
			@Override
			public boolean onEditFinished(Bitmap bitmap, String tmpPath) {
				try {
					PictureInfo pic = new PictureInfo();
					String name = VeDate.getCurDateTime() + ".jpg";
					String filePath = FileManager.getUserimagedirex()
							+ VeDate.getCurDateTime() + ".jpg";
					FileManager.moveFile(tmpPath, filePath);

					pic.setName(name);
					pic.setLocalImagePath(filePath, 1,
							false);

					if (editInfo != null) {

						List<PictureInfo> imgs = editInfo.getImgs();
						if (imgs == null) {
							imgs = new ArrayList<PictureInfo>();
						}
						imgs.add(imgs.size() - 1, pic);

						if (imgs.size() > MaxImage) {
							imgs.remove(imgs.size() - 1);
						}
						editInfo.setImgs(imgs);
						curPicSize = imgs.size();
						if (MbConstant.DEBUG) {
							Log.d(TAG, "imgs size: " + imgs.size());
						}
						ggv_pic.setAdapter(mAdapter);
						mAdapter.setData(imgs);
						mAdapter.notifyDataSetChanged();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				return true;
			}

			@Override
			public boolean onEditCancel() {
				return false;
			}
		});
		// Runs on the main thread and is the only path by which requests, the adapter and the
		// image loader update this screen; each message kind is picked by msg.what.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					// 显示进度条
					case MessageConstant.SHOW_DIALOG:
						titlebar.showProgressBar();
						break;

					// 隐藏进度条
					case MessageConstant.CLOSE_DIALOG:
						titlebar.hideProgressBar();
						break;

					// 图片加载完成
					case MessageConstant.ImageChanged:
						// The loader sends the path of the image that finished loading, and the
						// notifier uses that path to redraw the matching cells.
						String imgPath = (String) msg.obj;

						imagesnotifyer.UpdateView(imgPath);
						break;

					// 网络请求返回
					case MessageConstant.SearchFinished:

						switch (msg.arg1) {

						// 提交试用报告
						case 1708:

							BaseInfo baseinfo = (BaseInfo) msg.obj;
							HardWare.ToastShort(mContext, baseinfo);
							// An errno of "0" means the report was accepted; any other value
							// leaves the user on the form so they can retry.
							if ("0".equals(baseinfo.getErrno())) {
								HardWare
										.getInstance(mContext)
										.sendMessage(
												MessageConstant.NotifyDataSetChanged,
												90000,
												0);
								// The one-second delay lets the toast show before the Activity
								// finishes.
								handler.postDelayed(new Runnable() {
									public void run() {
										finish();
									}
								}, 1000);

							} else {
								String str = baseinfo.getMsg();
								if (!Validator.isEffective(str)) {
									HardWare.getString(mContext, R.string.fail);
								}
								HardWare.ToastShort(mContext, baseinfo);
							}
							break;

						default:
							break;
						}
						break;

					// 删除图片确认框
					case MessageConstant.ListItemOperate:

						// The adapter sends arg1 = ClickDelete and arg2 = the grid position of the
						// photo the user asked to remove.
						if (MessageConstant.ItemOperateMsg.ClickDelete == msg.arg1) {
							final int postion = msg.arg2;
							AlertDialog dlg = new AlertDialog.Builder(mContext)
									.create();
							View.OnClickListener lis = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (MbConstant.DEBUG) {
										Log.e(TAG, "postion : " + postion);
									}
									mAdapter.getData().remove(postion);

									PictureInfo tmp = (PictureInfo) mAdapter
											.getItem(mAdapter.getCount() - 1);
									// A last item with drawable id -1 is taken to be a photo, so
									// no add tile follows it and a fresh tile is appended; after
									// deleting one of nine photos, eight photos plus the new tile
									// remain.
									if (tmp.getDrawableResid() == -1) {
										PictureInfo ptmp = new PictureInfo();
										ptmp.setDrawableResid(R.drawable.icon_jiatu);
										mAdapter.getData().add(ptmp);
									}

									// The adapter stores plain Objects, so each entry is cast back
									// to PictureInfo before editInfo and curPicSize are brought
									// back in step with the grid.
									List<PictureInfo> piclist = new ArrayList<PictureInfo>();
									List<Object> datalist = mAdapter.getData();
									for (Object obj : datalist) {
										PictureInfo pic = (PictureInfo) obj;
										piclist.add(pic);
									}
									editInfo.setImgs(piclist);
									curPicSize = piclist.size();
									mAdapter.notifyDataSetChanged();
									dlg.dismiss();
								}
							};
							HardWare.showDialog(
									dlg,
									HardWare.getString(mContext,
											R.string.delete),
									"",
									HardWare.getString(mContext,
											R.string.delete),
									FillTrialReportActivity.this
											.getString(R.string.cancel), lis,
									null);
						}
					default:
						break;
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};

		// findViews must run first, because it creates editInfo and binds the views that
		// setListener and init use.
		findViews();
		setListener();
		init();

	}

	private void findViews() {
		this.titlebar = (MbTitleBar) findViewById(R.id.titlebar);
		this.btn_submit_applyers = (Button) findViewById(R.id.btn_submit_applyers);
		this.tv_edit_title = (TextView) findViewById(R.id.tv_edit_title);
		this.et_content = (EditText) findViewById(R.id.et_input);
		this.tv_calculate = (TextView) findViewById(R.id.tv_calculate);
		this.add_picture = (TextView) findViewById(R.id.add_picture);
		this.ggv_pic = (MbGridView) findViewById(R.id.ggv_pic);

		tv_edit_title.setText(getString(R.string.add_text) + "("
				+ getString(R.string.at_least) + minCharNum
				+ getString(R.string.character) + ")");
		add_picture.setText(getString(R.string.add_picture1) + "("
				+ getString(R.string.at_least) + minImgNum
				+ getString(R.string.piece1) + ")");
		et_content.setHint(hint);
		if (editInfo == null) {
			editInfo = new EditInfo();
		}

		ggv_pic.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * Starts the grid with only the add tile, so curPicSize begins at 1 and the first picker call
	 * allows MaxImage photos.
	 */
	private void init() {
		List<PictureInfo> tmpList = new ArrayList<PictureInfo>();
		PictureInfo tmp = new PictureInfo();
		tmp.setDrawableResid(R.drawable.icon_jiatu);
		tmpList.add(tmp);
		editInfo.setImgs(tmpList);
		curPicSize = 1;

		if (mAdapter == null) {
			mAdapter = new MbListAdapter(LayoutInflater.from(mContext),
					handler, imagesnotifyer, 503,
					true, mContext);
		}

		ggv_pic.setAdapter(mAdapter);
		mAdapter.setData(tmpList);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Bundles the ids, text and picture list with this screen's key and handler, so the reply
	 * returns to the handler as SearchFinished with arg1 1708.
	 */
	private void getReportData(String content, EditInfo editInfo) {
		MbMapCache mapArgs = new MbMapCache();
		if (MbConstant.DEBUG) {
			Log.d(TAG, "getReportData");
		}
		mapArgs.put("MapKey", mKey + "@" + 1708);
		mapArgs.put("DataType", 1708);
		mapArgs.put("Callback", handler);

		mapArgs.put("tpid", tpid);
		mapArgs.put("tpvid", tpvid);
		mapArgs.put("content", content);
		mapArgs.put("EditInfo", editInfo);

		// 提交试用报告请求
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData,
				mapArgs);
	}

	private void setListener() {

		titlebar.setTitle(HardWare.getString(mContext, R.string.ReportData));

		titlebar.setLeftOperationClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		et_content.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable arg0) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Shows the running character count of the whole field, not of the change just
				// made.
				int number = et_content.getText().toString().length();
				tv_calculate.setText(number + "");

			}
		});

		ggv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PictureInfo pinfo = (PictureInfo) mAdapter.getItem(position);
				if (pinfo != null) {
					List<PictureInfo> pics = editInfo.getImgs();
					if (pics != null && pics.size() > 0) {
						// Photos carry no drawable id (<= 0) and open the full-screen viewer at
						// the tapped position. The tile carries a resource id and opens the
						// picker, limited to MaxImage - curPicSize + 1 photos; with three photos
						// plus the tile that limit is 6.
						if (pinfo.getDrawableResid() <= 0) {
							Intent imgintent = new Intent(context,
									ShowBigImageActivity.class);
							List<ImageAble> list = new ArrayList<ImageAble>();
							for (int i = 0; i < pics.size(); i++) {
								ImageAble img = new ImageAble();
								img.setLocalImagePath(
										pics.get(i).getImageFilePath(),
										1, false);
								list.add(img);
							}

							imgintent.putParcelableArrayListExtra("images",
									(ArrayList<? extends Parcelable>) list);
							imgintent.putExtra("cur_pos", position);

							context.startActivity(imgintent);
						} else {
							((BaseActivity) (mContext))
									.showImageSelection(mContext, false,
											MaxImage - curPicSize + 1);
						}
					}
				}

			}
		});

		btn_submit_applyers.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Checks run in order and stop at the first failure: text present, text at least
				// minCharNum long, a non-empty picture list, then a picture list longer than
				// minImgNum.
				String content = et_content.getText().toString();
				if (!Validator.isEffective(content)) {
					HardWare.ToastShort(mContext,
							R.string.please_input_more);
				} else if (Validator.isEffective(content)
						&& content.length() < minCharNum) {
					HardWare.ToastShort(mContext,
							R.string.please_input_more);
				} else if (editInfo.getImgs() == null
						|| editInfo.getImgs().size() == 0) {
					HardWare.ToastShort(mContext,
							R.string.please_upload_image);
				} else if (editInfo.getImgs() != null
						&& editInfo.getImgs().size() <= minImgNum) {
					// The size counts the add tile while it is present, so with minImgNum 2, two
					// photos plus the tile (size 3) pass this check.
					HardWare.ToastShort(mContext,
							R.string.please_upload_image);
				} else {
					getReportData(content, editInfo);
				}
			}
		});

	}

}
