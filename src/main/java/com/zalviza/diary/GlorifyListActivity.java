/*
 * Shows two switchable lists of purchasable items, templates and music, and handles buying, using
 * and previewing them. Each action builds an MbMapCache request tagged with a data type (1078
 * list, 1079 template detail, 1080 buy, 1081 use) and sends it to the application handler with
 * this activity's handler as callback. onSearchFinished then dispatches on that same data type.
 * The shared type field picks both the list being requested and how results are laid out. A single
 * AudioInfo holds the current music preview, and lifecycle callbacks release it.
 */
package com.zalviza.diary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.audio.AudioInfo;
import com.zalviza.common.CommonListActivity;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.GlorofuSheetAgent;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.diary.model.GlorifyInfo;
import com.zalviza.diary.model.GlorifySheetInfo;
import com.zalviza.download.DownloadListener;
import com.zalviza.listener.OnItemThreeBtnClickListener;
import com.zalviza.show.ActivityIntroduceActivity;
import com.zalviza.util.DataConverter;
import com.zalviza.util.FileManager;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullRefreshListView;
import com.zalviza.util.PullToRefreshView;
import com.zalviza.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class GlorifyListActivity extends CommonListActivity {

	private final String TAG = "GlorifyListActivity";

	private Context mContext = this;

	private String mKey;

	/**
	 * Sets the template tab as the starting tab; the constructor body runs after field
	 * initializers, so type is 1 whatever the initializer says.
	 */
	public GlorifyListActivity() {
		type = 1;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		init();
	}

	/**
	 * Releases the preview when the screen leaves the foreground, so audio does not keep playing
	 * behind another activity.
	 */
	@Override
	protected void onPause() {

		super.onPause();
		if (mAudioInfo != null) {
			mAudioInfo.Release();
		}
	}

	/**
	 * Besides releasing the preview, deletes the temporary audio files that previews leave behind.
	 */
	@Override
	protected void onDestroy() {

		super.onDestroy();

		if (mAudioInfo != null) {
			mAudioInfo.Release();
		}

		FileManager.deleteTmpAudios();
	}

	/**
	 * Sets up two title tabs. Each tab sets type before requesting page 1, so the response is laid
	 * out for the tab just chosen. Only the template tab stops a running music preview.
	 */
	private void init() {

		titleBar.setSeletedTitle(HardWare.getString(mContext,
				R.string.template), HardWare.getString(mContext,
				R.string.music), new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				type = 1;
				getGlorifyList(type + "", "1");
				if (mAudioInfo != null) {
					mAudioInfo.Release();
				}
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				type = 2;
				getGlorifyList(type + "", "1");
			}
		});
	}

	private OnItemThreeBtnClickListener templateListener;

	private OnItemThreeBtnClickListener musicListener;

	public OnItemThreeBtnClickListener getTemplateListener() {
		return templateListener;
	}

	public OnItemThreeBtnClickListener getMusicListener() {
		return musicListener;
	}

	/**
	 * Builds the listener once and keeps it for later list rebuilds. For templates, left uses the
	 * item and right buys it; the middle button does nothing.
	 */
	private void setTemplateListener() {
		if (templateListener == null)
			templateListener = new OnItemThreeBtnClickListener() {

				@Override
				public void onRightBtnlCLick(View v, int position, Object info) {
					GlorifyInfo glorify = (GlorifyInfo) info;
					commitBuy(glorify);

				}

				@Override
				public void onMidBtnClick(View v, int position, Object info) {

				}

				@Override
				public void onLeftBtnClick(View v, int position, Object info) {
					GlorifyInfo glorify = (GlorifyInfo) info;
					commitUse(glorify);
				}
			};
	}

	/**
	 * For music, right buys, middle uses and left previews; the listener is built once like the
	 * template one.
	 */
	private void setMusicListener() {
		if (musicListener == null)
			musicListener = new OnItemThreeBtnClickListener() {

				@Override
				public void onRightBtnlCLick(View v, int position, Object info) {
					GlorifyInfo glorify = (GlorifyInfo) info;
					commitBuy(glorify);

				}

				@Override
				public void onMidBtnClick(View v, int position, Object info) {
					GlorifyInfo glorify = (GlorifyInfo) info;
					commitUse(glorify);

				}

				@Override
				public void onLeftBtnClick(View v, int position, Object info) {
					GlorifyInfo glorify = (GlorifyInfo) info;

					// Removes the listener before release so the old download has no listener when
					// the preview is replaced.
					if (mAudioInfo != null) {
						mAudioInfo.setDownloadListener(null);
						mAudioInfo.Release();
					}

					// The first argument is the URL passed through DataConverter.FilterFileChar,
					// so each URL gets its own name.
					mAudioInfo = new AudioInfo(DataConverter
							.FilterFileChar(glorify.getUrl()), glorify.getUrl());

					mAudioInfo.setInvoker(mContext, handler);

					mAudioInfo.setDownloadListener(new MusicDownloadListener());

					mAudioInfo.startDownload();
					// Shows a progress dialog; MusicDownloadListener.DownLoadFinish closes it once
					// the file is ready.
					HardWare.sendMessage(handler, MessageConstant.SHOW_DIALOG);
				}
			};

	}

	/**
	 * Paging entry for the base class; it always asks for the list of the currently selected type.
	 */
	@Override
	public void getList(Handler target, String page) {

		getGlorifyList(type + "", page);
	}

	@Override
	public void onSearchFinished(Handler handler, FrameLayout contentLayout,
			ImagesNotifyer imagesNotifyer, PullRefreshListView mListView,
			MbListAdapter mListAdapter, int dataType, Object result) {

		switch (dataType) {

		// Here result is a key, and the parsed sheet is read back from the DataProvider agent
		// stored under it.
		case 1078:
			DataProvider provider = DataProvider.getInstance(mContext);
			String key = (String) result;

			GlorofuSheetAgent agent = provider.getGlorofuSheetAgent(key);
			GlorifySheetInfo sheetInfo = (GlorifySheetInfo) agent.getCurData();

			// The agent's transport error is checked before the server errcode, and only a non-"0"
			// errcode shows the server message.
			if (agent.hasError()) {
				contentLayout.removeAllViews();
				contentLayout.setVisibility(View.GONE);
				showFailView(true);
			} else if (!sheetInfo.getErrcode().equals("0")) {
				showFailViewNoToast(true, sheetInfo.getMessage());
			} else {
				contentLayout.setVisibility(View.GONE);
				contentLayout.removeAllViews();

				LayoutInflater inflater = LayoutInflater.from(mContext);

				// Owned items come first, then bought ones. For example, 3 owned and 2 bought give
				// 5 entries, with positions 0–2 owned and 3–4 bought. Either list may be null and
				// is then skipped.
				List<GlorifyInfo> list = new ArrayList<GlorifyInfo>();

				List<GlorifyInfo> myList = sheetInfo.getDatas();
				List<GlorifyInfo> buyList = sheetInfo.getBuyList();

				if (myList != null) {
					for (int i = 0; i < myList.size(); i++) {
						list.add(myList.get(i));
					}
				}

				if (buyList != null) {
					for (int i = 0; i < buyList.size(); i++) {
						list.add(buyList.get(i));
					}
				}

				if (MbConstant.DEBUG) {
					for (int i = 0; i < list.size(); i++) {
						Log.d(TAG, "name : " + list.get(i).getName());
					}
				}

				if (MbConstant.DEBUG)
					Log.d(TAG, "type = " + type);
				// Templates use a fresh two-column grid each time; music reuses a list view.
				if (type == 1) {// 模板

					LinearLayout group = (LinearLayout) inflater.inflate(
							R.layout.gridlist_in_pullview, null);

					PullToRefreshView pullview = (PullToRefreshView) group
							.findViewById(R.id.pullview);
					GridView gridview = (GridView) group
							.findViewById(R.id.gridView);

					gridview.setNumColumns(2);

					MbListAdapter adapter = new MbListAdapter(inflater,
							handler, imagesNotifyer,
							53,
							true, mContext);

					adapter.setData(list);

					gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							// The grid position indexes the merged list. The name is kept in title
							// because the 1079 response later passes it to the detail screen.
							GlorifyInfo glorifyInfo = list.get(arg2);
							title = glorifyInfo.getName();
							getTemplateDetail(glorifyInfo.getId());
						}
					});

					setTemplateListener();

					pullview.setAdapter(adapter);
					pullview.onComplete(agent.hasError());
					contentLayout.addView(group);

				} else {// 音乐

					// Creates the list view only when none was passed in; later results refill the
					// same view.
					if (mListView == null) {// 首次初始化
						mListView = new PullRefreshListView(mContext, 10, true,
								false);
					}

					MbListAdapter adapter = new MbListAdapter(inflater,
							handler, imagesNotifyer,
							54, true,
							mContext);
					adapter.setData(list);

					// Clears any earlier item-click listener; music rows act only through their
					// buttons.
					mListView.setOnItemClickListener(null);

					mListView.setAdapter(adapter);

					mListView
							.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {

								@Override
								public void onScroll(int firstVisibleItem,
										int visibleItemCount,
										int totalItemCount) {

								}

								@Override
								public void onRefresh() {
									// A pull-down reload always restarts at page 1 of the current
									// type.
									getGlorifyList(type + "", "1");
								}

								@Override
								public void onMore(int nextPageNum) {

								}

								@Override
								public void onGetPageData() {
								}
							});

					setMusicListener();

					mListView.onComplete(agent.hasError());
					contentLayout.addView(mListView);
				}

				// The container is hidden while its children are replaced and shown only after the
				// new view is added.
				contentLayout.setVisibility(View.VISIBLE);
			}

			break;

		// The detail response is a URL string. It opens the introduce screen titled with the
		// template tapped last.
		case 1079:
			Intent intent = new Intent(mContext, ActivityIntroduceActivity.class);
			intent.putExtra("DataType", dataType);
			intent.putExtra("title", title);
			intent.putExtra("url", (String) result);
			mContext.startActivity(intent);

			break;

		// Buy and use share one reply shape. On errno "0" the list reloads from page 1 to show the
		// new state; otherwise a toast shows the server message if there is one, else a generic
		// network error.
		case 1080:
		case 1081:

			BaseInfo baseInfo = (BaseInfo) result;

			if (baseInfo.getErrno().equals("0")) {

				getGlorifyList(type + "", "1");

			} else {
				if (Validator.isEffective(baseInfo.getMsg())) {
					HardWare.ToastShort(mContext, baseInfo);
				} else {
					HardWare.ToastShort(mContext, R.string.NetWorkException);
				}
			}

			break;
		}

	}

	@Override
	public void onListItemClick(Handler target, Object info) {

	}

	/**
	 * Page 1 means a fresh load. The map key joins mKey and the data type with "@", so each
	 * request kind gets its own key.
	 */
	private void getGlorifyList(String type, String pageNum) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "GetGlorifyList");
		}
		MbMapCache mapArgs = new MbMapCache();

		mapArgs.put("MapKey", mKey + "@" + 1078);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 1078);
		mapArgs.put("Type", type + "");
		mapArgs.put("PageNum", pageNum);

		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * Requests one template's detail by id; the reply comes back as data type 1079.
	 */
	private void getTemplateDetail(String dgid) {

		if (MbConstant.DEBUG) {
			Log.d(TAG, "GetTemplateDetail");
		}
		MbMapCache mapArgs = new MbMapCache();

		mapArgs.put("MapKey", mKey + "@" + 1079);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 1079);
		mapArgs.put("Id", dgid + "");

		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * A buy request carries the whole item, its id and the current type, since buying applies to
	 * both tabs.
	 */
	private void commitBuy(GlorifyInfo info) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "CommitBuy");
		}

		MbMapCache mapArgs = new MbMapCache();

		mapArgs.put("MapKey", mKey + "@" + 1080);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 1080);
		mapArgs.put("GlorifyInfo", info);

		mapArgs.put("Type", type + "");
		mapArgs.put("Id", info.getId() + "");

		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * Unlike commitBuy, a use request sends no Type, only the item and its id.
	 */
	private void commitUse(GlorifyInfo info) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "CommitUse");
		}
		MbMapCache mapArgs = new MbMapCache();

		mapArgs.put("MapKey", mKey + "@" + 1081);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 1081);
		mapArgs.put("GlorifyInfo", info);

		mapArgs.put("Id", info.getId() + "");

		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * Holds the current music preview, at most one at a time; it is replaced on each preview click
	 * and released in onPause and onDestroy.
	 */
	AudioInfo mAudioInfo;

	/**
	 * 1 selects templates and 2 selects music; this value is sent as the request's Type.
	 */
	int type = 1;

	/**
	 * Name of the template tapped last, read when the detail response arrives.
	 */
	String title;

	/**
	 * Receives download progress for the current preview. Only the finish event acts; the other
	 * events just log in debug builds.
	 */
	class MusicDownloadListener implements DownloadListener {

		@Override
		public void DownLoadUpdate(String pathUrl) {
			if (MbConstant.DEBUG) {
				Log.d(TAG, "DownLoadUpdate : " + pathUrl);
			}

		}

		@Override
		public void DownLoadFinish(String pathUrl) {

			if (MbConstant.DEBUG) {
				Log.d(TAG, "DownLoadFinish : " + pathUrl);
			}

			// Plays whatever mAudioInfo holds now. Any playback exception is caught, so the
			// progress dialog below still closes.
			if (mAudioInfo != null) {
				try {
					mAudioInfo.playByDownload();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			HardWare.sendMessage(handler, MessageConstant.CLOSE_DIALOG);
		}

		@Override
		public void FileSizeUpdate(String pathUrl) {
			if (MbConstant.DEBUG) {
				Log.d(TAG, "FileSizeUpdate : " + pathUrl);
			}

		}

		@Override
		public void DownLoadException(String pathUrl) {
			if (MbConstant.DEBUG) {
				Log.d(TAG, "DownLoadException : " + pathUrl);
			}
		}
	}

}
