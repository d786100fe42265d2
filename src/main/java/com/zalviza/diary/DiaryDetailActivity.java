/*
 * Shows one diary entry and its acclaims. The entry type ("Type" extra, own entry by default) and
 * id ("Id" extra) are read from the intent. Every load, acclaim and delete is a map request posted
 * as RequireData to the application handler, with mHandler as callback. Each reply comes back as
 * SearchFinished with the request's data type in arg1, and handleMessage routes it to
 * showDiaryDetail, showAcclaimDetail or a follow-up request. diaryInfo is shared state: replies
 * replace it or fill it in, and the click listeners read it. getData must run before findViews and
 * setListeners, because both branch on type.
 */
package com.zalviza.diary;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.ShowBigImageActivity;
import com.zalviza.audio.MbAudioPlayer;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.DiaryDetailAgent;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.MbReportManager;
import com.zalviza.diary.model.DiaryInfo;
import com.zalviza.show.LikeUserListActivity;
import com.zalviza.show.model.AcclaimInfo;
import com.zalviza.show.model.CommentSheetInfo;
import com.zalviza.show.model.MbMediaInfo;
import com.zalviza.util.FileManager;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageTextView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbGridView;
import com.zalviza.util.MbImageView;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbListView;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;
import com.zalviza.video.VideoPlayerActivity;

import java.util.ArrayList;
import java.util.List;

public class DiaryDetailActivity extends MbActivity {

	private final String TAG = "DiaryDetailActivity";
	private Context mContext = this;
	private MbTitleBar titleBar;
	private PullToRefreshScrollView mPullRefreshScrollView;
	private TextView tv_content;
	private FrameLayout fl_video;
	private MbImageView iv_video;
	private FrameLayout fl_audio;
	private ImageTextView itv_sec;
	private MbAudioPlayer ap_player;
	private MbGridView gv_pics;
	private TextView tv_visiable;
	private TextView tv_time;
	private TextView tv_acclaim;
	private TextView tv_comment;
	private LinearLayout ll_like;
	private MbGridView lv_fans;
	private MbListView lv_comment;

	private MbListAdapter mListAdapter;
	private MbListAdapter fansAdapter;
	private MbListAdapter commentAdapter;

	private ImagesNotifyer imagesNotifyer;

	private DiaryInfo diaryInfo;
	private int type = DiaryDetailType.Mine;
	private String daid;

	private ProgressDialog pDialog;

	private String mKey;

	private Handler mHandler;

	/**
	 * Static so that other classes can reach the live instance's handler through getHandler; it is
	 * null before the first onCreate and after that instance's onDestroy.
	 */
	private static Handler handler;

	public static Handler getHandler() {
		return handler;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MbConstant.DEBUG)
			Log.e(TAG, "onCreate");
		setContentView(R.layout.diary_detail);
		// Per-instance prefix for every request's MapKey, so two open detail screens file their
		// requests under different keys; with a hash of 12345 the local load key is "12345@1074".
		mKey = hashCode() + "";

		imagesNotifyer = new ImagesNotifyer();
		// Gives the listeners and the reply branches a non-null entry to read and merge into
		// before the first reply arrives.
		if (diaryInfo == null)
			diaryInfo = new DiaryInfo();
		getData();

		findViews();
		setListeners();

		pDialog = new ProgressDialog(this);
		pDialog.setMessage(HardWare.getString(mContext,
				R.string.please_waiting));
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				DiaryDetailActivity.this.finish();
			}
		});
		// Built before the first request below, because every request map carries it as the
		// callback that receives the reply.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Any exception thrown while handling a reply, such as a cast of an unexpected
				// obj, is printed and that message is dropped, so later messages are still
				// handled.
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						// Local load reply: obj is a BaseInfo whose result is the DiaryInfo. On
						// success the entry is shown at once, and when it has an id and a ubid
						// other than "1" a server load is also started to fetch acclaims.
						if (1074 == msg.arg1) {
							BaseInfo base = (BaseInfo) msg.obj;
							if (base.getErrno().equals("0")) {
								diaryInfo = (DiaryInfo) base.getResult();
								if (Validator.isEffective(diaryInfo.getId())
										&& !"1".equals(diaryInfo.getUbid()))
									getServerDiaryDetail(diaryInfo.getId());
								showDiaryDetail(diaryInfo);
							} else
								HardWare.ToastShort(mContext, R.string.fail);
							// If the load failed, this checks the previous diaryInfo, because the
							// assignment above was skipped.
							if ("1".equals(diaryInfo.getUbid()))
								titleBar.setRightOperationVisible(false);
							// Completes the pull-to-refresh for the diary reply. A Friend
							// refresh ends in the 1075 reply, which resets it too.
							mPullRefreshScrollView.onRefreshComplete();
						} else if (1075 == msg.arg1) {
							mPullRefreshScrollView.onRefreshComplete();
							// The 1075 reply carries only the request key, and the data is read
							// back from the agent cached under that key. A friend's entry is shown
							// from it.
							DiaryDetailAgent agent = DataProvider.getInstance(
									mContext).getDiaryDetailAgent(
									(String) msg.obj);
							CommentSheetInfo sheet = (CommentSheetInfo) agent.getCurData();
							// For a friend's entry the server fields are merged into the existing
							// diaryInfo instead of replacing it. Own entries keep their local
							// content and only get their acclaim data refreshed below.
							if (type == DiaryDetailType.Friend && !agent.hasError()
									&& "0".equals(sheet.getErrcode())) {
								diaryInfo.setContent(sheet.getContent());
								diaryInfo.setAudio(sheet.getAudio());
								diaryInfo.setVideo(sheet.getVideo());
								diaryInfo.setImgs(sheet.getImgs());
								diaryInfo.setVisible(sheet.isVisible());
								diaryInfo.setTime(sheet.getTime());
								diaryInfo.setAcclaim(sheet.getAcclaim());
								showDiaryDetail(diaryInfo);
							}
							showAcclaimDetail(
									(CommentSheetInfo) agent.getCurData(),
									agent.hasError());
						} else if (1022 == msg.arg1) {
							BaseInfo base = (BaseInfo) msg.obj;
							if (base.getErrno().equals("0")) {
								getServerDiaryDetail(daid);
								HardWare.ToastShort(mContext, base);
							} else {
								if (Validator.isEffective(base.getMsg()))
									HardWare.ToastShort(mContext, base);
								else
									HardWare.ToastShort(mContext, R.string.fail);
							}
						} else if (1069 == msg.arg1) {
							BaseInfo mbBaseInfo = (BaseInfo) msg.obj;
							if ("0".equals(mbBaseInfo.getErrno())) {
								deleteNormalDiaryServer(diaryInfo.getId());
								DiaryDetailActivity.this.finish();
							} else
								HardWare.ToastShort(mContext,
										"DeleteDiary wrong");
						}
						break;
					case MessageConstant.ImageChanged:
						// obj is the tag string that showDiaryDetail registered with
						// imagesNotifyer together with the view to update.
						imagesNotifyer.UpdateView((String) msg.obj);
						break;
					case MessageConstant.SHOW_DIALOG:
						titleBar.showProgressBar();
						break;
					case MessageConstant.CLOSE_DIALOG:
					// A finished audio load reuses the close path and hides the title bar spinner.
					case MessageConstant.AudioMsg.AudioLoadFinished:
						titleBar.hideProgressBar();
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		handler = mHandler;
		// Registered under hashCode, the same key onDestroy uses to unregister.
		HardWare.getInstance(mContext).RegisterHandler(mHandler, hashCode());
		// Initial load: own entries are read locally (1074), friends' entries from the server
		// (1075). Pull-to-refresh repeats the same choice.
		if (type == DiaryDetailType.Mine)
			getLocalDiaryDetail(daid);
		else
			getServerDiaryDetail(daid);

		MbReportManager.getInstance(mContext).addReport(mContext,
				"show.detail", "dairy", "");
	}

	private void getData() {
		Intent intent = getIntent();
		// Type defaults to Mine when the extra is absent, and daid stays null if no "Id" extra was
		// given.
		type = intent.getIntExtra("Type", DiaryDetailType.Mine);
		daid = intent.getStringExtra("Id");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (MbConstant.DEBUG)
			Log.e(TAG, "onResume");
	}

	private void findViews() {
		titleBar = (MbTitleBar) findViewById(R.id.titlebar);
		titleBar.setCurActivity(this);
		titleBar.setTitle(HardWare.getString(mContext, R.string.diary_detail));
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		// BOTH lets a pull from the top or the bottom trigger onRefresh. The reply branches end
		// the refresh animation.
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);

		tv_content = (TextView) findViewById(R.id.tv_content);

		fl_video = (FrameLayout) findViewById(R.id.fl_video);
		iv_video = (MbImageView) findViewById(R.id.iv_video);

		fl_audio = (FrameLayout) findViewById(R.id.fl_audio);
		itv_sec = (ImageTextView) findViewById(R.id.itv_sec);
		ap_player = (MbAudioPlayer) findViewById(R.id.ap_player);

		gv_pics = (MbGridView) findViewById(R.id.gv_pics);
		gv_pics.setInScrollView(true);
		gv_pics.setSelector(new ColorDrawable(Color.TRANSPARENT));
		tv_visiable = (TextView) findViewById(R.id.tv_frd_visiable);
		// Hidden until showDiaryDetail sees a visible entry.
		tv_visiable.setVisibility(View.GONE);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_acclaim = (TextView) findViewById(R.id.tv_zan);
		tv_comment = (TextView) findViewById(R.id.tv_comment);

		ll_like = (LinearLayout) findViewById(R.id.ll_like);

		lv_fans = (MbGridView) findViewById(R.id.gv_hlist);
		lv_comment = (MbListView) findViewById(R.id.lv_comment);
		lv_comment.setInScrollView(true);
		// Own entries show neither the acclaim count nor the comment count.
		if (type == DiaryDetailType.Mine) {
			tv_acclaim.setVisibility(View.GONE);
			tv_comment.setVisibility(View.GONE);
		}
	}

	private void setListeners() {
		titleBar.setRightOperation(
				HardWare.getString(mContext, R.string.delete),
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Confirmation dialog: only the delete button acts, sending the current
						// diaryInfo and dismissing the dialog. Cancel passes no listener.
						final AlertDialog.Builder builder = new AlertDialog.Builder(
								mContext);
						final AlertDialog dialog = builder.create();
						View.OnClickListener delete = new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								deleteDiary(diaryInfo);
								dialog.dismiss();
							}
						};
						HardWare.showDialog(dialog, HardWare.getString(mContext,
								R.string.delete), HardWare.getString(mContext,
								R.string.delete_diary), HardWare.getString(
								mContext, R.string.delete),
								getString(R.string.cancel), delete, null);
					}
				});
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						if (type == DiaryDetailType.Mine)
							getLocalDiaryDetail(daid);
						else
							getServerDiaryDetail(daid);
					}
				});

		fl_video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (diaryInfo != null) {
					MbMediaInfo video = diaryInfo.getVideo();
					if (video != null) {
						Intent intent = new Intent(mContext,
								VideoPlayerActivity.class);
						// A local file path wins over the remote URL, so the player gets exactly
						// one of VIDEO_PATH or VIDEO_URL.
						if (Validator.isEffective(video.getFilePath()))
							intent.putExtra("VIDEO_PATH",
									video.getFilePath());
						else
							intent.putExtra("VIDEO_URL",
									video.getMediaUrl());
						mContext.startActivity(intent);
					}
				}
			}
		});

		fl_audio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (diaryInfo != null) {
					MbMediaInfo audio = diaryInfo.getAudio();
					if (audio != null) {
						String path = audio.getFilePath();
						if (!Validator.isEffective(path))
							path = audio.getMediaUrl();

						// Stopping first makes a repeated tap restart playback instead of
						// overlapping it.
						ap_player.playerStop();
						ap_player.playByMediaplayer(path);
					}
				}
			}
		});

		ll_like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (diaryInfo != null) {
					AcclaimInfo acclaim = diaryInfo.getAcclaim();
					// The liker list opens only when at least one acclaim exists. ColumnType 13
					// and PictureId match what commitAcclaim sends.
					if (acclaim != null && acclaim.getCount() > 0) {
						Intent intent = new Intent(mContext,
								LikeUserListActivity.class);
						intent.putExtra("ColumnType", 13);
						intent.putExtra("PictureId", daid);
						startActivity(intent);
					}
				}
			}
		});

		tv_acclaim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Selected mirrors isIsacclaim from the last acclaim reply: an entry the user
				// already acclaimed only shows a toast, anything else sends a new acclaim.
				if (tv_acclaim.isSelected()) {
					HardWare.ToastShort(mContext, R.string.reoperate);
				} else
					commitAcclaim(daid);
			}
		});

		gv_pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				gv_pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						if (diaryInfo != null) {
							List<MbMediaInfo> pics = diaryInfo.getImgs();
							// Each picture is wrapped as an ImageAble from its local file, and
							// cur_pos is the tapped position, so the viewer opens on that picture.
							List<ImageAble> tmpList = new ArrayList<ImageAble>();
							for (int i = 0; i < pics.size(); i++) {
								ImageAble img = new ImageAble();
								img.setLocalImagePath(pics.get(i)
										.getImageFilePath(), 23, true);
								tmpList.add(img);
							}
							Intent intent = new Intent(mContext,
									ShowBigImageActivity.class);
							intent.putParcelableArrayListExtra("images",
									(ArrayList) tmpList);
							intent.putExtra("cur_pos", arg2);
							startActivity(intent);
						}
					}
				});
			}

		});
	}

	private void showDiaryDetail(DiaryInfo info) {
		if (info != null) {
			// content
			if (Validator.isEffective(info.getContent()))
				tv_content.setText(info.getContent());
			else
				tv_content.setVisibility(View.GONE);
			// video
			MbMediaInfo video = info.getVideo();
			if (video != null) {
				// The video thumbnail view is registered under the video's string form, then an
				// ImageChanged message with that same tag makes the handler call UpdateView for
				// it.
				imagesNotifyer.putTag(video.toString(), video, iv_video);
				HardWare.sendMessage(mHandler, MessageConstant.ImageChanged,
						video.toString());
				fl_video.setVisibility(View.VISIBLE);
			} else
				fl_video.setVisibility(View.GONE);

			// audio
			MbMediaInfo audio = info.getAudio();
			if (MbConstant.DEBUG)
				Log.d(TAG, "audio : " + audio);
			if (audio != null) {
				// Showing an entry with audio starts playing it right away, from its local file or,
				// without one (a friend's entry), from its URL. The seconds label is read from the
				// player afterward.
				String path = audio.getFilePath();
				if (!Validator.isEffective(path))
					path = audio.getMediaUrl();
				ap_player.playerStop();
				ap_player.playByMediaplayer(path);
				itv_sec.setText(ap_player.getSecond() + "S");
				fl_audio.setVisibility(View.VISIBLE);
			} else
				fl_audio.setVisibility(View.GONE);
			// pics
			List<MbMediaInfo> pics = info.getImgs();
			if (pics != null && pics.size() > 0) {
				// The adapter is created once and reused; later calls only swap its data.
				if (mListAdapter == null)
					mListAdapter = new MbListAdapter(
							LayoutInflater.from(mContext), mHandler,
							imagesNotifyer, 101, true,
							mContext);
				mListAdapter.setData(pics);
				gv_pics.setAdapter(mListAdapter);
				mListAdapter.notifyDataSetChanged();
				gv_pics.setVisibility(View.VISIBLE);
			} else
				gv_pics.setVisibility(View.GONE);
			// public or private
			if (info.isVisible()) {
				tv_visiable.setVisibility(View.VISIBLE);
			} else {
				tv_visiable.setVisibility(View.GONE);
			}
			// Cleared when empty so a time from an earlier reply does not stay on screen.
			if (Validator.isEffective(info.getTime()))
				tv_time.setText(info.getTime());
			else
				tv_time.setText("");

		}
	}

	private void showAcclaimDetail(CommentSheetInfo sheet, boolean hasError) {
		// Order of checks: a transport error toasts a network message, a non-"0" errcode toasts
		// the server's message, and only a clean reply updates the count and the liker grid.
		if (hasError)
			HardWare.ToastShort(mContext, R.string.NetWorkException);
		else if (!sheet.getErrcode().equals("0"))
			HardWare.ToastShort(mContext, sheet.getMessage());
		else {
			AcclaimInfo acclaim = sheet.getAcclaim();
			if (acclaim != null) {
				tv_acclaim.setText(acclaim.getCount() + "");
				// This selected flag is what the tv_acclaim click listener reads to block a second
				// acclaim.
				tv_acclaim.setSelected(acclaim.isIsacclaim());
				if (fansAdapter == null)
					fansAdapter = new MbListAdapter(
							LayoutInflater.from(mContext), mHandler,
							imagesNotifyer, 7, true,
							mContext);
				fansAdapter.setData(acclaim.getAcclaimList());
				lv_fans.setAdapter(fansAdapter);
				fansAdapter.notifyDataSetChanged();
			}
		}
	}

	public interface DiaryDetailType {
		int Mine = 0; // 个人
		int Friend = 1; // 朋友的
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		HardWare.getInstance(mContext).UnRegisterHandler(hashCode());
		// Cleared only if the static field still points at this instance, so a newer detail
		// screen's handler is left in place.
		if (handler == mHandler)
			handler = null;
		if (ap_player != null)
			ap_player.Release();
		if (diaryInfo != null)
			diaryInfo.Release();
		// Temporary audio and video files are removed when the screen closes.
		FileManager.deleteTmpAudios();
		FileManager.deleteTmpVideos();
	}

	private void getLocalDiaryDetail(String ldaid) {
		if (MbConstant.DEBUG)
			Log.d(TAG, "GetLocalDiaryDetail");
		MbMapCache mapArgs = new MbMapCache();
		// The 1074 reply is dispatched on arg1. The request map also carries the callback handler,
		// the data type and the entry id.
		mapArgs.put("MapKey", mKey + "@" + 1074);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("DataType", 1074);
		mapArgs.put("Id", ldaid);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	private void getServerDiaryDetail(String daid) {
		if (MbConstant.DEBUG)
			Log.d(TAG, "GetServerDiaryDetail");
		MbMapCache mapArgs = new MbMapCache();
		// Its reply carries this MapKey, and the handler uses it to look up the DiaryDetailAgent
		// holding the result.
		mapArgs.put("MapKey", mKey + "@" + 1075);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("DataType", 1075);
		mapArgs.put("Id", daid);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	private void commitAcclaim(String daid) {
		if (MbConstant.DEBUG)
			Log.d(TAG, "CommitAcclaim");
		MbMapCache mapArgs = new MbMapCache();
		// The MapKey uses a text suffix instead of the number, but the reply is still routed by
		// DataType 1022.
		mapArgs.put("MapKey", mKey + "@" + "CommitAcclaim");
		mapArgs.put("Callback", mHandler);
		mapArgs.put("DataType", 1022);
		mapArgs.put("ColumnType", 13);
		mapArgs.put("PictureId", daid);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * 删除日记
	 */
	private void deleteDiary(DiaryInfo diary) {
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", mKey + "@" + 1069);
		mapArgs.put("Callback", mHandler);
		// The whole entry is passed here, while the follow-up server delete sends only its id.
		mapArgs.put("DiaryInfo", diary);
		mapArgs.put("DataType", 1069);
		if (MbConstant.DEBUG)
			Log.d(TAG, "DeleteDiary");
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * 删除普通日记
	 */
	private void deleteNormalDiaryServer(String drid) {
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", mKey + "@" + 1232);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("Id", drid);
		mapArgs.put("DataType", 1232);
		if (MbConstant.DEBUG)
			Log.d(TAG, "DeleteNormalDiaryServer");
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

}
