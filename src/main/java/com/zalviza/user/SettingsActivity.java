/*
 * Builds a settings screen whose rows toggle stranger-read access and notifications, clear local
 * caches, and open the address, update, help and about screens. Server-backed actions are not done
 * here. Each one puts a MapKey, this activity's handler as Callback and a DataType into an
 * MbMapCache and posts it as RequireData to the application handler. The activity's handler reads
 * the replies as SearchFinished messages, telling them apart by arg1. Successful 1173 and 1174
 * replies trigger a fresh 1175 request, whose UserInfo refreshes the screen. The handler is
 * registered with HardWare under this activity's hash code in onCreate and unregistered under the
 * same code in onDestroy.
 */
package com.zalviza.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.UpdateVersionActivity;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImagesManager;
import com.zalviza.datacenter.MbConfigure;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.datacenter.db.ChatDataHelper;
import com.zalviza.datacenter.db.ChatDataHelperV4_0;
import com.zalviza.datacenter.db.DataCacheSqliteHelper;
import com.zalviza.mall.AddressListActivity;
import com.zalviza.show.ActivityIntroduceActivity;
import com.zalviza.util.FileManager;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbImageView;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;
import com.xiaomi.mipush.sdk.MiPushClient;

public class SettingsActivity extends MbActivity {
	private final String TAG = "SettingsActivity";

	/**
	 * Kept as a field so the anonymous listeners and the handler can reach the activity, since
	 * `this` inside them is the inner object.
	 */
	private Context mContext = this;

	private MbTitleBar titleBar;

	private LinearLayout lay_address;

	private LinearLayout lay_stranger;
	private TextView tv_stranger_switch;

	private LinearLayout lay_badge;
	private TextView tv_badge_switch;

	private LinearLayout lay_start_pic;
	private LinearLayout lay_clear_chace;
	private TextView tv_size;

	private LinearLayout lay_check_update;

	private LinearLayout lay_version;
	private LinearLayout lay_help;
	private LinearLayout lay_about;

	/**
	 * Request keys are built as mKey + "@" + type, so with a hash code of 12345 the settings fetch
	 * uses "12345@1175".
	 */
	private String mKey;

	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (MbConstant.DEBUG) {
			Log.e(TAG, "onCreate");
		}

		setContentView(R.layout.settings);

		this.mKey = String.valueOf(this.hashCode());

		this.findViews();
		this.setListeners();

		// The no-argument Handler binds to the looper of the thread running onCreate, which is the
		// UI thread. This lets the cache-clearing worker thread update the progress bar and toast
		// through it.
		this.handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Any exception while handling a reply, such as a cast failure on msg.obj, is
				// printed and that message is dropped without further effect.
				try {
					switch (msg.what) {
					// result of a request sent through the application handler
					case MessageConstant.SearchFinished:
						// A 1175 reply carries a BaseInfo whose result is a UserInfo. Only errno
						// "0" counts as success, and the user is then both displayed and stored
						// through DataProvider.
						if (1175 == msg.arg1) {
							BaseInfo base = (BaseInfo) msg.obj;
							if (base.getErrno().equals("0")) {
								UserInfo user = (UserInfo) base.getResult();
								showDetail(user);

								DataProvider.updateCurUser(mContext, user);
							} else if (Validator.isEffective(base.getMsg())) {
							} else {
								// Reached only when the request failed and the message is not
								// effective. Debug builds log it, while release builds toast the
								// BaseInfo.
								if (MbConstant.DEBUG) {
									Log.d(TAG, "get user by db fail");
								} else {
									HardWare.ToastShort(mContext, base);
								}
							}
						} else if (1173 == msg.arg1) {
							BaseInfo base = (BaseInfo) msg.obj;
							// The switch is not flipped locally. A successful toggle re-requests
							// the user with getSettings, so the switch shows whatever state the
							// server returns.
							if (base.getErrno().equals("0")) {
								getSettings();
							} else if (Validator.isEffective(base.getMsg())) {
								HardWare.ToastShort(mContext, base);
							} else {
								HardWare.ToastShort(mContext,
										R.string.NetWorkException);
							}
						} else if (1174 == msg.arg1) {
							BaseInfo base = (BaseInfo) msg.obj;
							// Same pattern as the 1173 branch: on success the screen is refreshed
							// from a new 1175 fetch.
							if (base.getErrno().equals("0")) {
								getSettings();
							} else if (Validator.isEffective(base.getMsg())) {
								HardWare.ToastShort(mContext, base);
							} else {
								HardWare.ToastShort(mContext,
										R.string.NetWorkException);
							}
						} else if (1177 == msg.arg1) {
							// A 1177 reply carries the help page address as a String in msg.obj.
							// It opens in ActivityIntroduceActivity with the use_help title.
							Intent intent = new Intent(mContext,
									ActivityIntroduceActivity.class);
							intent.putExtra("title",
									HardWare.getString(mContext, R.string.use_help));
							intent.putExtra("url", (String) (msg.obj));
							startActivity(intent);
						}
						break;
					// show progress
					case MessageConstant.SHOW_DIALOG:
						titleBar.showProgressBar();
						break;

					// hide progress
					case MessageConstant.CLOSE_DIALOG:
						titleBar.hideProgressBar();
						break;
					// cache cleared
					case 16720691:
						HardWare.ToastShort(mContext, R.string.seccess);
						// Fetching the user again makes showDetail run, which recomputes the cache
						// size label after the files are gone.
						getSettings();
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		// The same hash code is passed to UnRegisterHandler in onDestroy, so both calls must keep
		// using hashCode().
		HardWare.getInstance(mContext).RegisterHandler(handler, this.hashCode());

		// Must come after the handler is assigned, because getSettings stores this.handler as the
		// Callback and would otherwise store null.
		this.getSettings();
	}

	/**
	 * A null user leaves the screen unchanged. Otherwise the stranger switch takes the user's flag
	 * and the cache size is shown in whole megabytes by integer division. For example, 5,767,168
	 * bytes / 1024 / 1024 = 5 gives "5MB", and anything under 1,048,576 bytes shows "0MB".
	 */
	private void showDetail(UserInfo optUser) {
		if (null != optUser) {
			this.tv_stranger_switch.setSelected(optUser.isStangerRead());

			this.tv_size.setText((this.getCacheSize() / 1024 / 1024) + "MB");
		}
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
	}

	/**
	 * Every row reuses the same child ids (tv_title, tv_subtitle, tv_btn, iv_arrow), so children
	 * are looked up inside each row layout rather than on the activity. This must run before
	 * setListeners, which attaches to these fields.
	 */
	private void findViews() {
		this.titleBar = (MbTitleBar) this.findViewById(R.id.titlebar);
		this.titleBar.setCurActivity(this);
		this.titleBar.setTitle(HardWare.getString(mContext, R.string.settings));

		// find lay_address
		this.lay_address = (LinearLayout) this.findViewById(R.id.lay_address);
		((TextView) this.lay_address.findViewById(R.id.tv_title))
				.setText(HardWare.getString(mContext, R.string.delivery_address_manager));
		// Hidden rows still get their click listeners in setListeners, but they cannot be tapped
		// while GONE.
		this.lay_address.setVisibility(View.GONE);

		// find lay_stranger
		this.lay_stranger = (LinearLayout) this.findViewById(R.id.lay_strange);
		((TextView) this.lay_stranger.findViewById(R.id.tv_title))
				.setText(HardWare.getString(mContext, R.string.allow_stranger_read));
		((TextView) this.lay_stranger.findViewById(R.id.tv_title))
				.setTextColor(mContext.getResources()
						.getColor(R.color.contents_text));
		TextView strangerSubtitle = (TextView) this.lay_stranger
				.findViewById(R.id.tv_subtitle_ver);
		strangerSubtitle.setVisibility(View.VISIBLE);
		strangerSubtitle.setText(HardWare.getString(mContext,
				R.string.allow_stranger_read_alert));
		this.tv_stranger_switch = (TextView) this.lay_stranger
				.findViewById(R.id.tv_btn);
		this.tv_stranger_switch.setVisibility(View.VISIBLE);

		// find lay_badge
		this.lay_badge = (LinearLayout) this.findViewById(R.id.lay_badge);

		((TextView) this.lay_badge.findViewById(R.id.tv_title))
				.setText(HardWare.getString(mContext, R.string.message_notify));
		((TextView) (this.lay_badge.findViewById(R.id.tv_title)))
				.setTextColor(mContext.getResources().getColor(
						R.color.contents_text));
		this.tv_badge_switch = (TextView) this.lay_badge
				.findViewById(R.id.tv_btn);
		this.tv_badge_switch.setVisibility(View.VISIBLE);
		// The notification switch starts from the locally stored flag. The stranger switch, by
		// contrast, stays unselected until the first 1175 reply reaches showDetail.
		this.tv_badge_switch.setSelected(MbConfigure
				.getIsNotificationReceivable(mContext));

		// find lay_start_pic
		this.lay_start_pic = (LinearLayout) this
				.findViewById(R.id.lay_start_pic);
		((TextView) this.lay_start_pic.findViewById(R.id.tv_title))
				.setText(HardWare.getString(mContext, R.string.custom_start_pic));
		this.lay_start_pic.setVisibility(View.GONE);
		TextView startPicSubtitle = (TextView) this.lay_start_pic
				.findViewById(R.id.tv_subtitle_ver);
		startPicSubtitle.setVisibility(View.VISIBLE);
		startPicSubtitle.setText(HardWare.getString(mContext,
				R.string.custom_start_pic_alert));
		((MbImageView) this.lay_start_pic.findViewById(R.id.iv_arrow))
				.setVisibility(View.VISIBLE);

		// find lay_clear_chace
		this.lay_clear_chace = (LinearLayout) this
				.findViewById(R.id.lay_clear_chace);
		TextView clear = ((TextView) this.lay_clear_chace
				.findViewById(R.id.tv_title));
		clear.setText(HardWare.getString(mContext, R.string.clear_chace));
		clear.setTextColor(mContext.getResources()
						.getColor(R.color.contents_text));
		this.tv_size = (TextView) this.lay_clear_chace
				.findViewById(R.id.tv_subtitle);
		this.tv_size.setTextSize(13);

		// find lay_check_update
		this.lay_check_update = (LinearLayout) this
				.findViewById(R.id.lay_check_update);
		
		TextView update=((TextView) this.lay_check_update.findViewById(R.id.tv_title));
		update.setText(HardWare.getString(mContext, R.string.check_update));
		update.setTextColor(mContext.getResources()
				.getColor(R.color.contents_text));
		
		// The subtitle is set only when a latest version id is stored. It shows "最新版本v" followed
		// by that id.
		if(Validator.isEffective(MbConfigure
				.getLatestVersionId(mContext))){
			((TextView) this.lay_check_update.findViewById(R.id.tv_subtitle))
			.setText("最新版本v" + MbConfigure.getLatestVersionId(mContext));
			((TextView) this.lay_check_update.findViewById(R.id.tv_subtitle)).setTextSize(13);
		}
		((MbImageView) this.lay_check_update.findViewById(R.id.iv_arrow))
				.setVisibility(View.VISIBLE);

		// find lay_version
		this.lay_version = (LinearLayout) this
				.findViewById(R.id.lay_version);
		TextView version= ((TextView) this.lay_version.findViewById(R.id.tv_title));
		version.setText(HardWare.getString(mContext, R.string.current_version));
		version.setTextColor(mContext.getResources()
				.getColor(R.color.contents_text));
		((TextView) this.lay_version.findViewById(R.id.tv_subtitle))
		.setText("v5.0.0");
		((TextView) this.lay_version.findViewById(R.id.tv_subtitle)).setTextSize(13);

		// find lay_help
		this.lay_help = (LinearLayout) this.findViewById(R.id.lay_help);
		TextView help= ((TextView) this.lay_help.findViewById(R.id.tv_title));
		help.setText(HardWare.getString(mContext, R.string.use_help));
		help.setTextSize(15);
		

		// find lay_about
		this.lay_about = (LinearLayout) this.findViewById(R.id.lay_about);
		TextView about= ((TextView) this.lay_about.findViewById(R.id.tv_title));
		about.setText(HardWare.getString(mContext, R.string.about_zalviza));
		about.setTextSize(15);

	}

	private void setListeners() {
		this.lay_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						AddressListActivity.class);
				startActivity(intent);
			}
		});

		this.lay_stranger.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchStranger();
			}
		});

		this.lay_badge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The push call depends on the value read before the flip: a stored true calls
				// initPush, and a stored false unregisters the push client. Afterwards the negated
				// value is saved and mirrored in the switch, so the stored flag and the switch
				// stay equal.
				boolean status = MbConfigure.getIsNotificationReceivable(mContext);
				if(status){
					((MbApplication)getApplication()).initPush();
				}else{
					MiPushClient.unregisterPush(mContext);
				}
				MbConfigure.setNotificationEnable(mContext, !status);
				tv_badge_switch.setSelected(!status);
			}
		});

		this.lay_start_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HardWare.ToastShort(mContext, "click");
			}
		});
		this.lay_clear_chace.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Each click starts a separate thread running the same ClearCacheRunnable
					// instance.
					new Thread(ClearCacheRunnable).start();
				} catch (Exception e) {
				}
			}
		});

		this.lay_check_update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						UpdateVersionActivity.class);
				// The update screen is opened with forceUpdate false and checkAgain true.
				intent.putExtra("forceUpdate", false);
				intent.putExtra("checkAgain", true);
				startActivity(intent);
			}
		});

		this.lay_help.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				help();
			}
		});

		this.lay_about.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						MbAboutusActivity.class);
				mContext.startActivity(intent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		HardWare.getInstance(mContext).UnRegisterHandler(this.hashCode());
	}

	/**
	 * Runs off the UI thread and touches views only through handler messages. It shows progress
	 * first, then deletes files, clears the database cache, releases bitmaps, and clears the chat
	 * caches and chat files. Then it closes progress and posts the success message. If any step
	 * throws, the later steps are skipped and only CLOSE_DIALOG is sent, so no success toast or
	 * refresh follows.
	 */
	private Runnable ClearCacheRunnable = new Runnable() {
		public void run() {
			try {
				HardWare.sendMessage(handler, MessageConstant.SHOW_DIALOG);

				FileManager.deleteWebCache();

				FileManager.deleteInnerImageFiles(0);
				FileManager.deleteUserProfiles();

				FileManager.deleteOldImageFiles(0);

				FileManager.deleteFilesInDir(FileManager.getCacheRootEx());

				DataCacheSqliteHelper.getInstance(context).clearCache();

				//清空缓存后清空bitmap
				ImagesManager.getInstance().release();
				ChatDataHelper.getInstance(context).clearChatCache();
				ChatDataHelperV4_0.getInstance(context).clearChatCache();

				FileManager.deleteChatFiles(0);

				HardWare.sendMessage(handler, MessageConstant.CLOSE_DIALOG);
				// 显示成功提示
				HardWare.sendMessage(handler, 16720691);
			} catch (Exception e) {
				e.printStackTrace();
				HardWare.sendMessage(handler, MessageConstant.CLOSE_DIALOG);
			}
		};
	};

	/**
	 * 获取缓存大小
	 * 
	 * @return 缓存文件总字节数
	 */
	private long getCacheSize() {
		// The six directory sizes are added together as raw bytes, and showDetail converts the
		// total to megabytes.
		long sizeInnerImg = FileManager.getAutoFileOrFilesSize(FileManager.getInnerImagesPath());
		long sizeImg = FileManager.getAutoFileOrFilesSize(FileManager.getUpdateFilePrefix());
		long sizeRoot = FileManager.getAutoFileOrFilesSize(FileManager.getExImagesPath());
		long sizeEternalImg = FileManager.getAutoFileOrFilesSize(FileManager.getExEternalImagesPath());
		long size = FileManager.getAutoFileOrFilesSize(FileManager.getCacheRootEx());
		long sizeChat = FileManager.getAutoFileOrFilesSize(FileManager.getChatDirEx());
		return sizeInnerImg + sizeImg + sizeRoot + sizeEternalImg + size + sizeChat;
	}

	/**
	 * Builds the 1175 request. Its reply is handled by the 1175 branch of the handler, which calls
	 * showDetail and stores the user.
	 */
	private void getSettings() {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "Settings");
		}

		MbMapCache mapCache = new MbMapCache();
		mapCache.put("MapKey", this.mKey + "@" + 1175);
		mapCache.put("Callback", this.handler);
		mapCache.put("DataType", 1175);

		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapCache);
	}

	/**
	 * Sends a 1173 request without any new value. The resulting state is read back through the
	 * getSettings call made when the reply succeeds.
	 */
	private void switchStranger() {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "SwitchStranger");
		}

		MbMapCache mapCache = new MbMapCache();
		mapCache.put("MapKey", this.mKey + "@" + 1173);
		mapCache.put("Callback", this.handler);
		mapCache.put("DataType", 1173);

		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapCache);
	}

	/**
	 * Sends a 1174 request, whose successful reply also leads to getSettings.
	 */
	private void switchBadge() {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "SwitchBadge");
		}

		MbMapCache mapCache = new MbMapCache();
		mapCache.put("MapKey", this.mKey + "@" + 1174);
		mapCache.put("Callback", this.handler);
		mapCache.put("DataType", 1174);

		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapCache);
	}

	/**
	 * Sends a 1177 request. The reply's String object is opened as the help page.
	 */
	private void help() {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "Help");
		}

		MbMapCache mapCache = new MbMapCache();
		mapCache.put("MapKey", this.mKey + "@" + 1177);
		mapCache.put("Callback", this.handler);
		mapCache.put("DataType", 1177);

		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapCache);
	}

	/**
	 * Unlike the other requests, the MapKey ends in "CommitShare" rather than the type number.
	 * DataType 1023 is sent together with ColumnType 19 and the given sgid as Id.
	 */
	private void commitShare(String sgid) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "CommitShare");
		}

		MbMapCache mapCache = new MbMapCache();
		mapCache.put("MapKey", this.mKey + "@" + "CommitShare");
		mapCache.put("Callback", this.handler);
		mapCache.put("DataType", 1023);
		mapCache.put("ColumnType", 19);
		mapCache.put("Id", sgid);

		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapCache);
	}
}
