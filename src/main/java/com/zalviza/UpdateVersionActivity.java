/*
 * Runs the app's update screen: it gets version data, shows the result, and lets the user install
 * a package already on disk, start a download, or put the update off. onCreate reads the intent
 * flags, binds the views and builds a Handler for the version-check reply, download finish and
 * failure, and third-party helper progress. It then either asks the application handler for a
 * fresh check or reuses the cached VersionInfo from DataProvider. processUpdate lays out the
 * buttons from that VersionInfo, and the now-button leads to the install dialog or the download
 * screen. forceUpdate, set by the intent and overridable by the server, hides the later button,
 * keeps the activity open after a download starts, and turns Back into an exit prompt.
 */
package com.zalviza;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.MbConfigure;
import com.zalviza.datacenter.VersionInfo;
import com.zalviza.download.DownLoadManageActivity;
import com.zalviza.util.FileManager;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.Validator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UpdateVersionActivity extends MbActivity {

	public static String TAG = "UpdateVersionActivity";
	
	private MbTitleBar titleBar = null;// 标题栏

	private Context context;

	private Button UpdateNowButton;
	private Button UpdateLaterButton;
	private LinearLayout lLupdate;
	private ImageView iv_logo;
	private TextView tv_update;// 升级
	private TextView tv_note;

	private Handler handler = null;
	/**
	 * Static, so the last checked version id outlives this activity instance; DeleteSetupFile
	 * builds file names from it, and until processUpdate runs it holds this default.
	 */
	private static String VersionId = "5.0.0";
	private TextView VersionStatusView;
	private TextView DescriptionView;
	private View viewLineUp;
	private View viewLineDown;
	/**
	 * Kept by onResume and onPause so that processUpdate shows the check-failure toast only while
	 * the screen is visible.
	 */
	private boolean IsActivityShow = false;
	private VersionInfo mVersioninfo;
	private ProgressDialog pd;
	private boolean forceUpdate = false;
	/**
	 * Filled from the intent in getData; when false, onCreate shows the cached VersionInfo instead
	 * of sending a new request.
	 */
	private boolean checkAgain = true;
	/**
	 * Static flag shared by every instance of this activity; it is set in downloadFrommengbaby
	 * and, in this class, cleared only when the handler gets DownloadMsg.Failure. While it is
	 * true, the now-button reopens the download screen.
	 */
	private static boolean ismengbabyDownloading = false;
	/**
	 * Built in UpdateWayChoice and reused by UpdateWayChoiceListener for the second list item, so
	 * it must exist before that dialog is shown.
	 */
	private Intent googlePlayIntent;
	private TextView note;

	// 第三方升级方式，为空时不显示对应入口
	private UpdateBy updateBy;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;

		Window window = getWindow();
		if (window != null) {
			window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		setContentView(R.layout.updateversion);

		// getData must run before findViews, because findViews reads forceUpdate to decide whether
		// the title bar offers a back action.
		getData();
		findViews();

		// The Handler is created on the main thread, so every branch may touch views directly; any
		// exception from a bad payload or cast is caught and printed instead of closing the
		// screen.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished: // 版本检测结果
						// Only replies whose arg1 is 7, the DataType that checkVersion sends, are
						// treated as version results.
						if (msg.arg1 == 7) {
							processUpdate((VersionInfo) msg.obj);
						}
						break;
					case MessageConstant.DownloadMsg.Finished: // 升级软件下载完成
						if (MbConstant.DEBUG) {
							Log.e(TAG, "DownloadMsg.Finished msg");
						}

						// The message object is the full path of the downloaded APK, which the
						// install dialog passes on to SetupFile.
						ShowSetupAlert((String) msg.obj);
						break;
					case MessageConstant.DownloadMsg.Failure: // 升级软件下载失败
						ismengbabyDownloading = false;
						HardWare.ToastShort(context,
								getString(R.string.DownLoadFailure));
						// Removes the APK named after VersionId from both storage roots, so a
						// partial download is not later picked up by isAlreadyLoaded.
						DeleteSetupFile();
						break;
					case MessageConstant.Update91Message.StartResquest: // 启动版本检测
						lLupdate.setEnabled(false);
						tv_update.setText("91助手正在检查更新..");
						break;
					case MessageConstant.Update91Message.Responded: // 版本检测结束
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}

						lLupdate.setEnabled(true);
						tv_update.setText("91智能升级");
						break;
					case MessageConstant.Update91Message.PrepareDownload91:// 准备下载91助手
						pd = new ProgressDialog(context);
						pd.setMessage("准备下载91助手...");
						pd.show();
						break;
					case MessageConstant.Update91Message.DownloadStart:
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
						break;
					case MessageConstant.Update91Message.PrepareDownloadWcc:// 准备下载新版萌宝
						pd = new ProgressDialog(context);
						pd.setMessage("准备下载最新版萌宝...");
						pd.show();
						break;
					case MessageConstant.Update91Message.DownloadWccSuccess:// 准备安装萌宝
						pd = new ProgressDialog(context);
						pd.setMessage("准备安装最新版萌宝...");
						pd.show();
						break;
					case MessageConstant.Update91Message.InstallWccStart:
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
						break;
					case MessageConstant.UpdateWandoujiaMessage.StartResquest:// 启动版本检测
						lLupdate.setEnabled(false);
						tv_update.setText("豌豆荚正在检查更新..");
						break;
					case MessageConstant.UpdateWandoujiaMessage.Responded: // 版本检测结束
						lLupdate.setEnabled(true);
						tv_update.setText("豌豆荚智能升级");
						break;
					}

					super.handleMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		updateBy = null;

		setListeners();

		// Both buttons and the helper entry stay hidden until processUpdate has a result to show.
		UpdateNowButton.setVisibility(View.INVISIBLE);
		UpdateLaterButton.setVisibility(View.INVISIBLE);
		lLupdate.setVisibility(View.GONE);
		tv_note.setVisibility(View.GONE);

		if (checkAgain) {
			checkVersion();
		} else {
			VersionInfo versioninfo = DataProvider.getInstance(context)
					.getVersionInfo();
			processUpdate(versioninfo);
		}
	}

	private void getData() {

		Intent intent = this.getIntent();

		forceUpdate = intent.getBooleanExtra("forceUpdate", false);
		checkAgain = intent.getBooleanExtra("checkAgain", true);
	}

	private void findViews() {

		titleBar = (MbTitleBar) findViewById(R.id.titlebar);
		// In forced mode the title bar's back action is hidden, so the screen can only be left
		// through the exit dialog reached by Back.
		if (!forceUpdate) {
			titleBar.setCurActivity(this);
		} else {
			titleBar.setLeftOperationVisible(false);
		}
		titleBar.setTitle(getResources().getString(R.string.UpdateVersion_title));

		UpdateNowButton = (Button) this.findViewById(R.id.UpdateNow);
		UpdateLaterButton = (Button) this.findViewById(R.id.UpdateLater);
		lLupdate = (LinearLayout) this.findViewById(R.id.lLUpdate);
		tv_update = (TextView) this.findViewById(R.id.tv_update);
		tv_note = (TextView) this.findViewById(R.id.tv_note);
		iv_logo = (ImageView) this.findViewById(R.id.iv_logo);
		VersionStatusView = (TextView) findViewById(R.id.UpdateVersionStatus);
		DescriptionView = (TextView) findViewById(R.id.Description);
		viewLineUp = findViewById(R.id.view_lineup);
		viewLineDown = findViewById(R.id.view_linedown);
		note = (TextView) findViewById(R.id.note);

		// 升级说明
		if (!"WccStandard".equals("MbStandard")
				&& !"update".equals("MbStandard")) {
			note.setText("友情提示: WLAN网络下升级更流畅");
		}

	}

	private void setListeners() {
		UpdateNowButton.setOnClickListener(new UpdateNowButtonListener());
		UpdateLaterButton.setOnClickListener(new UpdateLaterButtonListener());
		if (updateBy != null) {
			lLupdate.setOnClickListener(updateBy.onClick);
		}
	}

	public void onResume() {
		super.onResume();

		if (updateBy != null) {
			updateBy.requestUpdate();
		}

		IsActivityShow = true;
	}

	public void onPause() {
		super.onPause();
		IsActivityShow = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (updateBy != null) {
			updateBy.closeUpdate();
		}
	}

	/**
	 * Looks for a finished update package in three places, in this order: the external root with
	 * prefix plus id plus ".apk", the internal root with the same name, then "update.apk" in the
	 * internal root. It returns the first path whose size is above 10 and whose MD5 equals
	 * checkMD5, or "" when none matches.
	 */
	String isAlreadyLoaded(String checkVersionId, String checkMD5) {

		String file = FileManager.getRootEx() + FileManager.getUpdateFilePrefix()
				+ checkVersionId + ".apk";
		String md5 = FileManager.getMD5(file);

		if (FileManager.getFileSize(file) > 10 && md5.equals(checkMD5)) {
			return file;
		}

		file = FileManager.getRootIn() + FileManager.getUpdateFilePrefix()
				+ checkVersionId + ".apk";
		md5 = FileManager.getMD5(file);

		if (FileManager.getFileSize(file) > 10 && md5.equals(checkMD5)) {
			return file;
		}

		file = FileManager.getRootIn() + "update.apk";
		md5 = FileManager.getMD5(file);

		if (FileManager.getFileSize(file) > 10 && md5.equals(checkMD5)) {
			return file;
		}

		return "";
	}

	/**
	 * Sends the request to the application handler with this activity's handler as the callback.
	 * The reply comes back as SearchFinished with arg1 7 and a VersionInfo (or null) in obj.
	 */
	private void checkVersion() {

		MbMapCache map = new MbMapCache();
		map.put("MapKey", "@7");
		map.put("Callback", handler);
		map.put("DataType", 7);
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, map);
	}

	/**
	 * Sets the view state for three cases: a newer version exists, this is already the newest, or
	 * the check failed (null). It also stores the info that the button listeners and
	 * startDownloadManager read later.
	 */
	void processUpdate(VersionInfo versioninfo) {

		if (versioninfo != null) {
			mVersioninfo = versioninfo;
			VersionId = versioninfo.getVersionID();
			if (versioninfo.getIsNewest() != 2) {// NO_NEW==2
				// The server value replaces whatever forceUpdate the intent supplied, so a forced
				// update can be switched on or off here.
				forceUpdate = versioninfo.getIsNeedForceDown();
				if (MbConstant.DEBUG) {
					Log.e(TAG, "processUpdate, has new version");
				}
				if (Validator.isEffective(versioninfo.getDescription())) {
					DescriptionView.setText(versioninfo.getDescription()
							.replace('\r', ' '));
					DescriptionView.setVisibility(View.VISIBLE);

					viewLineUp.setVisibility(View.VISIBLE);
					viewLineDown.setVisibility(View.VISIBLE);

				}
				VersionStatusView.setText(getString(R.string.HasNewVersion)
						+ ": " + VersionId);

				// When a matching APK is found, it posts DownloadMsg.Finished to itself, so the
				// install dialog opens at once, exactly as after a finished download.
				String localFilePath = isAlreadyLoaded(
						versioninfo.getVersionID(), "");
				if (Validator.isEffective(localFilePath)) {
					note.setText("新版本已经下载成功，可以直接安装");
					UpdateNowButton.setText("安装");
					UpdateNowButton.setVisibility(View.VISIBLE);
					if (forceUpdate) {
						UpdateLaterButton.setVisibility(View.GONE);
					} else {
						UpdateLaterButton.setText("关闭");
						UpdateLaterButton.setVisibility(View.VISIBLE);
					}
					lLupdate.setVisibility(View.GONE);
					tv_note.setVisibility(View.GONE);

					HardWare.sendMessage(handler, MessageConstant.DownloadMsg.Finished,
							localFilePath);

				} else {
					// A download from an earlier visit is still running, so the buttons change to
					// a progress view and close. Clicking the now-button then goes straight to
					// startDownloadManager.
					if (ismengbabyDownloading) {
						UpdateNowButton.setText("查看进度");
						UpdateLaterButton.setText("关闭");
						lLupdate.setVisibility(View.GONE);
						tv_note.setVisibility(View.GONE);
					} else if (updateBy != null) {
						lLupdate.setVisibility(View.VISIBLE);
						tv_note.setVisibility(View.VISIBLE);
					}

					UpdateNowButton.setVisibility(View.VISIBLE);

					if (forceUpdate) {
						UpdateLaterButton.setVisibility(View.GONE);
					} else {
						UpdateLaterButton.setVisibility(View.VISIBLE);
					}
				}
			} else {// 最新版本
				if (MbConstant.DEBUG) {
					Log.e(TAG, "processUpdate, no new version");
				}

				VersionStatusView.setText(getString(R.string.NoNewVersion));
				DescriptionView.setVisibility(View.GONE);
				viewLineUp.setVisibility(View.GONE);
				viewLineDown.setVisibility(View.GONE);
				UpdateNowButton.setVisibility(View.INVISIBLE);
				UpdateLaterButton.setVisibility(View.INVISIBLE);
				lLupdate.setVisibility(View.GONE);
				tv_note.setVisibility(View.GONE);
			}
		} else {// 检查更新失败
			VersionStatusView.setText(getString(R.string.CheckVersionFailure));
			VersionStatusView.postInvalidate();
			if (IsActivityShow) {
				HardWare.ToastShort(context,
						getString(R.string.CheckVersionFailure));
			}
			DescriptionView.setVisibility(View.GONE);
			viewLineUp.setVisibility(View.GONE);
			viewLineDown.setVisibility(View.GONE);
			UpdateNowButton.setVisibility(View.INVISIBLE);
			UpdateLaterButton.setVisibility(View.INVISIBLE);
			lLupdate.setVisibility(View.INVISIBLE);
			tv_note.setVisibility(View.INVISIBLE);
			// After a failed check the screen is never left in forced mode, so Back and the title
			// bar behave normally again.
			forceUpdate = false;
		}
	}

	/**
	 * Checks space first. For a 20 MB package, free space of 40 MB or less deletes cached images
	 * and the temp dir, and if it is still 30 MB or less a warning is shown. The install is tried
	 * anyway.
	 */
	private void SetupFile(String strSdcardPath) {

		if (HardWare.getFreeInternalSpace() <= FileManager
				.getFileSize(strSdcardPath) * 2) {
			FileManager.deleteInnerImageFiles(0);
			FileManager.deleteTmpDir();
		}

		if (HardWare.getFreeInternalSpace() <= FileManager
				.getFileSize(strSdcardPath) * 1.5) {
			HardWare.ToastLong(context, "提示：系统存储空间不足, 可能会安装失败");
		}

		try {
			// Opens both storage roots to mode 755 so the system installer can read a package
			// stored in the app's internal directory.
			FileManager.changeMod("755", FileManager.getRootEx());
			FileManager.changeMod("755", FileManager.getRootIn());

			File file = new File(strSdcardPath);
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setAction(Intent.ACTION_VIEW);

			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			startActivity(intent);

		} catch (Exception ex) {
			// Any failure to launch the installer is handled like a failed download, which also
			// deletes the package files for VersionId.
			HardWare.sendMessage(handler, MessageConstant.DownloadMsg.Failure);
		}
	}

	private void DeleteSetupFile() {

		FileManager.deleteFile(FileManager.getRootEx()
				+ FileManager.getUpdateFilePrefix() + VersionId + ".apk");
		FileManager.deleteFile(FileManager.getRootIn()
				+ FileManager.getUpdateFilePrefix() + VersionId + ".apk");
	}

	/**
	 * Returns true when at least one activity answers the intent under MATCH_DEFAULT_ONLY; any
	 * exception from the package manager gives false.
	 */
	public boolean isIntentAvailable(Intent intent) {
		boolean bSuccess = false;
		try {
			final PackageManager packageManager = getPackageManager();
			List<ResolveInfo> list = packageManager.queryIntentActivities(
					intent, PackageManager.MATCH_DEFAULT_ONLY);
			if (list.size() > 0) {
				bSuccess = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bSuccess;
	}

	/**
	 * Offers a choice of source only when the store's main activity can be resolved on this
	 * device. Otherwise it goes straight to the direct download.
	 */
	private void UpdateWayChoice() {
		googlePlayIntent = new Intent();
		ComponentName comp = new ComponentName("com.android.vending",
				"com.google.android.finsky.activities.MainActivity");
		googlePlayIntent.setComponent(comp);
		if (isIntentAvailable(googlePlayIntent)) {
			AlertDialog.Builder alertdlg = new AlertDialog.Builder(this);
			alertdlg.setTitle("版本下载方式选择");
			CharSequence[] items = { "从萌宝官网下载安装", "从Google Play下载安装" };
			AlertDialog dialog = alertdlg.create();
			// The list order must match the positions in UpdateWayChoiceListener: 0 means direct
			// download, 1 means the store page.
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < items.length; i++) {
				list.add((String) items[i]);
			}
			HardWare.showListDialog(false, dialog, "请选择", list,
					new UpdateWayChoiceListener(dialog), null, null, null, null);
		} else {// 没有Google Play
			downloadFrommengbaby();
		}
	}

	/**
	 * 开启下载界面，实现后台下载
	 */
	private void startDownloadManager() {

		// Does nothing while mVersioninfo is still null, for example before the version check has
		// replied.
		if (null != mVersioninfo) {
			// 立即下载
			final Intent downLoadDialogIntent = new Intent(UpdateVersionActivity.this,
					DownLoadManageActivity.class);

			downLoadDialogIntent.putExtra("jobname",
					"com.zalviza_V" + mVersioninfo.getVersionID());
			downLoadDialogIntent.putExtra("joburl",
					mVersioninfo.getDownloadUrl());
			downLoadDialogIntent.putExtra("md5", "");
			downLoadDialogIntent.putExtra("type", 1);
			// 只有SDCard上空间>15M的情况下，才使用SDCard
			if (HardWare
					.isSDCardEnoughSpace(15728640L)) {
				downLoadDialogIntent.putExtra("rootdir",
						FileManager.getRootEx());
			} else {
				downLoadDialogIntent.putExtra("rootdir",
						FileManager.getRootIn());
			}
			// The file name uses the same prefix-plus-id pattern that isAlreadyLoaded and
			// DeleteSetupFile look for, so a finished download is found on the next visit.
			downLoadDialogIntent.putExtra("filename",
					FileManager.getUpdateFilePrefix()
							+ mVersioninfo.getVersionID() + ".apk");

			downLoadDialogIntent.putExtra("immediate",
					true);
			downLoadDialogIntent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

			// The job is sent to the download activity's handler and also carried in the intent
			// extras that start that activity.
			HardWare.sendMessage(DownLoadManageActivity.getHandler(),
					MessageConstant.IntentJobData, downLoadDialogIntent);
			startActivity(downLoadDialogIntent);

			// In forced mode this screen stays under the download screen, so the user comes back
			// to it instead of to the rest of the app.
			if (!forceUpdate) {
				finish();
			}
		}
	}

	/**
	 * 下载萌宝新版
	 */
	private void downloadFrommengbaby() {
		// Set before the download starts, so later now-button clicks and later visits to this
		// screen lead to the progress view.
		ismengbabyDownloading = true;
		startDownloadManager();
	}

	/**
	 * 下载完成时弹出
	 */
	void ShowSetupAlert(final String strSdCardPath) {
		// Clicking the positive button starts the installer for the given path and then dismisses
		// the dialog; the negative button only closes it.
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		View.OnClickListener positiveListener = new View.OnClickListener() {

			public void onClick(View v) {
				SetupFile(strSdCardPath);
				dialog.dismiss();
			}
		};
		String title = "新版本安装";
		String message = "新版本已下载成功，准备安装...";
		String msgPositive = this.getResources().getString(R.string.install);
		String msgNegative = this.getResources().getString(R.string.cancel);
		HardWare.showDialog(dialog, title, message, msgPositive, msgNegative,
				positiveListener, null);
	}

	/**
	 * First asks the application handler to send a report. If the user then confirms, it sends the
	 * activity-close and application-close messages and finishes this screen.
	 */
	private void exit() {
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.MainMessage.SendReport);

		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {

				HardWare.getInstance(context).sendMessage(MessageConstant.ACTIVITY_CLOSE);
				HardWare.getInstance(context).sendMessage(MessageConstant.APPLICATION_CLOSE);

				dialog.dismiss();
				finish();
			}
		};

		String title = context.getResources().getString(R.string.quit_title);
		String message = context.getResources().getString(R.string.quit_desc);
		String msgPositive = context.getResources().getString(
				R.string.confirm);
		String msgNegative = context.getResources().getString(R.string.cancel);

		HardWare.showDialog(dialog, title, message, msgPositive, msgNegative,
				listener, null);
	}

	/**
	 * Back in forced mode opens the exit dialog and returns false without calling super, so the
	 * activity stays. Back in normal mode falls through the missing break into default and reaches
	 * super, which closes the screen as usual.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean bResult = false;

		if (MbConstant.DEBUG) {
			Log.d(TAG, "onKeyDown keycode= " + keyCode);
		}

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (forceUpdate) {
				exit();
				return bResult;
			}

		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	// 更新按钮的监听器
	class UpdateNowButtonListener implements View.OnClickListener {

		/**
		 * With no download running and version info present, it installs a package already on disk
		 * or offers a choice of source. In every other case, including when mVersioninfo is null,
		 * it calls startDownloadManager, which does nothing without version info.
		 */
		public void onClick(View v) {

			if (!ismengbabyDownloading && mVersioninfo != null) {

				String filepath = isAlreadyLoaded(mVersioninfo.getVersionID(),
						"");
				if (Validator.isEffective(filepath)) {
					HardWare.sendMessage(handler, MessageConstant.DownloadMsg.Finished,
							filepath);
				} else {// 显示对话框选择升级方式
					UpdateWayChoice();
				}
			} else {
				startDownloadManager();
			}

		}
	}

	// "稍后升级"按钮的监听器
	class UpdateLaterButtonListener implements View.OnClickListener {
		/**
		 * Switches off automatic update checks in the stored settings before closing, so declining
		 * also stops later automatic prompts.
		 */
		public void onClick(View v) {

			MbConfigure.setAutoUpdate(getApplicationContext(), false);
			finish();
		}
	}

	class UpdateWayChoiceListener implements AdapterView.OnItemClickListener {
		AlertDialog mDialog;

		UpdateWayChoiceListener(AlertDialog dlg) {
			mDialog = dlg;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (position) {
			case 0:
				downloadFrommengbaby();
				break;
			case 1:
				// The store activity is opened on this app's package page by reusing the component
				// that UpdateWayChoice found.
				googlePlayIntent.setData(Uri
						.parse("https://play.google.com/store/apps/details?id=com.zalviza"));
				googlePlayIntent.setAction(Intent.ACTION_VIEW);
				startActivity(googlePlayIntent);
				break;
			default:
				break;
			}
			// The dialog is dismissed whichever item was chosen, including positions that match no
			// case.
			mDialog.dismiss();
		}
	}
}
