/*
 * Lets the user attach a recorded video to a show edit, preview it, and submit it with form
 * fields. A video path from setVideoUri or setEditInfo becomes an MbMediaInfo in the shared
 * editInfo, with a frame of the video as its thumbnail. Requests go as MbMapCache messages to the
 * application handler, carrying this fragment's handler as callback and a key derived from
 * hashCode. Replies come back as SearchFinished, where arg1 998 refreshes the thumbnail and arg1
 * 1017 reports an upload. On success the stored edit is deleted and the host activity finishes
 * with RESULT_OK.
 */
package com.zalviza.show;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.zalviza.BaseActivity;
import com.zalviza.BaseFragment;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImagesManager;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.show.model.EditInfo;
import com.zalviza.show.model.MbMediaInfo;
import com.zalviza.util.FileManager;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbImageView;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;
import com.zalviza.util.VeDate;
import com.zalviza.video.VideoPlayerActivity;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class EditVideoFragment extends BaseFragment implements ShowEditorActivity.CommitAble {
	private static String TAG = "EditVideoFragment";
	private Context mContext;
	private FrameLayout fl_edit_video;
	private VideoView vv_video;
	private TextView tv_play;
	private TextView tv_re_video;
	private ProgressDialog pDialog;
	private Handler handler;
	/**
	 * Request key, the decimal hashCode of this fragment set in onCreate; MapKeys are built as
	 * key@dataType, and the same key cancels and frees the requests.
	 */
	private String key;
	private ImagesNotifyer imagesnotifyer;
	/**
	 * Created lazily in onAttach or setVideoUri when nothing was set, and replaced outright by
	 * setEditInfo.
	 */
	private EditInfo editInfo;
	private Timer processbartimer;
	private TimerTask timertask_video;
	private SeekBar sb_seekbar;
	private MbImageView iv_thumb;
	/**
	 * Intro from the last commit; getEditResult writes it into editInfo as content, so it is null
	 * until commit has run.
	 */
	private String strIntro;
	@Override
	public void onAttach(Activity activity) {
		if(MbConstant.DEBUG)
			Log.e(TAG, "onAttach -- ");
		super.onAttach(activity);
		mContext = activity;
		// Only creates an empty edit when setEditInfo has not supplied one already, so an edit
		// handed in before attach is kept.
		if (editInfo == null) {
			editInfo = new EditInfo();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if(MbConstant.DEBUG)
			Log.e(TAG, "onCreate -- ");
		super.onCreate(savedInstanceState);
		key = ""+this.hashCode();
		imagesnotifyer = new ImagesNotifyer();
		pDialog = new ProgressDialog(mContext);
		pDialog.setMessage(HardWare.getString(mContext, R.string.please_waiting));
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		// Cancelling the dialog asks the application handler to cancel every request filed under
		// this fragment's key.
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
					switch (msg.what)

					{
					case MessageConstant.SearchFinished:
						// Reply to the initVideo request: binds the thumbnail view to the current
						// video through the notifier, then also decodes the thumbnail file
						// directly; a failed decode is ignored.
						if(998==msg.arg1){
							MbMediaInfo video;
							try {
								video = editInfo.getVideo();
								// No video yet, so there is nothing to show and the switch is
								// left.
								if (video == null) {
									break;
								}
								imagesnotifyer.putTag(video.toString(), video,
										iv_thumb);
								imagesnotifyer.UpdateView(video.toString());
							} catch (Exception e) {
								e.printStackTrace();
								break;
							}
							try {
								iv_thumb.setImageBitmap(ImagesManager.decodeFile(video.getImageFilePath(), 1));
							} catch (Exception e) {

							}
							
						}else if(1017==msg.arg1){
							// Upload reply from uploadVideo; a null object is reported as a
							// network error.
							final BaseInfo mbinfo =(BaseInfo)msg.obj;
							if(null==mbinfo){
								HardWare.ToastShort(mContext, HardWare.getString(mContext, R.string.netwrong));
							}else{
								// Errno "0" deletes the saved draft of this edit and finishes the
								// host activity with RESULT_OK; any other errno only shows the
								// server's message.
								if (mbinfo.getErrno().equals("0")) {
									HardWare.ToastShort(mContext, mbinfo);
									DataProvider
											.getInstance(mContext)
											.deleteShowEdit(editInfo);
									// Requires mContext to be an Activity, as set in onAttach.
									Activity activity = (Activity) mContext;
									activity.setResult(Activity.RESULT_OK, new Intent());
									activity.finish();
								} else {
									HardWare.ToastShort(mContext, mbinfo);
								}
							}
						}
						break;
					case MessageConstant.ImageChanged:
						imagesnotifyer.UpdateView((String) msg.obj);
						break;
					case MessageConstant.SHOW_DIALOG:
						if (pDialog != null) {
							pDialog.setMessage("请稍候...");
							pDialog.show();
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						if (pDialog != null && pDialog.isShowing()) {
							pDialog.dismiss();
						}
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Registered under the same hashCode the request key is built from.
		HardWare.getInstance(mContext).RegisterHandler(handler,
				this.hashCode());

		// Requests thumbnail data at once; the reply lands in the 998 branch above.
		initVideo();
	}
	
	/**
	 * If the new edit carries a video, a fresh media record is built from its path and name, which
	 * regenerates the thumbnail and calls initVideo again.
	 */
	public void setEditInfo(EditInfo edit) {
		editInfo = edit;
		if(editInfo != null) {
			MbMediaInfo video = editInfo.getVideo();
			if(video != null) {
				setVideoFilePath(video.getFilePath(), video.getName());
			}
		}
	}
	
	public void setInvoker(Handler handler) {
		this.handler = handler;
	}
	
	/**
	 * Moves the file at path into the diary video directory under a name of the form
	 * yyyyMMddHHmmss.mp4 and records it as the video; an ineffective path is ignored. Also takes
	 * mContext from the given context.
	 */
	public void setVideoUri(Context context,String path) {
		mContext = context;
		if (Validator.isEffective(path)) {
			if (editInfo == null) {
				editInfo = new EditInfo();
			}
			String videoName = VeDate.getCurTimeyyyyMMddHHmmss() + ".mp4";
			String videoPath = FileManager.getDiaryvideodirex() + videoName;
			FileManager.moveFile(path, videoPath);
			setVideoFilePath(videoPath, videoName);
		}
	}
	
	/**
	 * Builds a new media record with a thumbnail taken from a frame of the file, stores it in
	 * editInfo and requests the thumbnail data again. editInfo must be non-null here.
	 */
	private void setVideoFilePath(String videoPath, String videoName) {
		String thumbPath = FileManager.getVideoFrame(videoPath);
		MbMediaInfo video = new MbMediaInfo();
		if (MbConstant.DEBUG) {
			Log.d(TAG, 
					  "video file Path : " + videoPath + "\nvideo thumbPath : " + thumbPath);
		}
		video.setFilePath(videoPath);
		video.setName(videoName);
		video.setLocalImagePath(thumbPath, 1,true);
		editInfo.setVideo(video);
		initVideo();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = null;
		// With no container, no view is created and the view fields stay null.
		if (container == null) {
			return null;
		}
		root = inflater.inflate(R.layout.edit_show_video, container, false);
		fl_edit_video = (FrameLayout) root.findViewById(R.id.fl_edit_video);
		vv_video = (VideoView) root.findViewById(R.id.vv_video);
		tv_re_video = (TextView) root.findViewById(R.id.tv_re_video);
		tv_play = (TextView) root.findViewById(R.id.iv_play_video);
		// The play button, video frame and seek bar all start hidden, and the seek bar is also
		// disabled.
		tv_play.setSelected(false);
		tv_play.setVisibility(View.GONE);
		fl_edit_video.setVisibility(View.GONE);
		sb_seekbar = (SeekBar) root.findViewById(R.id.sb_seekbar);
		sb_seekbar.setEnabled(false);
		sb_seekbar.setVisibility(View.GONE);
		iv_thumb = (MbImageView) root.findViewById(R.id.iv_thumbnail);
		setListener();
		return root;
	}
	
	private void setListener() {
		// Tapping the video toggles pause and start and shows the play button only while paused;
		// returning false leaves the touch unconsumed.
		vv_video.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (vv_video != null) {
					if (vv_video.isPlaying()) {
						vv_video.pause();
						tv_play.setVisibility(View.VISIBLE);
					} else {
						vv_video.start();
						tv_play.setVisibility(View.GONE);
					}
				}
				return false;
			}
		});

		// Restarting on completion makes the video loop.
		vv_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer arg0) {
				if (vv_video != null) {
					vv_video.start();
				}
			}
		});

		// Stops playback and starts recording through the host activity with request code 42161,
		// so the result is delivered to that activity.
		tv_re_video.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (vv_video != null && vv_video.isPlaying()) {
					vv_video.stopPlayback();
				}
				Intent intentVideo = BaseActivity.MakeRecordVideoIntent(mContext);
				((Activity) mContext).startActivityForResult(intentVideo,
						42161);
			}
		});
		tv_play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Same toggle as tapping the video, but it pauses only when the view reports it
				// can.
				if (vv_video.isPlaying() && vv_video.canPause()) {
					vv_video.pause();
					tv_play.setVisibility(View.VISIBLE);
				} else {
					vv_video.start();
					tv_play.setVisibility(View.GONE);
				}
			}
		});

		// Opens the full player with the file path in the VIDEO_PATH extra; without a video the
		// click does nothing.
		iv_thumb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MbMediaInfo video = editInfo.getVideo();
				if(MbConstant.DEBUG && video != null) {
					Log.d(TAG, "play video file path : " + video.getFilePath());
				}
				if(video != null) {
					Intent intent = new Intent(mContext, VideoPlayerActivity.class);
					if(MbConstant.DEBUG) {
						Log.d(TAG, "VIDEO_PATH : " + video.getFilePath());
					}
					intent.putExtra("VIDEO_PATH", video.getFilePath());
					mContext.startActivity(intent);
				}
			}
		});
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		showWaitingView(mContext);
	}
	
	@Override
	public void onResume() {
		if(MbConstant.DEBUG)
		Log.e(TAG, "onResume");
		super.onResume();

	}
	@Override
	public void onPause() {
		// Leaves the play button visible so playback can be resumed after returning.
		if (vv_video != null && vv_video.isPlaying()) {
			vv_video.pause();
			tv_play.setVisibility(View.VISIBLE);
		}
		super.onPause();

	}
	@Override
	public void onDestroy() {
		if(MbConstant.DEBUG)
		Log.e(TAG, "onDestroy --");
		super.onDestroy();
		// Cancels and frees the requests under this key and clears the notifier; the dialog is
		// dropped, so later SHOW_DIALOG messages skip it.
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireCancel, key);
		DataProvider.getInstance(mContext).freeAgent(key);
		if (imagesnotifyer != null) {
			imagesnotifyer.Clear();
		}
		pDialog = null;
	}

	@Override
	public void commit(Map<String, Object> paras) {
		// Values are read from the map by key, and a missing key gives null; the intro is kept in
		// the field for getEditResult.
		strIntro=(String) paras.get("Intro");
		String strIntro = this.strIntro;
		String birthday = (String) paras.get("Birthday");
		String said = (String) paras.get("Said");
		String phone = (String) paras.get("Phone");
		if(MbConstant.DEBUG)
			Log.i("zalviza_atm", "get:"+strIntro+"/"+birthday);
		uploadVideo(editInfo, strIntro, birthday, said, phone);
	}

	/**
	 * Asks for data type 998 with MapKey key@998 and this fragment's handler as the reply target.
	 */
	private void initVideo() {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "startTest");
		}
		MbMapCache cache = new MbMapCache();
		cache.put("MapKey", key + "@" + 998);
		cache.put("Callback", handler);
		cache.put("DataType", 998);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, cache);
		
	}

	/**
	 * Same request format as initVideo, with type 1017 plus the edit and the four form values; the
	 * result arrives in the 1017 branch.
	 */
	private void uploadVideo(EditInfo edit, String intro, String birthday,
			String said, String phone) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "UploadVideo");
		}

		MbMapCache cache = new MbMapCache();
		cache.put("MapKey", key + "@" + 1017);
		cache.put("Callback", handler);
		cache.put("DataType", 1017);
		cache.put("EditInfo",edit);
		cache.put("Intro", intro);
		cache.put("Birthday", birthday);
		cache.put("Said", said);
		cache.put("Phone", phone);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, cache);
		
	}

	@Override
	public EditInfo getEditResult() {
		// Type 2 is written on every call, and content comes from the last commit.
		editInfo.setContent(strIntro);
		editInfo.setType(2);
		return this.editInfo;
	}
	private void processBarTimer() {
		// Builds a task that copies the player position into the seek bar while a video is
		// playing.
		timertask_video = new TimerTask() {
			
			@Override
			public void run() {
				if (vv_video!=null && vv_video.isPlaying()) {
					sb_seekbar.setProgress(vv_video.getCurrentPosition());
				}
			}
		};
		
	}
	
	public void stopVideoPlay() {
		// Pauses only if playing and pausable, and shows the play button so the user can resume.
		if (vv_video.isPlaying() && vv_video.canPause()) {
			vv_video.pause();
			tv_play.setVisibility(View.VISIBLE);
		}
	}
}
