/*
 * Shows a diary screen for the user's babies: a cover view of babies on top and a list of diary
 * entries below it, inside a pull-to-refresh scroll view. Nothing is fetched directly. Each
 * request is an MbMapCache posted as RequireData to the application handler, with this fragment's
 * handler as Callback. Replies come back to that handler as SearchFinished messages, and msg.arg1
 * holds the same number the request put under DataType. Loading runs in two steps: startGetData
 * asks for the babies (1072), which fill the cover view, and getDiarys asks for one baby's diaries
 * (1073), which fill the list. Deleting a diary (1069) is followed by a 1232 request and a fresh
 * 1073 load.
 */
package com.zalviza.diary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zalviza.BaseFragment;
import com.zalviza.MainActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.MbConfigure;
import com.zalviza.datacenter.MbReportManager;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.diary.model.DiaryInfo;
import com.zalviza.diary.model.DiarySheetInfo;
import com.zalviza.diary.model.RemindInfo;
import com.zalviza.user.BabyCenterActivity;
import com.zalviza.util.HardWare;
import com.zalviza.util.ImageTextView;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbListView;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;

import java.util.List;

public class BabyDiaryFragment extends BaseFragment{
	
	private String TAG = "BabyDiaryFragment";
	private Handler handler;
	private PullToRefreshScrollView mPullRefreshScrollView;
	private MbTitleBar mTitleBar;
	private MbDiaryCoverView dcv_title;
	private Button btn_add_diary, btn_diary_alert;
	private MbListView lv_diary;
	private Context mContext;
	/**
	 * Request tag set in onCreate from hashCode(). Every request prefixes its MapKey with it, and
	 * beforeExit sends it with RequireCancel.
	 */
	private String key;
	/**
	 * Shared with the list adapter; ImageChanged messages pass the string in msg.obj to its
	 * UpdateView.
	 */
	private ImagesNotifyer imagesNotifyer;
	/**
	 * Created on the first non-empty diary sheet and reused by later loads.
	 */
	private MbListAdapter mListAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActTag(7);
		mContext = getActivity();
		key = "" + this.hashCode();
		imagesNotifyer = new ImagesNotifyer();
		// Bound to the main thread's looper because onCreate runs there. All branches sit in one
		// try, so a bad cast or a null view only prints a stack trace.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				try {
					super.handleMessage(msg);

					switch (msg.what) {
					case MessageConstant.ImageChanged: {
						imagesNotifyer.UpdateView((String) msg.obj);
						break;
					}
						case MessageConstant.SearchFinished: {
							if (MbConstant.DEBUG)
								Log.d(TAG, "get message showResult datatype : "
										+ msg.arg1);
							// Baby list reply. On success the list goes to the cover view. An
							// empty or failed reply hides the diary list, shows the default image
							// and text, and ends the pull refresh. With a non-empty list the
							// refresh is left running here and ends only when a 1073 reply is
							// handled.
							if (1072 == msg.arg1) {
								BaseInfo result = (BaseInfo) msg.obj;
								if (result.getErrno().equals("0")) {
									List<UserInfo> userinfos = (List<UserInfo>) result
											.getResult();
									dcv_title.setData(userinfos);
									if (userinfos == null
											|| userinfos.size() <= 0) {
										lv_diary.setVisibility(View.GONE);
										showFailView(
												false,
												true,
												false,
												R.drawable.rijitu,
												HardWare.getString(mContext, R.string.diary_default_alert));
										mPullRefreshScrollView
												.onRefreshComplete();
									}
								} else {
									lv_diary.setVisibility(View.GONE);
									showFailView(false, true, false,
											R.drawable.rijitu,
											HardWare.getString(mContext,
											R.string.diary_default_alert));
									mPullRefreshScrollView.onRefreshComplete();
								}
							} else if (1073 == msg.arg1) {
								// Diary sheet reply: the list is filled or swapped for the fail
								// view, and the refresh spinner stops whether or not errcode was
								// "0".
								DiarySheetInfo sheetInfo = (DiarySheetInfo) msg.obj;
								boolean result = "0".equals(sheetInfo
										.getErrcode());
								showListViewContent(sheetInfo, result);
								mPullRefreshScrollView.onRefreshComplete();
								dcv_title.setFocusable(true);
								dcv_title.setFocusableInTouchMode(true);
								dcv_title.requestFocus();
							} else if (1069 == msg.arg1) {
								// Delete reply. On errno "0", a 1232 request is sent with the
								// deleted diary's id, then the list for that diary's lubid is
								// reloaded using the baby currently on the cover.
								BaseInfo result = (BaseInfo) msg.obj;
								if ("0".equals(result.getErrno())) {
									DiaryInfo diaryInfo = (DiaryInfo) result.getResult();
									deleteNormalDiaryServer(diaryInfo.getId());
									//刷新list列表
									getDiarys(diaryInfo.getLubid() ,dcv_title.getCurBaby());
								} else {
									HardWare.ToastShort(mContext, "DeleteDiary wrong");
								}
							}
							break;
						}
					case MessageConstant.CLOSE_DIALOG: {
						mTitleBar.hideProgressBar();
						break;
					}
					case MessageConstant.SHOW_DIALOG: {
						mTitleBar.showProgressBar();
						break;
					}
						case MessageConstant.ItemOperateMsg.ClickSubItem: {
							// A reminder item click opens the reminder list, passing the
							// reminder's parent id as Id.
							RemindInfo clickRemind = (RemindInfo)msg.obj;
							Intent intent = new Intent(mContext, RemindListActivity.class);
							intent.putExtra("Id", clickRemind.getlParentId());
							startActivity(intent);
							break;
						}
						case MessageConstant.ItemOperateMsg.ClickLongItem : {
							Object obj = msg.obj;
							final UserInfo baby = dcv_title.getCurBaby();
							// 如果数据为默认数据userid==1，则不允许长点
							if (baby != null && !"1".equals(baby.getUserId())) {
								if (obj instanceof DiaryInfo) {
									final DiaryInfo diaryInfo = (DiaryInfo)obj;
									// The dialog is created before the listener so the listener
									// can dismiss it after sending the 1069 request.
									final AlertDialog deletedialog = new AlertDialog.Builder(mContext).create();
									View.OnClickListener delete = new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
											deleteDiary(diaryInfo);
											deletedialog.dismiss();
										}
									};
									HardWare.showDialog(deletedialog, "删除日记？", null, HardWare.getString(mContext, R.string.delete), null, delete, null);
									
								}
							}
							break;
						}
						// Message 16720684 switches MainActivity to tab 2, then cancels this
						// fragment's pending requests and finishes.
						case 16720684: {
							if (MbConstant.DEBUG)
								Log.d(TAG, "MessageConstant.ClostAccountActivity");
							HardWare.sendMessage(MainActivity.getHandler(),
									MessageConstant.TabChanged, 2,
									0, null);
							beforeExit();
							finish();
							break;
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		};
		// Registered under hashCode(); onDestroy unregisters with the same value, so the two must
		// stay in step.
		HardWare.getInstance(mContext).RegisterHandler(handler, this.hashCode());
		MbReportManager.getInstance(mContext).addReport(mContext, "show.activity", "dairy", "");
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (MbConstant.DEBUG) Log.d(TAG, "onCreateView");
		// Without a container no view is inflated, so findViews never runs and the view fields
		// stay null.
		if (null == container) {
			return null;
		}
		View mView = inflater.inflate(R.layout.baby_diary, container, false);
		findViews(mView);
		setListeners();
		updateRenewael();
		return mView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (MbConstant.DEBUG) Log.d(TAG, "onViewCreated");
	}

	@Override
	public void onResume() {
		super.onResume();
		if (MbConstant.DEBUG) Log.d(TAG, "onResume");
		// Every resume reloads from the first step, the baby list.
		startGetData();
		if (this.isVisible()) {
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The badge is refreshed on every hide or show, but data is reloaded only when the
		// fragment becomes visible.
		updateRenewael();
		if (MbConstant.DEBUG) Log.e(TAG, "onHiddenChanged hidden: " + hidden);
		if (!hidden) {
			startGetData();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		if (MbConstant.DEBUG) Log.d(TAG, "onPause");
		
	}
	private void findViews(View view) {
		mTitleBar = (MbTitleBar) view.findViewById(R.id.titlebar);
		mTitleBar.setCurActivity((Activity)mContext);
		mPullRefreshScrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.pull_refresh_scrollview);
		// Pulling in either direction runs the same listener, which reloads from the baby list;
		// there is no separate page load.
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		dcv_title = (MbDiaryCoverView) view.findViewById(R.id.dcv_title);
		btn_add_diary = (Button) view.findViewById(R.id.btn_add_diary);
		btn_diary_alert = (Button) view.findViewById(R.id.btn_diary_alert);
		lv_diary = (MbListView) view.findViewById(R.id.lv_diary);
		lv_diary.setInScrollView(true);
		setFailView((ImageTextView) view.findViewById(R.id.failview), null);
	}

	private void setListeners() {
		mTitleBar.setTitle(HardWare.getString(mContext, R.string.baby_diary));
		mTitleBar.setRightOperation(
				HardWare.getString(mContext, R.string.tips), new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 跳到贴士列表界面
				UserInfo curBaby = dcv_title.getCurBaby();
				Intent intent = new Intent(mContext, TipsListActivity.class);
				// Without a selected baby the tips screen opens with no Id or lubid extras.
				if (curBaby != null) {
					intent.putExtra("Id", curBaby.getUserId());
					intent.putExtra("lubid", curBaby.getLubid());
				}
				mContext.startActivity(intent);
				
			}
		},R.drawable.btn_tips, false);
		
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						startGetData();
					}
				});
		dcv_title.setDiaryCoverListener(new MbDiaryCoverView.DiaryCoverListener() {

			@Override
			public void onCoverSelected(int index, UserInfo baby) {
				// A null baby is ignored, so no diary request goes out.
				if (baby != null) {
					getDiarys(baby.getLubid(), baby);
				}
			}

			@Override
			public void onAlbumClickListener(View v, UserInfo baby) {
				// A null baby means none is selected. Instead of the album, the baby editor opens
				// with ColumnType 23 and a prompt to add a baby first.
				if (baby != null) {
					// 相册模块
					Intent intent = new Intent(mContext,
							DiaryAlbumActivity.class);
					intent.putExtra("Id", baby.getUserId());
					mContext.startActivity(intent);
				} else {
					// 跳到宝看用户编辑界面
					Intent mybaby = new Intent(mContext,
							BabyCenterActivity.class);
					mybaby.putExtra("ColumnType",
							23);
					mContext.startActivity(mybaby);
					HardWare.ToastLong(mContext, getString(R.string.add_baby_first));
				}

			}

			@Override
			public void onAddBabyClickListener(View v, UserInfo baby) {
				// 跳到宝看用户编辑界面
				Intent mybaby = new Intent(mContext, BabyCenterActivity.class);
				mybaby.putExtra("ColumnType",
						23);
				mContext.startActivity(mybaby);
			}

			@Override
			public void onBabyHeadClickLitener(View v, UserInfo baby,
					int index, boolean isBig) {
				if (MbConstant.DEBUG) Log.d(TAG, "index : " + index + " isBig : " + isBig);
				UserInfo curBaby = dcv_title.getCurBaby();
				if (curBaby != null) {
					// The branch depends on the cover's current baby, not on the baby argument.
					// The placeholder with user id "1" opens the editor with ColumnType 23; any
					// other baby opens it with ColumnType 18 and the tapped index.
					if ("1".equals(curBaby.getUserId())) {
						Intent mybaby = new Intent(mContext, BabyCenterActivity.class);
						mybaby.putExtra("ColumnType", 23);
						mContext.startActivity(mybaby);
					} else {
						Intent mybaby = new Intent(mContext, BabyCenterActivity.class);
						mybaby.putExtra("ColumnType", 18);
						mybaby.putExtra("CurIndex", index);
						mContext.startActivity(mybaby);
					}
				}
			}
		});
		btn_add_diary.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 获取当前的UserInfo
				UserInfo curBaby = dcv_title.getCurBaby();
				// Only a selected baby whose user id is not "1" may add a diary, and its lubid is
				// sent as the Id extra. Otherwise the user is sent to add a baby.
				if (curBaby != null && !"1".equals(curBaby.getUserId())) {
					Intent intent = new Intent(mContext,DiaryEditorActivity.class);
					intent.putExtra("Id", curBaby.getLubid());
					mContext.startActivity(intent);
				} else {
					Intent mybaby = new Intent(mContext,
							BabyCenterActivity.class);
					mybaby.putExtra("ColumnType", 23);
					mContext.startActivity(mybaby);
					HardWare.ToastShort(mContext, R.string.add_baby_first);
				}

			}
		});
		btn_diary_alert.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserInfo curBaby = dcv_title.getCurBaby();
				// Same gate as the add button; the reminder list gets the baby's lubid as Id.
				if (curBaby != null && !"1".equals(curBaby.getUserId())) {
					Intent intent = new Intent(mContext, RemindListActivity.class);
					intent.putExtra("Id", curBaby.getLubid());
					mContext.startActivity(intent);
				} else {
					Intent mybaby = new Intent(mContext,
							BabyCenterActivity.class);
					mybaby.putExtra("ColumnType",
							23);
					mContext.startActivity(mybaby);
					HardWare.ToastShort(mContext, R.string.add_baby_first);
				}
			}
		});

	}

	private void showListViewContent(DiarySheetInfo sheetInfo,
			boolean hasGetMoreKey) {
		if (MbConstant.DEBUG)
			Log.d(TAG, "list : " + sheetInfo.getDatas());
		// A sheet of size 0 hides the list and shows the default image. Otherwise the single
		// adapter, given this handler and imagesNotifyer on first use, takes the sheet's data.
		if (sheetInfo.getSize() > 0) {
			hideFailView();
			lv_diary.setDivider(null);
			lv_diary.setVerticalScrollBarEnabled(false);
			if (null == mListAdapter) {
				mListAdapter = new MbListAdapter(LayoutInflater.from(mContext),
						handler, imagesNotifyer,
						50,
						true, mContext);
			}
			lv_diary.setAdapter(mListAdapter);
			mListAdapter.setData(sheetInfo.getDatas());
			mListAdapter.notifyDataSetChanged();
			hideFailView();
			lv_diary.setVisibility(View.VISIBLE);
		} else {
			lv_diary.setVisibility(View.GONE);
			showFailView(false, true, false, R.drawable.rijitu,
					getString(R.string.diary_default_alert));
		}
	}
	
	/**
	 * Badge rules for the "babyelite" count: below 0 hides it, 0 shows it with no text, 1 to 99
	 * shows the number, and above 99 shows "99+". For example, 7 shows "7" and 150 shows "99+".
	 */
	private void updateRenewael() {
		int mCount = DataProvider.getReneweal(mContext, "babyelite");
		if (mCount < 0) {
			mTitleBar.setRightRenewalText(false, "");
		} else if (mCount == 0) {
			mTitleBar.setRightRenewalText(true, "");
		} else if (mCount > 99) {
			mTitleBar.setRightRenewalText(true, "99+");
		} else {
			mTitleBar.setRightRenewalText(true, mCount + "");
		}
	}
	
	/**
	 * Calls DataProvider.updateReneweal on the same "babyelite" key that updateRenewael reads,
	 * then hides the badge without reading the count again.
	 */
	private void updateRightReneweal(Context mContext) {
		DataProvider.updateReneweal(mContext, "babyelite");
		mTitleBar.setRightRenewalText(false, "");
	}
	
	private void beforeExit() {
		// A failure to post the cancel is swallowed so that finish() still runs.
		try {
			HardWare.sendMessage(MbApplication.getHandler(),
					MessageConstant.RequireCancel, key);
		} catch (Exception e) {
		}
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (MbConstant.DEBUG) Log.d(TAG, "  onDestroy");
		// The cover view exists only if onCreateView built it.
		if (dcv_title != null) {
			dcv_title.release();
		}
		handler = null;
		HardWare.getInstance(mContext).UnRegisterHandler(this.hashCode());
	}
	
	@Override
	public void startGetData() {
		// Asks for the babies of the user id held by MbConfigure. The MapKey is key plus "@1072",
		// for example "12345@1072" when hashCode() is 12345.
		String urid = MbConfigure.getUserId(mContext);
		if (MbConstant.DEBUG)
			Log.d(TAG, "GetBabys urid : " + urid);
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", key + "@" + 1072);
		mapArgs.put("Callback", handler);
		mapArgs.put("Id", urid);
		mapArgs.put("DataType", 1072);
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * The baby object travels with the request as well as its lubid.
	 */
	private void getDiarys(String lubid, UserInfo baby) {
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", key + "@" + 1073);
		mapArgs.put("Callback", handler);
		mapArgs.put("Id", lubid);
		mapArgs.put("Baby", baby);
		mapArgs.put("DataType", 1073);
		if (MbConstant.DEBUG)
			Log.d(TAG, "GetDirays");
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Sends the whole DiaryInfo; the handler's 1069 branch reads it back from the reply to get the
	 * lubid for the reload.
	 */
	private void deleteDiary(DiaryInfo diaryInfo) {
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", key + "@" + 1069);
		mapArgs.put("Callback", handler);
		mapArgs.put("DiaryInfo", diaryInfo);
		mapArgs.put("DataType", 1069);
		if (MbConstant.DEBUG)
			Log.d(TAG, "DeleteDiary");
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * Sent after a successful 1069 reply with the diary id. The handler has no 1232 branch, so
	 * this reply is not acted on.
	 */
	private void deleteNormalDiaryServer(String drid) {
		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey", key + "@" + 1232);
		mapArgs.put("Callback", handler);
		mapArgs.put("Id", drid);
		mapArgs.put("DataType", 1232);
		if (MbConstant.DEBUG)
			Log.d(TAG, "DeleteNormalDiaryServer");
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
}
