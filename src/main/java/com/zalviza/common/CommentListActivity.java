/*
 * Shows a paged list of comments for the item named by the "Id" and "ColumnType" intent extras,
 * and lets the user post text, voice or photo comments and delete comments they have rights to.
 * Each request (list, commit, delete) is an MbMapCache argument map sent to the application
 * handler. The map carries this activity's handler as "Callback", and results come back on that
 * handler with the DataType in arg1. The list view and adapter are built on the first non-empty
 * list result and reused afterwards. A successful commit or delete reloads page "1".
 */
package com.zalviza.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.zalviza.BaseActivity;
import com.zalviza.MbActivity;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.audio.AudioInfo;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.CommentSheetInfoAgent;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImageAble;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.know.model.InputBarInfo;
import com.zalviza.show.model.CommentInfo;
import com.zalviza.show.model.CommentSheetInfo;
import com.zalviza.show.model.EditInfo;
import com.zalviza.util.FileManager;
import com.zalviza.util.HardWare;
import com.zalviza.util.InfomationInputBar;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MbTitleBar;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.PullRefreshListView;
import com.zalviza.util.Validator;
import com.zalviza.util.VeDate;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CommentListActivity extends MbActivity {
	private final String TAG = "CommentListActivity";
	protected Context mContext = this;
	public MbTitleBar titleBar;
	protected Handler handler;
	private int columnType;
	private PullRefreshListView mListView;
	private MbListAdapter mListAdapter;
	private FrameLayout contentLayout;
	private String id;
	private InfomationInputBar infomationinputbar;
	private ImagesNotifyer imagesNotifyer;
	/**
	 * Each request's MapKey starts with this prefix, so a list request from an instance whose
	 * hashCode is 12345 uses "12345@1028".
	 */
	private String key;
	
	Timer mTimer;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.common_comment_with_titlebar);
		// Set before any request is built, because getList, commitComment and deleteComment all
		// read it.
		key = hashCode() + "";
		imagesNotifyer = new ImagesNotifyer();
		// getData must run before findViews, which chooses the input bar setup from columnType.
		getData();
		findViews();
		setListener();
		// Created before getList runs, because each request map stores the current handler
		// reference as its Callback.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				if (MbConstant.DEBUG) {
					Log.d(TAG, "what : " + msg.what + " arg1 : " + msg.arg1);
				}

				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						if (MbConstant.DEBUG) {
							Log.d(TAG, "SearchFinished DataType : " + msg.arg1);
						}

						switch (msg.arg1) {

						// List result: msg.obj is the key string used to look up the agent, whose
						// current data is the loaded comment sheet.
						case 1028: {
							CommentSheetInfoAgent NSA = DataProvider
									.getInstance(mContext)
									.getCommentSheetInfoAgent((String) msg.obj);

							CommentSheetInfo commentSheetInfo = (CommentSheetInfo) NSA
									.getCurData();
							
							// The reused mListView is added again below, and a view that still has
							// a parent cannot be added again, so the container is emptied first.
							contentLayout.removeAllViews();
							
							if (commentSheetInfo == null) {
								contentLayout.setVisibility(View.GONE);
								showFailView(true);
							} else {
								// Errcode "1" is a server-side failure; its message is toasted and
								// the fail view is shown.
								if ("1".equals(commentSheetInfo.getErrcode())) {
									HardWare.ToastShort(mContext,
											commentSheetInfo.getMessage());
									showFailView(true);
								} else {
									if (commentSheetInfo != null && commentSheetInfo.size() > 0) {
										hideFailView();
										contentLayout.setVisibility(View.VISIBLE);
										// Built only once; later results call setData on the same
										// view and adapter, so a refresh or next page replaces
										// what is shown.
										if (mListView == null) {
											mListView = new PullRefreshListView(
													mContext,
													50,
													true, true);

											mListView
													.setFootMode(2);
											mListView
													.setDivider(getResources()
															.getDrawable(
																	R.color.list_divider_color));
											mListView.setDividerHeight(1);
											setListListener(mListView);
											
											mListAdapter = new MbListAdapter(
													mListView,
													LayoutInflater.from(mContext),
													handler, imagesNotifyer,
													37,
													true, mContext);
											mListView.setAdapter(mListAdapter);
										}
										
										contentLayout.addView(mListView);
										mListView.setData(commentSheetInfo);
										// Ends the pull-to-refresh or load-more state, passing
										// whether the agent reported an error.
										mListView.onComplete(NSA.hasError());
									} else {
										showFailView(true);
										contentLayout.setVisibility(View.GONE);
										
										String failedInfo = null;
										// Only errcode "0" supplies a message for the empty-list
										// view; any other code passes null.
										if ("0".equals(commentSheetInfo.getErrcode())) {
											failedInfo = commentSheetInfo.getMessage();
										}
										showFailViewNoToast(NSA.hasError(), failedInfo);
									}
								}
							}
						}
							break;

						// Commit result: errno "0" toasts success and reloads page "1". Otherwise
						// the server message is toasted if it is effective, else a generic network
						// error string.
						case 1029: {
							BaseInfo basicInfo = (BaseInfo) msg.obj;
							if ("0".equals(basicInfo.getErrno())) {
								HardWare.ToastShort(mContext, basicInfo);
								getList("1");
							} else {
								if (Validator.isEffective(basicInfo.getMsg())) {
									HardWare.ToastShort(mContext,
											basicInfo.getMsg());
								} else {
									HardWare.ToastShort(mContext,
											R.string.NetWorkException);
								}
							}
						}

							break;
						// Delete result: the list reloads only on errno "0", but the toast is
						// shown in both cases.
						case 1032: {
							BaseInfo delinfo = (BaseInfo) msg.obj;
							if ("0".equals(delinfo.getErrno())){
								getList("1");
							}
							HardWare.ToastShort(mContext,delinfo);
						}
							break;

						default:
							break;
						}
						break;
					case MessageConstant.SHOW_DIALOG:
						titleBar.showProgressBar();
						break;

					case MessageConstant.CLOSE_DIALOG:
						titleBar.hideProgressBar();
						break;

					// An image finished loading; the notifier updates the views tied to that key,
					// and the adapter redraws if it exists yet.
					case MessageConstant.ImageChanged:
						imagesNotifyer.UpdateView((String) msg.obj);
						if (mListAdapter != null) {
							mListAdapter.notifyDataSetChanged();
						}
						break;
					
					case MessageConstant.MbChat.TAKE_PHOTO: {
						//请求拍照
						Intent intentPicture = MakeTakePictureIntent(mContext);
						
						startActivityForResult(
								intentPicture, 42160);
					}
					
						break;
					case MessageConstant.MbChat.SELECT_PHOTOS: {
						//请求载入文件
						Intent intent = MakeLoadFileIntent(mContext,
								1);
						startActivityForResult(intent,
								42164);
					}
							break;

					// The margin is recalculated before the audio is checked, so the layout
					// follows the input bar even when nothing is committed.
					case MessageConstant.MbChat.RECORD_DATA_READY: {
						AudioInfo audioInfo = (AudioInfo) msg.obj;
						if (MbConstant.DEBUG) {
							Log.d(TAG, "filePath = " + audioInfo.getFilePath());
						}
						
						UpdateListViewMarginBottom();
						
						if (audioInfo != null
								&& Validator.isEffective(audioInfo.getFilePath())) {
							InputBarInfo inputinfo = new InputBarInfo();
							inputinfo.setId(id);
							inputinfo.setAudio(audioInfo);
							commitComment(inputinfo);
						}
					}
						break;

					case MessageConstant.MbChat.INFOMATIONBAR_SIZE_CHANGED:
						
						UpdateListViewMarginBottom();
						break;
					
					// Empty or ineffective text is dropped without a request.
					case MessageConstant.MbChat.INPUT_DATA_READY: {
						EditInfo editinfo = (EditInfo) msg.obj;
						if (editinfo != null
								&& Validator.isEffective(editinfo.getContent())) {
							InputBarInfo inputinfo = new InputBarInfo();
							inputinfo.setId(id);
							inputinfo.setContent(editinfo.getContent());
							commitComment(inputinfo);
						}

					}
						break;

					// Posted every 500 ms by mTimer, so list rows redraw periodically even without
					// new data.
					case MessageConstant.TimerCount: {
						if (mListAdapter != null) {
							mListAdapter.notifyDataSetChanged();
						}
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
		// The input bar reports photo, record, text and size-change events through this handler.
		infomationinputbar.addCallback(handler);
		// Registered under the same hashCode that forms the key prefix.
		HardWare.getInstance(mContext).RegisterHandler(handler, hashCode());
		getList("1");
		
		if (mTimer == null) {
			mTimer = new Timer();
		}
		
		// Starts at once and fires every 500 ms for the life of the timer, forcing the adapter to
		// redraw. It is cancelled only in onDestroy, so it keeps posting after the activity pauses.
		mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
            	HardWare.sendMessage(handler, MessageConstant.TimerCount);
            }
		}, 0, 500);
	}
	
	/**
	 * Stops playback for every comment in the adapter that has audio. Each item is cast to
	 * CommentInfo, so the adapter must hold only that type.
	 */
	protected void onPause() {
		super.onPause();
		
		if (MbConstant.DEBUG) {
			Log.d(TAG, "onPause");
		}

		if (mListAdapter != null) {
			for (int i = 0; i < mListAdapter.getCount(); i++) {
				CommentInfo commentInfo = (CommentInfo) mListAdapter.getItem(i);
				
				AudioInfo audioInfo = commentInfo.getAudio();
				if (audioInfo != null) {
					audioInfo.stopPlayByMPlayer();
				}
			}
		}
	}

	protected void onDestroy() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		super.onDestroy();
	}

	/**
	 * columnType is -1 when the extra is absent. id is null then, and getList sends it as the
	 * string "null".
	 */
	private void getData() {
		columnType = getIntent().getIntExtra("ColumnType", -1);
		id = getIntent().getStringExtra("Id");
	}
	
	private void findViews() {
		titleBar = (MbTitleBar) findViewById(R.id.titlebar);
		titleBar.setCurActivity(this);
		titleBar.setTitle(HardWare.getString(mContext, R.string.user_comment));
		
		contentLayout = (FrameLayout) findViewById(R.id.fl_content);
		contentLayout.setVisibility(View.GONE);
		
		infomationinputbar = (InfomationInputBar) findViewById(R.id.infomationinputbar);
		infomationinputbar.clearFocus();

		// Columns 5, 14, 24 and 25 set up the input bar with the same flags. Column 17 hides it,
		// and any other value leaves it as inflated.
		if (5 == columnType) {
			infomationinputbar.initInputBar(true, true, false, false);
		} else if (14 == columnType) {
			infomationinputbar.initInputBar(true, true, false, false);
		}else if (24 == columnType) {
			infomationinputbar.initInputBar(true, true, false, false);
		}else if (25 == columnType) {
			infomationinputbar.initInputBar(true, true, false, false);
		}
		else if (17 == columnType) {
			infomationinputbar.setVisibility(View.GONE);
		}
	}

	private void setListener() {
		// When photo editing finishes, the file is moved to a temp path named by the current
		// date-time. It is then committed as a one-image comment. True is returned even if the
		// move or commit throws.
		setOnPhotoEditCallback(new BaseActivity.OnPhotoEditCallback() {
			@Override
			public boolean onEditCancel() {
				return false;
			}

			@Override
			public boolean onEditFinished(Bitmap bitmap, String file) {
				HardWare.sendMessage(handler, MessageConstant.MbChat.INFOMATIONBAR_SIZE_CHANGED);
				
				try {
					String tmpPhotoPath = FileManager.getTempImgPath() + VeDate.getCurDateTime() + ".jpg";
					
					FileManager.moveFile(file, tmpPhotoPath);
					if (Validator.isEffective(tmpPhotoPath)) {
						InputBarInfo inputinfo = new InputBarInfo();
						inputinfo.setId(id);
						
						List<ImageAble> imgs = new ArrayList<ImageAble>();
		                
						ImageAble img = new ImageAble();
	                    img.setLocalImagePath(tmpPhotoPath, 0, true);
	                	imgs.add(img);
	
	                	inputinfo.setImgs(imgs);
	
						commitComment(inputinfo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return true;
			}
		});
	}
	
	/**
	 * A pull-down refresh reloads page "1". Load-more passes the list's page number as a string,
	 * so page 3 sends "3".
	 */
	private void setListListener(PullRefreshListView mListView) {
		mListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
			@Override
			public void onScroll(int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}

			@Override
			public void onRefresh() {
				getList("1");
			}

			@Override
			public void onMore(int pageNum) {
				getList("" + pageNum);
			}

			@Override
			public void onGetPageData() {

			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Position 0 is not a comment, and position p maps to data index p - 1. For
				// example, position 3 gives the comment at index 2.
				if (position < 1 || position > mListAdapter.getCount()) {
					return false;
				}
				final CommentInfo comment = (CommentInfo) mListAdapter.getData().get(position - 1);
				
				// The delete dialog appears only for comments whose isPower flag is set.
				// Confirming sends that comment's own id, not the activity's id.
				if(comment.isPower()){
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					final AlertDialog dialog = builder.create();
					
					View.OnClickListener btnSureListener = new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							deleteComment(comment.getId());
							dialog.dismiss();
						}
					};
					
					HardWare.showDialog(dialog, getString(R.string.alert),
							getString(R.string.delete_comment), getString(R.string.delete),
							getString(R.string.cancel), btnSureListener, null);
				}
				return false;
			}
		});
	}
	
	/**输入法挤压弹出后处理listview的高度和最后一个节点的位置使得最后一个节点保持正确的位置。 */
    private void UpdateListViewMarginBottom() {
        // The bottom margin is the input bar's bottom layout height while the bar is visible, else
        // 0, so the list ends above the bar.
        int bottom = 0;
        if(infomationinputbar.getVisibility()==View.VISIBLE){
        	bottom = infomationinputbar.getButtomLayoutHeight();
        }
        
        if(MbConstant.DEBUG){
        	Log.e(TAG, "UpdateListViewMarginBottom , bottom="+bottom);
        }
        
        ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
        // The cast requires the container's parent layout to give it MarginLayoutParams.
        ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams)params;
        mParams.setMargins(0, 0, 0, bottom);
        
        contentLayout.setLayoutParams(params);
    }

	/**
	 * Asks for one page of comments. Every page uses the same MapKey, so each new result replaces
	 * the previous one under that key.
	 */
	private void getList(String pageNum) {
		MbMapCache mapArgs = new MbMapCache();

		mapArgs.put("MapKey", key + "@" + 1028);

		mapArgs.put("Callback", handler);
		mapArgs.put("DataType",
				1028);

		mapArgs.put("PageNum", pageNum + "");
		mapArgs.put("ColumnType", columnType);
		mapArgs.put("Id", id + "");
		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);

	}

	/**************** 提交内容 *****************/
	private void commitComment(InputBarInfo commentInfo) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "CommitComment");
		}

		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey",
				key + "@" + "CommitComment");

		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 1029);
		mapArgs.put("ColumnType", columnType);
		mapArgs.put("Id", id);

		mapArgs.put("InputBarInfo", commentInfo);

		HardWare.sendMessage(MbApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
	
	/**************** 删除评论 *****************/
	private void deleteComment(String id) {
		if (MbConstant.DEBUG) {
			Log.d(TAG, "DeleteComment");
		}

		MbMapCache mapArgs = new MbMapCache();
		mapArgs.put("MapKey",
				key + "@" + "DeleteComment");

		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 1032);
		mapArgs.put("ColumnType", columnType);
		mapArgs.put("Id", id);

		HardWare.sendMessage(MbApplication.getHandler(),
		MessageConstant.RequireData, mapArgs);
	}
}
