/*
 * Editor screen for composing a picture, video or audio "show" with text, baby age, city, phone
 * and a chosen activity, which can be saved as a draft or published. onCreate reads the intent,
 * binds views and builds a Handler. That Handler is registered with HardWare and passed as
 * "Callback" in every data request. Requests go to the application handler as RequireData messages
 * keyed "key@type", and replies return as SearchFinished with arg1 naming the type. The media part
 * is a child fragment picked by type and cast to CommitAble for save and publish. In draft mode
 * that fragment is added only after the matching draft is loaded in onStart.
 */
package com.zalviza.show;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.MbConfigure;
import com.zalviza.datacenter.MbReportManager;
import com.zalviza.datacenter.ShowActivitySheetAgent;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.datacenter.db.UserDataHelper;
import com.zalviza.listener.OnCalendarButtonClickListener;
import com.zalviza.show.model.EditInfo;
import com.zalviza.show.model.MbMediaInfo;
import com.zalviza.show.model.PictureInfo;
import com.zalviza.show.model.ShowActivityInfo;
import com.zalviza.show.model.ShowActivitySheetInfo;
import com.zalviza.show.model.ShowEditSheetInfo;
import com.zalviza.user.LoginActivity;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbEditText;
import com.zalviza.util.MbImageView;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbListView;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;
import com.zalviza.util.VeDate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 有关晒的编辑
 */
public class ShowEditorActivity extends MbActivity {

	/**
	 * EditType 定了编辑晒的种类
	 */
	public interface EditorType {
		/**
		 * Values of the intent extra "type". addFragment only builds a fragment for 1 to 3, so All
		 * and Load add nothing, and onResume leaves the title unchanged for them.
		 */
		public int Pitcure = 1;
		public int Video = 2;
		public int Audio = 3;
		public int All = 4;
		public int Load = 5;
	}

	// ****************************************
	// Debug
	// ****************************************
	private static final String TAG = "ShowEditorActivity";

	// /////////////////////////////////////////////////////////////////
	// Data
	// /////////////////////////////////////////////////////////////////
	private ShowActivitySheetInfo acitivityList;
	/**
	 * The activity itself, kept as a field so the anonymous listeners and the handler can pass it
	 * where a Context or Activity is needed.
	 */
	private Activity mContext = this;
	/**
	 * Defaults to Pitcure and is overwritten from the intent in getData and again in onNewIntent.
	 */
	private int type = EditorType.Pitcure;
	private String mediaPath;
	/**
	 * map 的WhichMap Key
	 */
	private String key;
	/**
	 * Created in onCreate and sent as the reply target in every request; set to null in onDestroy.
	 */
	private Handler handler;
	private ImagesNotifyer imagesnotifyer;
	private MbListAdapter mAdapter;
	private ProgressDialog pd;

	/**
	 * The draft entry whose timestamp matched draftTimeStamp. While it is set, saving reuses its
	 * timestamp instead of taking a new one.
	 */
	private EditInfo saveEditInfo;
	/**
	 * Read from the intent and reset to false once the draft list reply is handled, so a later
	 * onStart loads user data instead of drafts.
	 */
	public boolean isDraft = false;
	public String draftTimeStamp = "";

	// /////////////////////////////////////////////////////////////////
	// View
	// /////////////////////////////////////////////////////////////////
	/**
	 * 调用的Fragment
	 */
	private Fragment fragment;

	private MbTitleBar titleBar;

	/**
	 * 输入文字的EditText
	 */
	private MbEditText met_input;

	/**
	 * 宝宝年龄
	 */
	private LinearLayout lay_age;
	private TextView tv_age;

	/**
	 * 所在城市
	 */
	private LinearLayout lay_city;
	private TextView tv_city;

	/**
	 * 联系电话
	 */
	private EditText et_phone;

	private TextView tv_title;

	private TextView tv_subtitle;

	/**
	 * 活动选择列表
	 */
	private MbListView lv_activity;

	/**
	 * 保存按钮
	 */
	private Button btn_save;

	/**
	 * 发布按钮
	 */
	private Button btn_publish;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.show_editor);

		// Per-instance id used as the prefix of every MapKey and as the tag for cancelling and
		// freeing requests. For example, a hashCode of 12345 gives MapKey "12345@998" in initData.
		key = "" + hashCode();

		// getData must run before findViews, because findViews uses type to set the input length.
		// setListeners needs the views found first.
		getData();
		findViews();
		setListeners();
		imagesnotifyer = new ImagesNotifyer();
		pd = new ProgressDialog(mContext);
		pd.setMessage(HardWare.getString(mContext, R.string.please_waiting));
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		// Cancelling the waiting dialog also sends RequireCancel with key, so pending requests of
		// this screen are dropped.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireCancel, key);
			}
		});
		// Receives both the screen's own UI messages and the SearchFinished data replies. arg1
		// selects the reply branch and obj carries the payload.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					// A message with what 1178 simply closes the editor.
					case 1178:
						finish();
						break;
					case MessageConstant.SearchFinished:
						// The arg1 998 branch matches the DataType sent by initData. It reads the
						// current user from the local database. Age is filled only when still
						// empty, so a date picked earlier survives a repeated onStart. City is
						// always replaced. The phone only becomes the hint, which save and publish
						// fall back to.
						if (998 == msg.arg1) {
							UserInfo user = new UserInfo();
							UserDataHelper.getInstance(mContext).getCurUser(user);
							if (!Validator.isEffective(tv_age.getText().toString())) {
								tv_age.setText(user.getBirthdayStr());
							}
							tv_city.setText(user.getCityName());
							if (Validator.isEffective(user.getPhone())) {
								et_phone.setHint(user.getPhone());
							}

							// Rebuilds the activity list adapter from whatever acitivityList
							// currently holds, for example the draft's single activity.
							if (acitivityList != null) {
								List<ShowActivityInfo> ActivityBottonList = acitivityList.getList();
								mAdapter = new MbListAdapter(LayoutInflater.from(mContext), handler,
										imagesnotifyer, 33,
										true, mContext);
								lv_activity.setAdapter(mAdapter);
								mAdapter.setData(ActivityBottonList);
							}

						} else if (msg.arg1 == 1020) {
							// obj is the string key used to fetch the agent holding the activity
							// sheet. Only entries whose id equals the stored selected activity id
							// are kept, and each is marked selected before the sheet's objects are
							// replaced.
							ShowActivitySheetAgent agent = DataProvider.getInstance(
									mContext).getShowActivitySheetAgent(
									(String) msg.obj);
							acitivityList = (ShowActivitySheetInfo) agent.getCurData();
							List<ShowActivityInfo> list = new ArrayList<ShowActivityInfo>();
							for (int i = 0; i < acitivityList.size(); i++) {
								ShowActivityInfo activitytmp = acitivityList.getItem(i);
								String sel = MbConfigure.getSelectedActivityId(mContext);
								if (sel.equals(activitytmp.getId())) {
									activitytmp.setSel(true);
									list.add(activitytmp);
								}
							}
							acitivityList.setObjects(list);
							mAdapter = new MbListAdapter(LayoutInflater.from(mContext), handler,
									imagesnotifyer, 33,
									true, mContext);
							lv_activity.setAdapter(mAdapter);
							mAdapter.setData(list);

							tv_title.setText(acitivityList.getTitle());
							tv_subtitle.setText(acitivityList.getSubtitile());
						} else if (msg.arg1 == 1019) {
							// The login-check reply. A null result shows a network error. A
							// non-"0" errno shows the message and opens LoginActivity with Type 1.
							// Otherwise only the message is shown.
							BaseInfo datainfo = (BaseInfo) msg.obj;
							if (datainfo == null) {
								HardWare.ToastShort(mContext, HardWare.getString(mContext,
										R.string.netwrong));
							} else if (!datainfo.getErrno().equals("0")) {
								HardWare.ToastShort(mContext, datainfo);
								Intent intent = new Intent(mContext, LoginActivity.class);
								intent.putExtra("Type", 1);
								startActivity(intent);
							} else {
								HardWare.ToastShort(mContext, datainfo);
							}
						} else if (msg.arg1 == 1273) {
							// The draft save reply. An errno of "0" reports success and closes the
							// editor; any other value shows a failure toast.
							BaseInfo baseinfo = (BaseInfo) msg.obj;
							if ("0".equals(baseinfo.getErrno())) {
								HardWare.ToastShort(mContext, R.string.save_draft_success);
								finish();
							} else {
								HardWare.ToastShort(mContext, R.string.fail);
							}
						} else if (1274 == msg.arg1) {
							// Scans the saved drafts for the one whose timestamp equals
							// draftTimeStamp. On a match, acitivityList is rebuilt with only that
							// draft's activity. addFragment runs while isDraft is still true, so
							// the fragment receives the draft media, and then the text and phone
							// fields are restored.
							ShowEditSheetInfo info = (ShowEditSheetInfo) msg.obj;
							for (int i = 0; i < info.size(); i++) {
								EditInfo saveEditInfoTmp = info.getItem(i);
								if (!draftTimeStamp.equals(saveEditInfoTmp.getTimeStamp())) {
									continue;
								}
								acitivityList = new ShowActivitySheetInfo();
								acitivityList.addTail(saveEditInfoTmp.getActivity());
								saveEditInfo = saveEditInfoTmp;
								if (MbConstant.DEBUG) {
									Log.d(TAG, "content : " + saveEditInfo.getContent());
									Log.d(TAG, "phone : " + saveEditInfo.getPhone());
									List<PictureInfo> infoList = saveEditInfo.getImgs();
									if (infoList != null) {
										for (int j = 0; j < infoList.size(); j++) {
											Log.d(TAG, "imgs " + j + " : "
													+ infoList.get(j).getImageFilePath());
										}
									}

									MbMediaInfo audio = saveEditInfo.getAudio();
									if (audio != null) {
										Log.d(TAG, "audio : " + audio.getFilePath());
									}

									MbMediaInfo video = saveEditInfo.getVideo();
									if (video != null) {
										Log.d(TAG, "video : " + video.getFilePath());
									}
								}
								addFragment();
								met_input.setText(saveEditInfo.getContent());
								et_phone.setText(saveEditInfo.getPhone());
							}

							// Cleared after the scan whether or not a draft matched.
							isDraft = false;
						}
						break;
					case MessageConstant.SHOW_DIALOG:
						if (null != pd) {
							pd.show();
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						if (null != pd) {
							pd.dismiss();
						}
						break;
					// obj names the image that finished loading. The notifier updates the views
					// bound to it, and the list is redrawn so activity images refresh.
					case MessageConstant.ImageChanged:
						imagesnotifyer.UpdateView((String) msg.obj);
						if (null != mAdapter) {
							mAdapter.notifyDataSetChanged();
						}
						break;
					default:
						break;
					}
					// Runs after the switch for every message, including unmatched ones.
					super.handleMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};

		// Registered under hashCode, the same number that key is built from; onDestroy unregisters
		// it with that number.
		HardWare.getInstance(this).RegisterHandler(handler, hashCode());

		// For a new show, the fragment is built from the intent path right away and the activity
		// list is requested. For a draft, both wait for the draft list reply.
		if (!isDraft) {
			addFragment();
			getShowActivity();
		}
		if (MbConstant.DEBUG) {
			Log.e(TAG, "  onCreate end");
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the Video type passes the new path to the existing fragment, which is cast to
		// EditVideoFragment. The Picture branch does nothing.
		type = intent.getIntExtra("type", EditorType.Pitcure);
		mediaPath = intent.getStringExtra("path");
		if (EditorType.Pitcure == type) {

		} else if (EditorType.Video == type) {
			((EditVideoFragment) fragment).setVideoUri(mContext, mediaPath);
		}
	}

	// *********************************
	// Activity
	// *********************************

	@Override
	protected void onResume() {
		super.onResume();
		// The title follows type on every resume, so a type changed by onNewIntent is shown.
		if (EditorType.Pitcure == type) {
			titleBar.setTitle(HardWare.getString(mContext, R.string.show_picture));
		} else if (EditorType.Video == type) {
			titleBar.setTitle(HardWare.getString(mContext, R.string.show_video));
		} else if (EditorType.Audio == type) {
			titleBar.setTitle(HardWare.getString(mContext, R.string.show_audio));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, including a return from CitySettingsActivity, so user data, or the
		// draft list in draft mode, is fetched again each time.
		if (isDraft) {
			getSaveShowList();
		} else {
			initData();
		}
	}

	/**
	 * 以fragment的形式添加到viewgroup里
	 */
	private void addFragment() {
		// Builds the fragment for the current type, feeds it either draft content or the intent's
		// media path, and adds it to fl_content.
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		switch (type) {
		case EditorType.Pitcure:
			MbReportManager.getInstance(mContext).addReport(mContext, "show.activity", "show.preview.pic", "");
			fragment = new EditShowPictureFragment();
			// Draft pictures go to addPic with the extra false flag and the draft timestamp.
			// setInvoker is called first, so the fragment already has the handler while pictures
			// are added.
			if (isDraft) {
				if (saveEditInfo != null) {
					((EditShowPictureFragment) fragment).setInvoker(handler);
					List<PictureInfo> infoList = saveEditInfo.getImgs();
					for (int i = 0; infoList != null && i < infoList.size(); i++) {
						PictureInfo tmpInfo = infoList.get(i);
						if (MbConstant.DEBUG) {
							Log.d(TAG, "frome Draft imageFilePath : " + tmpInfo.getImageFilePath());
						}

						PictureInfo info = new PictureInfo();
						info.setLocalImagePath(tmpInfo.getImageFilePath(), 0, false);
						((EditShowPictureFragment) fragment).addPic(tmpInfo, false, saveEditInfo.getTimeStamp());
					}

				}
			} else {
				// A new picture show starts with the single image at mediaPath.
				PictureInfo info = new PictureInfo();
				info.setLocalImagePath(mediaPath, 0, false);
				if (MbConstant.DEBUG) {
					Log.d(TAG, "add pic path : " + mediaPath);
				}
				((EditShowPictureFragment) fragment).addPic(info);
				((EditShowPictureFragment) fragment).setInvoker(handler);
			}

			fragmentTransaction.add(R.id.fl_content, fragment);
			break;
		case EditorType.Video:
			MbReportManager.getInstance(mContext).addReport(mContext, "show.activity",
					"show.preview.video", "");
			fragment = new EditVideoFragment();
			((EditVideoFragment) fragment).setInvoker(handler);
			if (isDraft) {
				if (saveEditInfo != null && saveEditInfo.getVideo() != null) {
					((EditVideoFragment) fragment).setEditInfo(saveEditInfo);
				}
			} else {
				((EditVideoFragment) fragment).setVideoUri(mContext, mediaPath);
			}

			fragmentTransaction.add(R.id.fl_content, fragment);
			break;
		case EditorType.Audio:
			MbReportManager.getInstance(mContext).addReport(mContext, "show.activity", "show.preview.audio", "");
			fragment = new EditAudioFragment();
			// The audio fragment learns about draft mode through its arguments bundle under
			// "IsDraft", as well as through setEditInfo.
			Bundle bundle = new Bundle();
			bundle.putBoolean("IsDraft", isDraft);
			fragment.setArguments(bundle);
			((EditAudioFragment) fragment).setInvoker(handler);
			if (isDraft) {
				((EditAudioFragment) fragment).setEditInfo(saveEditInfo);
			}
			fragmentTransaction.add(R.id.fl_content, fragment);
			break;
		default:
			break;
		}

		try {
			// commitAllowingStateLoss avoids the IllegalStateException a plain commit throws once
			// state has been saved, since this can run from a handler reply.
			fragmentTransaction.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 通知acitivity里列表更新变化
	 */
	public void notifyActivityList(ShowActivityInfo info) {
		// Acts only when the passed activity is selected. It clears the selection of every other
		// adapter entry with a different id, leaving a single selected entry, and then redraws the
		// list.
		if (mAdapter != null && info.isSel()) {
			List<Object> list = mAdapter.getData();
			for (int i = 0; i < list.size(); i++) {
				ShowActivityInfo activitytmp = (ShowActivityInfo) list.get(i);
				if (!info.getId().equals(activitytmp.getId())) {
					activitytmp.setSel(false);
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 子fragment需要被调用的方法列表
	 */
	public interface CommitAble {
		/**
		 * 获取解析结果接口层
		 */
		public EditInfo getEditResult();

		/**
		 * 提交接口层
		 */
		public void commit(Map<String, Object> agrs);

	}

	// ****************************************
	// Private Methods
	// ****************************************
	/**
	 * 获取数据
	 */
	private void getData() {
		// Intent extras read: "type", "path", "activityJson", "IsDraft" and "DraftTimeStamp". A
		// missing "IsDraft" means a new show.
		Intent intent = getIntent();
		type = intent.getIntExtra("type", EditorType.Pitcure);
		mediaPath = intent.getStringExtra("path");
		String activityJson = intent.getStringExtra("activityJson");
		// Parses the activity JSON into the acitivityList field as it stands at this point.
		ShowActivitySheetInfo.parse(activityJson, acitivityList);
		isDraft = intent.getBooleanExtra("IsDraft", false);
		draftTimeStamp = intent.getStringExtra("DraftTimeStamp");
	}

	/**
	 * 寻找并赋值View
	 */
	private void findViews() {
		titleBar = (MbTitleBar) findViewById(R.id.titlebar);
		titleBar.setLeftOperation(HardWare.getString(mContext, R.string.cancel));
		titleBar.setCurActivity(mContext);
		

		met_input = (MbEditText) findViewById(R.id.met_input);

		lay_age = (LinearLayout) findViewById(R.id.lay_age);
		// Both rows reuse the same item layout, so tv_title and tv_subtitle are looked up inside
		// each row. The activity header uses its own ids.
		TextView tv_age_key = (TextView) lay_age.findViewById(R.id.tv_title);
		tv_age_key.setText(HardWare.getString(mContext, R.string.baby_age));
		MbImageView iv1 = (MbImageView) lay_age.findViewById(R.id.iv_arrow);
		iv1.setVisibility(View.VISIBLE);
		tv_age = (TextView) lay_age.findViewById(R.id.tv_subtitle);

		lay_city = (LinearLayout) findViewById(R.id.lay_city);
		TextView tv_city_key = (TextView) lay_city.findViewById(R.id.tv_title);
		tv_city_key.setText(HardWare.getString(mContext, R.string.my_city));
		MbImageView iv2 = (MbImageView) lay_city.findViewById(R.id.iv_arrow);
		iv2.setVisibility(View.VISIBLE);
		tv_city = (TextView) lay_city.findViewById(R.id.tv_subtitle);

		et_phone = (EditText) findViewById(R.id.et_phone);

		tv_title = (TextView) findViewById(R.id.tv_title_activity);
		tv_subtitle = (TextView) findViewById(R.id.tv_subtitle_activity);
		lv_activity = (MbListView) findViewById(R.id.lv_action);

		btn_save = (Button) findViewById(R.id.btn_save);
		btn_publish = (Button) findViewById(R.id.btn_publish);

		// The text limit is 140 for pictures and 300 for audio and every other type.
		if (type == EditorType.Pitcure) {
			met_input.init(getString(R.string.please_input_show_content), 140);
		} else if (type == EditorType.Audio) {
			met_input.init(getString(R.string.please_input_show_content), 300);
		} else {
			met_input.init(getString(R.string.please_input_show_content), 300);
		}
	}

	/**
	 * 设置点击响应事件。
	 */
	private void setListeners() {
		// An edited photo is added to the current fragment only for the Picture and Audio types.
		// The callback returns true even when no fragment or type takes the picture.
		setOnPhotoEditCallback(new BaseActivity.OnPhotoEditCallback() {
			@Override
			public boolean onEditFinished(Bitmap thumbNail, String path) {
				PictureInfo info = new PictureInfo();
				info.setLocalImagePath(path, 0, false);
				if (fragment != null) {
					if (MbConstant.DEBUG) {
						Log.d(TAG, "add pic path : " + path);
						}
					
					if (type == EditorType.Pitcure) {
						((EditShowPictureFragment) fragment).addPic(info);
					} else if (type == EditorType.Audio) {
						((EditAudioFragment) fragment).addPic(info);
					}
				}

				return true;
			}

			@Override
			public boolean onEditCancel() {
				return false;
			}

		});

		// The calendar opens preset to the current age text. The chosen date string is written
		// back to tv_age, where the 998 reply will no longer overwrite it.
		lay_age.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
				OnCalendarButtonClickListener nolistener = new OnCalendarButtonClickListener() {

					@Override
					public void onCalendarButtonClick(View v, View datapicker, Object arg) {
						String dates = (String) arg;

						tv_age.setText(dates);
						dialog.dismiss();
					}
				};
				HardWare.showCalendarDialog(dialog, true, false, tv_age.getText().toString(),
						HardWare.getString(mContext, R.string.chose_time), "",
						HardWare.getString(mContext, R.string.sure), nolistener, "", null);
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
					}
				});
			}
		});

		lay_city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, CitySettingsActivity.class);
				// The returned city is not read here. tv_city is refreshed when onStart requests
				// user data again.
				startActivityForResult(intent, 41267);
			}
		});

		/**
		 * 活动介绍启动
		 */
		lv_activity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent tmpIntent = new Intent(mContext, ActivityIntroduceActivity.class);
				// The row position indexes acitivityList's data, so it relies on that list being
				// in the same order as the adapter's.
				List<ShowActivityInfo> ActivityBottonList = acitivityList.getDatas();
				tmpIntent.putExtra("url", ActivityBottonList.get(arg2).getJumpUrl());
				startActivity(tmpIntent);
			}
		});

		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A save needs a fragment to read the media from; without one the click does
				// nothing.
				if (fragment == null) {
					return;
				}
				EditInfo info = ((CommitAble) fragment).getEditResult();
				//从草稿箱里取出来的保存的timestamp不能改变
				if (saveEditInfo != null) {
					info.setTimeStamp(saveEditInfo.getTimeStamp());
				} else {
					// A new draft gets the current date time as its timestamp.
					info.setTimeStamp("" + VeDate.getCurDateTime());
				}
				String content = met_input.getInputText();
				String phone = et_phone.getText().toString();
				String defaultPhone = et_phone.getHint().toString();
				// Saving checks the number with IsTelephone, while publishing uses IsHandset. An
				// empty field falls back to a valid hint number. Any other invalid entry is
				// replaced by "", so typing "abc" saves no phone even when the hint is valid.
				boolean isRight = Validator.IsTelephone(phone);

				if (MbConstant.DEBUG) {
					Log.d(TAG, "phone : " + phone + " defaultPhone : " + defaultPhone
							+ " isPhoneRight : " + isRight);
				}

				if (!isRight && !Validator.isEffective(phone) && Validator.IsTelephone(defaultPhone)) {
					phone = defaultPhone;
					isRight = true;
				}
				if (!isRight) {
					phone = "";
				}

				// The loop does not stop at a match, so if several entries are selected the last
				// one is saved.
				if (acitivityList != null) {
					int acitivtNumber = acitivityList.size();
					for (int i = 0; i < acitivtNumber; i++) {
						ShowActivityInfo activitytmp = acitivityList.getItem(i);
						if (activitytmp.isSel()) {
							info.setActivity(activitytmp);
						}
					}
				}
				info.setContent(content);
				info.setPhone(phone);

				List<PictureInfo> list = info.getImgs();
				// Refuses to save only when there is no text, no picture, no audio and no video;
				// any one of these is enough.
				if (!Validator.isEffective(content) && (list == null || list.size() <= 0)
						&& info.getAudio() == null && info.getVideo() == null) {
					HardWare.ToastShort(mContext, R.string.add_infomation_please);
					return;
				}
				saveShowEdit(info);
			}
		});
		/**
		 * 发布区
		 */
		btn_publish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Publishing requires text but does not check for media here; the fragment's
				// commit receives only the form fields.
				String content = met_input.getInputText();
				String phone = et_phone.getText().toString();
				String defaultPhone = et_phone.getHint().toString();
				if (!Validator.isEffective(content)) {
					HardWare.ToastShort(mContext, R.string.input_introduce_please);
					return;
				}
				boolean isRight = Validator.IsHandset(phone);
				if (MbConstant.DEBUG) {
					Log.d(TAG, "phone : " + phone + " defaultPhone : " + defaultPhone
							+ " isPhoneRight : " + isRight);
				}

				if (!isRight && !Validator.isEffective(phone) && Validator.IsTelephone(defaultPhone)) {
					phone = defaultPhone;
					isRight = true;
				}
				if (!isRight) {
					phone = "";
				}

				// Said is the id of the first selected activity, or "" when none is selected.
				String said = "";
				if (acitivityList != null) {
					int acitivtNumber = acitivityList.size();
					for (int i = 0; i < acitivtNumber; i++) {
						ShowActivityInfo activitytmp = acitivityList.getItem(i);
						if (activitytmp.isSel()) {
							said = activitytmp.getId();
							break;
						}
					}
				}

				// The map keys "Said", "Intro", "Birthday" and "Phone" are what the fragment's
				// commit receives. Birthday is the raw age text.
				Map<String, Object> agrs = new HashMap<String, Object>();
				agrs.put("Said", said);
				agrs.put("Intro", met_input.getInputText());
				if (MbConstant.DEBUG) {
					Log.d(TAG, "Birthday : " + tv_age.getText().toString());
				}
				agrs.put("Birthday", tv_age.getText().toString());
				agrs.put("Phone", phone);
				// Checked after the map is built. With no fragment, the publish click ends without
				// committing.
				if (fragment == null) {
					return;
				}
				((CommitAble) fragment).commit(agrs);
			}
		});
	}

	// ****************************************
	// Override Methods
	// ****************************************
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "onKeyDown  : " + keyCode);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Cancels this screen's pending requests by key before teardown, so late replies are not
		// delivered for it.
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireCancel, key);
		try {
			HardWare.getInstance(this).UnRegisterHandler(hashCode());
			if (null != imagesnotifyer) {
				imagesnotifyer.Clear();
			}
			handler = null;
			// Has its own try, so a failed detach, for example when no fragment was ever added,
			// does not skip freeing the agent.
			try {
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.detach(fragment);
				fragmentTransaction.commitAllowingStateLoss();
			} catch (Exception e) {
			}
			// Releases the data agents stored under this screen's key.
			DataProvider.getInstance(this).freeAgent(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
		if (MbConstant.DEBUG) {
			Log.e(TAG, " onDestroy");
		}
	}

	/**
	 * 加载数据
	 */
	private void initData() {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "InitData");
		}
		// Each request bundles MapKey "key@type", the reply Callback and DataType, and posts it to
		// the application handler. This one asks for user data and is answered in the 998 branch.
		MbMapCache HashArg = new MbMapCache();
		HashArg.put("MapKey", key + "@" + 998);
		HashArg.put("Callback", handler);
		HashArg.put("DataType", 998);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, HashArg);
	}

	/**
	 * 获取活动底部列表
	 */
	private void getShowActivity() {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "GetActivity");
		}
		MbMapCache HashArg = new MbMapCache();
		HashArg.put("MapKey", key + "@" + 1020);
		HashArg.put("Callback", handler);
		HashArg.put("DataType", 1020);
		// The activity list request also sends the editor type as a string, for example "2" for
		// video.
		HashArg.put("ActivityType", "" + type);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, HashArg);
	}

	/**
	 * 查看是否登陆
	 */
	private void checkLogin() {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "CheckLogin");
		}
		// Asks for a login check; the answer is handled in the handler's 1019 branch.
		MbMapCache HashArg = new MbMapCache();
		HashArg.put("MapKey", key + "@" + 1019);
		HashArg.put("Callback", handler);
		HashArg.put("DataType", 1019);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, HashArg);
	}

	/**
	 * 保存到草稿箱
	 */
	private void saveShowEdit(EditInfo info) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "SaveShowEdit");
		}
		MbMapCache HashArg = new MbMapCache();
		// Queues the EditInfo for saving as a draft. The 1273 reply closes the screen on success.
		HashArg.put("MapKey", key + "@" + 1273);
		HashArg.put("Callback", handler);
		HashArg.put("EditInfo", info);
		HashArg.put("DataType", 1273);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, HashArg);
	}

	/**
	 * 提取存储列表
	 */
	private void getSaveShowList() {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "getSaveShowList");
		}
		MbMapCache HashArg = new MbMapCache();
		// Asks for the saved draft list. The 1274 reply picks the entry matching draftTimeStamp.
		HashArg.put("MapKey", key + "@" + 1274);
		HashArg.put("Callback", handler);
		HashArg.put("DataType", 1274);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, HashArg);
	}

}
