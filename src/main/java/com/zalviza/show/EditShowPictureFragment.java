/*
 * Fragment that manages the pictures of a show edit. It keeps one EditInfo whose image list grows
 * through addPic and shrinks through a long-press delete, and it shows that list in a grid with an
 * add button and a tip text. Loading and uploading are both sent as RequireData requests to the
 * application handler, each tagged with a MapKey of the fragment key plus "@" and a data type:
 * 1015 to load, 1016 to upload. Results come back to this fragment's handler as SearchFinished
 * messages with the data type in arg1. onCreate must run before any request, because it builds the
 * key and the handler.
 */
package com.zalviza.show;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalviza.BaseActivity;
import com.zalviza.BaseFragment;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.ShowBigImageActivity;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.show.model.EditInfo;
import com.zalviza.show.model.PictureInfo;
import com.zalviza.util.FileManager;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbGridView;
import com.zalviza.util.MbImageView;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.VeDate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EditShowPictureFragment extends BaseFragment implements
		ShowEditorActivity.CommitAble {
	private static String TAG = "EdiShowPictureFragment";
	/**
	 * Picture count at which the add button is hidden; setMaxSize changes it. With 4, a list of 4
	 * pictures hides iv_add and a list of 3 shows it.
	 */
	private int maxSize = 4;
	private Context mContext;
	private EditInfo editInfo;
	private Handler handler;
	private MbGridView gv_list;
	private MbListAdapter mAdapter;
	/**
	 * Set in onCreate from hashCode(). It prefixes each request MapKey and is the id used to
	 * cancel requests and free the data agent.
	 */
	private String key;
	private ProgressDialog pDialog;
	private LinearLayout lay_add;
	private ImagesNotifyer imagesnotifyer;
	private MbImageView iv_add;
	private TextView tv_tips;
	private View line_end;
	/**
	 * Read only in onCreateView, so hideLineEnd takes effect only if it is called before the view
	 * is created.
	 */
	private boolean showline = true;
	@Override
	public void onAttach(Activity activity) {
		if (MbConstant.DEBUG)
			Log.e(TAG, "onAttach -- ");
		super.onAttach(activity);
		mContext = activity;
		// An EditInfo that already exists, for example one made by an earlier addPic, is kept
		// rather than replaced.
		if (editInfo == null) {
			editInfo = new EditInfo();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (MbConstant.DEBUG)
			Log.e(TAG, "onCreate -- ");
		super.onCreate(savedInstanceState);
		key = "" + hashCode();
		imagesnotifyer = new ImagesNotifyer();
		pDialog = new ProgressDialog(mContext);
		pDialog.setMessage(HardWare.getString(mContext, R.string.please_waiting));
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		// Cancelling the progress dialog cancels every pending request sent under this fragment's
		// key.
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				HardWare.sendMessage(MbApplication.getHandler(),
						MessageConstant.RequireCancel, key);
			}
		});

		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						// When arg1 is 998 the result is an error, and the handler leaves the view
						// unchanged.
						if (998 == msg.arg1) { // err

						} else {
							if (1015 == msg.arg1) {

								// The loaded EditInfo replaces the field, so later adds, deletes
								// and commits act on the returned object.
								editInfo = (EditInfo) msg.obj;
								if (editInfo != null) {

									List<PictureInfo> imgs = editInfo.getImgs();
									if (imgs != null) {
										if (MbConstant.DEBUG)
											Log.d(TAG, "imgs : " + imgs);
										if (MbConstant.DEBUG && imgs != null) {
											for (int i = 0; i < imgs.size(); i++) {
												PictureInfo pic = imgs.get(i);
												Log.d(TAG, "imgs url : "
														+ pic.getImageFilePath());
											}
										}

										// The tip shows only for an empty list. Whether the add
										// button shows depends on maxSize: with the default of 4,
										// two pictures hide the tip and keep the add button
										// visible.
										if (imgs.size() > 0) {
											tv_tips.setVisibility(View.GONE);
										} else {
											tv_tips.setVisibility(View.VISIBLE);
										}
										if (imgs.size() >= maxSize) {
											iv_add.setVisibility(View.GONE);
										} else {
											iv_add.setVisibility(View.VISIBLE);
										}
										// The adapter is created once and reused. It is attached
										// again on each load so the grid picks up the new list.
										if (mAdapter == null) {
											mAdapter = new MbListAdapter(
													LayoutInflater.from(mContext),
													handler, imagesnotifyer,
													10,
													true, mContext);
										}
										gv_list.setAdapter(mAdapter);
										mAdapter.setData(imgs);
										mAdapter.notifyDataSetChanged();
									}

								}
							} else if (1016 == msg.arg1) {
								BaseInfo result = (BaseInfo) msg.obj;

								if (result == null) {
									HardWare.ToastShort(
											mContext,
											HardWare.getString(mContext,
													R.string.netwrong));
								} else {
									// An errno of "0" marks success. The result is toasted, the
									// saved draft is deleted from DataProvider, and the host
									// activity finishes with RESULT_OK.
									if (result.getErrno().equals("0")) {
										HardWare.ToastShort(mContext, result);

										DataProvider.getInstance(mContext)
												.deleteShowEdit(editInfo);;
										Activity mActivity = (Activity) mContext;
										mActivity.setResult(Activity.RESULT_OK,
												new Intent());
										mActivity.finish();

									} else {
										HardWare.ToastShort(mContext, result);
									}

								}
							}
						}
						break;
					case MessageConstant.ImageChanged:
						imagesnotifyer.UpdateView((String) msg.obj);
						break;
					case MessageConstant.SHOW_DIALOG:
						// Only upload (1016) messages show or dismiss the dialog; other arg1
						// values are ignored. After onDestroy, pDialog is null and these branches
						// are skipped.
						if (pDialog != null) {
							if (1016 == msg.arg1) {
								pDialog.setMessage("提交中...");
								pDialog.show();
							}
						}

						break;
					case MessageConstant.CLOSE_DIALOG:
						if (pDialog != null && pDialog.isShowing()) {
							if (1016 == msg.arg1) {
								pDialog.dismiss();
							}
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		HardWare.getInstance(mContext).RegisterHandler(handler, hashCode());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (null == container) {
			return null;
		}
		View view = inflater.inflate(R.layout.edit_show_pitcure, container,
				false);
		lay_add = (LinearLayout) view.findViewById(R.id.lay_add);
		gv_list = (MbGridView) lay_add.findViewById(R.id.gv_hlist);
		gv_list.setSelector(new ColorDrawable(0));;

		iv_add = (MbImageView) lay_add.findViewById(R.id.iv_add);
		tv_tips = (TextView) lay_add.findViewById(R.id.tv_tips);
		line_end = view.findViewById(R.id.line_end);
		if (showline) {
			line_end.setVisibility(View.VISIBLE);
		} else {
			line_end.setVisibility(View.GONE);
		}
		setListener();
		return view;
	}
	public void hideLineEnd(){
		showline = false;
	}
	private void setListener(){
		// Both the add button and the tip text open the host's image picker, so mContext must be a
		// BaseActivity.
		iv_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((BaseActivity) mContext).showImageSelection(mContext);

			}
		});
		tv_tips.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((BaseActivity) mContext).showImageSelection(mContext);

			}
		});
		gv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Each picture path is wrapped in an ImageAble, and the full-screen viewer opens
				// at the tapped position. Nothing happens when the list is null or empty.
				List<PictureInfo> pics = editInfo.getImgs();
				if (pics != null && pics.size() > 0) {
					List<ImageAble> imgList = new ArrayList<ImageAble>();
					for (int i = 0; i < pics.size(); i++) {
						ImageAble image = new ImageAble();
						image.setLocalImagePath(pics.get(i).getImageFilePath(),
								0, true);
						imgList.add(image);
					}

					Intent intent = new Intent(mContext,
							ShowBigImageActivity.class);
					intent.putParcelableArrayListExtra("images",
							(ArrayList<? extends Parcelable>) imgList);
					intent.putExtra("cur_pos", arg2);
					startActivity(intent);
				}

			}
		});
		gv_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int arg2, long arg3) {
				
				// Confirming the delete removes the picture at the pressed position from
				// editInfo's list. loadEditorData then rebuilds the grid from the result.
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				final AlertDialog dialog = builder.create();
				View.OnClickListener delete = new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						editInfo.getImgs().remove(arg2);
						loadEditorData(editInfo);

						dialog.dismiss();
					}
				};

				HardWare.showDialog(dialog,
						null,
						HardWare.getString(mContext,
								R.string.delete_alert),
						HardWare.getString(mContext,
								R.string.cancel), HardWare
								.getString(mContext,
										R.string.delete), null,
						delete);
				return true;
			}});
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		showWaitingView(mContext);
	}

	@Override
	public void onResume() {
		if (MbConstant.DEBUG)
			Log.e(TAG, "onResume");
		super.onResume();
		// The fragment reloads on every resume, so pictures added through addPic while the
		// fragment was away appear when it returns.
		if (editInfo != null) {
			loadEditorData(editInfo);
		}
	}

	@Override
	public void onDestroy() {
		if (MbConstant.DEBUG)
			Log.e(TAG, "onDestroy --");
		super.onDestroy();
		// Teardown cancels outstanding requests, releases the data agent for this key and clears
		// the image notifier.
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireCancel, key);
		DataProvider.getInstance(mContext).freeAgent(key);
		if (imagesnotifyer != null) {
			imagesnotifyer.Clear();
		}
		pDialog = null;
	}

	public void setInvoker(Handler handler) {
		this.handler = handler;
	}

	public void addPic(PictureInfo info) {
		// Uses the current time as the timestamp and moves the file into the edit image directory.
		addPic(info, true, "" + VeDate.getCurDateTime());
	}

	/**
	 * The timestamp is set even when info is null, and a missing list is created. Only the data
	 * changes here; the grid updates at the next loadEditorData, for example in onResume.
	 */
	public void addPic(PictureInfo info, boolean renameFilePath, String timeStamp) {
		if (editInfo == null) {
			editInfo = new EditInfo();
		}
		editInfo.setTimeStamp(timeStamp);
		List<PictureInfo> pics = editInfo.getImgs();
		if (pics == null) {
			pics = new ArrayList<PictureInfo>();
		}
		if (MbConstant.DEBUG)
			Log.d(TAG, "beford add pic : "
					+ (info != null ? info.getImageFilePath() : null)
					+ "  size : " + pics.size());
		if (info != null) {
			String srcPath = info.getImageFilePath();
			// With renaming on, the file is moved into the edit image directory under a name such
			// as 20240101120000.jpg, and info is pointed at the new path and name.
			if (renameFilePath) {
				String fileName = new StringBuilder().append(
						VeDate.getCurTimeyyyyMMddHHmmss()).append(".jpg")
						.toString();
				String destPath = new StringBuilder().append(
						FileManager.getEditimagedirex()).append(fileName)
						.toString();
				FileManager.moveFile(srcPath, destPath);
				info.setLocalImagePath(destPath, 23, true);
				info.setName(fileName);
			} else {
				info.setLocalImagePath(srcPath,
						23, true);
			}

			pics.add(info);
		}

		if (MbConstant.DEBUG)
			Log.d(TAG, "add pic : " + info + "  size : " + pics.size());
		editInfo.setImgs(pics);
	}

	public void setContentHint(String hint) {

	}

	public void setMaxSize(int imgMaxSize) {
		this.maxSize = imgMaxSize;
	}

	@Override
	public void commit(Map<String, Object> args) {
		// A missing key gives null for that field. A value that is not a String makes the cast
		// throw ClassCastException.
		String intro = (String) args.get("Intro");
		String said = (String) args.get("Said");
		String birthday = (String) args.get("Birthday");
		String phone = (String) args.get("Phone");
		uploadPicture(editInfo, intro, birthday, said, phone);

	}

	/**
	 * Sends a load (1015) request carrying the current EditInfo; the reply arrives as
	 * SearchFinished with arg1 1015. A key of "12345" gives the MapKey "12345@1015".
	 */
	private void loadEditorData(EditInfo editInfo) {
		if (MbConstant.DEBUG)
			Log.d(TAG, "loadEditorData");
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put(
				"MapKey",
				new StringBuilder().append(key).append("@")
						.append(1015)
						.toString());
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 1015);
		mapArgs.put("EditPicInfo", editInfo);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	@Override
	public EditInfo getEditResult() {
		// Marks the edit as type 1 and returns the live object, not a copy. onAttach guarantees a
		// non-null value once the fragment is attached.
		editInfo.setType(1);
		return editInfo;
	}

	/**
	 * Birthday comes before said in this signature, and commit passes the values in that order.
	 * The reply arrives as SearchFinished with arg1 1016.
	 */
	private void uploadPicture(EditInfo edit, String intro, String birthday,
			String said, String phone) {
		if (MbConstant.DEBUG)
			Log.d(TAG, "UploadPicture");
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", new StringBuilder()
				.append(key)
				.append("@")
				.append(1016)
				.toString());
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType",
				1016);
		mapArgs.put("EditInfo", edit);
		mapArgs.put("Intro", intro);
		mapArgs.put("Birthday", birthday);
		mapArgs.put("Said", said);
		mapArgs.put("Phone", phone);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);

	}

	

}
