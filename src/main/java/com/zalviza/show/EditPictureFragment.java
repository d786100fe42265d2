/*
 * Collects local pictures and a short text for a post, then sends them off for upload. Pictures
 * enter through addPic, which moves each file into the app's diary image folder, and through the
 * grid's delete dialog. After each change, loadEditorData posts a type-1015 request carrying the
 * shared editInfo to the application handler. The reply arrives on this fragment's handler and
 * redraws the grid, the tips text and the add button. commit posts a type-1016 upload and toasts
 * its result. Both requests are tagged with key, which is also used to cancel work when the dialog
 * is cancelled or the fragment is destroyed.
 */
package com.zalviza.show;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalviza.BaseActivity;
import com.zalviza.BaseFragment;
import com.zalviza.MbApplication;
import com.zalviza.R;
import com.zalviza.ShowBigImageActivity;
import com.zalviza.datacenter.BaseInfo;
import com.zalviza.datacenter.DataProvider;
import com.zalviza.datacenter.ImagesNotifyer;
import com.zalviza.datacenter.UserInfo;
import com.zalviza.show.model.EditInfo;
import com.zalviza.show.model.PictureInfo;
import com.zalviza.show.model.UserSheetInfo;
import com.zalviza.util.FileManager;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.MbEditText;
import com.zalviza.util.MbGridView;
import com.zalviza.util.MbImageView;
import com.zalviza.util.MbListAdapter;
import com.zalviza.util.MbMapCache;
import com.zalviza.util.MessageConstant;
import com.zalviza.util.VeDate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description: 编辑本地图片
 * 
 */
public class EditPictureFragment extends BaseFragment implements ShowEditorActivity.CommitAble
{
	private static String TAG = EditPictureFragment.class.getSimpleName();
	private Handler handler;
	private MbListAdapter mAdapter;
	private ImagesNotifyer imagesnotifyer;// 图片下载管理类
	/**
	 * Per-instance request tag set in onCreate from hashCode. For example, a hashCode of 12345
	 * gives "12345" and a MapKey of "12345@1015".
	 */
	private String key;
	private LinearLayout lay_add;
	private MbImageView iv_add;
	private TextView tv_tips;
	private MbGridView gv_list;
	private MbEditText met_input;
	private ProgressDialog pDialog;
	private Context mContext;
	private EditInfo editInfo;
	/**
	 * Read only once, in onCreateView, so setEditTextVisiable must be called before the view is
	 * created.
	 */
	private int showEditText = View.VISIBLE;// 用于控制是否显示输入文本框，默认显示。

	@Override
	public void onAttach(Activity activity)
	{
		if (MbConstant.DEBUG) Log.e(TAG, "onAttach -- ");
		super.onAttach(activity);
		// onCreate builds the progress dialog from mContext, so attach must come first. The click
		// listeners cast this context to BaseActivity.
		mContext = activity;

		// Keeps an EditInfo that addPic may already have created before the fragment was attached.
		if (editInfo == null)
		{
			editInfo = new EditInfo();
		}
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		if (MbConstant.DEBUG) Log.e(TAG, "onCreate -- ");
		super.onCreate(savedInstanceState);
		key = hashCode() + "";

		imagesnotifyer = new ImagesNotifyer();
		pDialog = new ProgressDialog(mContext);
		pDialog.setMessage(HardWare.getString(mContext, R.string.please_waiting));
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		// Backing out of the waiting dialog asks the application handler to cancel the requests
		// tagged with key.
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireCancel, key);
			}
		});

		// Built in onCreate on the main thread with the no-argument constructor, so replies are
		// handled on the UI thread and may touch the views.
		handler = new Handler()
		{
			@Override
			public void handleMessage(android.os.Message msg)
			{
				super.handleMessage(msg);
				try
				{
					switch (msg.what)
					{
						case MessageConstant.SearchFinished:
						{
							// arg1 tells request types apart: 998 installs an empty adapter, 1015
							// is the local picture read result, and 1016 is the upload result.
							if (998 == msg.arg1) // finish
							{
								mAdapter = new MbListAdapter(LayoutInflater.from(mContext), handler, imagesnotifyer, 10, true, mContext);

								gv_list.setAdapter(mAdapter);

								UserSheetInfo userSheetInfo = new UserSheetInfo();
								ArrayList<UserInfo> list = new ArrayList<UserInfo>();
								userSheetInfo.setObjects(list);
								mAdapter.setData(userSheetInfo.getDatas());
							}
							// 获取本地文件读取结果
							else if (1015 == msg.arg1)
							{
								// The reply replaces editInfo. A null reply leaves the field null,
								// so onResume skips reloading and addPic starts a new EditInfo.
								editInfo = (EditInfo) msg.obj;
								if (editInfo != null)
								{
									List<PictureInfo> imgs = editInfo.getImgs();
									if (imgs != null)
									{
										if(MbConstant.DEBUG) Log.d(TAG, "imgs : " + imgs);
										
										if(MbConstant.DEBUG && imgs != null) 
										{
											for (int i = 0; i < imgs.size(); i++)
											{
												PictureInfo pic = imgs.get(i);
												Log.d(TAG, "imgs url : " + pic.getImageFilePath());
											}
										}
										
										if(imgs.size() > 0)
										{
											tv_tips.setVisibility(View.GONE);
										}
										else
										{
											tv_tips.setVisibility(View.VISIBLE);
										}
										
										// The add button is hidden once four or more pictures are
										// held. With three it shows; with four it is hidden.
										if (imgs.size() >= 4)
										{
											iv_add.setVisibility(View.GONE);
										}
										else
										{
											iv_add.setVisibility(View.VISIBLE);
										}
										
										// Reuses an adapter the 998 branch may already have
										// created.
										if(mAdapter == null)
										{
											mAdapter = new MbListAdapter(LayoutInflater.from(mContext), handler, imagesnotifyer, 10, true, mContext);
										}
										
										gv_list.setAdapter(mAdapter);
										mAdapter.setData(imgs);
										mAdapter.notifyDataSetChanged();

									}
								}
							}
							// 发表结果
							else if (1016 == msg.arg1)
							{
								BaseInfo result = (BaseInfo) msg.obj;
								// A null result is treated as a network failure and shows the
								// netwrong text.
								if (result == null)
								{
									HardWare.ToastShort(mContext, HardWare.getString(mContext, R.string.netwrong));
								}
								else
								{
									HardWare.ToastShort(mContext, result);
								}
							}

							break;
						}
						case MessageConstant.ImageChanged:
						{
							String path = (String) msg.obj;
							imagesnotifyer.UpdateView(path);
							break;
						}
						case MessageConstant.SHOW_DIALOG:
							// The waiting dialog is shown only for uploads (1016); other request
							// types show nothing.
							if (pDialog != null && msg.arg1 == 1016)
							{
								pDialog.setMessage("提交中...");
								pDialog.show();
							}
							break;
						case MessageConstant.CLOSE_DIALOG:
							if (pDialog != null && pDialog.isShowing() && 1016 == msg.arg1)
							{
								pDialog.dismiss();
							}
							break;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};
		// Registers the handler under this fragment's hashCode, the same number key is built from.
		HardWare.getInstance(mContext).RegisterHandler(handler, hashCode());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = null;

		// Without a container no view is inflated, and the view fields stay unset.
		if (container == null)
		{
			return null;
		}

		view = inflater.inflate(R.layout.edit_pitcure, container, false);

		lay_add = (LinearLayout) view.findViewById(R.id.lay_add);
		gv_list = (MbGridView) lay_add.findViewById(R.id.gv_hlist);
		iv_add = (MbImageView) lay_add.findViewById(R.id.iv_add);
		tv_tips = (TextView) lay_add.findViewById(R.id.tv_tips);

		met_input = (MbEditText) view.findViewById(R.id.met_input);
		// Uses strHint and the 300 value as set at this moment, so setEditTextHint must be called
		// before the view is created.
		met_input.init(strHint, 300);
		met_input.setVisibility(showEditText);
		
		setListener();

		return view;
	}

	private void setListener()
	{
		iv_add.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				((BaseActivity) mContext).showImageSelection(mContext);

			}
		});
		
		tv_tips.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				((BaseActivity) mContext).showImageSelection(mContext);
			}
		});
		
		

		gv_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int pos, long arg3)
			{
				// Opens the full-size viewer on the whole current picture list, starting at the
				// tapped position.
				List<PictureInfo> pics = editInfo.getImgs();
				
				Intent intent = new Intent(mContext, ShowBigImageActivity.class);
				intent.putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>) pics);
				intent.putExtra("cur_pos", pos);
				
				startActivity(intent);

			}
		});

		gv_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> adapter, View view, final int pos, long arg3)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				final AlertDialog dialog = builder.create();

				View.OnClickListener delete = new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						
						// Removes the long-pressed picture, then reloads through a 1015 request so
						// the grid is redrawn from the reply.
						editInfo.getImgs().remove(pos);
						loadEditorData(editInfo);
						dialog.dismiss();

					}
				};

				// Shows the delete prompt with cancel and delete buttons; only delete has a
				// listener.
				HardWare.showDialog(dialog, null, HardWare.getString(mContext, R.string.delete_alert), HardWare.getString(mContext, R.string.cancel), HardWare.getString(mContext, R.string.delete), null, delete);

				// Returning true consumes the long press, so no normal item click follows it.
				return true;
			}
		});
		

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		showWaitingView(mContext);
		
	}

	@Override
	public void onResume()
	{
		if (MbConstant.DEBUG) Log.e(TAG, "onResume");
		super.onResume();
	
		// Reloading on every resume makes pictures added through addPic while the fragment was
		// paused appear in the grid.
		if(editInfo != null) loadEditorData(editInfo);
	}

	@Override
	public void onDestroy()
	{
		if (MbConstant.DEBUG) Log.e(TAG, "onDestroy --");
		super.onDestroy();
		// Cancels outstanding requests and frees the data agent registered under key.
		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireCancel, key);
		DataProvider.getInstance(mContext).freeAgent(key);
		if (imagesnotifyer != null)
		{
			imagesnotifyer.Clear();
		}
		
		// Clearing the dialog makes later SHOW_DIALOG and CLOSE_DIALOG messages skip it.
		pDialog = null;
	}

	/**
	 * Replaces the handler passed as Callback in later requests; the handler registered in
	 * onCreate stays registered.
	 */
	public void setInvoker(Handler handler)
	{
		this.handler = handler;
	}

	public void addPic(PictureInfo info)
	{
		if (editInfo == null)
		{
			editInfo = new EditInfo();
		}
		
		List<PictureInfo> pics = editInfo.getImgs();
		// A missing list is replaced with a new one, which setImgs stores at the end.
		if(pics == null) pics = new ArrayList<PictureInfo>();
		
		if (MbConstant.DEBUG) Log.d(TAG, "beford add pic : " + info + "  size : " + pics.size());

		// A null info leaves the list unchanged, but the list is still stored.
		if (info != null)
		{
			// 移动到应用目录下
			String srcPath = info.getImageFilePath();
			// Names the moved file by the current time to the second plus ".jpg".
			String fileName = VeDate.getCurTimeyyyyMMddHHmmss() + ".jpg";
			String destPath = FileManager.getDiaryimagedirex() + fileName;
			FileManager.moveFile(srcPath, destPath);
			
			// Records the moved file's path as the picture's local path, so later reads and
			// uploads use the copy in the app folder.
			info.setLocalImagePath(destPath, 23, false);
			info.setName(fileName);
			
			pics.add(info);
		}
		
		if(MbConstant.DEBUG) Log.d(TAG, "add pic : " + info + "  size : " + pics.size());
		
		editInfo.setImgs(pics);
	}

	@Override
	public void commit(Map<String, Object> args)
	{
		// The intro comes from the text field. Said and Birthday come from the caller's map; a
		// missing key yields null.
		String intro = met_input.getInputText();
		String said = (String)args.get("Said");
		String birthday = (String)args.get("Birthday");
		
		if(MbConstant.DEBUG) Log.d(TAG, "commit birthday : " + birthday);
		
		uploadPicture(editInfo, intro, birthday, said);
	}

	private void loadEditorData(EditInfo editInfo)
	{
		if (MbConstant.DEBUG) Log.d(TAG, "loadEditorData");
		MbMapCache mapArgs = new MbMapCache();
		// MapKey "key@1015" and DataType 1015 match the 1015 branch of handler, which handles the
		// reply.
		mapArgs.put("MapKey", key + "@" + 1015);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 1015);
		mapArgs.put("EditPicInfo", editInfo);

		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	private void uploadPicture(EditInfo edit, String intro, String birthday, String said)
	{
		if (MbConstant.DEBUG) Log.d(TAG, "UploadPicture");

		MbMapCache mapArgs = new MbMapCache();
		// Same request shape as loadEditorData, but typed 1016 so that the reply, the waiting
		// dialog and its dismissal go through the upload branches.
		mapArgs.put("MapKey", key + "@" + 1016);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 1016);
		mapArgs.put("EditInfo", edit);
		mapArgs.put("Intro", intro);
		mapArgs.put("Birthday", birthday);
		mapArgs.put("Said", said);

		HardWare.sendMessage(MbApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	@Override
	public EditInfo getEditResult()
	{
		// Copies the current text into the content before returning the shared editInfo; this
		// needs the view to have been created.
		editInfo.setContent(met_input.getInputText());
		return editInfo;
	}
	/**
	 * Default hint, replaced only if setEditTextHint runs before onCreateView.
	 */
	private String strHint = "input";
	
	public void setEditTextHint(String hint)
	{
		strHint = hint;
	}

	/**
	 * Takes a View visibility constant such as View.GONE, applied when the view is created.
	 */
	public void setEditTextVisiable(int visibility)
	{
		showEditText = visibility;
	}
}
