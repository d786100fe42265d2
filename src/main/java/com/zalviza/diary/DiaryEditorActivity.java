/*
 * Activity for composing one diary entry from text, pictures, at most one video and one audio
 * clip, a date-time and a visibility flag. Media added through the photo callback, the video
 * picker result and the record dialog are collected in editInfo, which the done button turns into
 * a DiaryInfo. That DiaryInfo is sent as a request map to the application handler, and replies
 * come back to this activity's own handler. A successful reply may trigger a second request before
 * the activity finishes. The string key, built from hashCode, tags every request so that the
 * dialog cancel and onDestroy can cancel and free this activity's work.
 */
package com.zalviza.diary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalviza.BaseActivity;
import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.audio.MbAudioPlayer;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.MbReportManager;
import com.zalviza.diary.model.DiaryInfo;
import com.zalviza.listener.OnCalendarButtonClickListener;
import com.zalviza.show.AudioRecordDialog;
import com.zalviza.show.model.EditInfo;
import com.zalviza.show.model.MbMediaInfo;
import com.zalviza.show.model.PictureInfo;
import com.zalviza.util.FileManager;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageTextView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbEditText;
import com.zalviza.util.MbGridView;
import com.zalviza.util.MbImageView;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;
import com.zalviza.util.VeDate;
import com.zalviza.video.VideoPlayerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DiaryEditorActivity extends MbActivity {
	private final static String TAG = "DiaryEditorActivity";
	/**
	 * Entry id read from the launching intent's "Id" extra; it goes into every media key and into
	 * the first request's "Id".
	 */
	private String lubid;
	/**
	 * Decimal text of hashCode; the same hashCode registers and unregisters the handler, and key
	 * prefixes each request's MapKey.
	 */
	private String key;
	private Handler handler;
	private MbTitleBar titleBar;

	private MbEditText met_diary;
	private FrameLayout fl_video, fl_audio;
	private MbImageView iv_video;
	private ImageTextView itv_sec;
	private MbAudioPlayer ap_player;
	private MbGridView gv_pics;
	private TextView tv_time, tv_visiable;

	private MbImageView iv_load_pic, iv_make_photo, iv_record_video,
			iv_record_audio, iv_keyboard;

	/**
	 * Holds the media gathered so far; created in onCreate after setListeners, and the listeners
	 * read it only when they fire.
	 */
	private EditInfo editInfo;

	private AudioRecordDialog recordDialog;
	private ImagesNotifyer imagesnotifyer;

	private MbListAdapter mListAdapter;

	private ProgressDialog pd;

	private Activity mContext = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.diary_editor);
		key = "" + hashCode();

		getData();
		findViews();
		setListeners();

		// Must exist before any ImageChanged message arrives or the picture adapter is built,
		// since both use it.
		imagesnotifyer = new ImagesNotifyer();
		pd = new ProgressDialog(mContext);
		pd.setMessage(HardWare.getString(mContext, R.string.please_waiting));
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		// Cancelling the wait dialog posts RequireCancel with this activity's key to the
		// application handler.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireCancel,
						key);
			}
		});
		// The no-argument Handler binds to the looper of the thread running onCreate, so replies
		// are handled on the UI thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					case MessageConstant.SHOW_DIALOG:
						if (pd != null)
							pd.show();
						break;
					case MessageConstant.CLOSE_DIALOG:
						if (pd != null)
							pd.dismiss();
						break;
					// msg.obj is the tag key a view was registered under; that view is refreshed,
					// then the picture grid is redrawn.
					case MessageConstant.ImageChanged: {
						String downkey = (String) msg.obj;
						imagesnotifyer.UpdateView(downkey);
						if (mListAdapter != null)
							mListAdapter.notifyDataSetChanged();
					}
						break;
					// Replies tagged 1070 (the local save) and 1071 (the server upload) are
					// handled; the editor closes once its last request has answered.
					case MessageConstant.SearchFinished: {
						if (1070 == msg.arg1) {
							BaseInfo baseinfo = (BaseInfo) msg.obj;
							// Success is the string "0"; a null BaseInfo or result throws here and
							// is caught below.
							if (baseinfo.getErrno().equals("0")) {
								HardWare.ToastShort(mContext, R.string.seccess);
								DiaryInfo diaryinfo = (DiaryInfo) baseinfo
										.getResult();
								// On success the saved diary is pushed to the server only when it
								// has an effective ubid and Wi-Fi is up; the editor then closes
								// when the server reply arrives, otherwise it closes at once.
								if (Validator.isEffective(diaryinfo.getUbid())
										&& HardWare.isWifiAvailable(mContext))
									commitDiary2Server(diaryinfo.getUbid(),
											diaryinfo);
								else
									finish();
							} else {
								HardWare.ToastShort(mContext, R.string.fail);
							}
						} else if (1071 == msg.arg1) {
							finish();
						}
					}
						break;
					}
					super.handleMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Registered under the raw hashCode; onDestroy unregisters with the same value.
		HardWare.getInstance(this).RegisterHandler(handler, hashCode());

		if (editInfo == null)
			editInfo = new EditInfo();
		if (MbConstant.DEBUG)
			Log.e(TAG, "  onCreate end");
		MbReportManager.getInstance(mContext).addReport(mContext,
				"show.activity", "dairy.edit", "");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (MbConstant.DEBUG)
			Log.d(TAG, "show onActivityResult : " + requestCode);
		// Only request code 42161 is handled here, and resultCode is not checked; if data is null,
		// the NullPointerException is caught and the video frame keeps its state.
		if (requestCode == 42161) {
			try {
				Uri uri = data.getData();
				if (MbConstant.DEBUG)
					Log.d(TAG, "video uri : " + uri.toString());
				// setVideoInfo builds the video entry from the uri; when it yields none the frame
				// is hidden instead.
				editInfo.setVideoInfo(mContext, uri);
				MbMediaInfo videoinfo = editInfo.getVideo();
				if (videoinfo != null) {
					// The view is tagged under videoinfo.toString(), and the ImageChanged message
					// carries that same string so the handler refreshes this view.
					imagesnotifyer.putTag(videoinfo.toString(), videoinfo,
							iv_video);
					HardWare.sendMessage(handler,
							MessageConstant.ImageChanged,
							videoinfo.toString());
					fl_video.setVisibility(View.VISIBLE);
				} else
					fl_video.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else
			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void getData() {
		// If the extra is missing lubid is null, and string concatenation then puts "null" into
		// the media keys.
		lubid = getIntent().getStringExtra("Id");
	}

	private void findViews() {
		titleBar = (MbTitleBar) findViewById(R.id.titlebar);
		titleBar.setLeftOperation(HardWare.getString(mContext, R.string.cancel));
		titleBar.setCurActivity(mContext);
		titleBar.setTitle(HardWare.getString(mContext, R.string.add_diary));
		met_diary = (MbEditText) findViewById(R.id.met_diary);
		met_diary.init(getString(R.string.diary_introduce_hint), 300);
		met_diary.setClearTextViewVisiable(View.GONE);
		fl_video = (FrameLayout) findViewById(R.id.fl_video);
		iv_video = (MbImageView) findViewById(R.id.iv_video);
		fl_audio = (FrameLayout) findViewById(R.id.fl_audio);
		itv_sec = (ImageTextView) findViewById(R.id.itv_sec);
		ap_player = (MbAudioPlayer) findViewById(R.id.ap_player);
		gv_pics = (MbGridView) findViewById(R.id.gv_pics);
		gv_pics.setInScrollView(true);
		gv_pics.setSelector(new ColorDrawable(0));
		tv_time = (TextView) findViewById(R.id.tv_time);
		// The shown text is read back as the diary time on done, so this format is the one saved
		// unless the calendar replaces it.
		tv_time.setText(VeDate.getCurDayTime());
		tv_visiable = (TextView) findViewById(R.id.tv_visiable);
		tv_visiable.setText(getString(R.string.friend_only));
		// Selected means friends only; the done button saves isSelected() as the visible flag.
		tv_visiable.setSelected(true);
		iv_load_pic = (MbImageView) findViewById(R.id.iv_load_pic);
		iv_make_photo = (MbImageView) findViewById(R.id.iv_make_photo);
		iv_record_video = (MbImageView) findViewById(R.id.iv_record_video);
		iv_record_audio = (MbImageView) findViewById(R.id.iv_record_audio);
		iv_keyboard = (MbImageView) findViewById(R.id.iv_keyboard);
	}

	private void setListeners() {
		// Each edited photo is moved into the diary image folder under a name of the current
		// date-time plus ".jpg", and that name later ends the picture's key.
		setOnPhotoEditCallback(new BaseActivity.OnPhotoEditCallback() {
			@Override
			public boolean onEditFinished(Bitmap thumbNail, String path) {

				PictureInfo imagEntity = new PictureInfo();
				String display = VeDate.getCurDateTime() + ".jpg";
				String newFilePath = FileManager.getDiaryimagedirex() + display;
				FileManager.moveFile(path, newFilePath);
				imagEntity.setName(display);
				imagEntity.setLocalImagePath(newFilePath, 0, false);
				if (null != editInfo)
				{
					List<PictureInfo> imgs = editInfo.getImgs();
					// With no list yet a new one is made; it is stored back through setImgs below.
					if (imgs == null){
						if (MbConstant.DEBUG)
							Log.d(TAG, "imgs == null ");
						imgs = new ArrayList<PictureInfo>();
					}
					
					imgs.add(imagEntity);
					if (MbConstant.DEBUG)
						Log.d(TAG, "imgs size: " + imgs.size());
					
					// The adapter is built once and reused; each photo refreshes its data and
					// re-attaches it to the grid.
					if (mListAdapter == null)
						mListAdapter = new MbListAdapter(
								LayoutInflater.from(mContext), handler,
								imagesnotifyer, 101,
								true, mContext);
					editInfo.setImgs(imgs);
					mListAdapter.setData(imgs);
					gv_pics.setAdapter(mListAdapter);
					mListAdapter.notifyDataSetChanged();
					gv_pics.setVisibility(View.VISIBLE);
				} else {
					gv_pics.setVisibility(View.GONE);
				}
				return true;
			}

			@Override
			public boolean onEditCancel() {
				return false;
			}
		});
		titleBar.setRightOperation(
				HardWare.getString(mContext, R.string.done),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DiaryInfo diaryInfo = new DiaryInfo();
						int type = 4;
						diaryInfo.setType(type);
						if (null != editInfo) {
							diaryInfo.setContent(met_diary.getInputText());
							List<MbMediaInfo> images = new ArrayList<MbMediaInfo>();
							List<PictureInfo> pics = editInfo.getImgs();
							if (MbConstant.DEBUG && pics != null)
								Log.d(TAG, "pics size : " + pics.size());
							if (pics != null && pics.size() > 0) {
								for (int i = 0; i < pics.size(); i++) {
									PictureInfo pic = pics.get(i);
									pic.setKey("Diary@" + type + "@" + lubid
											+ "@" + pic.getName());
									// The thumbnail is the local image path itself.
									pic.setThumbnail(pic.getImageFilePath());
									if (MbConstant.DEBUG)
										Log.d(TAG,
												"pic url : "
														+ pic.getImageFilePath());
									images.add(pic);
								}
								// Set only when there is at least one picture; otherwise the
								// diary's image list is left untouched.
								diaryInfo.setImgs(images);
							}
							if (MbConstant.DEBUG)
								Log.d(TAG, "images size : " + images.size());
							MbMediaInfo audio = editInfo.getAudio();

							if (MbConstant.DEBUG)
								Log.d(TAG, "audio : " + audio);
							if (audio != null) {
								// Audio is type 3 and video type 2; the seconds sent are read
								// from the media file, with fixed strings if that fails.
								audio.setType(3);
								audio.setSecond(mediaSeconds(audio.getFilePath(), "3"));
								audio.setKey("Diary@" + type + "@" + lubid
										+ "@" + audio.getName());
								audio.setModify(true);
								diaryInfo.setAudio(audio);
							}
							MbMediaInfo video = editInfo.getVideo();
							if (MbConstant.DEBUG)
								Log.d(TAG, "video : " + video);
							if (video != null) {
								video.setType(2);
								video.setSecond(mediaSeconds(video.getFilePath(), "10"));
								video.setModify(true);
								video.setKey("Diary@" + type + "@" + lubid
										+ "@" + video.getName());
								diaryInfo.setVideo(video);
							}
							// Whatever tv_time shows, initial or picked, is saved as the diary
							// time.
							String time = tv_time.getText().toString();
							if (MbConstant.DEBUG)
								Log.d(TAG, "select time : " + time);
							diaryInfo.setTime(time);

							diaryInfo.setVisible(tv_visiable.isSelected());

							// The activity stays open here; it closes only from the handler once
							// the reply arrives.
							commitDiary2Local(lubid, diaryInfo);

							MbReportManager.getInstance(mContext).addReport(
									mContext, "click.publish", "dairy.edit", "");
						} else {
							HardWare.ToastShort(mContext, R.string.fail);
						}
					}
				});
		fl_video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping plays the video in VideoPlayerActivity only when it has an effective
				// file path.
				MbMediaInfo video = editInfo.getVideo();
				if (null != video
						&& Validator.isEffective(video.getFilePath())) {
					Intent in = new Intent(mContext, VideoPlayerActivity.class);
					in.putExtra("VIDEO_PATH", video.getFilePath());
					mContext.startActivity(in);
				}
			}
		});
		fl_video.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Long press offers delete; the cancel button gets a null listener, and delete
				// releases the video, clears it from editInfo and hides the frame.
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				final AlertDialog dialog = builder.create();
				View.OnClickListener delete = new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						MbMediaInfo videoInfo = editInfo.getVideo();
						if (null != videoInfo) {
							videoInfo.Release();
							editInfo.setVideo(null);
						}
						fl_video.setVisibility(View.GONE);
						dialog.dismiss();
					}
				};
				HardWare.showDialog(dialog, getString(R.string.alert), "",
						getString(R.string.cancel),
						getString(R.string.delete), null, delete);
				return true;
			}
		});
		fl_audio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != editInfo) {
					MbMediaInfo audio = editInfo.getAudio();
					if (null != audio) {
						// Any current playback is stopped first so repeated taps restart the clip.
						ap_player.playerStop();
						ap_player.playByMediaplayer(audio.getFilePath());
					}
				}
			}
		});
		fl_audio.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				final AlertDialog dialog = builder.create();
				View.OnClickListener delete = new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						MbMediaInfo audInfo = editInfo.getAudio();
						// Unlike video deletion, the player is released as well because it may be
						// playing this clip.
						if (null != ap_player)
							ap_player.Release();
						if (null != audInfo) {
							audInfo.Release();
							editInfo.setAudio(null);
						}
						fl_audio.setVisibility(View.GONE);
						dialog.dismiss();
					}
				};
				HardWare.showDialog(dialog, getString(R.string.alert), "",
						getString(R.string.cancel),
						getString(R.string.delete), null, delete);
				return true;
			}
		});
		tv_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final AlertDialog dialog = new AlertDialog.Builder(mContext)
						.create();
				OnCalendarButtonClickListener noListener = new OnCalendarButtonClickListener() {

					@Override
					public void onCalendarButtonClick(View v,
							View datapicker, Object result) {
						String date = (String) result;
						// The picker returns only a date, so the current time of day is appended,
						// not the time that was shown before.
						date = date + " " + VeDate.getCurTime();
						dialog.dismiss();
						tv_time.setText(date);
					}
				};
				HardWare.showCalendarDialog(dialog, true, false,
						tv_time.getText().toString(),
						HardWare.getString(mContext, R.string.chose_time), "",
						HardWare.getString(mContext, R.string.sure),
						noListener, "", null);
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface arg0) {
					}
				});
			}
		});
		tv_visiable.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tv_visiable.setSelected(!tv_visiable.isSelected());
				if (tv_visiable.isSelected())
					tv_visiable.setText(getString(R.string.friend_only));
				else
					tv_visiable.setText(getString(R.string.ownner_only));
			}
		});
		iv_load_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The three picker buttons differ only in the number passed to the inherited
				// showIWantShowSelection.
				showIWantShowSelection(mContext, 5);
			}
		});
		iv_make_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showIWantShowSelection(mContext, 4);
			}
		});
		iv_record_video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showIWantShowSelection(mContext,
						1);
			}
		});
		iv_record_audio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRecordDialog();
			}
		});
		iv_keyboard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSoftKeyboard();
			}
		});
	}

	/**
	 * One dialog is reused until it is cancelled or delivers a file; both paths null the field so
	 * the next call builds a new one.
	 */
	private void showRecordDialog() {
		if (recordDialog == null) {
			recordDialog = new AudioRecordDialog(mContext,
					R.style.Dialog_Fullscreen, handler,
					1);
			recordDialog
					.setOnCancelListener(new AudioRecordDialog.OnCancelListener() {

						@Override
						public void OnCancelListener() {
							if (MbConstant.DEBUG)
								Log.d(TAG, "recordDialog is cancel!!!");
							recordDialog = null;
						}
					});
			recordDialog
					.setRecordListener(new AudioRecordDialog.OnRecordFinished() {

						@Override
						public void onRecordFinished(File audioFile) {
							if (null != audioFile) {
								Log.d(TAG,
										"audioFile:"
												+ audioFile.getAbsolutePath());
								try {
									if (editInfo != null) {
										String oldPath = audioFile
												.getAbsolutePath();
										// The recording is moved into the edit audio folder and
										// renamed to the current yyyyMMddHHmmss plus ".aac",
										// replacing any earlier clip in editInfo.
										String newName = VeDate
												.getCurTimeyyyyMMddHHmmss()
												+ ".aac";
										String newPath = FileManager
												.getEditaudiodirex() + newName;
										FileManager.moveFile(oldPath, newPath);
										final MbMediaInfo audio = new MbMediaInfo();
										audio.setFilePath(newPath);
										audio.setName(newName);
										fl_audio.setVisibility(View.VISIBLE);
										editInfo.setAudio(audio);
										if (null != audio) {
											ap_player.playerStop();
											ap_player
													.playByMediaplayer(newPath);
											// The seconds label is read from the player after
											// playback of the new file starts.
											itv_sec.setText((ap_player
													.getSecond()) + "S");
										}
									}
									// Cleared only when a file arrived; a null file leaves the
									// dialog kept for the next call.
									recordDialog = null;
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});
		}
		// show() is skipped while the dialog is already on screen.
		if ((recordDialog != null) && (!recordDialog.isShowing()))
			recordDialog.show();
	}

	/**
	 * 显示软件盘
	 */
	public void showSoftKeyboard() {
		met_diary.requestFocus();
		final InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is toggled after 100 ms on a Timer thread; toggleSoftInput flips the
		// current state, so a keyboard already up is hidden, and errors are ignored.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				try {
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				} catch (Exception e) {
				}
			}
		}, 100);
		met_diary.requestFocus();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (MbConstant.DEBUG)
			Log.d(TAG, "onKeyDown  : " + keyCode);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Pending requests are cancelled first, then the player is released only while playing,
		// the handler unregistered and nulled, and the data agent for key freed; errors in that
		// block are printed so super.onDestroy still runs.
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireCancel, key);
		if (ap_player.isPlaying)
			ap_player.Release();
		try {
			HardWare.getInstance(this).UnRegisterHandler(hashCode());
			if (null != imagesnotifyer)
				imagesnotifyer.Clear();
			handler = null;
			DataProvider.getInstance(this).freeAgent(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
		if (MbConstant.DEBUG)
			Log.e(TAG, " onDestroy");
	}

	/**
	 * Returns the duration in whole seconds, rounded to nearest: 2499 ms gives (2499+500)/1000 =
	 * 2, and 2500 ms gives 3. Any failure, including missing duration metadata making parseLong
	 * throw, returns the fallback text, and the retriever is released in every case.
	 */
	private static String mediaSeconds(String path, String fallback) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			long ms = Long.parseLong(retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			return String.valueOf((ms + 500) / 1000);
		} catch (Exception e) {
			return fallback;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
			}
		}
	}

	private void commitDiary2Local(String id, DiaryInfo diaryInfo) {
		if (MbConstant.DEBUG)
			Log.d(TAG, "CommitDiary2Local lubid : " + id);
		MbMapCache mapargs = new MbMapCache();
		// Adding a char and an int to the String key gives text, for example key "12345" gives
		// "12345@1070".
		mapargs.put("MapKey", key + '@' + 1070);
		mapargs.put("Callback", handler);
		// DataType 1070 is the arg1 value the handler checks for this reply.
		mapargs.put("DataType", 1070);

		mapargs.put("DiaryInfo", diaryInfo);
		mapargs.put("Id", id);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapargs);
	}

	private void commitDiary2Server(String lu_id, DiaryInfo diaryInfo) {
		if (MbConstant.DEBUG)
			Log.d(TAG, "CommitDiary2Server");
		MbMapCache mapargs = new MbMapCache();
		// Same map shape as the local request, with DataType 1071 and the diary's ubid as "Id"
		// instead of lubid.
		mapargs.put("MapKey", key + '@' + 1071);
		mapargs.put("Callback", handler);
		mapargs.put("DataType", 1071);

		mapargs.put("DiaryInfo", diaryInfo);
		mapargs.put("Id", lu_id);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapargs);
	}
}
