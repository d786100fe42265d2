/*
 * A fragment that shows one baby's profile (avatar, nickname, gender, birthday, cover image) and
 * lets the user edit it, add a new baby or delete this one. Taps on the rows open dialogs or an
 * image picker; each choice updates the in-memory UserInfo `baby`, and showContent then redraws
 * the screen from it. commitBaby, the delete button and the detail lookup post keyed requests to
 * the application handler, with mHandler as the callback. Their replies, picked image files and
 * image-load notices all come back as messages that mHandler processes on the UI thread. The
 * "ColumnType" argument chooses edit mode (18) or add mode (23).
 */
package com.zalviza.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalviza.BaseActivity;
import com.zalviza.BaseFragment;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.common.StartGetDataListener;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.MbConfigure;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.listener.OnCalendarButtonClickListener;
import com.zalviza.listener.OnEditButtonClickListener;
import com.zalviza.util.FileManager;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageCircleView;
import com.zalviza.util.ImageTextView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbImageView;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;
import com.zalviza.util.VeDate;

import java.util.ArrayList;
import java.util.List;

public class BabysSectionFragment extends BaseFragment implements
		StartGetDataListener {
	private String TAG = "BabysSectionFragment";
	private Handler mHandler;
	private Context mContext;
	// 18: edit an existing baby, 23: add a new baby
	private int columnType = 18;
	private String mSectionId;
	private UserInfo baby;
	private LinearLayout ll_title;

	/**
	 * Set by startGetData() and cleared when the details reply (1186) arrives; onCreateView starts
	 * a fetch only while this is false.
	 */
	private boolean isRequestedData = false;
	private ImagesNotifyer imagesNotifyer;
	/**
	 * The fragment's own toString(), used as the prefix of every request MapKey and to release
	 * this fragment's data agent in onDestroy.
	 */
	private String mKey;
	private ProgressDialog pDialog;

	private LinearLayout lay_head;
	private ImageCircleView icv_head;
	private LinearLayout lay_name;
	private TextView tv_name;
	private LinearLayout lay_sex;
	private TextView tv_sex;
	private LinearLayout lay_birth;
	private TextView tv_birth_title;
	private TextView tv_birth_data;
	private MbImageView iv_cover;
	private MbImageView iv_cover_edit;
	private TextView tv_date_guest;
	private TextView tv_date_intro;
	private Button btn_delete;
	private Button btn_add;
	/**
	 * Records which row asked for an image, so that case 41269 knows whether the picked file
	 * becomes the avatar or the cover. It must be set before showImageSelection is called.
	 */
	private int imageType = ImageType.Head;

	/**
	 * Values stored in imageType; any value other than Head is treated as the cover.
	 */
	private interface ImageType {
		int Head = 0;
		int Cover = 1;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for the whole lifetime of the fragment. Listeners cast it to Activity and
		// BaseActivity, so the host must be a BaseActivity.
		mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MbConstant.DEBUG)
			Log.e(TAG, "onCreate");
		// Runs after onAttach because init reads the current user id through mContext.
		init();
		pDialog = new ProgressDialog(mContext);
		pDialog.setMessage(HardWare.getString(mContext,
				R.string.please_waiting));
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		// Cancelling the waiting dialog, for example with the back key, calls finish() rather than
		// only hiding the dialog.
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		// Created with no looper argument in onCreate, so it binds to the main thread and every
		// callback below runs on the UI thread. Any exception is caught and printed, so a
		// malformed message does not stop the handler.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					// a picked image file is ready
					case 41269:
						String filepath = (String) msg.obj;
						if (MbConstant.DEBUG)
							Log.d(TAG, "ImageType : " + imageType
									+ " filepath : " + filepath);
						if (Validator.isEffective(filepath)) {
							if (imageType == ImageType.Head) {
								ImageAble imageable = new ImageAble();
								// The picked file is moved to a new name made from the diary
								// directory, the current date-time and a ".avatar" suffix. The
								// ImageAble then points at that local copy.
								String path = FileManager.getDiarydirex()
										+ VeDate.getCurDateTime() + ".avatar";
								FileManager.moveFile(filepath, path);
								imageable.setLocalImagePath(path, 1, true);
								imagesNotifyer.loadShowImage(mHandler,
										imageable, icv_head,
										R.drawable.img_morentouxiang);
								// Attaching the image to `baby` is what lets a later commitBaby
								// send the new avatar.
								baby.setAvatar(imageable);
							} else {
								ImageAble imageable = new ImageAble();
								String path = FileManager.getDiarydirex()
										+ VeDate.getCurDateTime() + ".cover";
								FileManager.moveFile(filepath, path);
								imageable.setLocalImagePath(path, 8, true);
								imagesNotifyer.loadShowImage(mHandler,
										imageable, iv_cover,
										R.drawable.bg_rijitu);
								baby.setCover(imageable);
							}
						}
						break;
					// data center response
					case MessageConstant.SearchFinished:
						switch (msg.arg1) {
						// baby details loaded
						case 1186:
							baby = (UserInfo) msg.obj;
							// arg2 carries the number of babies. The add button is enabled only
							// below three, so a count of 2 enables it and a count of 3 disables
							// it.
							int babycount = msg.arg2;
							isRequestedData = false;
							if (MbConstant.DEBUG)
								Log.d(TAG, "error : " + baby.getErrno());
							if (baby != null) {
								if (baby.getErrno().equals("0")) {
									hideFailView();
									showContent(baby);
									btn_add.setEnabled(babycount < 3);
								} else if (Validator.isEffective(baby.getMsg())) {
									HardWare.ToastShort(mContext, baby);
								} else {
									HardWare.ToastShort(mContext,
											R.string.NetWorkException);
								}
							}
							break;
						// add, edit or delete finished
						case 1187:
						case 1188:
						case 1189:
							BaseInfo info = (BaseInfo) msg.obj;
							// Turns the buttons back on; commitBaby disabled them while the
							// request was running.
							btn_delete.setEnabled(true);
							btn_add.setEnabled(true);
							// Comparing against the literal keeps a null errno on the failure
							// branch. On success the activity returns RESULT_OK to its caller and
							// closes.
							if ("0".equals(info.getErrno())) {
								if (Validator.isEffective(info.getMsg()))
									HardWare.ToastShort(mContext, info);
								else
									HardWare.ToastShort(mContext,
											R.string.seccess);
								Intent intent = new Intent();
								((Activity) mContext).setResult(
										Activity.RESULT_OK, intent);
								((Activity) mContext).finish();
							} else {
								if (Validator.isEffective(info.getMsg())) {
									HardWare.ToastShort(mContext, info);
								} else {
									HardWare.ToastShort(mContext, R.string.fail);
								}
							}
							break;
						}
						break;
					// show the waiting dialog, only while adding a baby
					case MessageConstant.SHOW_DIALOG:
						if (null != pDialog && !pDialog.isShowing()) {
							if (msg.arg1 == 1187)
								pDialog.show();
						}
						break;
					// close the waiting dialog
					case MessageConstant.CLOSE_DIALOG:
						if (null != pDialog)
							pDialog.dismiss();
						break;
					// an image finished loading
					case MessageConstant.ImageChanged:
						// The message object is the key of the image that finished loading, and
						// the notifier refreshes the views bound to that key.
						imagesNotifyer.UpdateView((String) msg.obj);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	private void init() {
		mKey = this.toString();
		imagesNotifyer = new ImagesNotifyer();
		if (null != getArguments()) {
			// Falls back to edit mode (18) when no ColumnType was passed.
			columnType = getArguments().getInt("ColumnType", 18);
			mSectionId = getArguments().getString("SectionId");
			if (MbConstant.DEBUG)
				Log.d("zalviza_sd", "init mSectionId : " + mSectionId);
		}
		// In add mode no details reply replaces this empty UserInfo, so it becomes the new baby.
		// Its parent id is set to the signed-in user id.
		if (null == baby)
			baby = new UserInfo();
		baby.setParentId(MbConfigure.getUserId(mContext));
	}

	public Handler getHandler() {
		return mHandler;
	}

	/**
	 * Called by the host after an image is picked. It posts the path as message 41269 so the file
	 * is handled on the UI thread, and it relies on mHandler, which exists only after onCreate.
	 */
	public void setMakeImagePath(String path) {
		HardWare.sendMessage(mHandler, 41269, path);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		// With no container, no layout is inflated and null is returned.
		if (null == container)
			return view;
		view = inflater.inflate(R.layout.baby_infomation, container, false);
		findViews(view);
		setListener();
		setFailView(
				(ImageTextView) view.findViewById(R.id.failview),
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						showWaitingView(mContext);
						// The retry from the fail view calls startGetData(1, mSectionId) directly,
						// without changing isRequestedData.
						startGetData(1, mSectionId);
					}
				});
		showWaitingView(mContext);
		if (!isRequestedData)
			startGetData();
		return view;
	}

	/**
	 * The nickname, sex and birth rows reuse a shared row layout with the tv_icon, tv_title and
	 * tv_subtitle ids. Their labels are filled in here, and their value views are right-aligned.
	 */
	private void findViews(View view) {
		ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
		LinearLayout lay_title = (LinearLayout) view
				.findViewById(R.id.lay_birth_guest);
		((TextView) lay_title.findViewById(R.id.tv_title))
				.setText(HardWare.getString(mContext,
						R.string.baby_birthorguest));
		tv_date_guest = (TextView) lay_title.findViewById(R.id.tv_subtitle);
		ll_title.setVisibility(View.GONE);

		lay_head = (LinearLayout) view.findViewById(R.id.lay_head);
		icv_head = (ImageCircleView) view.findViewById(R.id.icv_head);
		lay_name = (LinearLayout) view.findViewById(R.id.lay_nickname);
		TextView tv_1 = (TextView) lay_name.findViewById(R.id.tv_icon);
		tv_1.setText(HardWare.getString(mContext, R.string.baby_nickname));
		tv_1.setTextColor(this.getResources().getColor(R.color.mb_color_12));
		tv_name = (TextView) lay_name.findViewById(R.id.tv_title);
		tv_name.setGravity(Gravity.RIGHT);
		tv_name.setTextColor(this.getResources().getColor(R.color.mb_color_7));

		lay_sex = (LinearLayout) view.findViewById(R.id.lay_sex);
		TextView tv_2 = (TextView) lay_sex.findViewById(R.id.tv_icon);
		tv_2.setText(HardWare.getString(mContext, R.string.baby_sex));
		tv_2.setTextColor(this.getResources().getColor(R.color.mb_color_12));
		tv_sex = (TextView) lay_sex.findViewById(R.id.tv_title);
		tv_sex.setGravity(Gravity.RIGHT);
		tv_sex.setTextColor(this.getResources().getColor(R.color.mb_color_7));

		lay_birth = (LinearLayout) view.findViewById(R.id.lay_birth);
		tv_birth_title = (TextView) lay_birth.findViewById(R.id.tv_title);
		tv_birth_title
				.setText(HardWare.getString(mContext, R.string.baby_birth));
		tv_birth_title.setTextColor(this.getResources().getColor(
				R.color.mb_color_12));
		tv_birth_data = (TextView) lay_birth.findViewById(R.id.tv_subtitle);
		tv_birth_data.setGravity(Gravity.RIGHT);
		tv_birth_data.setTextColor(this.getResources().getColor(
				R.color.mb_color_7));
		((MbImageView) lay_birth.findViewById(R.id.iv_arrow))
				.setVisibility(View.VISIBLE);

		iv_cover = (MbImageView) view.findViewById(R.id.iv_cover);
		iv_cover_edit = (MbImageView) view.findViewById(R.id.iv_cover_edit);
		tv_date_intro = (TextView) view.findViewById(R.id.tv_date);
		btn_delete = (Button) view.findViewById(R.id.btn_delete);
		btn_add = (Button) view.findViewById(R.id.btn_add);
		// Add mode hides both the add and the delete buttons.
		if (23 == columnType) {
			btn_add.setVisibility(View.GONE);
			btn_delete.setVisibility(View.GONE);
		}
	}

	private void setListener() {
		lay_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				imageType = ImageType.Head;
				((BaseActivity) mContext).showImageSelection(mContext);
			}
		});
		lay_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				final Dialog alertDialog = new Dialog(mContext);
				OnEditButtonClickListener rightListener = new OnEditButtonClickListener() {

					@Override
					public void onEditTextChange(View inputtext,
							CharSequence s, int start, int before, int count) {
					}

					@Override
					public void onEditButtonClick(View v, View myView) {
						// The nickname is stored exactly as typed. The only check for an empty
						// name happens in commitBaby.
						String nickname = ((EditText) myView).getText()
								.toString();
						baby.setName(nickname);
						showContent(baby);
						alertDialog.dismiss();
					}

					@Override
					public void onClick(View inpView) {
					}
				};
				HardWare.showEditDialog(mContext, alertDialog, "", "", baby
						.getName(), "", "", HardWare.getString(mContext,
						R.string.cancel), HardWare.getString(mContext,
						R.string.sure), null, rightListener);
			}
		});
		lay_sex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				List<String> values = new ArrayList<String>();
				values.add(HardWare.getString(mContext, R.string.unknow));
				values.add(HardWare.getString(mContext, R.string.liter_girl));
				values.add(HardWare.getString(mContext, R.string.liter_boy));
				AlertDialog.Builder showChoose = new AlertDialog.Builder(mContext);
				final AlertDialog dialog = showChoose.create();
				AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (MbConstant.DEBUG)
							Log.d(TAG, "position : " + position);
						// 3: unknown, 2: girl, 1: boy
						if (position == 0)
							baby.setGender(3);
						else if (position == 1)
							baby.setGender(2);
						else
							baby.setGender(1);

						if (MbConstant.DEBUG)
							Log.d(TAG, "Gender : " + baby.getGender());
						showContent(baby);
						dialog.dismiss();
					}
				};
				HardWare.showListDialog(false, dialog, null, values,
						itemListener, HardWare.getString(mContext,
								R.string.cancel), null, null, null);
			}
		});
		lay_birth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertDialog.Builder showChoose = new AlertDialog.Builder(mContext);
				final AlertDialog dialog = showChoose.create();
				OnCalendarButtonClickListener listener = new OnCalendarButtonClickListener() {

					@Override
					public void onCalendarButtonClick(View v, View myView,
							Object obj) {
						String date = (String) obj;
						baby.setBirthday(date);
						dialog.dismiss();
						showContent(baby);
					}
				};
				// The birth view's current text is passed to the calendar dialog as its initial
				// value. The chosen date comes back as a String in obj.
				HardWare.showCalendarDialog(dialog,
						true,
						false,
						tv_birth_data.getText().toString(),
						HardWare.getString(mContext, R.string.chose_time),
						"",
						HardWare.getString(mContext, R.string.sure),
						listener,
						"",
						null);
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
					}
				});
			}
		});

		iv_cover_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				imageType = ImageType.Cover;
				((BaseActivity) mContext).showImageSelection(mContext);
			}
		});
		btn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != baby) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					final AlertDialog dialog = builder.create();
					View.OnClickListener existListener = new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							// Runs only after the user confirms in the alert dialog, and sends
							// this baby's user id.
							deleteBaby(baby.getUserId());
							dialog.dismiss();
						}
					};
					HardWare.showDialog(dialog, HardWare.getString(mContext,
							R.string.alert), HardWare.getString(mContext,
							R.string.delete_baby_alert), HardWare.getString(
							mContext, R.string.cancel), HardWare.getString(
							mContext, R.string.delete), null, existListener);
				}
			}
		});
		btn_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent mybaby = new Intent(mContext, BabyCenterActivity.class);
				// Opens the same baby screen in add mode (ColumnType 23) and waits for a result
				// with request code 41278.
				mybaby.putExtra("ColumnType", 23);
				((Activity) mContext).startActivityForResult(mybaby, 41278);
			}
		});
	}

	@Override
	public boolean isRequestedData() {
		return isRequestedData;
	}

	@Override
	public void startGetData() {
		startGetData(1, mSectionId);
		// The flag is set after the call, so onCreateView will not request the data again.
		isRequestedData = true;
	}

	/**
	 * The single path from the model to the screen. It replaces the `baby` field with its
	 * argument, so each edit listener passes `baby` back in after changing it. A null argument
	 * leaves every view unchanged.
	 */
	private void showContent(UserInfo baby) {
		this.baby = baby;
		if (null != baby) {
			if (MbConstant.DEBUG)
				Log.d(TAG, "baby : " + baby);
			if (MbConstant.DEBUG)
				Log.d("zalviza_sd", "mSectionId : " + mSectionId
						+ " showContent parentId : " + baby.getParentId()
						+ " ubid : " + baby.getUserId() + " name : "
						+ baby.getName() + " url : " + baby.getImageUrl());
			tv_date_guest.setText(VeDate.getDay(baby.getBirthdayStr()));
			ImageAble imageable = baby.getAvatar();
			if (null != imageable) {
				imagesNotifyer.loadShowImage(mHandler, imageable, icv_head,
						R.drawable.img_morentouxiang);
			}
			String unfill = HardWare.getString(mContext, R.string.un_fill);
			String newbaby = HardWare.getString(mContext, R.string.new_baby);
			// A name that is empty or equal to the default new-baby text is shown only as a hint.
			// Hint text is not read by getText(), so commitBaby sees an empty name and asks the
			// user for one.
			if (Validator.isEffective(baby.getName())
					&& !newbaby.equals(baby.getName()))
				tv_name.setText(baby.getName());
			else
				tv_name.setHint(newbaby);
			if (Validator.isEffective(baby.getGenderParentsCN()))
				tv_sex.setText(baby.getGenderBabyCN());
			else
				tv_sex.setText(unfill);
			// A birthday that VeDate.getDay can read enables the age line (name followed by age).
			// VeDate.isOverDate chooses between the birth title and the birth-or-guest title.
			if (Validator.isEffective(VeDate.getDay(baby.getBirthdayStr()))) {
				if (VeDate.isOverDate(baby.getBirthdayStr()))
					tv_birth_title.setText(HardWare.getString(mContext,
							R.string.baby_birth));
				else
					tv_birth_title.setText(HardWare.getString(mContext,
							R.string.baby_birthorguest));
				tv_date_intro.setText(baby.getName() + baby.getBabyAge());
			} else {
				tv_birth_data.setText(unfill);
				tv_date_intro.setText("");
			}
			tv_birth_data.setText(baby.getBirthdayStr());
			imageable = baby.getCover();
			if (null != imageable) {
				imagesNotifyer.loadShowImage(mHandler, imageable, iv_cover,
						R.drawable.bg_rijitu);
			}
		}
	}

	@Override
	public void startGetData(int num, String id) {
	}

	@Override
	public void onStart() {
		super.onStart();
		if (MbConstant.DEBUG)
			Log.d(TAG, "onStart");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Releases the requests registered under mKey, clears loaded images, and drops the handler
		// reference, so replies that arrive later have no fragment handler to reach.
		DataProvider.getInstance(mContext).freeAgent(mKey);
		super.onDestroy();
		if (null != imagesNotifyer)
			imagesNotifyer.Clear();
		mHandler = null;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Public entry point for saving. Name and date are read from the views instead of from `baby`,
	 * so they must hold the values the user accepted. An empty name only shows a toast. Otherwise
	 * the request matching columnType is sent, and both buttons stay disabled until the
	 * SearchFinished reply re-enables them.
	 */
	public void commitBaby() {
		if (null != baby) {
			String name = tv_name.getText().toString();
			String date = tv_birth_data.getText().toString();
			if (!Validator.isEffective(name))
				HardWare.ToastShort(mContext, R.string.input_name_please);
			else {
				baby.setName(name);
				baby.setBirthday(date);
				if (MbConstant.DEBUG)
					Log.d(TAG, "commit baby columntype : " + columnType + "\n"
							+ baby.toStringLog());
				if (18 == columnType) {
					editBaby(baby);
				} else if (23 == columnType) {
					addBaby(baby);
				}
				btn_delete.setEnabled(false);
				btn_add.setEnabled(false);
			}
		}
	}

	private void addBaby(UserInfo baby) {
		MbMapCache mapArgs = new MbMapCache();
		if (MbConstant.DEBUG)
			Log.d(TAG, "AddBaby");
		mapArgs.put("MapKey", mKey + "@1187");
		mapArgs.put("DataType", 1187);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("UserInfo", baby);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	 * Has the same shape as addBaby, but the key and type are 1188 and the reply goes to case
	 * 1188.
	 */
	private void editBaby(UserInfo baby) {
		MbMapCache mapArgs = new MbMapCache();
		if (MbConstant.DEBUG)
			Log.d(TAG, "EditBaby");
		mapArgs.put("MapKey", mKey + "@1188");
		mapArgs.put("DataType", 1188);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("UserInfo", baby);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	 * Sends only the baby's id under "Id" instead of a whole UserInfo, with key and type 1189.
	 */
	private void deleteBaby(String ubid) {
		MbMapCache mapArgs = new MbMapCache();
		if (MbConstant.DEBUG)
			Log.d(TAG, "DeleteBaby");
		mapArgs.put("MapKey", mKey + "@1189");
		mapArgs.put("DataType", 1189);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("Id", ubid);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
}
