/*
 * Shows and edits the signed-in user's profile. It asks the application handler for the user
 * record and fills the rows for nickname, gender, signature and area. Each row can be changed
 * through a dialog or another screen, and Save sends the edited record back. Requests go to
 * MbApplication.getHandler() as RequireData messages. Each carries a MbMapCache holding this
 * screen's key, a DataType and the local handler as Callback. Replies come back to that handler as
 * SearchFinished messages, told apart by arg1. Edits write into the shared user field, and
 * showDetail redraws every row from it.
 */
package com.zalviza.user;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalviza.BaseActivity;
import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.city.CitySettingsActivity;
import com.zalviza.common.CommonFragmentActivity;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImagesManager;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.MbConfigure;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.listener.OnEditButtonClickListener;
import com.zalviza.map.AMapUtil;
import com.zalviza.util.FileManager;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageCircleView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbImageView;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;
import com.zalviza.util.VeDate;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息页面
 */
public class UserInfomationActivity extends MbActivity {
	private final String TAG = "UserInfomationActivity";
	private Context mContext;
	private MbTitleBar titleBar;
	private LinearLayout lay_head, lay_name,lay_changephone , lay_sex, lay_sign, lay_area, lay_bind,
			lay_babyinfo,lay_changepwd;
	private Button btn_forget;
	private LinearLayout ll_login, ll_bind;
	/**
	 * Binds key strings to a record and the head image view. showDetail tags the view under
	 * info.toString(), and the ImageChanged branch later passes that same key to UpdateView.
	 */
	private ImagesNotifyer imagesNotifyer;
	private Handler handler;
	private ImageCircleView icv_head;
	private TextView tv_name, tv_sex, tv_sign, tv_area;

	private ProgressDialog pDialog;
	private String mKey;

	/**
	 * The record being shown and edited. It is null until the load reply arrives or an edit
	 * creates one, and every showDetail call replaces it wholesale.
	 */
	private UserInfo user;

	public UserInfomationActivity() {
		// mContext is this activity itself and serves wherever a Context is needed.
		mContext = this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onCreate");
		}
		setContentView(R.layout.user_infomation);
		// The key is this instance's hash code as text. Requests append "@" and their DataType, so
		// a hash of 12345 would give "12345@1155" for the load request.
		mKey = String.valueOf(hashCode());
		imagesNotifyer = new ImagesNotifyer();
		findViews();
		setListeners();

		pDialog = new ProgressDialog(this);
		pDialog.setMessage(HardWare.getString(mContext, R.string.please_waiting));
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		// Cancelling the progress dialog closes the whole screen, while a touch outside it is
		// ignored.
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		// Created in onCreate, so it runs on the main thread and may touch views. Any exception in
		// a branch is caught and printed, so a bad message only gets logged.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.ImageChanged:
						if (MbConstant.DEBUG) {
							Log.d(TAG, "ImageChanged : " + (String) msg.obj);
						}
						// The key in msg.obj is the info.toString() that showDetail tagged, and
						// the head view is made visible once it is refreshed.
						imagesNotifyer.UpdateView((String) msg.obj);
						icv_head.setVisibility(View.VISIBLE);
						break;
					case MessageConstant.SearchFinished:
						BaseInfo base = null;
						// arg1 1155 matches the DataType sent by getUserInfomation. An errno of
						// "0" means success, and the returned record is shown.
						if (1155 == msg.arg1) {
							base = (BaseInfo) msg.obj;
							if (base.getErrno().equals("0")) {
								UserInfo user = (UserInfo) base.getResult();
								showDetail(user);
							} else {
								// A failed load with an empty message is logged in debug builds
								// and toasted otherwise. When the failure carries a message,
								// nothing is shown here.
								if (!Validator.isEffective(base.getMsg())) {
									if (MbConstant.DEBUG) {
										Log.d(TAG, "get user by db fail");
									} else {
										HardWare.ToastShort(mContext, base);
									}
								}
							}
						} else if (1157 == msg.arg1) {
							// arg1 1157 matches commitUserInfomation. On success the returned
							// record replaces the stored current user, and its city becomes the
							// selected and server city. The screen then closes with RESULT_OK.
							base = (BaseInfo) msg.obj;
							if (base.getErrno().equals("0")) {
								final UserInfo info = (UserInfo) base
										.getResult();
								DataProvider.updateCurUser(mContext, info);
								if (MbConstant.DEBUG) {
									Log.d(TAG, "selected city id : "
											+ info.getCityId() + " cityName : "
											+ info.getCityName());
								}
								MbConfigure.setSelectedCityId(mContext,
										info.getCityId());
								MbConfigure.setSelectedCityName(mContext,
										info.getCityName());
								MbConfigure.setServerCtid(mContext,
										info.getCityId());
								HardWare.ToastShort(mContext, base);
								setResult(RESULT_OK, new Intent());
								finish();
							} else {
								// A failure with no message falls back to the network error text,
								// while one with a message is toasted as is.
								if (!Validator.isEffective(base.getMsg())) {
									HardWare.ToastShort(mContext, HardWare
											.getString(mContext,
													R.string.NetWorkException));
								} else {
									HardWare.ToastShort(mContext, base);
								}
							}
						}
						break;
					case MessageConstant.SHOW_DIALOG:
						// SHOW_DIALOG and CLOSE_DIALOG drive the title bar's spinner, not pDialog.
						titleBar.showProgressBar();
						break;
					case MessageConstant.CLOSE_DIALOG:
						titleBar.hideProgressBar();
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		// Registered under hashCode(), the same number mKey is built from, and unregistered with
		// it in onDestroy. It is registered before the first request is sent.
		HardWare.getInstance(mContext).RegisterHandler(handler, hashCode());
		getUserInfomation();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onStart");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (MbConstant.DEBUG) {
			Log.e(TAG, "onResume");
		}
		// Redraws from the field on every resume. Before the load reply arrives the field is null,
		// so the fail view shows. onActivityResult runs before onResume, so a city just picked in
		// CitySettingsActivity appears here.
		showDetail(user);
	}

	/**
	 * Each row layout reuses the child ids tv_icon for the label and tv_title for the
	 * right-aligned value. Labels are set here, and showDetail fills the values later. The bind,
	 * forget-password, baby-info and change-phone rows start hidden.
	 */
	private void findViews() {
		titleBar = (MbTitleBar) findViewById(R.id.titlebar);
		titleBar.setCurActivity(this);
		titleBar.setTitle(HardWare.getString(mContext, R.string.my_infomation));

		lay_head = (LinearLayout) findViewById(R.id.lay_head);
		icv_head = (ImageCircleView) findViewById(R.id.icv_head);

		lay_name = (LinearLayout) findViewById(R.id.lay_nickname);
		TextView tv_1 = (TextView) lay_name.findViewById(R.id.tv_icon);
		tv_1.setText(HardWare.getString(mContext, R.string.nickname));
		tv_1.setTextColor(getResources().getColor(R.color.mb_color_12));
		tv_name = (TextView) lay_name.findViewById(R.id.tv_title);
		tv_name.setGravity(Gravity.RIGHT);
		tv_name.setTextColor(getResources().getColor(R.color.mb_color_7));

		lay_sex = (LinearLayout) findViewById(R.id.lay_sex);
		TextView tv_2 = (TextView) lay_sex.findViewById(R.id.tv_icon);
		tv_2.setText(HardWare.getString(mContext, R.string.sex));
		tv_2.setTextColor(getResources().getColor(R.color.mb_color_12));
		tv_sex = (TextView) lay_sex.findViewById(R.id.tv_title);
		tv_sex.setGravity(Gravity.RIGHT);
		tv_sex.setTextColor(getResources().getColor(R.color.mb_color_7));

		lay_sign = (LinearLayout) findViewById(R.id.lay_sign);
		TextView tv_3 = (TextView) lay_sign.findViewById(R.id.tv_icon);
		tv_3.setText(HardWare.getString(mContext, R.string.personl_sign));
		tv_3.setTextColor(getResources().getColor(R.color.mb_color_12));
		tv_sign = (TextView) lay_sign.findViewById(R.id.tv_title);
		tv_sign.setGravity(Gravity.RIGHT);
		tv_sign.setTextColor(getResources().getColor(R.color.mb_color_7));

		lay_area = (LinearLayout) findViewById(R.id.lay_area);
		TextView tv_4 = (TextView) lay_area.findViewById(R.id.tv_icon);
		tv_4.setText(HardWare.getString(mContext, R.string.area));
		tv_4.setTextColor(getResources().getColor(R.color.mb_color_12));
		tv_area = (TextView) lay_area.findViewById(R.id.tv_title);
		tv_area.setGravity(Gravity.RIGHT);
		tv_area.setTextColor(getResources().getColor(R.color.mb_color_7));

		ll_bind = (LinearLayout) findViewById(R.id.ll_bind);
		lay_bind = (LinearLayout) findViewById(R.id.lay_bind);
		TextView tv_5 = (TextView) lay_bind.findViewById(R.id.tv_icon);
		tv_5.setText(HardWare.getString(mContext, R.string.bind_phone_num));
		tv_5.setTextColor(getResources().getColor(R.color.mb_color_12));

		ll_bind.setVisibility(View.GONE);

		// 忘记密码按钮
		btn_forget = (Button) findViewById(R.id.btn_forget);
		btn_forget.setVisibility(View.GONE);

		// The alert row holds text only: smaller font, different color and no arrow.
		LinearLayout lay_text = (LinearLayout) findViewById(R.id.lay_alert);
		TextView tv_text = (TextView) lay_text.findViewById(R.id.tv_icon);
		tv_text.setText(HardWare
				.getString(mContext, R.string.bind_phone_num_alert));
		tv_text.setTextColor(getResources().getColor(R.color.mb_color_16));
		tv_text.setTextSize(11);
		((MbImageView) lay_text.findViewById(R.id.iv_arrow))
				.setVisibility(View.GONE);

		lay_babyinfo = (LinearLayout) findViewById(R.id.lay_babyinfo);
		TextView tv_6 = (TextView) lay_babyinfo.findViewById(R.id.tv_icon);
		tv_6.setText(HardWare.getString(mContext, R.string.baby_infomation));
		tv_6.setTextColor(getResources().getColor(R.color.mb_color_12));
		TextView tv_add = (TextView) lay_babyinfo.findViewById(R.id.tv_title);
		tv_add.setGravity(Gravity.RIGHT);
		tv_add.setText(HardWare.getString(mContext, R.string.add));
		tv_add.setTextColor(getResources().getColor(R.color.mb_color_7));
		lay_babyinfo.setVisibility(View.GONE);

		ll_login = (LinearLayout) findViewById(R.id.ll_login);
		lay_changepwd = (LinearLayout) findViewById(R.id.lay_changepwd);
		TextView tv_7 = (TextView) lay_changepwd.findViewById(R.id.tv_icon);
		tv_7.setText(HardWare.getString(mContext, R.string.login_changepwd));
		tv_7.setTextColor(getResources().getColor(R.color.mb_color_12));

		lay_changephone = (LinearLayout) findViewById(R.id.lay_changephone);
		TextView tv_8 = (TextView) lay_changephone.findViewById(R.id.tv_icon);
		tv_8.setText(HardWare.getString(mContext, R.string.login_changephone));
		tv_8.setTextColor(getResources().getColor(R.color.mb_color_12));
		lay_changephone.setVisibility(View.GONE);
	}

	private void setListeners() {
		titleBar.setRightOperation(
				HardWare.getString(mContext, R.string.save),
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Save does nothing until a record exists. The image check only shows a
						// toast and does not stop the commit. An empty name is the one case that
						// blocks it.
						if (null != user) {
							if (!Validator.isEffective(user.getImageFilePath())
									&& !Validator.isEffective(user
											.getImageUrl())) {
								HardWare.ToastShort(mContext,
										R.string.please_choose_pic);
							}
							if (!Validator.isEffective(user.getName())) {
								HardWare.ToastShort(mContext,
										R.string.input_name_please);
							} else {
								// 确认保存个人信息，上传服务器
								commitUserInfomation(user);
							}
						}
					}
				});

		lay_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showImageSelection(mContext);
			}
		});

		lay_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The dialog opens with the current name, or an empty string when there is no
				// record. Confirming creates a record if needed, stores the text as typed and
				// redraws.
				final Dialog alertDialog = new Dialog(mContext);
				OnEditButtonClickListener rightListener = new OnEditButtonClickListener() {
					@Override
					public void onClick(View inpView) {

					}

					@Override
					public void onEditButtonClick(View v, View inputtext) {
						String name = ((EditText) inputtext).getText()
								.toString();
						if (null == user) {
							user = new UserInfo();
						}
						user.setName(name);
						showDetail(user);
						alertDialog.dismiss();
					}

					@Override
					public void onEditTextChange(View inputtext, CharSequence s,
							int start, int before, int count) {
					}
				};

				HardWare.showEditDialog(mContext, alertDialog, "", "",
						null == user ? "" : user.getName(), "", "",
						HardWare.getString(mContext, R.string.cancel),
						HardWare.getString(mContext, R.string.sure), null,
						rightListener);
			}
		});

		lay_sex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The order of keys fixes list positions: 0 is the mother label and 1 the father
				// label. The click handler below maps those positions to gender values.
				List<String> keys = new ArrayList<String>();
				keys.add(HardWare.getString(mContext, R.string.hot_mother));
				keys.add(HardWare.getString(mContext, R.string.cool_father));

				AlertDialog.Builder showChoose = new AlertDialog.Builder(
						mContext);
				final AlertDialog dialog = showChoose.create();
				AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (MbConstant.DEBUG) {
							Log.d(TAG, "position : " + position);
						}
						if (null == user) {
							user = new UserInfo();
						}
						// 第一项为妈妈（性别2），其余为爸爸（性别1）
						if (position == 0) {
							user.setGender(2);
						} else {
							user.setGender(1);
						}
						if (MbConstant.DEBUG) {
							Log.d(TAG, "Gender : " + user.getGender());
						}
						showDetail(user);
						dialog.dismiss();
					}
				};
				// The list dialog offers only a cancel button. Picking an item sets the gender,
				// redraws and dismisses the dialog.
				HardWare.showListDialog(false, dialog, null, keys, listener,
						HardWare.getString(mContext, R.string.cancel), null,
						null, null);
			}
		});

		lay_sign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Same flow as the nickname dialog, but it edits the signature through setSigh.
				final Dialog alertDialog = new Dialog(mContext);
				OnEditButtonClickListener rightListener = new OnEditButtonClickListener() {
					@Override
					public void onClick(View inpView) {

					}

					@Override
					public void onEditButtonClick(View v, View inputtext) {
						String sigh = ((EditText) inputtext).getText()
								.toString();
						if (null == user) {
							user = new UserInfo();
						}
						user.setSigh(sigh);
						showDetail(user);
						alertDialog.dismiss();
					}

					@Override
					public void onEditTextChange(View inputtext, CharSequence s,
							int start, int before, int count) {
					}
				};

				HardWare.showEditDialog(mContext, alertDialog, "", "",
						null == user ? "" : user.getSigh(), "", "",
						HardWare.getString(mContext, R.string.cancel),
						HardWare.getString(mContext, R.string.sure), null,
						rightListener);
			}
		});

		lay_area.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Request code 41267 is checked in onActivityResult to read back the chosen city.
				Intent intent = new Intent(mContext, CitySettingsActivity.class);
				startActivityForResult(intent,
						41267);
			}
		});

		lay_bind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// LoginActivity with Type 1 under request code 41268. onActivityResult accepts
				// that result but changes no state.
				Intent intent = new Intent(mContext, LoginActivity.class);
				intent.putExtra("Type", 1);
				startActivityForResult(intent,
						41268);
			}
		});

		lay_babyinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the common fragment screen with ColumnType 18 and waits for no result.
				Intent mybaby = new Intent(context,
						CommonFragmentActivity.class);
				mybaby.putExtra("ColumnType",
						18);
				context.startActivity(mybaby);
			}
		});

		btn_forget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				intent.putExtra("Type", 1);
				startActivityForResult(intent,
						41268);
			}
		});
		
		lay_changepwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type 3 here and Type 4 below open LoginActivity without waiting for a result.
				Intent intent = new Intent(mContext, LoginActivity.class);
				intent.putExtra("Type", 3);
				startActivity(intent);
			}
		});
		lay_changephone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				intent.putExtra("Type", 4);
				startActivity(intent);
			}
		});

		// After a photo edit, the image at url is moved into the user image folder under a name
		// built from the current date-time plus ".jpg". The new path is recorded on the record and
		// shown in the head view.
		setOnPhotoEditCallback(new BaseActivity.OnPhotoEditCallback() {
			@Override
			public boolean onEditFinished(Bitmap thumbNail, String url) {
				String newName;
				try {
					newName = FileManager.getUserimagedirex()
							+ VeDate.getCurDateTime() + ".jpg";
					FileManager.moveFile(url, newName);
					if (null == user) {
						user = new UserInfo();
					}

					user.setLocalImagePath(newName, 1,
							false);
				} catch (Exception e) {
					e.printStackTrace();
					return true;
				}
				try {
					icv_head.setImageBitmap(ImagesManager.decodeFile(newName,
							1));
				} catch (Exception q) {
				}

				return true;
			}

			@Override
			public boolean onEditCancel() {
				// Cancelling the edit reports false and leaves the record unchanged.
				return false;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "onActivityResult requestCode : " + requestCode
					+ " resultCode : " + resultCode + " data : " + data);
		}
		// Only RESULT_OK with request code 41267 changes state. The Address and Ctid extras become
		// the record's city name and id, and a record is created first if none exists. Other
		// successful codes except 41268, and every non-OK result, go to the base class.
		if (resultCode == RESULT_OK) {
			if (requestCode == 41267) {
				String cityName = data.getStringExtra("Address");
				String ctid = data.getStringExtra("Ctid");
				if (null == user) {
					user = new UserInfo();
				}
				user.setCityName(cityName);
				user.setCityId(ctid);
			} else if (requestCode == 41268) {
				// 绑定手机
			} else {
				super.onActivityResult(requestCode, resultCode, data);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// 显示用户信息详情
	private void showDetail(UserInfo info) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "user : " + info);
		}
		user = info;
		if (null == info) {
			showFailView(true);
		} else {
			hideFailView();
			imagesNotifyer.putTag(info.toString(), info, icv_head);

			HardWare.sendMessage(handler, MessageConstant.ImageChanged,
					info.toString());
			// Empty text fields show the un_fill text. The area is the exception and falls back to
			// the city reported by AMapUtil.
			String unFill = HardWare.getString(mContext, R.string.un_fill);

			if (Validator.isEffective(info.getName())) {
				tv_name.setText(info.getName());
			} else {
				tv_name.setText(unFill);
			}

			if (Validator.isEffective(info.getGenderParentsCN())) {
				tv_sex.setText(info.getGenderParentsCN());
			} else {
				tv_sex.setText(unFill);
			}

			if (Validator.isEffective(info.getSigh())) {
				tv_sign.setText(info.getSigh());
			} else {
				tv_sign.setText(unFill);
			}

			if (Validator.isEffective(info.getCityName())) {
				tv_area.setText(info.getCityName());
			} else {
				tv_area.setText(AMapUtil.getInstance(mContext)
						.getLocationCity());
			}

			// The login block holding the change-password row is visible only while MbConfigure
			// reports a login.
			if (!MbConfigure.isLogined(mContext)) {
				ll_login.setVisibility(View.GONE);
			} else {
				ll_login.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Asks FileManager to delete the user image folder that the photo callback writes into,
		// then drops the handler registration made in onCreate.
		FileManager.deleteFile(FileManager.getUserimagedirex());
		HardWare.getInstance(mContext).UnRegisterHandler(hashCode());
	}

	// 获取个人信息
	private void getUserInfomation() {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "GetUserInfomation");
		}
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", mKey + "@"
				+ 1155);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 1155);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	// 更改个人信息
	private void commitUserInfomation(final UserInfo user) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "CommitEditUserInfo");
		}
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", mKey + "@"
				+ 1157);
		mapArgs.put("Callback", handler);
		mapArgs.put("UserInfo", user);
		mapArgs.put("DataType", 1157);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
}
